/*
 * Creates one shared instance at class load; getInstance returns it, overriding nothing from
 * NormalManager.
 */
package com.taltanix.lib.proxy;

import com.taltanix.lib.manager.NormalManager;

/**
 * 渠道代理：按普通渠道处理
 */
public class SamsungProxy extends NormalManager {
    private static final SamsungProxy INSTANCE = new SamsungProxy();

    public static SamsungProxy getInstance() {
        return INSTANCE;
    }
}
