/*
 * Builds and caches the path of an app folder directly under the external storage root, named
 * after the package of the first Activity passed in.
 */
package com.eltator.mobile.util;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

public final class FileUtil {

    /**
     * sd卡跟目录 路径
     */
    private static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();

    /**
     * sd卡跟目录 下的专属于app的目录
     */
    private static String PACKAGE_DIR;

    /**
     * 获取sd卡跟目录 下的专属于app的目录
     * @param context 用于获取包名的Activity
     * @return 目录全路径
     */
    public static String getPackageDiar(Activity context) {
        // The path is built only while the cached value is null or empty, so later calls ignore
        // their argument and return the first result, which ends with a slash.
        if (TextUtils.isEmpty(PACKAGE_DIR)) {
            PACKAGE_DIR = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/";
        }
        return PACKAGE_DIR;
    }


}
