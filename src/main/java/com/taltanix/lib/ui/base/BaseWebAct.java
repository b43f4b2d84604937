package com.taltanix.lib.ui.base;

import android.webkit.WebView;

import java.util.Map;

// SKELETON: to be written
public abstract class BaseWebAct extends BaseH5Act {
    public static final String URL = "url";
    protected String url;

    public abstract Object getAppJsCaller();

    @Override
    protected void initIntentData() {
        url = getIntent().getStringExtra(URL);
    }

    @Override
    protected WebView initWebView() {
        return new WebView(this);
    }

    @Override
    protected Map<String, String> getHeader() {
        return new java.util.HashMap<>();
    }

    @Override
    protected void settingWebView(WebView webView) {
    }

    @Override
    protected String getUrl() {
        return url;
    }
}
