/*
 * Static globals set by TWConfig.setAppInfo and read by requests and reports; they stay null until
 * it is called.
 */
package com.eltator.gamesdk.net.status;

import android.content.Context;

public class TwBaseInfo {
    public static Context gContext;
    public static String gAppId;
}
