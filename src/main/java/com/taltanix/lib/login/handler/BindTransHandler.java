/*
 * Runs the same QQ or WX login flow as LoginTransHandler but routes its outcome to LoginManager's
 * InfoListener instead of the login result listener. Cancel and failure both become getInfoError,
 * and loading becomes getInfoLoading without its message. Credentials reach getInfoSuccess only
 * when the listener is of the matching QQ or WX subtype.
 */
package com.taltanix.lib.login.handler;

import android.app.Activity;

import com.taltanix.lib.login.visitor.InfoListener;
import com.taltanix.lib.login.visitor.QQInfoListener;
import com.taltanix.lib.login.visitor.WXInfoListener;
import com.taltanix.lib.manager.LoginManager;

public class BindTransHandler extends LoginTransHandler {

    private BindTransHandler(int loginType) {
        super(loginType);
    }

    /**
     * Each call creates a fresh handler, which LoginManager receives as the callback target.
     */
    public static void startBind(int loginType, Activity activity) {
        BindTransHandler handler = new BindTransHandler(loginType);
        handler.start(activity);
    }

    /**
     * 开始登陆界面跳转 登陆
     */
    @Override
    public void start(Activity activity) {
        if (loginType == QQ_LOGIN) {
            LoginManager.getInstance().startQQLogin(this, activity);
        } else if (loginType == WX_LOGIN) {
            LoginManager.getInstance().startWXLogin(this);
        }
    }

    /**
     * The listener is fetched on each callback, so one set or cleared after start still applies;
     * while it is null the event is dropped.
     */
    @Override
    public void loginCancel() {
        if (LoginManager.getInstance().getInfoListener() != null) {
            LoginManager.getInstance().getInfoListener().getInfoError();
        }
    }

    @Override
    public void loginFailed(Throwable throwable) {
        if (LoginManager.getInstance().getInfoListener() != null) {
            LoginManager.getInstance().getInfoListener().getInfoError();
        }
    }

    @Override
    public void loginLoading(String message) {
        if (LoginManager.getInstance().getInfoListener() != null) {
            LoginManager.getInstance().getInfoListener().getInfoLoading();
        }
    }

    /**
     * A listener of any other type silently ignores the QQ credentials.
     */
    @Override
    public void getQQInfo(String openId, String accessToken, String expires) {
        InfoListener infoListener = LoginManager.getInstance().getInfoListener();
        if (infoListener instanceof QQInfoListener) {
            ((QQInfoListener) infoListener).getInfoSuccess(openId, accessToken, expires);
        }
    }

    @Override
    public void getWXInfo(String wxCode) {
        InfoListener infoListener = LoginManager.getInstance().getInfoListener();
        if (infoListener instanceof WXInfoListener) {
            ((WXInfoListener) infoListener).getInfoSuccess(wxCode);
        }
    }

    /**
     * Returns true where LoginTransHandler returns false. loginSuccess is not overridden, so a
     * success still goes to the login result listener.
     */
    @Override
    public boolean interruptLogin() {
        return true;
    }

}
