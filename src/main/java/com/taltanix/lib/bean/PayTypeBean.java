/*
 * One payment option: the pay method value and its display name, both as plain strings.
 */
package com.taltanix.lib.bean;

public class PayTypeBean {
    private String payMethod;
    private String name;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
