/*
 * Gives a subclass of LogReportBuild empty bodies for the registration, event and
 * Activity-lifecycle report hooks, so it overrides only the ones it needs. It stays abstract, so
 * other LogReportBuild methods can still be left to subclasses.
 */
package com.eltator.logreport;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.logreport.sdk.RegisterEvent;

import java.util.Objects;

/**
* 功能：日志上报库
**/

public abstract class LogReportAdapter extends LogReportBuild {
    @Override
    public void onRegisterReport(FastRegResult result, RegisterEvent type) {
    }

    /**
     * This level-bearing overload is separate from the two-argument one, so a subclass that
     * handles level-up events must override this one too.
     */
    @Override
    public void onRegisterReport(FastRegResult result, RegisterEvent type, String level) {
    }

    @Override
    public void onPauseReport() {
    }

    @Override
    public void onEventReport(Objects object) {
    }

    @Override
    protected void onNewIntentReport(Intent intent) {
    }

    @Override
    protected void onStopReport() {
    }

    @Override
    protected void onDestroyReport() {
    }

    @Override
    protected void onRestartReport() {
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onExitResult() {

    }
}
