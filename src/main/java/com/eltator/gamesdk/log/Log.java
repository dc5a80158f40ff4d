/*
 * Passes tag and message unchanged to the platform info logger.
 */
package com.eltator.gamesdk.log;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
