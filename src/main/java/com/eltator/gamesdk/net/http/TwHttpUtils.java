/*
 * Builds form-encoded POST requests and sends each one on a new thread. A builder collects
 * key=value pairs, and execute snapshots them and calls HttpUtility. If a Callback was given, the
 * reply is parsed off the main thread and the outcome is posted to the main looper. The
 * no-argument execute discards the reply entirely.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 表单POST：子线程中请求，结果回到主线程
 */
public class TwHttpUtils {
    private static final TwHttpUtils instance = new TwHttpUtils();
    /**
     * Created when the class loads and bound to the main looper; every callback is posted through
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TwHttpUtils getInstance() {
        return instance;
    }

    public PostBuilder post() {
        return new PostBuilder();
    }

    public class PostBuilder {
        private String url;
        /**
         * Collects the body as URL-encoded pairs joined with "&".
         */
        private final StringBuilder params = new StringBuilder();

        public PostBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostBuilder addParams(String key, String value) {
            try {
                // "&" goes only between pairs: "a=1", then "a=1&b=2". Values pass through
                // String.valueOf before encoding, so null is sent as "null" and "a b" becomes
                // "a+b". Keys are appended unencoded.
                params.append(params.length() == 0 ? "" : "&").append(key).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch does not run in practice.
                throw new IllegalStateException(e);
            }
            return this;
        }

        /**
         * Returns the same builder without checking anything; a missing url only surfaces as a
         * failed request.
         */
        public PostBuilder build() {
            return this;
        }

        public void execute() {
            execute(null);
        }

        public <T> void execute(final Callback<T> callback) {
            // Taken before the thread starts, so pairs added to this builder afterwards do not
            // change the request in flight.
            final String parameter = params.toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // HttpUtility catches its own exceptions, so the thread always gets a result
                    // to deliver.
                    HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8",
                            parameter, HttpUtility.HttpMethod.POST);
                    if (callback != null) {
                        deliver(callback, result);
                    }
                }
            }).start();
        }

        /**
         * Runs on the worker thread, so JSON parsing stays off the main thread; only the callback
         * call is posted.
         */
        private <T> void deliver(final Callback<T> callback, final HttpCallResult result) {
            T parsed = null;
            String error = result.result;
            // Only status 200 is parsed. Any other state, including 408 and -1, goes to onError
            // with the raw body or exception text.
            if (result.state == 200) {
                try {
                    parsed = JsonUtility.createStrongObjectFromJSON(callback.clazz, result.result);
                } catch (RuntimeException e) {
                    error = e.getMessage();
                }
            }
            final T data = parsed;
            final String msg = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null parse result, such as Gson's result for an empty body, also goes to
                    // onError, which then receives status 200.
                    if (data != null) {
                        callback.onNext(data);
                    } else {
                        callback.onError(result.state, msg);
                    }
                }
            });
        }
    }
}
