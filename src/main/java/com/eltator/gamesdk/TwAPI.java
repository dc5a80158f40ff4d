/*
 * Entry point the game calls. initSDK stores the callback, records the device ANDROID_ID and
 * installs the crash recorder, and it must run first because login, logout, pay and exit all
 * report through that callback. Login is handed to TwLoginControl, and logout sends its request on
 * a background thread. Pay first asks the reporter for an order, then shows a confirm dialog whose
 * buttons either charge through BillingChannel or cancel. Most lifecycle hooks just forward to the
 * default LogReportUtils reporter.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.service.LoginService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwCrashHandlerInfoUtils;
import com.eltator.logreport.LogReportUtils;

import stub.billing.BillingChannel;

/**
 * 游戏调用SDK的入口
 */
public class TwAPI {
    private static final TwAPI instance = new TwAPI();
    /**
     * Set only by initSDK. Calling login, logout, pay or exit before it leaves this null, and
     * their result delivery then throws NullPointerException.
     */
    private TwSDKCallBack mCallBack;
    private int mScreenOrientation;

    public static TwAPI getInstance() {
        return instance;
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        mCallBack = callBack;
        // Stores the device ANDROID_ID in the shared context so later code can read it as UDID.
        TwApplicationContext.shareContext().UDID = Settings.Secure.getString(
                activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Installs the uncaught-exception recorder, which saves crash traces to preferences.
        TwCrashHandlerInfoUtils.init(activity);
        // Reports success synchronously and unconditionally, before initSDK returns.
        mCallBack.onInitResult(1);
    }

    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }

    public void login(Activity activity) {
        TwLoginControl.getInstance().showLogin(activity, mCallBack);
    }

    public void logout(final Activity activity) {
        // The logout request is network I/O, so it runs on a new thread instead of the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a reply of 1 counts as logged out. Any other reply, or an exception,
                    // leaves the user set and sends no callback at all.
                    if (new LoginService().logout(TwBaseInfo.gAppId) == 1) {
                        // The user is cleared before the callback is posted, so a game reading
                        // TWSDK.getUser inside onLogoutResult sees null.
                        TWSDK.getInstance().setUser(null);
                        // Hops back to the UI thread so the game receives onLogoutResult there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onLogoutResult(8);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("gamesdk", "logout failed", e);
                }
            }
        }).start();
    }

    /**
     * 先获取订单号，再弹出支付框：订单的结果在玩家确认前返回，支付上报由本次订单决定
     */
    public void pay(Activity activity, final TWPayParams payParams) {
        LogReportUtils.getDefault().getVirtualOrder(payParams, activity);
        // The dialog cannot be cancelled, so back or outside taps are ignored and one of the two
        // buttons must produce the pay result.
        new AlertDialog.Builder(activity)
                .setTitle(payParams.getProductName())
                .setMessage(payParams.getPrice() + "元")
                .setCancelable(false)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The charge runs inside the click handler, on the UI thread. A true
                        // result maps to 10 and false to 11.
                        boolean paid = BillingChannel.pay(payParams.getPrice());
                        mCallBack.onPayResult(paid ? 10 : 11);
                        // The channel report follows the game callback and carries the same
                        // success flag.
                        LogReportUtils.getDefault().onPayReport(payParams, BillingChannel.CHANNEL, paid);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports 33 and sends no pay report.
                        mCallBack.onPayResult(33);
                    }
                })
                .show();
    }

    public void exit(Activity activity) {
        // The exit report is sent first, and the game is then always told to exit.
        LogReportUtils.getDefault().onExitResult();
        mCallBack.onExitResult(true);
    }

    public void submitData(String dataType, String serverID, String serverName, String userid,
                           String roleID, String roleName, String roleLevel, String moneyNum) {
        // Fire-and-forget POST with no callback, so the game never learns if it failed. Null
        // arguments are sent as the text "null".
        TwHttpUtils.getInstance().post().url(BaseService.SUBMIT_DATA)
                .addParams("appid", TwBaseInfo.gAppId)
                .addParams("dataType", dataType)
                .addParams("serverID", serverID)
                .addParams("serverName", serverName)
                .addParams("userId", userid)
                .addParams("roleID", roleID)
                .addParams("roleName", roleName)
                .addParams("roleLevel", roleLevel)
                .addParams("moneyNum", moneyNum)
                .build().execute();
        // The reporter also receives dataType and roleLevel, whatever the POST's outcome.
        LogReportUtils.getDefault().onRegisterSuccReport(dataType, roleLevel);
    }

    public void onStart() {
    }

    public void onResume() {
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onPause() {
        LogReportUtils.getDefault().onPauseReport();
    }

    public void onNewIntent(Intent intent) {
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onStop() {
        LogReportUtils.getDefault().onStopReport();
    }

    public void onDestroy() {
        LogReportUtils.getDefault().onDestroyReport();
    }

    public void onRestart() {
        LogReportUtils.getDefault().onRestartReport();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
