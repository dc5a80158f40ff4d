/*
 * Abstract contract through which channel reporters receive SDK events: app lifecycle,
 * registration, login, pay, order and exit. A concrete reporter such as LogReportSDK overrides
 * these to send each event. getVirtualOrders tells callers whether an order should be requested
 * from the channel before paying.
 */
package com.eltator.logreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.logreport.sdk.RegisterEvent;

import java.util.Objects;

/**
 * 渠道日志上报的基类：LogReportUtils 通过它把各事件交给渠道
 */
public abstract class LogReportBuild {

    public abstract void initLogReport(Context context, Bundle savedInstanceState);

    public abstract void onResumeReport();

    public abstract void onPauseReport();

    public abstract void onRegisterReport(FastRegResult result);

    /**
     * In LogReportSDK these three overloads send register, role_create and level_up respectively.
     * The type argument is not read there.
     */
    public abstract void onRegisterReport(FastRegResult result, RegisterEvent type);

    public abstract void onRegisterReport(FastRegResult result, RegisterEvent type, String level);

    public abstract void onRegisterErrorReport(int code, String msg);

    public abstract void onLoginReport(LoginReturn loginReturn);

    /**
     * success mirrors the BillingChannel result passed along by TwAPI.pay.
     */
    public abstract void onPayReport(TWPayParams params, String payChannel, boolean success);

    /**
     * Receives the order reply and whether the order succeeded.
     */
    public abstract void onOrderReport(TWPayParams params, SyToutiaoGetOrderBean orderBean, boolean success);

    /**
     * @return 是否需要向渠道获取订单号
     */
    public abstract boolean getVirtualOrders();

    public abstract void onEventReport(Objects object);

    /**
     * Protected, so only same-package code such as LogReportUtils or a subclass can call these
     * lifecycle hooks.
     */
    protected abstract void onNewIntentReport(Intent intent);

    protected abstract void onStopReport();

    protected abstract void onDestroyReport();

    protected abstract void onRestartReport();

    public abstract void onConfigurationChangedReport(Configuration newConfig);

    public abstract void onSaveInstanceStateReport(Bundle outState);

    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    public abstract void onExitResult();
}
