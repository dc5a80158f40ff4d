/*
 * Channel reporter that turns each SDK event into a fire-and-forget POST to TOUTIAO_UP_DATE. Every
 * request carries the event name, the app id and the channel id read from the manifest in
 * initLogReport, plus fields specific to that event. initLogReport must run before any report,
 * because the event helper reads mChannelId. Request failures are never delivered to anyone.
 */
package com.eltator.logreport.sdk;

import android.content.Context;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.logreport.LogReportAdapter;

/**
 * 渠道上报：每个事件连同数据POST到 TOUTIAO_UP_DATE
 */
public class LogReportSDK extends LogReportAdapter {
    private Context mContext;
    /**
     * Read from ELTATOR_CHANNELID meta-data; null when the manifest lacks it.
     */
    private String mChannelId;

    @Override
    public void initLogReport(Context context, Bundle savedInstanceState) {
        mContext = context;
        mChannelId = TWHttpUtils.getStringFromMateData(context, "ELTATOR_CHANNELID");
    }

    @Override
    public boolean getVirtualOrders() {
        // Channel orders are requested only when a channel id was configured.
        return mChannelId != null;
    }

    /**
     * Shared prefix for every report. A null appid or channel id is sent as the text "null".
     */
    private TwHttpUtils.PostBuilder event(String event) {
        return TwHttpUtils.getInstance().post().url(BaseService.TOUTIAO_UP_DATE)
                .addParams("event", event)
                .addParams("appid", TwBaseInfo.gAppId)
                .addParams("channel_id", mChannelId);
    }

    @Override
    public void onResumeReport() {
        // No callback is passed, so the reply is discarded.
        event("resume").build().execute();
    }

    @Override
    public void onPauseReport() {
        event("pause").build().execute();
    }

    @Override
    public void onRegisterReport(FastRegResult result) {
        event("register").addParams("uname", result.getUname()).build().execute();
    }

    @Override
    public void onRegisterReport(FastRegResult result, RegisterEvent type) {
        // Neither argument is read; only the event name is sent.
        event("role_create").build().execute();
    }

    @Override
    public void onRegisterReport(FastRegResult result, RegisterEvent type, String level) {
        event("level_up").addParams("level", level).build().execute();
    }

    @Override
    public void onRegisterErrorReport(int code, String msg) {
        // Concatenating with "" turns the int into text, for example 500 into "500".
        event("register_error").addParams("code", "" + code).addParams("msg", msg).build().execute();
    }

    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        // loginReturn must be non-null. TwLoginControl calls this only on success, where it always
        // is.
        event("login").addParams("uname", loginReturn.getUname()).build().execute();
    }

    @Override
    public void onPayReport(TWPayParams params, String payChannel, boolean success) {
        // Numbers and the flag are sent as text, so success becomes "true" or "false".
        event("pay").addParams("money", "" + params.getPrice())
                .addParams("buy_num", "" + params.getBuyNum())
                .addParams("product_id", params.getProductId())
                .addParams("product_name", params.getProductName())
                .addParams("role_id", params.getRoleId())
                .addParams("pay_channel", payChannel)
                .addParams("success", "" + success).build().execute();
    }

    @Override
    public void onOrderReport(TWPayParams params, SyToutiaoGetOrderBean orderBean, boolean success) {
        // orderBean must be non-null, or getOrderid throws NullPointerException.
        event("order").addParams("money", "" + params.getPrice())
                .addParams("orderid", orderBean.getOrderid())
                .addParams("success", "" + success).build().execute();
    }
}
