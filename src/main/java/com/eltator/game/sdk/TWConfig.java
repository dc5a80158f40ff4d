/*
 * Hands the game's activity and its ELTATOR_APPID manifest meta-data to the shared TwBaseInfo
 * globals, which later requests read.
 */
package com.eltator.game.sdk;

import android.app.Activity;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TWConfig {
    /**
     * 游戏的 Activity 和 manifest 中的 ELTATOR_APPID 交给SDK
     */
    public static void setAppInfo(Activity activity) {
        TwBaseInfo.gContext = activity;
        // Null when the manifest lacks the key; requests that add it then send the text "null".
        TwBaseInfo.gAppId = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APPID");
    }
}
