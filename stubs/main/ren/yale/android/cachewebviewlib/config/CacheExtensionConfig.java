/*
 * Stand-in for the CacheWebView library's CacheExtensionConfig (the library is not served):
 * the file extensions whose web resources are cached, the usual static ones plus those added.
 */
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico",
            "ttf", "woff", "woff2", "mp3", "ogg", "wav", "mp4", "json", "atlas"));

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension.toLowerCase());
        return this;
    }

    public boolean canCache(String extension) {
        return extensions.contains(extension.toLowerCase());
    }
}
