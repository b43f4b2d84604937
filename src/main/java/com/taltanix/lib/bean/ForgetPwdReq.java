/*
 * Request body for resetting a password: the phone number, the password to set and the SMS
 * verification code, held as plain strings with getters and setters.
 */
package com.taltanix.lib.bean;

public class ForgetPwdReq {
    private String phone;
    private String password;
    private String sms;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }
}
