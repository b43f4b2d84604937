/*
 * Registration data: phone, SMS code, password and a separate superPassword, all plain strings.
 * Nothing here ties the fields together or requires any of them.
 */
package com.taltanix.lib.bean;

public class RegisterBean {
    private String phone;
    private String sms;
    private String password;
    private String superPassword;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSuperPassword() {
        return superPassword;
    }

    public void setSuperPassword(String superPassword) {
        this.superPassword = superPassword;
    }
}
