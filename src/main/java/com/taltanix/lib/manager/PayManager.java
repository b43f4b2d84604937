package com.taltanix.lib.manager;

import com.taltanix.lib.pay.PayResultListener;

// SKELETON: to be written
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void pay(String json, PayResultListener listener) {
    }
}
