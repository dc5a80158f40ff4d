/*
 * Reads values from the application's manifest meta-data. It returns null rather than throwing
 * when the package lookup fails or the key is absent.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class TWHttpUtils {
    /**
     * @return application 的 meta-data 值，没有时为 null
     */
    public static Object getObjectFromMateData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so this guard turns
            // that case into a null result.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getStringFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        // String.valueOf gives the text form of values the platform stores as numbers or booleans.
        // For example, an Integer 123 becomes "123".
        return value == null ? null : String.valueOf(value);
    }
}
