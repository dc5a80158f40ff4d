/*
 * Records crashes to preferences. init wraps the default uncaught-exception handler so that each
 * crash stores its stack trace and a timestamp, then passes the exception to the previous handler.
 * The getter and delete methods let a later run read the saved trace and clear it. Each crash
 * overwrites the last, so only the most recent trace is kept.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃信息：崩溃时保存堆栈和时间（ERRORLOGTIME），下次启动时由日志库上报
 */
public class TwCrashHandlerInfoUtils {
    private static final String CRASHHANDLERINFO = "CRASHHANDLERINFO";

    public static void init(Context context) {
        // Keeps the application context, so the process-wide handler holds no reference to the
        // activity.
        final Context appContext = context.getApplicationContext();
        // Captured before replacing, so crashes still reach the handler that was installed
        // earlier.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                SPUtils.put(appContext, CRASHHANDLERINFO, trace.toString());
                // Milliseconds since the epoch, stored as text because SPUtils.put writes only
                // strings.
                SPUtils.put(appContext, "ERRORLOGTIME", String.valueOf(System.currentTimeMillis()));
                // With no earlier handler, this handler just returns after saving.
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    public static String getCrashHandlerInfo(Context context) {
        // Returns "" both when nothing was saved and after a delete.
        return (String) SPUtils.get(context, CRASHHANDLERINFO, "");
    }

    public static void delCrashHandlerInfo(Context context) {
        // Clears by writing "" rather than removing the key.
        SPUtils.put(context, CRASHHANDLERINFO, "");
    }
}
