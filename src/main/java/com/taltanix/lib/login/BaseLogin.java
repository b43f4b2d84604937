package com.taltanix.lib.login;

// SKELETON: to be written
public abstract class BaseLogin implements Login {
    private final LoginResultLisenter loginResultLisenter;

    public BaseLogin(LoginResultLisenter loginResultLisenter) {
        this.loginResultLisenter = loginResultLisenter;
    }

    public LoginResultLisenter getLoginResultListener() {
        return loginResultLisenter;
    }

    @Override
    public abstract void login();

    public abstract void loginCancel();

    protected void loginAccess(String requestToken, int type, String way, boolean isBind, String openId) {
    }
}
