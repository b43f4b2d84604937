/*
 * Request body carrying only a phone number.
 */
package com.taltanix.lib.bean;

public class SendVerCode {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
