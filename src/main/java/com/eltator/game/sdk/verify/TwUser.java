/*
 * Immutable record of one phone-login reply. It holds the username and session id, and suc is true
 * only when the reply's ret was 1.
 */
package com.eltator.game.sdk.verify;

public class TwUser {
    private final String username;
    private final String sessionid;
    private final boolean suc;

    public TwUser(String username, String sessionid, boolean suc) {
        this.username = username;
        this.sessionid = sessionid;
        this.suc = suc;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionid() {
        return sessionid;
    }

    public boolean isSuc() {
        return suc;
    }
}
