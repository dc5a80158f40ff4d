/*
 * Hosts the H5 game in a WebView that is hidden behind a ready page until loading finishes.
 * onCreate chooses the X5 or the stock WebView layout, starts log reporting, and then starts the
 * SDK at once or after the permission result. Once the SDK is started, its init result triggers
 * login. A successful login builds the game URL, loads it and checks for updates, and logout code
 * 8 blanks the page and logs in again. Lifecycle, key and result callbacks are forwarded to TwAPI,
 * and both Back paths open the SDK exit flow.
 */
package com.eltator.mobile.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltator.game.sdk.TWConfig;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.h5.rxgbb.R;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.handler.PermissionHandler;
import com.eltator.mobile.handler.WebviewSelectHandler;
import com.eltator.mobile.util.ScreenUtil;
import com.eltator.mobile.versionupdates.VersionUpdateManager;
import com.eltator.mobile.webview.Util;
import com.eltator.mobile.webview.X5webview.H5X5CacheWebview;
import com.eltator.mobile.webview.androidwebview.H5CacheWebview;
import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;

public class EltatorH5GameActivity extends EltatorH5BaseActivity {
    private RelativeLayout mReadyPage;
    private IWebview mWebView;
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so that onRequestPermissionsResult can later pass the same bundle to initSDK.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so it overrides the metadata orientation that the base
        // class has just applied.
        if (!ScreenUtil.isScreenChangeOpen(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//未开启屏幕旋转时强制竖屏
        TWConfig.setAppInfo(this);

        //初始化控件
        setContentView();
        // Both mReadyPage and mWebView come from the layout inflated by setContentView() just
        // above, so that call must run before either is used.
        mReadyPage = findViewById(R.id.tw_homepage_readypage);
        mReadyPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//未登录时点击重新登录
                // Clicking only starts a login when there is no user or the last login failed;
                // otherwise the click does nothing.
                if((TWSDK.getInstance().getUser()==null)||(!TWSDK.getInstance().getUser().isSuc())){
                    TwAPI.getInstance().login(EltatorH5GameActivity.this);
                }


            }
        });
        // Once the page has loaded, the ready page is replaced by the WebView; logout code 8
        // reverses this.
        mWebView.setCallback(new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                Log.i("eltator","onLoadedFinish");
                mWebView.setVisibility(View.VISIBLE);
                mReadyPage.setVisibility(View.GONE);
            }
        });

       //日志处理相关
        LogReportUtils.getDefault().initLogReport(EltatorH5GameActivity.this,savedInstanceState);

        //权限处理
        if(!PermissionHandler.isNeedrequestPermissons(this)){
            // When permissions must be requested, initSDK is deferred to
            // onRequestPermissionsResult with request code 1.
            initSDK(savedInstanceState);
        }


    }

    private void initSDK(Bundle savedInstanceState) {
        // The SDK is always told portrait, whatever the manifest metadata or rotation setting.
        TwAPI.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置游戏横竖屏
        TwAPI.getInstance().initSDK(EltatorH5GameActivity.this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onInitResult(int resultCode) {
                // Login starts whatever resultCode reports.
                TwAPI.getInstance().login(EltatorH5GameActivity.this);//初始化接口返回后直接调登录接口
            }

            @Override
            public void onLoginResult(TwUser twUser, boolean isSuccess) {
                if(isSuccess){
                    // The game URL is built from the logged-in user and loaded into the WebView
                    // that is still hidden behind the ready page.
                    String url = Util.getUrl(twUser);
                    mWebView.loadwebUrl(url);
                    //检查更新
                    VersionUpdateManager.getDefault().checkVersion(EltatorH5GameActivity.this);

                }else{
                    Toast.makeText(EltatorH5GameActivity.this, "登录失败，请点击再次登陆" , Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLogoutResult(int resultCode) {
                // Only code 8 resets the page and logs in again; other codes are ignored.
                if(resultCode == 8){
                    mWebView.loadBlank();
                    mReadyPage.setVisibility(View.VISIBLE);
                    //退出游戏后直接重新走login
                    TwAPI.getInstance().login(EltatorH5GameActivity.this);
                }
            }

            @Override
            public void onPayResult(int resultCode) {
                // Codes 10, 11 and 33 show success, failure and cancel toasts; any other code
                // shows nothing.
                switch (resultCode){
                    case 10:
                        ToastUtils.toastShow(EltatorH5GameActivity.this,"支付成功");
                        break;
                    case 11:
                        ToastUtils.toastShow(EltatorH5GameActivity.this,"支付失败");
                        break;
                    case 33:
                        ToastUtils.toastShow(EltatorH5GameActivity.this,"支付取消");
                        break;
                }
            }

            @Override
            public void onExitResult(boolean isExit) {
                // isExit is not read: every exit result shows this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(EltatorH5GameActivity.this);
                builder.setTitle("退出游戏?");
                builder.setCancelable(true);
                // The positive button only closes the dialog, so the game keeps running.
                builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });
                //点击退出游戏
                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // finish() runs first, and System.exit(0) then ends the whole process, so
                        // later lifecycle callbacks may not run.
                        finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });

    }


    //动态权限回调
    @TargetApi(value = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and any other code does nothing.
        switch (requestCode){
            case 1:
                // If the grant fails, the Activity shows a toast and closes without starting the
                // SDK.
                if(PermissionHandler.isPermissionResultByGranted(this)){
                    initSDK(mSavedInstanceState);
                }else{
                    Toast.makeText(this,"请前往设置权限界面批准权限再重启游戏",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the default finish never runs and leaving goes through
        // the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TwAPI.getInstance().exit(this);//退出游戏
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        // Back is routed here as well as through onKeyDown, so both paths reach the same exit
        // flow.
        TwAPI.getInstance().exit(this);//退出游戏
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();//sdk的start回调
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();//sdk的pause回调
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();//sdk的onResume回调
       }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);//sdk的onNewIntent回调
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();//sdk的onStop回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before the SDK hears onDestroy.
        mWebView.onDestroy();
        TwAPI.getInstance().onDestroy();//sdk的onDestroy回调
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();//sdk的onRestart回调
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources, not from newConfig. An orientation
        // that is neither landscape nor portrait leaves the backgrounds as they were.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mReadyPage.setBackgroundResource(R.drawable.h5background_land);
            mWebView.setBackgroundResource(R.drawable.h5background_land);
        }else if(this.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT ){
            mReadyPage.setBackgroundResource(R.drawable.h5background);
            mWebView.setBackgroundResource(R.drawable.h5background);
        }
        TwAPI.getInstance().onConfigurationChanged(newConfig);//sdk配置change回调(横竖屏切换)
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);//sdk的onSaveInstanceState回调
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);//sdk的onActivityResult回调
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);//sdk的窗口change回调
    }

    /**
     * 根据对应的SDK初始化不同的WebView
     */
    private void setContentView() {
            // Both layouts use the id tw_game_webview. The view is cast to its concrete class and
            // stored as IWebview, so the rest of the Activity works the same with either one.
            if (WebviewSelectHandler.isX5andCacheWebview(this)) {
                setContentView(R.layout.game_x5_cache);
                mWebView = (H5X5CacheWebview) findViewById(R.id.tw_game_webview);
            }else{
                setContentView(R.layout.game_cache);
                mWebView = (H5CacheWebview) findViewById(R.id.tw_game_webview);

            }
    }
}
