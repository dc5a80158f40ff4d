/*
 * Checks two runtime permissions and asks for the missing ones with request code 1.
 * isNeedrequestPermissons starts the request, and the answer arrives later through the activity's
 * onRequestPermissionsResult. isPermissionResultByGranted rebuilds the missing list from scratch
 * instead of reading the result arrays, so it reflects the current grants whatever arrays the
 * callback receives.
 */
package com.eltator.mobile.handler;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandler {
    /** manifest 中需要动态申请的权限 */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Returns the permissions not yet granted, in PERMISSIONS order; an empty list means both are
     * held.
     */
    private static List<String> notGranted(Activity activity) {
        List<String> list = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * Android 6.0 以上申请未授予的权限（请求码1）
     *
     * @return 是否发起了申请
     */
    public static boolean isNeedrequestPermissons(Activity activity) {
        // Before Android 6.0 permissions are granted at install, so there is nothing to request
        // and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        List<String> list = notGranted(activity);
        if (list.isEmpty()) {
            return false;
        }
        // Only the missing permissions are requested, and the method returns before the user
        // answers.
        activity.requestPermissions(list.toArray(new String[0]), 1);
        return true;
    }

    public static boolean isPermissionResultByGranted(Activity activity) {
        return notGranted(activity).isEmpty();
    }
}
