/*
 * Opens the customer-service screen through QiYuServiceActivity, passing a title and the stored
 * user JSON, which is null when nobody is logged in.
 */
package com.taltanix.lib.manager;

import com.taltanix.lib.TaltanixSdk;

import qiyu.QiYuServiceActivity;

/**
 * 七鱼客服：以当前玩家的身份打开客服会话
 */
public class QiYuManager {
    private static final QiYuManager INSTANCE = new QiYuManager();

    public static QiYuManager getInstance() {
        return INSTANCE;
    }

    public void openCSActivity() {
        QiYuServiceActivity.open(TaltanixSdk.getAppAplication(), "在线客服", AccountManager.getInstance().getJsonUser());
    }
}
