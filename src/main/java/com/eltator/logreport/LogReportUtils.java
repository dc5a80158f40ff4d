/*
 * Gives one shared entry point for analytics and error reporting: most methods forward to a single
 * LogReportSDK, and a few post straight to the SDK error-log endpoint. getVirtualOrder fetches an
 * order before payment and stores the reply and a success flag. onPayReport reads both and sends a
 * pay report only after a fetch has succeeded, so that fetch has to finish before the pay result
 * arrives. initLogReport uploads any stored crash information and then starts the SDK's own
 * reporting, so it belongs at Activity creation.
 */
package com.eltator.logreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwCrashHandlerInfoUtils;
import com.eltator.logreport.sdk.LogReportSDK;
import com.eltator.logreport.sdk.RegisterEvent;

import java.util.Objects;

public class LogReportUtils {
	/**
	 * Created lazily by getDefault and reused afterwards, so the order state below is shared by
	 * every caller.
	 */
	private static LogReportUtils defaultInstance;
	/**
	 * Built once in the constructor, and every forwarding method goes through it.
	 */
	private LogReportSDK reportSDK;
	/**
	 * Written only by the getVirtualOrder callbacks: the reply on a response and null on a request
	 * error.
	 */
	private SyToutiaoGetOrderBean mSyToutiaoGetOrderBean;
	/**
	 * True only after the latest order reply had error 1, and it gates onPayReport.
	 */
	private boolean isGetOrderSucc = false;

	/**
	 * These values go in the "type" field of error-log posts: 1 for login errors, 2 for pay
	 * errors, 3 for crashes.
	 */
	public static final String LOGINERRORDATACODE = "1";
	public static final String PAYERRORDATACODE = "2";
	public static final String CRASHHANDLERCODE = "3";


	public LogReportUtils(){
		reportSDK = new LogReportSDK();
	}

	/**
	 * The lock is taken only while no instance exists, and the second null check stops two threads
	 * that both saw null from each building one.
	 */
	public static LogReportUtils getDefault(){
		if(defaultInstance == null){
			synchronized (LogReportUtils.class){
				if(defaultInstance == null){
					defaultInstance = new LogReportUtils();
				}
			}
		}
		return defaultInstance;
	}

	//获取订单号
	public void getVirtualOrder(final TWPayParams mPayParams, final Context mContext) {
		Log.i("eltator","getVirtualOrder ==========");
		// When the SDK turns off order fetching, no request is sent and the stored reply and flag
		// keep their values from any earlier call.
		if(!reportSDK.getVirtualOrders()){
			Log.i("eltator","getVirtualOrder return");
		}else{
			String toutiaoGameId = TwBaseInfo.gAppId;//当前游戏在头条里的gameid
			long currentTime = System.currentTimeMillis();//当前时间戳
			// The strings are joined with no separators before hashing: username "u1", game id
			// "100", price 6 and time 123 give "u11006123" plus the constant key. The same
			// currentTime goes into the "time" parameter, so the two must match.
			String toutiaoKey = MD5.getMD5String(TWSDK.getInstance().getUser().getUsername()+toutiaoGameId+mPayParams.getPrice()+currentTime+"YOUR_SIGN_KEY");
			TwHttpUtils.getInstance().post()
					.url(BaseService.SY_TOUTIAO_GET_ORDER)
					.addParams("money",""+mPayParams.getPrice())
					.addParams("time",currentTime+"")
					.addParams("site_id",CommonFunctionUtils.getSiteId(mContext))
					.addParams("uname",""+TWSDK.getInstance().getUser().getUsername())
					.addParams("sign",toutiaoKey)
					.build()
					.execute(new Callback<SyToutiaoGetOrderBean>(SyToutiaoGetOrderBean.class) {

						@Override
						protected void onNext(SyToutiaoGetOrderBean syToutiaoGetOrderBean) {
							mSyToutiaoGetOrderBean = syToutiaoGetOrderBean;
							Log.i("eltator","syToutiaoGetOrderBean  is "+syToutiaoGetOrderBean.toString());
							// Cleared first, so a reply other than 1 leaves pay reporting blocked
							// even when an earlier order had succeeded.
							isGetOrderSucc = false;
							// Error 1 sends a success order report and -2 is only logged with no
							// report; any other value sends a failure report.
							if(syToutiaoGetOrderBean.getError()== 1){
								isGetOrderSucc = true;
								reportSDK.onOrderReport(mPayParams,syToutiaoGetOrderBean,true);

							}else if(syToutiaoGetOrderBean.getError()==-2){
								Log.i("eltator","syToutiaoGetOrderBean.getError()=-2");
							}else{
								reportSDK.onOrderReport(mPayParams,syToutiaoGetOrderBean,false);
							}
						}

						@Override
						protected void onError(int ret, String msg) {
							// A null reply makes onPayReport skip reporting until a later fetch
							// succeeds.
							mSyToutiaoGetOrderBean = null;
						}
					});
		}
	}

