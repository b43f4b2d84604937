/*
 * Singleton view over the configuration map. Each getter reads one key from the configurator
 * through the generic helper. It also holds a current activity that callers set and read directly.
 */
package com.taltanix.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.taltanix.lib.bean.StartPageConfig;
import com.taltanix.lib.config.ConfigKeys;
import com.taltanix.lib.config.Configurator;

/**
 * Reads what the application configured through {@link Configurator}.
 */
public class Core {

    /**
     * Not taken from the configuration. It holds whatever setActivity last stored, and is null
     * until then.
     */
    private Activity activity;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialization makes that creation happen once.
     */
    private static final class CoreHolder {
        private static final Core core = new Core();
    }

    private Core() {
    }

    public static Core getInstance() {
        return CoreHolder.core;
    }

    /**
     * The return type is inferred from each getter, so every key must have been stored with the
     * type that its getter declares.
     */
    private <T> T get(ConfigKeys key) {
        return Configurator.getInstance().getConfiguration(key);
    }

    public Application getApplication() {
        return get(ConfigKeys.KEY_APPLICATION);
    }

    public String getFlavor() {
        return get(ConfigKeys.KEY_FLAVOR);
    }

    public String getGameId() {
        return get(ConfigKeys.KEY_GAME_ID);
    }

    public Handler getHandler() {
        return get(ConfigKeys.KEY_HANDLER);
    }

    public String getHost() {
        return get(ConfigKeys.KEY_HOST);
    }

    public StartPageConfig getStartPageConfig() {
        return get(ConfigKeys.KEY_START_PAGE_CONFIG);
    }

    public String getWXAppId() {
        return get(ConfigKeys.KEY_WXAPPID);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
