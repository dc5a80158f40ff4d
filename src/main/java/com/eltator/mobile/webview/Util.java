/*
 * Builds the game page URL for a logged-in user, appending the app id, user name, session id, a
 * millisecond timestamp and a signature.
 */
package com.eltator.mobile.webview;

import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;

public class Util {
    /**
     * @return 带用户和签名的游戏地址
     */
    public static String getUrl(TwUser user) {
        String appid = TwBaseInfo.gAppId;
        long time = System.currentTimeMillis();
        // The signature is the MD5 of BaseService.KEY formatted with the app id, followed by the
        // timestamp; the same time value goes into the query, so both come from this one read.
        String sign = MD5.getMD5String(String.format(BaseService.KEY, appid) + time);
        return BaseService.INGAME + "appid=" + appid + "&uname=" + user.getUsername()
                + "&sessionid=" + user.getSessionid() + "&time=" + time + "&sign=" + sign;
    }
}
