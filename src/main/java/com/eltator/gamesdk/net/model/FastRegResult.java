/*
 * Holds a registered username, which the register report sends as uname.
 */
package com.eltator.gamesdk.net.model;

public class FastRegResult {
    private String uname;

    public FastRegResult(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }
}
