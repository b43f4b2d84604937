package com.taltanix.lib.manager;

// SKELETON: to be written
public class SimpleCacheManager {
    private static final SimpleCacheManager INSTANCE = new SimpleCacheManager();

    public static SimpleCacheManager getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
    }

    public String getString(String key, String def) {
        return def;
    }
}
