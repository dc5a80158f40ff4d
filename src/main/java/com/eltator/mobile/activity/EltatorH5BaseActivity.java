/*
 * Sets up the shared window for the H5 Activities: no title bar, an orientation taken from
 * manifest metadata, fullscreen, and the screen kept on. Subclasses call super.onCreate before
 * they set content.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.mobile.handler.OrientationHandler;

public class EltatorH5BaseActivity extends Activity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before any content is set, so this stays ahead of
        // setContentView in subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOrientation();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置Activity保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private void setOrientation() {
        // The "H5GAME_ORIENTATION" metadata string is handed unchanged to OrientationHandler,
        // which applies it to this Activity.
        String h5game_orientation = TWHttpUtils.getStringFromMateData(this, "H5GAME_ORIENTATION");
        OrientationHandler om = new OrientationHandler();
        om.setOrientation(this, h5game_orientation);
    }
}
