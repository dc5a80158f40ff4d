/*
 * Holds the server endpoint URLs and the signing key template, plus two helpers that every service
 * subclass shares. encryptUDID hashes the device UDID for the uuid request field.
 * transformsException turns a non-200 HttpCallResult status into an exception. Subclasses inherit
 * callHttpRequestAndResponse from HttpUtility and call transformsException after a request, before
 * they parse the response body.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.exception.NetworkException;
import com.eltator.gamesdk.net.exception.TimeoutException;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.utilss.MD5;

public class BaseService extends HttpUtility {
	
	public static String www = "https://www.sdkvendor.example";		//正式

	public static String api = "https://apisdk.sdkvendor.example";	//正式

	public static String pay = "https://pay.sdkvendor.example";		//正式

	/**
	 * The derived URLs are built once, when the class initializes. Reassigning www, api or pay
	 * later does not change BASE_URL or any other URL built from them.
	 */
	public static String BASE_URL = www + "/api/h5/sdk.php";										//登录注册

	public static String BASE_PAY_URL = pay + "/api/h5/sdk.php";											//订单

	public static String DATAS_URL = www + "/api/mobile/sdk_passport.php";								//获取本地SDK数据

	public static String BASE_DATAUP_URL = api + "/user/getUserInfo/";									//角色数据上传

	public static String BASE_PLATFORMSTATE = api + "/state.php";									//平台状态

	public static String PAY_WFT_WAY = api + "/p_change.php";//支付渠道

	public static String LOG_URL = api + "/log/sdklog.php";									//日志上传
	
	public static String SDKERRORLOG_URL = api + "/log/sdkErrorLog.php";						//错误日志上传

	public static String SY_TOUTIAO_GET_ORDER = "https://gdtapi.sdkvendor.example/api/sy_toutiao_get_order.php";			//头条获取订单号
	
	/**
	 * The trailing question mark lets a caller append a query string directly.
	 */
	public static String INGAME = www + "/api/h5/inGame.php?";

    public static String SUBMIT_DATA = "https://api.sdk.sdkvendor.example/user/getUserInfo/index.php";
    public static String TOUTIAO_UP_DATE = "https://gdtapi.sdkvendor.example/api/sdk_up_data.php";

    /**
     * 訂單驗證
     */
    public static String ORDER_RESULT_CHECK = "https://payapi.sdkvendor.example/api/pay_query.php";
    
    // 签名密钥模板，%s 处填入 appid
    public static String KEY = "SIGN_KEY_PLACEHOLDER#%s#SIGN_KEY_PLACEHOLDER";

    /**
     * When the shared context has no UDID, this returns an empty string instead of hashing.
     * Callers that append it then send "uuid=" rather than the concatenated text null.
     */
    public static String encryptUDID() throws Exception {
        String udid = TwApplicationContext.shareContext().UDID;
        return udid == null ? "" : MD5.getMD5String(udid);
    }
    
    /**
	 * 转换异常
	 * 
	 * @param objResult
	 * @throws NetworkException
	 */
	protected void transformsException(HttpCallResult objResult) throws Exception {
		// Status 200 returns silently. A 408 becomes a TimeoutException. Any other status, for
		// example 500, becomes a NetworkException whose message carries both the status and the
		// raw body.
		if (objResult.state != 200) {
			if (objResult.state == 408) {
				throw new TimeoutException();
			} else {
				throw new NetworkException("服务器异常::" + objResult.state + "|result:" + objResult.result);
			}
		}
	}
}
