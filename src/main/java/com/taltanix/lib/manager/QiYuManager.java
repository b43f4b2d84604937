package com.taltanix.lib.manager;

// SKELETON: to be written
public class QiYuManager {
    private static final QiYuManager INSTANCE = new QiYuManager();

    public static QiYuManager getInstance() {
        return INSTANCE;
    }

    public void openCSActivity() {
    }
}
