/*
 * Creates one shared instance at class load; getInstance returns it, overriding nothing inherited.
 */
package com.taltanix.lib.proxy;

import com.taltanix.lib.manager.NormalManager;

/**
 * 渠道代理：按普通渠道处理
 */
public class BaiduProxy extends NormalManager {
    private static final BaiduProxy INSTANCE = new BaiduProxy();

    public static BaiduProxy getInstance() {
        return INSTANCE;
    }
}
