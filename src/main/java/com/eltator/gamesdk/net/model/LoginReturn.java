/*
 * Gson target for phone-login replies. The dialog builds a TwUser from uname, sessionid and ret,
 * and reports msg on failure.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录返回：ret 为1表示登录成功
 */
public class LoginReturn {
    private int ret;
    private String msg;
    private String uname;
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }
}
