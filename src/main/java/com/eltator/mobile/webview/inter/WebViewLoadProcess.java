/*
 * Callback a web view invokes when a non-blank page finishes loading.
 */
package com.eltator.mobile.webview.inter;

public interface WebViewLoadProcess {
    void onLoadFinish();
}
