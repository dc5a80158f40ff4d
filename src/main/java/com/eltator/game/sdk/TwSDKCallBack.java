/*
 * Listener the game supplies to initSDK. TwAPI and the login dialog report every SDK outcome to
 * it, mostly as numeric codes.
 */
package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

public interface TwSDKCallBack {
    /**
     * initSDK always passes 1.
     */
    void onInitResult(int resultCode);

    void onLoginResult(TwUser twUser, boolean isSuccess);

    /** 8：登出成功 */
    void onLogoutResult(int resultCode);

    /** 10：支付成功，11：支付失败，33：支付取消 */
    void onPayResult(int resultCode);

    void onExitResult(boolean isExit);
}
