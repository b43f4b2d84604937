/*
 * Base for login handlers. It keeps the login type passed to the constructor, which subclasses
 * compare against QQ_LOGIN or WX_LOGIN when start(Activity) launches the flow.
 */
package com.taltanix.lib.login.handler;

import android.app.Activity;

import com.taltanix.lib.login.LoginInfoResultListener;

public abstract class BaseTransHandler implements LoginInfoResultListener {

    public static final int QQ_LOGIN = 1;
    public static final int WX_LOGIN = 2;
    protected int loginType = 0;

    public BaseTransHandler(int loginType) {
        this.loginType = loginType;
    }

    protected abstract void start(Activity activity);
}
