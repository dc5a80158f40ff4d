/*
 * Sets up a process-wide WebView resource cache. A builder is pointed at a folder inside the app's
 * external files directory and given a size limit and extra file extensions to cache. It is then
 * handed to the library's shared instance.
 */
package com.eltator.mobile.webview;

import android.content.Context;
import android.util.Log;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheUtils {

    public static void init(Context appContext) {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(appContext);
        // 1048576000 bytes is 1000 × 1024 × 1024, that is 1000 MiB.
        builder.setCachePath(new File(appContext.getExternalFilesDir(null), "gameCache"))
                .setCacheSize(1048576000)
        ;
        CacheExtensionConfig extension = new CacheExtensionConfig();
        // Adds these suffixes to what the library will cache, so game assets with them are stored
        // as well.
        extension.addExtension("effect")
                .addExtension("unit")
                .addExtension("rd")
                .addExtension("bin")
                .addExtension("lmat")
                .addExtension("lm")
                .addExtension("ls")
                .addExtension("lh")
                .addExtension("lani")
                .addExtension("lav")
                .addExtension("lsani")
                .addExtension("ltc")
                .addExtension("zip")
        ;
        builder.setCacheExtensionConfig(extension);
        // The builder must be fully configured before this call, because the shared instance is
        // set up from it.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        Log.i("eltator", "WebViewCacheInterceptorInst初始化完成");
    }
}
