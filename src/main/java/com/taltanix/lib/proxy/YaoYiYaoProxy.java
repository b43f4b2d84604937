/*
 * Creates one shared instance at class load; getInstance returns it, overriding nothing from
 * NormalManager.
 */
package com.taltanix.lib.proxy;

import com.taltanix.lib.manager.NormalManager;

/**
 * 渠道代理：按普通渠道处理
 */
public class YaoYiYaoProxy extends NormalManager {
    private static final YaoYiYaoProxy INSTANCE = new YaoYiYaoProxy();

    public static YaoYiYaoProxy getInstance() {
        return INSTANCE;
    }
}
