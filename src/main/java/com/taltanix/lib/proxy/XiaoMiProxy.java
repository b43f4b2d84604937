package com.taltanix.lib.proxy;

import com.taltanix.lib.manager.NormalManager;

// SKELETON: to be written
public class XiaoMiProxy extends NormalManager {
    private static final XiaoMiProxy INSTANCE = new XiaoMiProxy();

    public static XiaoMiProxy getInstance() {
        return INSTANCE;
    }
}
