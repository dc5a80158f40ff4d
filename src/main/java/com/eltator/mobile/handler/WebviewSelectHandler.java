/*
 * Decides the web view kind from X5Handler's load flag alone; the context argument plays no part.
 */
package com.eltator.mobile.handler;

import android.content.Context;

import com.eltator.mobile.webview.X5webview.X5Handler;

public class WebviewSelectHandler {
    /**
     * @return X5内核加载成功时用X5的缓存WebView，否则用系统WebView
     */
    public static boolean isX5andCacheWebview(Context context) {
        return X5Handler.isX5Loaded();
    }
}
