/*
 * Gson target for registration replies: ret status, msg text and the registered uname.
 */
package com.eltator.gamesdk.net.model;

public class RegisterModel {
    private int ret;
    private String msg;
    private String uname;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getUname() {
        return uname;
    }
}
