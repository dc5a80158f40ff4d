/*
 * Gson target for one stored account, filled from JSON keys uname and pwd.
 */
package com.eltator.gamesdk.net.model;

/**
 * 本设备登录过的账户和密码
 */
public class LoginInfo {
    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
