/*
 * Starts a QQ or WX login through LoginManager with itself as the callback. It forwards loading,
 * success, failure and cancel to whatever login result listener LoginManager holds at that moment.
 * Credential callbacks do nothing here and interruptLogin reports false; BindTransHandler
 * overrides these to redirect the results.
 */
package com.taltanix.lib.login.handler;

import android.app.Activity;

import com.taltanix.lib.bean.User;
import com.taltanix.lib.manager.LoginManager;

public class LoginTransHandler extends BaseTransHandler {


    /**
     * Protected so BindTransHandler can subclass it; outside callers go through startLogin.
     */
    protected LoginTransHandler(int loginType) {
        super(loginType);
    }

    public static void startLogin(int loginType, Activity activity) {
        LoginTransHandler handler = new LoginTransHandler(loginType);
        handler.start(activity);
    }

    /**
     * 开始登陆界面跳转 登陆
     */
    @Override
    public void start(Activity activity) {
        // A loginType other than QQ_LOGIN or WX_LOGIN starts nothing and produces no callback.
        // Only the QQ path is given the Activity.
        if (loginType == QQ_LOGIN) {
            LoginManager.getInstance().startQQLogin(this, activity);
        } else if (loginType == WX_LOGIN) {
            LoginManager.getInstance().startWXLogin(this);
        }
    }


    @Override
    public void loginLoading(String msg) {
        // The listener is null-checked on each call, so results that arrive while none is set are
        // discarded.
        if (LoginManager.getInstance().getLoginResultLisenter() != null) {
            LoginManager.getInstance().getLoginResultLisenter().loginLoading(msg);
        }
    }

    @Override
    public void loginSuccess(User user) {
        if (LoginManager.getInstance().getLoginResultLisenter() != null) {
            LoginManager.getInstance().getLoginResultLisenter().loginSuccess(user);
        }
    }

    @Override
    public void loginFailed(Throwable throwable) {
        if (LoginManager.getInstance().getLoginResultLisenter() != null) {
            LoginManager.getInstance().getLoginResultLisenter().loginFailed(throwable);
        }
    }

    @Override
    public void loginCancel() {
        if (LoginManager.getInstance().getLoginResultLisenter() != null) {
            LoginManager.getInstance().getLoginResultLisenter().loginCancel();
        }
    }


    @Override
    public void getQQInfo(String openId, String accessToken, String expires) {
    }

    @Override
    public void getWXInfo(String wxCode) {
    }

    @Override
    public boolean interruptLogin() {
        return false;
    }
}
