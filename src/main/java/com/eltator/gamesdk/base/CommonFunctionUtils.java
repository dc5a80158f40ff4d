/*
 * Returns the ELTATOR_SITEID manifest meta-data sent with phone login, or null when the key is
 * absent.
 */
package com.eltator.gamesdk.base;

import android.content.Context;

import com.eltator.game.sdk.utils.TWHttpUtils;

public class CommonFunctionUtils {
    /**
     * @return manifest 中 ELTATOR_SITEID 的值
     */
    public static String getSiteId(Context context) {
        return TWHttpUtils.getStringFromMateData(context, "ELTATOR_SITEID");
    }
}
