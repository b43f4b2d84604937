/*
 * Fills BaseH5Act's hooks: a plain WebView is built in code, no extra request headers are sent,
 * and JavaScript and DOM storage are switched on before the subclass's object is registered.
 */
package com.taltanix.lib.ui.base;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页界面：地址取自意图的 URL，打开 JavaScript，并把 getAppJsCaller() 交给网页
 */
public abstract class BaseWebAct extends BaseH5Act {
    public static final String URL = "url";
    /** 网页里调用 App 方法时用的对象名 */
    public static final String JS_INTERFACE_NAME = "android";
    protected String url;

    /**
     * @return 交给网页的 JavaScript 接口对象
     */
    public abstract Object getAppJsCaller();

    @Override
    protected void initIntentData() {
        // Null when the intent lacks the extra; getUrl then returns null too.
        url = getIntent().getStringExtra(URL);
    }

    @Override
    protected WebView initWebView() {
        return new WebView(this);
    }

    @Override
    protected Map<String, String> getHeader() {
        return new HashMap<>();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void settingWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // getAppJsCaller is called afresh on each settings pass, and its object is reachable from
        // page scripts as window.android.
        webView.addJavascriptInterface(getAppJsCaller(), JS_INTERFACE_NAME);
    }

    @Override
    protected String getUrl() {
        return url;
    }
}
