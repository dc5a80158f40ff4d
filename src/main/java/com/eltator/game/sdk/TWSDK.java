/*
 * Process-wide singleton holding the current TwUser. The login dialog sets the user after every
 * reply, and a logout the server accepts clears it to null.
 */
package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

public class TWSDK {
    private static final TWSDK instance = new TWSDK();
    private TwUser user;

    public static TWSDK getInstance() {
        return instance;
    }

    /**
     * @return 当前登录的用户，未登录或已登出时为 null
     */
    public TwUser getUser() {
        return user;
    }

    public void setUser(TwUser user) {
        this.user = user;
    }
}
