/*
 * Maps an orientation string onto the activity's requested screen orientation.
 */
package com.eltator.mobile.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationHandler {
    /**
     * "landscape" 横屏，"portrait" 竖屏，其它值不改变
     */
    public void setOrientation(Activity activity, String orientation) {
        // equals is called on the literal, so a null or unknown orientation falls through both
        // branches and leaves the current orientation unchanged.
        if ("landscape".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
