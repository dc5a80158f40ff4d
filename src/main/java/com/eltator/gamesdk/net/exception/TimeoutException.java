/*
 * Checked exception whose message is always a fixed network-timeout notice.
 */
package com.eltator.gamesdk.net.exception;

public class TimeoutException extends Exception {
    public TimeoutException() {
        super("网络请求超时");
    }
}
