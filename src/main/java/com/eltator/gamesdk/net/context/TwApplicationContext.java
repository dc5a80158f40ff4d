/*
 * Process-wide singleton of device state. initSDK writes the ANDROID_ID into its public UDID
 * field.
 */
package com.eltator.gamesdk.net.context;

public class TwApplicationContext {
    private static final TwApplicationContext instance = new TwApplicationContext();

    /** 设备id（ANDROID_ID） */
    public String UDID;

    public static TwApplicationContext shareContext() {
        return instance;
    }
}
