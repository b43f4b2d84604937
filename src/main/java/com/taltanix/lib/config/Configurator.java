/*
 * Holds one process-wide map of SDK settings that chained with-methods fill and configure() then
 * unlocks. getConfiguration throws until configure() has set the ready flag, so setup has to
 * finish with configure() before any read. The map is static and the instance is a lazily created
 * holder singleton. The first getInstance() call also stores a new Handler, which binds to that
 * calling thread's Looper.
 */
package com.taltanix.lib.config;

import android.os.Handler;

import java.util.HashMap;

public final class Configurator {

    /**
     * Keyed by ConfigKeys constants; because it is static, every caller shares the same entries.
     */
    private final static HashMap<Object, Object> configsMap = new HashMap<>();

    /**
     * Runs once, when ConfiguratorHolder is first loaded. Starting with the ready flag false is
     * what makes getConfiguration fail before configure().
     */
    private Configurator() {
        configsMap.put(ConfigKeys.KEY_REDAY, false);
        configsMap.put(ConfigKeys.KEY_HANDLER, new Handler());
    }

    public static Configurator getInstance() {
        return ConfiguratorHolder.configurator;
    }

    /**
     * Sets the ready flag, then notifies ConfigHandler. With-methods called later still reach the
     * map, because it is shared.
     */
    public final void configure() {
        configsMap.put(ConfigKeys.KEY_REDAY, true);

        ConfigHandler.getInstance().configScuess();
    }

    public final HashMap<Object, Object> getConfigsMap() {
        return configsMap;
    }

    /**
     * Each with-method overwrites any earlier value under its key and returns this, so calls
     * chain, e.g. getInstance().withHost(h).withDebug(true).configure().
     */
    public final Configurator withHost(Object host) {
        configsMap.put(ConfigKeys.KEY_HOST, host);
        return this;
    }

    public final Configurator withFlavor(Object flavor) {
        configsMap.put(ConfigKeys.KEY_FLAVOR, flavor);
        return this;
    }

    public final Configurator withPayHost(Object payHost) {
        configsMap.put(ConfigKeys.KEY_PAY_URL, payHost);
        return this;
    }

    public final Configurator withChannel(Object channel) {
        configsMap.put(ConfigKeys.KEY_CHANNEL, channel);
        return this;
    }

    public final Configurator withWXAppId(Object appId) {
        configsMap.put(ConfigKeys.KEY_WXAPPID, appId);
        return this;
    }

    public final Configurator withWXAppSecret(Object appSecret) {
        configsMap.put(ConfigKeys.KEY_WXSECRET, appSecret);
        return this;
    }

    public final Configurator withQQAppId(Object appId) {
        configsMap.put(ConfigKeys.KEY_QQAPPID, appId);
        return this;
    }
    public final Configurator withQQSecret(Object appSecret) {
        configsMap.put(ConfigKeys.KEY_QQSECRET, appSecret);
        return this;
    }

    public final Configurator withDebug(Object debug) {
        configsMap.put(ConfigKeys.KEY_DEBUG, debug);
        return this;
    }

    public final Configurator withGameId(Object gameId) {
        configsMap.put(ConfigKeys.KEY_GAME_ID, gameId);
        return this;
    }


    public final Configurator withYouMengAppKey(Object appKey) {
        configsMap.put(ConfigKeys.KEY_YOUMENG_APP_KEY, appKey);
        return this;
    }

    public final Configurator withYouMengAppChannel(Object channel) {
        configsMap.put(ConfigKeys.KEY_YOUMENG_APP_CHANNEL, channel);
        return this;
    }
    public final Configurator withYouMengAppSecret(Object appSecret) {
        configsMap.put(ConfigKeys.KEY_YOUMENG_APP_SECRET, appSecret);
        return this;
    }
    public final Configurator withQiYuSecret(Object secret) {
        configsMap.put(ConfigKeys.KEY_QI_YU, secret);
        return this;
    }


    public final Configurator withStartPageConfig(Object startPageConfig) {
        configsMap.put(ConfigKeys.KEY_START_PAGE_CONFIG, startPageConfig);
        return this;
    }

    public final Configurator withMarketId(Object marketId) {
        configsMap.put(ConfigKeys.KEY_MARKETING_ID, marketId);
        return this;
    }

    /**
     * Returns the stored value cast to whatever type the caller assigns it to. A wrong type fails
     * with ClassCastException at that assignment, and a missing key yields null. For example,
     * after withDebug(true) and configure(), getConfiguration(ConfigKeys.KEY_DEBUG) returns true;
     * before configure() the same call throws.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getConfiguration(Object key) {
        checkConfigureReady();
        if (configsMap.get(key) == null) {
            return null;
        }
        return (T) (configsMap.get(key));
    }

    /**
     * Unboxes the Boolean stored by the constructor and throws RuntimeException while it is false.
     */
    private final void checkConfigureReady() {
        if (!(boolean) configsMap.get(ConfigKeys.KEY_REDAY)) {
            throw new RuntimeException("configure is not ready..");
        }
    }

    /**
     * The JVM initialises this class on the first getInstance() call, giving lazy, single creation
     * without explicit locking.
     */
    private static final class ConfiguratorHolder {
        private final static Configurator configurator = new Configurator();
    }
}
