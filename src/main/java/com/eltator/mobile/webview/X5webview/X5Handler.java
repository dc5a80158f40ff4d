/*
 * Starts X5 initialisation, records whether the X5 core is usable, and then opens the game screen.
 * The flag stays false until onViewInitFinished runs, and isX5Loaded returns it.
 */
package com.eltator.mobile.webview.X5webview;

import android.app.Activity;
import android.app.Application;

import com.eltator.gamesdk.log.Log;
import com.eltator.mobile.activity.EltatorH5InitActivity;
import com.tencent.smtt.sdk.QbSdk;

public class X5Handler {
    private static boolean x5Loaded;

    public static boolean isX5Loaded() {
        return x5Loaded;
    }

    /**
     * 初始化X5内核，完成后进入游戏界面
     */
    public static void initQbSdk(Application application, Activity activity) {
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.i("eltator", "X5 onViewInitFinished " + isX5);
                x5Loaded = isX5;
                // The game activity starts on either outcome, after the flag is set, so anything
                // it reads during startup sees the result.
                EltatorH5InitActivity.startH5GameActivity();
            }
        });
    }
}
