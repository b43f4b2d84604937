/*
 * Request body carrying only a QQ open id.
 */
package com.taltanix.lib.bean;

public class QQBindStateParams {
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
