/*
 * Server base URLs that can be replaced at runtime through setUrl; a null or empty argument is
 * ignored, so the previous value stays.
 */
package com.taltanix.lib.constant;

import android.text.TextUtils;

/**
 * 服务端地址，可通过 setUrl 覆盖
 */
public enum BasicUrl {
    /**
     * 拼装URL 注意：URL后缀不要斜杠/ 结尾
     */
        BASE_URL("https://api.vendor.example"),
        BASE_PAY_URL("https://api.vendor.example"),
    BASE_HADOOP_URL("https://data.vendor.example"),
    BASE_GAME_URL("https://game.vendor.example");

    private String url;

    BasicUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)){
            this.url  = url;
        }
    }



}
