/*
 * Request body carrying only a brand string.
 */
package com.taltanix.lib.bean;

public class PayMethodParams {
    private String brand;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
