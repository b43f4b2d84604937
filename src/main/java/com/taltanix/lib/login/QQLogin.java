package com.taltanix.lib.login;

import android.app.Activity;
import android.content.Intent;

import com.taltanix.lib.login.visitor.QQInfoListener;

// SKELETON: to be written
public class QQLogin extends BaseLogin {
    public QQLogin(LoginResultLisenter l, Activity activity) {
        super(l);
    }

    public QQLogin(QQInfoListener l, Activity activity) {
        super(null);
    }

    public QQLogin(LoginResultLisenter l) {
        super(l);
    }

    public void requestQQLoginInfo(String headImg, String nickName, String openId, boolean isRegister) {
    }

    public void loginResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCancel() {
    }
}
