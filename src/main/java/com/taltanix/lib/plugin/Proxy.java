/*
 * Declares the contract every channel proxy fulfils: Application callbacks first, then
 * main-activity lifecycle and system callbacks, then account, payment and event-reporting calls.
 * All methods return void, so login and payment outcomes travel only through the listener passed
 * with each call, and callers must not expect a result on return.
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
 * 渠道代理：TaltanixSdkPlugin 把每个调用转给当前渠道的代理
 */
public interface Proxy {
    void initApplication(Application application);

    void attachBaseContext(Application application, Context base);

    void onTrimMemory(Application application, int level);

    void onLowMemory(Application application);

    void onAppConfigurationChanged(Application application, Configuration newConfig);

    void onTerminate(Application application);

    /**
     * All main-activity lifecycle steps share this one method; step tells them apart instead of
     * separate methods.
     */
    void bindMainActivityLifeCircle(int step, Activity mainActivity);

    void onNewIntent(Intent intent);

    void onKeyBackDown(Activity activity);

    /**
     * Unlike its neighbours it takes no Activity, so an implementation needing one must keep it
     * from an earlier call.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void pay(String payObj, PayResultListener payResultListener);

    void login(Activity activity, int type, LoginResultLisenter loginResultLisenter);

    void autoLogin(Activity activity, LoginResultLisenter loginResultLisenter);

    void bindToThirdAccount(Activity activity, LoginResultLisenter loginResultLisenter);

    void logout();

    void reportUserInfo(String params);

    void enterSDKPage(int pageType);

    void onAgreePrivacy();

    void onRegister(int way, Boolean isSuccess);

    void onLoginSuccess(String customerUserId);

    void onOrderCreated(String orderId, String productId, float amount);
}
