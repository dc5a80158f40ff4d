/*
 * Stand-in for the CacheWebView library's WebViewCacheInterceptorInst (the library is not served):
 * the one interceptor the web views ask for their resource requests.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return "GET".equals(request.getMethod()) ? interceptRequest(request.getUrl().toString()) : null;
    }

    /** @return the cached answer to a GET of url, or null to let the web view load it itself */
    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }
}
