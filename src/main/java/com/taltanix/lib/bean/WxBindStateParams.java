/*
 * Request body pairing a WeChat app id with an authorization code.
 */
package com.taltanix.lib.bean;

public class WxBindStateParams {
    private String appId;
    private String code;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
