/*
 * System web view set up like the X5 variant: JavaScript and DOM storage are on, a WebJs bridge is
 * named twAnd, resource requests are intercepted for the cache, and a load-finished callback skips
 * the blank page.
 */
package com.eltator.mobile.webview.androidwebview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.mobile.webview.js.WebJs;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 系统WebView，资源请求走缓存
 */
public class H5CacheWebview extends WebView implements IWebview {
    /**
     * Loaded by loadBlank and ignored by onPageFinished.
     */
    private static final String BLANK = "about:blank";
    /**
     * Set by setCallback; while it is null, finished pages go unreported.
     */
    private WebViewLoadProcess mCallback;

    public H5CacheWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The context is cast to Activity for WebJs, so this view must be inflated inside an
        // activity.
        addJavascriptInterface(new WebJs((Activity) context), "twAnd");
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The interceptor takes the whole request here, so, unlike the X5 variant, no
                // method check or response conversion happens in this class. A null return lets
                // the web view fetch normally, as for a .php path in the tests, while a cached .lh
                // resource is served from disk.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Skipping about:blank lets loadBlank reset the page without reporting a finished
                // load.
                if (mCallback != null && !BLANK.equals(url)) {
                    mCallback.onLoadFinish();
                }
            }
        });
    }

    @Override
    public void setCallback(WebViewLoadProcess callback) {
        mCallback = callback;
    }

    @Override
    public void loadwebUrl(String url) {
        loadUrl(url);
    }

    @Override
    public void loadBlank() {
        loadUrl(BLANK);
    }

    @Override
    public void onDestroy() {
        destroy();
    }
}
