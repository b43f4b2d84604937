/*
 * Creates one shared instance at class load; getInstance returns it, overriding nothing inherited.
 */
package com.taltanix.lib.proxy;

import com.taltanix.lib.manager.NormalManager;

/**
 * 渠道代理：按普通渠道处理
 */
public class OppoProxy extends NormalManager {
    private static final OppoProxy INSTANCE = new OppoProxy();

    public static OppoProxy getInstance() {
        return INSTANCE;
    }
}
