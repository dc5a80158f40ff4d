/*
 * Performs one blocking HTTP request and always returns a HttpCallResult instead of throwing. The
 * parameter string is written as a form-encoded body. The response is read from the success or
 * error stream depending on status, and exceptions are turned into special state values. Callers
 * such as TwHttpUtils must run it off the main thread, because it blocks for up to the timeouts.
 */
package com.eltator.gamesdk.net.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtility {

    public enum HttpMethod {
        POST
    }

    /**
     * In milliseconds. It bounds the connect step and each read separately, so one call can exceed
     * 15 seconds in total.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 发送请求，不抛出异常：超时 state 为408，其它失败 state 为-1
     */
    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String parameter,
                                                     HttpMethod method) {
        HttpCallResult callResult = new HttpCallResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method.name());
            // Required before getOutputStream, so that a request body can be written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = connection.getOutputStream();
            // Encoded with the charset name given by the caller. TwHttpUtils passes "utf8", which
            // Java accepts as an alias for UTF-8.
            out.write(parameter.getBytes(charset));
            out.close();
            callResult.state = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which can be null. The null
            // check then leaves the body as "".
            InputStream in = callResult.state < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // Decoded with the same charset used for the request.
            callResult.result = body.toString(charset);
        } catch (SocketTimeoutException e) {
            callResult.state = 408;
            callResult.result = e.getMessage();
        } catch (Exception e) {
            // Every other failure gets -1; the message stored with it may be null.
            callResult.state = -1;
            callResult.result = e.getMessage();
        } finally {
            // Runs on every path, including failures after the connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return callResult;
    }
}
