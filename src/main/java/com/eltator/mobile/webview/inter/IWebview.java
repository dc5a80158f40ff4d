/*
 * Common contract over the X5 and system web views, so callers can drive either.
 */
package com.eltator.mobile.webview.inter;

public interface IWebview {
    void setCallback(WebViewLoadProcess callback);

    void loadwebUrl(String url);

    /** 加载空白页，不回调 onLoadFinish */
    void loadBlank();

    void onDestroy();

    /**
     * Both of these are satisfied by the View methods each implementation inherits.
     */
    void setVisibility(int visibility);

    void setBackgroundResource(int resid);
}
