/*
 * Stand-in for the CacheWebView library's WebViewCacheInterceptor (the library is not served):
 * a GET for a URL whose extension is cached is answered from the cache folder, or fetched, stored
 * there (the folder kept within the cache size) and answered; other URLs are left to the web view.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Each cacheable URL is stored under the SHA-1 hex of the whole URL, query included, and once
 * stored it is served without asking the server again. A download goes to a .part file that is
 * then renamed into place, after which files are deleted oldest-modified first until the folder
 * fits cacheSize. The MIME type comes from the extension, else application/octet-stream, and a
 * non-200 reply or an IOException gives null.
 */
public class WebViewCacheInterceptor {
    private final File cachePath;
    private final long cacheSize;
    private final CacheExtensionConfig extensionConfig;

    WebViewCacheInterceptor(Builder builder) {
        cachePath = builder.cachePath != null ? builder.cachePath
                : new File(builder.context.getCacheDir(), "webview_cache");
        cacheSize = builder.cacheSize;
        extensionConfig = builder.extensionConfig;
    }

    public static class Builder {
        private final Context context;
        private File cachePath;
        private long cacheSize = 100 * 1024 * 1024;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) {
            this.extensionConfig = extensionConfig;
            return this;
        }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }

    WebResourceResponse interceptRequest(String url) {
        String path = url.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
        if (!url.startsWith("http") || !extensionConfig.canCache(extension)) {
            return null;
        }
        try {
            File file = new File(cachePath, sha1(url));
            if (!file.exists() && !fetch(url, file)) {
                return null;
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            return new WebResourceResponse(mime != null ? mime : "application/octet-stream", null,
                    new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private boolean fetch(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                return false;
            }
            cachePath.mkdirs();
            File part = new File(cachePath, file.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            part.renameTo(file);
            trim();
            return file.exists();
        } finally {
            connection.disconnect();
        }
    }

    /** Deletes the oldest files until the folder fits in the cache size. */
    private void trim() {
        File[] files = cachePath.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; total > cacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String sha1(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
