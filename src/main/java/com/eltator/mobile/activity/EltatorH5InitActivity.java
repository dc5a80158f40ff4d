/*
 * Acts as a splash Activity: it shows a loading layout, sets up the WebView cache, and starts the
 * X5 engine setup. The static mContext lets static starters launch the game Activity and close
 * this one. It is set in onCreate and cleared in onDestroy, so the starters only work while this
 * Activity exists.
 */
package com.eltator.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.eltator.gamesdk.log.Log;
import com.eltator.h5.rxgbb.R;
import com.eltator.mobile.webview.WebViewCacheUtils;
import com.eltator.mobile.webview.X5webview.X5Handler;

public class EltatorH5InitActivity extends EltatorH5BaseActivity {
    /**
     * Holds the live instance between onCreate and onDestroy, and is null outside that window.
     */
    static Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("eltator", "EltatorH5InitActivity oncreate");
        setContentView(R.layout.game_initlayout);
        mContext = this;
        WebViewCacheUtils.init(getApplication().getApplicationContext());
        X5Handler.initQbSdk(getApplication(), this);

    }

    public static void startH5GameActivity() {
            // This uses mContext as the launching context and casts it to close this Activity, so
            // the method must run while this Activity is alive.
            Intent intent = new Intent(mContext, EltatorH5GameActivity.class);
            mContext.startActivity(intent);
            ((EltatorH5InitActivity) mContext).finish();
        }


    public static void startNativeWebViewGameActivity() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing it here stops the static field from keeping a destroyed Activity reachable.
        mContext = null;
    }
}
