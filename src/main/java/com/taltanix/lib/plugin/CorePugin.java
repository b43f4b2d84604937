/*
 * Declared abstract although none of its methods are, so it is only usable through a subclass,
 * which inherits an empty body for every Proxy call. Nothing here ever invokes a listener: a
 * subclass that keeps the inherited pay, login, autoLogin or bindToThirdAccount leaves the passed
 * PayResultListener or LoginResultLisenter uncalled, and a caller waiting on it gets no answer.
 */
package com.taltanix.lib.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.taltanix.lib.login.LoginResultLisenter;
import com.taltanix.lib.pay.PayResultListener;

/**
 * 渠道代理的基类：渠道不处理的回调什么也不做，渠道只覆盖它需要的
 */
public abstract class CorePugin implements Proxy {
    @Override
    public void initApplication(Application application) {
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
    }

    @Override
    public void onTrimMemory(Application application, int level) {
    }

    @Override
    public void onLowMemory(Application application) {
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onTerminate(Application application) {
    }

    @Override
    public void bindMainActivityLifeCircle(int step, Activity mainActivity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * With this empty body the back key triggers nothing here; any exit or dialog has to come from
     * a subclass.
     */
    @Override
    public void onKeyBackDown(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void pay(String payObj, PayResultListener payResultListener) {
    }

    @Override
    public void login(Activity activity, int type, LoginResultLisenter loginResultLisenter) {
    }

    @Override
    public void autoLogin(Activity activity, LoginResultLisenter loginResultLisenter) {
    }

    @Override
    public void bindToThirdAccount(Activity activity, LoginResultLisenter loginResultLisenter) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void reportUserInfo(String params) {
    }

    @Override
    public void enterSDKPage(int pageType) {
    }

    @Override
    public void onAgreePrivacy() {
    }

    /**
     * isSuccess is a boxed Boolean and may be null; the empty default never unboxes it, but an
     * override that does would throw.
     */
    @Override
    public void onRegister(int way, Boolean isSuccess) {
    }

    @Override
    public void onLoginSuccess(String customerUserId) {
    }

    /**
     * amount is a float, so a subclass forwarding it should expect binary rounding; 0.1, for
     * example, is not stored exactly.
     */
    @Override
    public void onOrderCreated(String orderId, String productId, float amount) {
    }
}