	//日志初始化
	public void initLogReport(final Context  context , Bundle savedInstanceState){
		//崩溃日志上报
		Object mChannelId = TWHttpUtils.getObjectFromMateData(context, "ELTATOR_CHANNELID");
		// Crash upload runs only when the manifest declares ELTATOR_CHANNELID.
		if(mChannelId!=null){
			// Stored crash information is read from the device, and an empty result skips the
			// upload.
			String  ret = TwCrashHandlerInfoUtils.getCrashHandlerInfo(context);
			if(!TextUtils.isEmpty(ret)) {
				// error_time comes from the stored "ERRORLOGTIME" value, or "" if none is saved,
				// not from the current clock.
				TwHttpUtils.getInstance().post().url(BaseService.SDKERRORLOG_URL)
						.addParams("msg", ret)
						.addParams("type",CRASHHANDLERCODE)
						.addParams("error_time",SPUtils.get(context,"ERRORLOGTIME","").toString())
						.build()
						.execute(new Callback<BaseData>(BaseData.class) {
							@Override
							protected void onError(int ret, String msg) {
							}

							@Override
							protected void onNext(BaseData baseData) {
								// The stored crash information is deleted only after the server
								// replies, so a failed upload is tried again on the next
								// initLogReport.
								TwCrashHandlerInfoUtils.delCrashHandlerInfo(context);
							}
						});
			}

		}
		//上传渠道相关
		reportSDK.initLogReport(context,savedInstanceState);
	}

	//H5游戏进入游戏 上报
	public void onResumeReport(){
		reportSDK.onResumeReport();
	}

	//H5游戏退出游戏 上报
	public void onPauseReport(){
		reportSDK.onPauseReport();
	}

    //游戏注册上报
    public void onRegisterSuccReport(FastRegResult result){
        reportSDK.onRegisterReport(result);
    }

	//游戏创建角色上报
	public void onCreateRoleReport(){
		// Role events carry no registration result, so null is passed.
		reportSDK.onRegisterReport(null, RegisterEvent.ROLE_CREATE);
	}

	//游戏等级提升上报
	public void onLevelUpReport(String level){
		reportSDK.onRegisterReport(null, RegisterEvent.ROLE_LEVEL_UP, level);
	}

	//渠道sdk处理注册相关的事件上报
	public void onRegisterSuccReport(String type,String level){
		// Only "2" (role creation) and "4" (level-up, which passes level on) are reported; null,
		// empty or any other type is ignored.
		if(!TextUtils.isEmpty(type)){
			if(type.equals("2")){
				onCreateRoleReport();
			}else if(type.equals("4")){
				onLevelUpReport(level);
			}
		}

	}

    //注册失败上报
    public void onRegisterErrorReport(int code, String msg){
        reportSDK.onRegisterErrorReport(code, msg);
    }

    //登录上报
	public void onLoginReport(LoginReturn loginReturn){
		reportSDK.onLoginReport(loginReturn);
	}

    //支付结果上报，仅在获取订单成功后上报
	public void onPayReport(TWPayParams params, String payChannel, boolean success){
		// Both conditions are needed because a request error nulls the reply without touching the
		// flag.
		if(isGetOrderSucc && mSyToutiaoGetOrderBean!=null ){
			reportSDK.onPayReport(params,payChannel,success);
		}
	}

    //游戏内各种事件上报
	public void onEventReport(Objects object){
		reportSDK.onEventReport(object);
	}

    //activity的生命周期回调
	public void onNewIntentReport(Intent intent){
		reportSDK.onNewIntentReport(intent);
	}
	public void onStopReport(){
		reportSDK.onStopReport();
	}
	public void onDestroyReport(){
		reportSDK.onDestroyReport();
	}
	public void onRestartReport(){
		reportSDK.onRestartReport();
	}
	public void onConfigurationChangedReport(Configuration newConfig){
		reportSDK.onConfigurationChangedReport(newConfig);
	}
	public void onSaveInstanceStateReport(Bundle outState){
		reportSDK.onSaveInstanceStateReport(outState);
	}

	//支付异常上报
	public void doPayErrorReport(String msg,String url, String parameters){
		// Sent without a callback, so a failure is neither reported nor retried. The url field
		// joins its parts with "?", so "a/b" and "x=1" give "a/b?x=1".
		TwHttpUtils.getInstance().post().url(BaseService.SDKERRORLOG_URL)
				.addParams("msg", msg)
				.addParams("url",url+"?"+parameters)
				.addParams("type",PAYERRORDATACODE)
				.addParams("error_time",System.currentTimeMillis()+"")
				.build()
				.execute();
	}

	//登录异常上报
	public void onLoginErrorReport(String msg,String url, String parameters){
		// Built the same way as the pay-error post, but with type 1.
		TwHttpUtils.getInstance().post().url(BaseService.SDKERRORLOG_URL)
				.addParams("msg", msg)
				.addParams("url",url+"?"+parameters)
				.addParams("type",LOGINERRORDATACODE)
				.addParams("error_time",System.currentTimeMillis()+"")
				.build()
				.execute();
	}

	//退出游戏时上报
	public void onExitResult(){
		reportSDK.onExitResult();
	}

}
