/*
 * Static facade over the configurator and the account and login managers. init stores the
 * application in the configuration map and returns the configurator so the caller can chain
 * further settings. The getters read keys back from the same map. startH5Activity opens the web
 * page activity with the URL passed as an extra.
 */
package com.taltanix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.taltanix.lib.config.ConfigKeys;
import com.taltanix.lib.config.Configurator;
import com.taltanix.lib.manager.AccountManager;
import com.taltanix.lib.manager.LoginManager;
import com.taltanix.lib.ui.GameH5Act;

/**
 * The SDK's entry: the application configures it through {@link #init(Application)}.
 */
public final class TaltanixSdk {

    private TaltanixSdk() {
    }

    public static Configurator init(Application application) {
        // Written straight into the map, ahead of any chained setting.
        Configurator.getInstance().getConfigsMap().put(ConfigKeys.KEY_APPLICATION, application);
        return Configurator.getInstance();
    }

    public static <T> T getConfigure(Object key) {
        return Configurator.getInstance().getConfiguration(key);
    }

    public static Application getAppAplication() {
        return getConfigure(ConfigKeys.KEY_APPLICATION);
    }

    public static String getAppChannel() {
        return getConfigure(ConfigKeys.KEY_CHANNEL);
    }

    public static String getWXAppId() {
        return getConfigure(ConfigKeys.KEY_WXAPPID);
    }

    public static String getQQAppId() {
        return getConfigure(ConfigKeys.KEY_QQAPPID);
    }

    public static boolean isDebug() {
        // Comparing against Boolean.TRUE turns a missing key or a null value into false, where
        // unboxing would throw a NullPointerException.
        return Boolean.TRUE.equals(getConfigure(ConfigKeys.KEY_DEBUG));
    }

    public static AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }

    public static LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }

    public static void startH5Activity(Activity activity, String url) {
        Intent intent = new Intent(activity, GameH5Act.class);
        intent.putExtra(GameH5Act.URL, url);
        activity.startActivity(intent);
    }
}
