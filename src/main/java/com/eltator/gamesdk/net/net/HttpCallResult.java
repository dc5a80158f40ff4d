/*
 * Mutable pair filled by HttpUtility: a status code, or a negative failure marker, and the body or
 * error text.
 */
package com.eltator.gamesdk.net.net;

/**
 * 一次http请求的结果：state 为http状态码（超时为408），result 为返回的文本
 */
public class HttpCallResult {
    public int state;
    public String result;
}
