/*
 * Base activity that shows a web page. onCreate runs a fixed sequence of hooks that subclasses
 * supply: intent data, an optional root layout, the WebView and its settings. It then loads the
 * URL with extra request headers. With a root layout, the WebView becomes that layout's first
 * child; without one, it is the whole content view. The internal clients cancel SSL errors, keep
 * navigation in the same WebView and forward load progress to onProgress. onDestroy tears the
 * WebView down.
 */
package com.taltanix.lib.ui.base;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.util.Map;

public abstract class BaseH5Act extends BaseAct {
    protected WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the other hooks, so getUrl and getHeader, called at the end, can use the
        // data read here.
        initIntentData();
        ViewGroup rootView = initViewLayout();
        webView = initWebView();
        if (rootView != null) {
            rootView.addView(webView, 0);
            setContentView(rootView);
        } else {
            setContentView(webView);
        }
        // Settings and clients are applied before loadUrl, so the first load already uses them.
        loadWebView(webView);
        webView.loadUrl(getUrl(), getHeader());
    }

    /**
     * 初始化意图数据
     */
    protected abstract void initIntentData();

    /**
     * 初始化布局，View
     *
     * @return 根View
     */
    protected ViewGroup initViewLayout() {
        // The default of null makes the WebView itself the content view.
        return null;
    }

    /**
     * 初始化WebView
     *
     * @return WebView
     */
    protected abstract WebView initWebView();

    /**
     * 获取请求头
     *
     * @return 请求头
     */
    protected abstract Map<String, String> getHeader();


    /**
     * 加载WebView
     *
     * @param webView webView
     */
    private void loadWebView(WebView webView) {
        settingWebView(webView);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebViewChromeClient());
    }

    /**
     * 设置WebView
     *
     * @param webView webView
     */
    protected abstract void settingWebView(WebView webView);


    private WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes a page with a certificate error fail to load instead of going
                // ahead.
                handler.cancel();//证书错误时不加载页面内容
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView.
                webView.loadUrl(url);
                return true;
            }
        };
    }

    private WebChromeClient createWebViewChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(newProgress);
            }
        };
    }

    /**
     * Does nothing by default; subclasses override it to react to the 0 to 100 progress value.
     */
    protected void onProgress(int newProgress) {
    }

    protected abstract String getUrl();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and its children removed before destroy(). Nulling the field
        // afterwards lets later code check for null instead of touching a destroyed WebView.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
