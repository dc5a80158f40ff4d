/*
 * Reports whether the system auto-rotate setting is on; any failure to read the flag counts as
 * off.
 */
package com.eltator.mobile.util;

import android.content.Context;
import android.provider.Settings;

public class ScreenUtil {
    public static boolean isScreenChangeOpen(Context context){
        int screenchange=0;
        try {
            // Only the value 1 counts as on; on an exception the value stays 0.
            screenchange=Settings.System.getInt(context.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION);
        }catch (Exception e){

        }
        return screenchange==1;
    }

}
