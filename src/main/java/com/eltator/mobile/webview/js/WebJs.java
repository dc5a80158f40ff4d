/*
 * Exposes methods that page JavaScript calls through a WebView bridge to drive the TwAPI game SDK:
 * logout, payment, role data reporting and exit. Each bridged method logs its input, then posts
 * its work to the held Activity's UI thread, because @JavascriptInterface calls arrive on a
 * WebView background thread. The Activity given to the constructor is used for posting, logout and
 * finishing. Payment instead passes the SDK's TwBaseInfo.gContext, cast to Activity.
 */
package com.eltator.mobile.webview.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJs {

    /**
     * Activity used to post work to the UI thread and as the target for logout and finish.
     */
    Activity mActivity;

    public WebJs(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void switchUser() {
        Log.i("eltator", "game logout");
        // Logout runs on the UI thread with the held Activity; nothing is returned to JavaScript.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TwAPI.getInstance().logout(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void pay(String buynumber, final String extension, final String price,
                    final String productid, final String productname, final String productdesc,
                    final String roleid, final String rolelevel, final String rolename,
                    final String serverid, final String servername, final String vip
    ) {
        // Logs every raw argument before any parsing, so bad values still appear in the log.
        Log.i("eltator", "class twAnd method pay , buynumber = " + buynumber + " extension = " + extension + " price = " + price + " productid = " + productid
                + " productname = " + productname + " productdesc = " + productdesc + " roleid = " + roleid + " rolelevel = " + rolelevel + " rolename = " + rolename + " serverid = "
                + serverid + " servername = " + servername + " vip = " + vip
        );
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TWPayParams payParams = new TWPayParams();
                // Price and buy number are parsed with Integer.valueOf; if either is not a whole
                // number, for example "6.00" or "", the payment is dropped after logging.
                try {
                    payParams.setPrice(Integer.valueOf(price));
                    payParams.setBuyNum(Integer.valueOf(buynumber));
                } catch (NumberFormatException e) {
                    Log.e("eltator", "pay params--  price , BuyNum  -- error!!!");
                    return;
                }

                payParams.setServerId(serverid);// 服务器ID
                payParams.setServerName(servername);// 服务器名
                payParams.setExtension(extension);// 扩展字段

                payParams.setProductId(productid);// 商品ID
                payParams.setProductName(productname);// 商品名字
                payParams.setProductDesc(productdesc);// 商品描述

                payParams.setRoleId(roleid);// 角色ID
                // Unlike price, a bad rolelevel such as "" only logs an error, and the payment
                // goes on without a level being set.
                try {
                    payParams.setRoleLevel(Integer.valueOf(rolelevel));// 角色等级
                } catch (NumberFormatException e) {
                    Log.e("eltator", "pay params--  rolelevel  -- error!!!");
                }
                payParams.setRoleName(rolename);// 角色名字
                payParams.setVip(vip);// VIP等级
                // The cast throws ClassCastException if TwBaseInfo.gContext is not an Activity.
                TwAPI.getInstance().pay((Activity) TwBaseInfo.gContext,
                        payParams);
            }
        });

    }

    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        // If JavaScript passes null, calling toString throws NullPointerException on the bridge
        // thread before anything is posted.
        Log.i("eltator", "userinfo = " + userinfo.toString());
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject js = null;
                try {
                    // Missing keys become empty strings through optString, so only malformed JSON,
                    // caught below, stops submitData. Key case must match exactly, for example
                    // "userId" versus "serverID".
                    js = new JSONObject(userinfo);
                    String dataType = js.optString("dataType");
                    String serverID = js.optString("serverID");
                    String serverName = js.optString("serverName");
                    String userid = js.optString("userId");
                    String roleID = js.optString("roleID");
                    String roleName = js.optString("roleName");
                    String roleLevel = js.optString("roleLevel");
                    String moneyNum = js.optString("moneyNum");
                    TwAPI.getInstance().submitData(dataType, serverID, serverName, userid, roleID,
                            roleName, roleLevel, moneyNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @JavascriptInterface
    public void exitGame() {
        Log.i("eltator", "exitGame");
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Finishes the Activity, then System.exit(0) ends the whole process.
                mActivity.finish();
                System.exit(0);
            }
        });
    }
}
