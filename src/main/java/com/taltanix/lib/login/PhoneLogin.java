package com.taltanix.lib.login;

// SKELETON: to be written
public class PhoneLogin extends BaseLogin {
    public PhoneLogin(String phone, String code, LoginResultLisenter l) {
        super(l);
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCancel() {
    }
}
