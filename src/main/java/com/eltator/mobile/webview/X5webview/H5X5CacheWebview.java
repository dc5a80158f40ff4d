/*
 * X5 web view that enables JavaScript and DOM storage, exposes a WebJs bridge under the name
 * twAnd, and answers GET resource requests from the cache interceptor. Finished page loads are
 * reported to the WebViewLoadProcess given to setCallback, except the blank page, so loadBlank can
 * clear the view without triggering onLoadFinish. It implements the same IWebview methods as
 * H5CacheWebview, so a caller holding an IWebview can drive either.
 */
package com.eltator.mobile.webview.X5webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.mobile.webview.js.WebJs;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * X5 WebView，资源请求走缓存
 */
public class H5X5CacheWebview extends WebView implements IWebview {
    /**
     * Sentinel URL that loadBlank loads and onPageFinished filters out.
     */
    private static final String BLANK = "about:blank";
    /**
     * Null until setCallback runs; page finishes before then are not reported.
     */
    private WebViewLoadProcess mCallback;

    public H5X5CacheWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The context is cast to Activity for WebJs, so this view must be inflated inside an
        // activity or construction fails here.
        addJavascriptInterface(new WebJs((Activity) context), "twAnd");
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only GET requests are looked up in the cache, and other methods go to the
                // network. The interceptor takes a URL string and returns the platform's response
                // type.
                android.webkit.WebResourceResponse response = "GET".equals(request.getMethod())
                        ? WebViewCacheInterceptorInst.getInstance().interceptRequest(request.getUrl().toString())
                        : null;
                // The platform response is copied field by field into X5's own
                // WebResourceResponse; a null return lets X5 fetch the resource itself.
                return response == null ? null : new WebResourceResponse(response.getMimeType(),
                        response.getEncoding(), response.getData());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // about:blank is skipped so that clearing the view is not reported as a finished
                // game load; a test finishing about:blank and then a game URL counts one callback.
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
        // Releases the X5 view; it should not be used after this.
        destroy();
    }
}
