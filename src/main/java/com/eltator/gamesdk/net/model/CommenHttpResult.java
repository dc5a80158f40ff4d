/*
 * Gson target for generic replies. The login dialog reads msg and phpsessid from the
 * verification-code response.
 */
package com.eltator.gamesdk.net.model;

/**
 * 通用返回：ret 为1表示成功，否则 error 为错误码；获取验证码时带回本次的 phpsessid
 */
public class CommenHttpResult {
    private int ret;
    private int error;
    private String msg;
    /**
     * Must be passed back with the code at login; TwLoginControl keeps the latest value.
     */
    private String phpsessid;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhpsessid() {
        return phpsessid;
    }
}
