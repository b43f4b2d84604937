/*
 * Configures the SDK when the process starts and forwards each application lifecycle event to the
 * SDK plugin singleton. Android calls attachBaseContext before onCreate, so the plugin receives
 * the base context first. onCreate then runs the configuration chain, and only after that calls
 * initApplication. Every other override calls super first and then passes the same arguments on to
 * the plugin.
 */
package com.ralneria.by001;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.bean.StartPageConfig;
import com.taltanix.lib.plugin.TaltanixSdkPlugin;

/**
 * 配置 SDK（在任何界面之前），并把应用的回调交给 SDK 插件。
 * 服务端地址取自 res/values/strings.xml；系统属性 sdk.host 可以把它指向别的服务端。
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the application already has its base context when
        // the plugin receives it.
        TaltanixSdkPlugin.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StartPageConfig startPageConfig = new StartPageConfig();
        startPageConfig.setStartPageBgResId(R.drawable.splash_bg);
        // Each with-call stores one value and returns the configurator, so the calls chain until
        // configure() ends them. When the sdk.host system property is set, it replaces both the
        // host and the pay host. Otherwise each one uses its own string resource.
        TaltanixSdk.init(this)
                .withHost(System.getProperty("sdk.host", getString(R.string.sdk_host)))
                .withPayHost(System.getProperty("sdk.host", getString(R.string.sdk_pay_host)))
                .withChannel(getString(R.string.sdk_channel))
                .withFlavor(getString(R.string.sdk_flavor))
                .withGameId(getString(R.string.sdk_game_id))
                .withWXAppId(getString(R.string.sdk_wx_app_id))
                .withQQAppId(getString(R.string.sdk_qq_app_id))
                .withDebug(getResources().getBoolean(R.bool.sdk_debug))
                .withStartPageConfig(startPageConfig)
                .configure();
        // Called after configure(), so the plugin starts with the values just stored.
        TaltanixSdkPlugin.getInstance().initApplication(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TaltanixSdkPlugin.getInstance().onTrimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TaltanixSdkPlugin.getInstance().onLowMemory(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TaltanixSdkPlugin.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        TaltanixSdkPlugin.getInstance().onTerminate(this);
    }
}
