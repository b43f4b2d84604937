package com.taltanix.lib.login;

import com.taltanix.lib.login.visitor.WXInfoListener;

// SKELETON: to be written
public class WeiXinLogin extends BaseLogin {
    public WeiXinLogin(LoginResultLisenter l) {
        super(l);
    }

    public WeiXinLogin(WXInfoListener l) {
        super(null);
    }

    public void wxLogin(String code, boolean isRegister) {
    }

    public void loginResult(String code) {
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCancel() {
    }
}
