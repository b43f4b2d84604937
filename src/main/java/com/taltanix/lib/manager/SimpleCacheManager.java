/*
 * Stores string pairs in a private SharedPreferences file, fetched from Core's application on
 * every call. Writes use apply, so a read right after a put already sees the value.
 */
package com.taltanix.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltanix.lib.Core;

/**
 * 简单的键值缓存，保存在 SharedPreferences 中，重启后仍在
 */
public class SimpleCacheManager {
    private static final String CACHE_NAME = "simple_cache";

    private static final SimpleCacheManager INSTANCE = new SimpleCacheManager();

    public static SimpleCacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return Core.getInstance().getApplication().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * def is returned only when the key has never been written.
     */
    public String getString(String key, String def) {
        return preferences().getString(key, def);
    }
}
