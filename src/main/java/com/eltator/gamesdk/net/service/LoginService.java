/*
 * Builds the account requests of the login flow as form-style POSTs to BASE_URL: phone and keyword
 * login, registration, verification codes, history accounts, binding, password reset and change,
 * and logout. Each request is signed with the MD5 of the KEY template followed by the millisecond
 * time, and the same time is sent as the time field. Every method except bindMail fills the
 * template with the appid. The synchronous methods run on the caller's thread and throw on
 * failure. phoneLogin, getLoginVerificationCode and sendMsgToLogin start a worker thread and
 * report through the given Handler, using a positive what code on success and -10000 on failure.
 * JsonUtility parses the responses into model classes.
 */
package com.eltator.gamesdk.net.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.HistoryLoginResult;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.RegisterModel;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.StringHelper;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService {

    /**
     * Checks a phone login code asynchronously. The worker thread sends the handler what 10030
     * with the parsed LoginReturn in obj. If anything throws, including a non-200 status, it sends
     * -10000 with obj left unset.
     */
    public void phoneLogin(final String code, final String sessionid, final String agentid,
            final String siteid, final Handler handler) {

        final String appid = TwBaseInfo.gAppId;
        final long time = System.currentTimeMillis();

        // The appid replaces %s in KEY, and the time is appended as decimal digits before hashing.
        // The sign is therefore only valid together with the time value sent beside it.
        final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // The Message is obtained on the calling thread and filled in by the worker. The finally
        // block below sends it whether the request succeeded or threw, so the handler always hears
        // back unless run itself never starts.
        final Message message = handler.obtainMessage();

        new Thread(new Runnable() {
            public void run() {

                try {
                    // The login control is initialized with the global context on the worker
                    // thread, before the request is sent.
                    TwLoginControl.getInstance().init(TwBaseInfo.gContext);

                    // Only the hashed UDID comes from a helper. code, sessionid, agentid and
                    // siteid are appended without URLEncoder, unlike the user names and passwords
                    // in the other methods.
                    String parameter = "sign=" + sign + "&time=" + time + "&"
                            + "do=check_login_phone_code"
                            + "&code=" + code
                            + "&appid=" + appid
                            + "&phpsessid=" + sessionid
                            + "&agent_id=" + agentid
                            + "&placeid=" + siteid
                            + "&uuid=" + encryptUDID();

                    HttpCallResult result = callHttpRequestAndResponse(
                            BaseService.BASE_URL, "utf8", parameter,
                            HttpMethod.POST);

                    // The body is logged before the status check, so a failed response still shows
                    // in the log.
                    Log.i("gamesdk", "result.result" + " : " + result.result);

                    // A 408 or any other non-200 status throws here, before parsing, and control
                    // passes to the catch.
                    transformsException(result);

                    LoginReturn listModelReturn = JsonUtility.createStrongObjectFromJSON(
                            ReflectionUtils
                            .discoverType(LoginReturn.class), result.result);

                    message.obj = listModelReturn;
                    // 10030 is the success code this method uses. getLoginVerificationCode uses
                    // 10029 and sendMsgToLogin uses 10028, so one handler can tell the three
                    // apart.
                    message.what = 10030;
                } catch (Exception e) {
                    e.printStackTrace();

                    message.what = -10000;

                } finally {
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Synchronously reports a login for the given server. It never calls transformsException, so
     * the outcome depends only on whether the body parses into a CommenHttpResult.
     */
    public int uploadGameInfo(String userName, String appid, String serverId) throws Exception {
        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // 设置发送的数据
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=loginlog" + "&uname=" + URLEncoder.encode(userName, "UTF-8")
                + "&appid=" + appid + "&server_id=" + serverId + "&os=android";

        // 发送请求 返回结果

        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
                parameter, HttpMethod.POST);

        CommenHttpResult returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class),
                        result.result);

        // Returns 1 when ret is 1 and otherwise returns the error field. For example, ret 0 with
        // error 3 returns 3.
        return (returnValue.getRet() == 1) ? returnValue.getRet() : returnValue.getError();
    }

    // 注册按钮 传入值:用户名，密码，AgentID placeid cplaceid adid appid server_id
    // 返回的结果为一个注册model
    public RegisterModel register(String username, String password, HashMap<String, String> ps)
            throws Exception {

        long time = System.currentTimeMillis();

        // ps must hold appid. A missing entry passes null to String.format, which writes the text
        // null into the key before hashing.
        String sign = MD5.getMD5String(String.format(KEY, ps.get("appid")) + time);

        // Absent keys in ps are appended as the text null by string concatenation. Only uname and
        // pwd are URL-encoded here.
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=reg&uname=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8")
                + "&agent_id=" + ps.get("agent_id")
                + "&placeid=" + ps.get("placeid")
                + "&cplaceid=" + ps.get("cplaceid")
                + "&adid=" + ps.get("adid")
                + "&appid=" + ps.get("appid")
                + "&server_id=" + ps.get("server_id")
                + "&uuid=" + encryptUDID() + "&reg_type=1";

        HttpCallResult result = callHttpRequestAndResponse(
                BaseService.BASE_URL, "utf8",
                parameter, HttpMethod.POST);

        Log.i("gamesdk", "result.result" + " : " + result.result);

        // Throws before parsing when the status is not 200, so a returned model always comes from
        // a 200 response.
        transformsException(result);

        RegisterModel model = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(RegisterModel.class), result.result);

        return model;
    }

    // 手机注册获得验证码
    public CommenHttpResult getRegisterVerificationCode(String appid, String phone)
            throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // The phone number is appended raw. The request carries the hashed UDID so the code is
        // tied to the device.
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=get_reg_phone_code&os=android"
                + "&phone=" + phone + "&appid=" + appid
                + "&uuid=" + encryptUDID();

        // There is no transformsException call here, so a non-200 body is still handed to the JSON
        // parser.
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
                parameter, HttpMethod.POST);

        CommenHttpResult returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class),
                        result.result);

        Log.i("gamesdkregister", returnValue.getMsg());

        return returnValue;
    }

    /**
     * 登录时获取验证码
     * 
     * @param phone
     * @param handler
     */
    public void getLoginVerificationCode(final String phone, final Handler handler) {

        final String appid = TwBaseInfo.gAppId;

        final long time = System.currentTimeMillis();

        // sign need not be final because parameter is completed here, on the calling thread. The
        // worker thread only reads the finished string.
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        final String parameter = "sign=" + sign
                + "&time=" + time + "&"
                + "do=get_login_phone_code&os=android"
                + "&phone=" + phone
                + "&appid=" + appid;

        Log.i("gamesdk", "getPhoneVerificationCode() parameter" + " : " + parameter);
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Unlike phoneLogin, this method obtains the Message inside the worker thread.
                Message msg = handler.obtainMessage();

                // The request is not inside the try, so the catch covers only the parsing step. On
                // success the handler gets what 10029 with the CommenHttpResult in obj.
                HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
                        parameter, HttpMethod.POST);

                Log.i("gamesdk", "result.result" + " : " + result.result);
                try {
                    CommenHttpResult returnValue = JsonUtility
                            .createStrongObjectFromJSON(ReflectionUtils
                                    .discoverType(CommenHttpResult.class), result.result);
                    msg.obj = returnValue;
                    msg.what = 10029;
                } catch (Exception e) {
                    // 弹出短信发送失败
                    ((Activity) TwBaseInfo.gContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.toastShow(TwBaseInfo.gContext,
                                    "发送验证码失败，请检查网络");
                        }
                    });
                    msg.what = -10000;
                    e.printStackTrace();
                } finally {
                    // Sent from finally, so the handler receives either 10029 or -10000 after
                    // parsing.
                    handler.sendMessage(msg);
                }

            }
        }).start();

    }

    /**
     * 获取历史登陆的账户和密码
     * 
     * @param appid
     * @param parmas
     * @param platformType
     * @return
     * @throws Exception
     */
    public List<LoginInfo> getHistoryAccount(String appid, HashMap<String, String> parmas,
                                             String platformType)
            throws Exception {

        // Refuses to build a request when the UDID is blank, because both request variants
        // identify the device by its hashed UDID.
        if (StringHelper.isBlank(TwApplicationContext.shareContext().UDID)) {

            throw new IllegalArgumentException("设备id不能为空");

        }

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        String parameter = null;

        // appid "17" sends do=autogetuuid with the channel fields from parmas and reg_type=1. Any
        // other appid sends do=getuuid with only the device hash, the appid and mtype.
        if (appid.equals("17")) {
            parameter = "sign=" + sign + "&time=" + time + "&"
                    + "do=autogetuuid&os=android"
                    + "&agent_id=" + parmas.get("agent_id")
                    + "&placeid=" + parmas.get("placeid")
                    + "&cplaceid=" + parmas.get("cplaceid")
                    + "&adid=" + parmas.get("adid")
                    + "&server_id=" + parmas.get("server_id")
                    + "&reg_type=1"
                    + "&uuid=" + encryptUDID() + "&appid=" + appid
                    + "&mtype=" + platformType;
        } else {
            parameter = "sign=" + sign + "&time=" + time + "&"
                    + "do=getuuid&os=android"
                    + "&uuid=" + encryptUDID() + "&appid=" + appid
                    + "&mtype=" + platformType;
        }

        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8",
                parameter, HttpMethod.POST);

        // A non-200 status throws here, so the length check below only ever sees a 200 body.
        transformsException(result);

        List<LoginInfo> resultList;
        // A body shorter than 10 characters, for example "[]" (2) or "0" (1), is not parsed and
        // the method returns null. Callers must therefore handle null as well as a list. A longer
        // body is parsed and its data list returned.
        if (result.result != null && result.result.length() >= 10) {
            HistoryLoginResult loginResult = JsonUtility
                    .createStrongObjectFromJSON(ReflectionUtils
                            .discoverType(HistoryLoginResult.class), result.result);
            resultList = loginResult.getData();
        } else {
            resultList = null;
        }

        return resultList;

    }

    /**
     * 绑定邮箱 参数 用户名 密码 email
     * 
     * @param username
     * @param password
     * @param email
     * @return 服务器返回的整数结果
     * @throws Exception
     */
    public int bindMail(String username, String password, String email)
            throws Exception {

        long time = System.currentTimeMillis();

        // The template is hashed as it stands, with no appid substituted, followed by the time.
        // The request sends no appid field either.
        String sign = MD5.getMD5String(KEY + time);

        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=bindemail" + "&uname=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8")
                + "&email=" + URLEncoder.encode(email, "UTF-8");

        // 发送请求 返回结果
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
                parameter, HttpMethod.POST);

        transformsException(result);

        // The body must be a bare integer. Any other text, such as a JSON object, makes
        // Integer.parseInt throw NumberFormatException, and the caller sees that exception.
        return Integer.parseInt(result.result);
    }

    /**
     * 绑定手机时获取验证码 参数为用户名、手机和appid 以及本用户的phpsessid
     * 
     * @param username
     * @param appid
     * @param phone
     * @param sessionid
     * @return 成功返回值为 1，否则为错误码
     * @throws Exception
     */
    public int bindPhoneCode(String username, String appid, String phone, String sessionid)
            throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=bind_phone_code&os=android"
                + "&uname=" + URLEncoder.encode(username, "UTF-8") + "&phone=" + phone + "&appid=" + appid
                + "&phpsessid=" + sessionid;

        // The status is not checked, so the body is parsed whatever the HTTP status.
        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8", parameter, HttpMethod.POST);

        Log.i("gamesdk", "result.result" + " : " + result.result);

        CommenHttpResult returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(CommenHttpResult.class), result.result);

        // Returns 1 on success or the server's error field, as in uploadGameInfo. For example, ret
        // 0 with error 5 returns 5.
        return (returnValue.getRet() == 1) ? returnValue.getRet() : returnValue.getError();
    }

    /**
     * 请求绑定手机 参数 appid code 用户本次的phpsessid
     * 
     * @param appid
     * @param code
     * @param sessionid
     * @return 成功返回值为 1，否则为错误码
     * @throws Exception
     */
    public int bindPhone(String appid, String code, String sessionid)
            throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // code and sessionid are appended raw; no user name is sent, so the account is identified
        // by appid and phpsessid.
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=bind_phone&os=android" + "&code=" + code
                + "&appid=" + appid + "&phpsessid=" + sessionid;

        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8", parameter, HttpMethod.POST);

        // A non-200 status throws before parsing. A 200 body then yields 1 when ret is 1, or the
        // error field.
        transformsException(result);

        CommenHttpResult returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(CommenHttpResult.class), result.result);

        return (returnValue.getRet() == 1) ? returnValue.getRet() : returnValue.getError();
    }

    /**
     * 忘记密码 参数 用户名 新密码 appid 用户本次的phpsessid
     * 
     * @param username
     * @param newpwd
     * @param appid
     * @param sessionid
     * @return 成功返回值为 1，否则为错误码
     * @throws Exception
     */
    public int findPassword(String username, String newpwd, String appid,
                            String sessionid) throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // The user name and new password are URL-encoded, while appid and sessionid are appended
        // as given.
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=getpwd_mobile_reset" + "&uname="
                + URLEncoder.encode(username, "UTF-8") + "&newpwd=" + URLEncoder.encode(newpwd, "UTF-8") + "&appid=" + appid
                + "&os=android" + "&phpsessid=" + sessionid;

        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8", parameter, HttpMethod.POST);

        transformsException(result);

        CommenHttpResult returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(CommenHttpResult.class), result.result);

        // As in bindPhone, the result is 1 on success or the error code taken from the parsed
        // body.
        return (returnValue.getRet() == 1) ? returnValue.getRet() : returnValue.getError();
    }

    /**
     * 手机找回密码的 第一步：获取验证码 传入参数为 用户名 手机号 appid
     * 
     * @param username
     * @param phone
     * @param appid
     * @return 服务器返回结果
     * @throws Exception
     */
    public CommenHttpResult findPasswordCode(String username, String phone,
                                             String appid) throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // Sends the user name with the phone number but no session id and no UDID hash.
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=getpwd_mobile_code" + "&uname="
                + URLEncoder.encode(username, "UTF-8") + "&phone=" + phone + "&appid=" + appid
                + "&os=android";

        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8", parameter, HttpMethod.POST);

        transformsException(result);

        CommenHttpResult returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(CommenHttpResult.class), result.result);

        // Returns the whole CommenHttpResult rather than an int, so the caller reads ret and msg
        // itself.
        return returnValue;
    }

    /**
     * @param username
     * @param code
     * @param appid
     * @param sessionid
     * @return 成功返回值为1，否则为错误码
     * @throws Exception
     */
    public int findPasswordCodeCheck(String username, String code, String appid,
                                     String sessionid) throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // The code is appended raw, alongside the URL-encoded user name and the phpsessid.
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=getpwd_mobile_check" + "&uname="
                + URLEncoder.encode(username, "UTF-8") + "&code=" + code + "&appid=" + appid + "&os="
                + "android" + "&phpsessid=" + sessionid;

        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8", parameter, HttpMethod.POST);

        transformsException(result);

        CommenHttpResult returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(CommenHttpResult.class), result.result);

        // A 200 body with ret 1 gives 1; any other ret gives the error field. A non-200 status has
        // already thrown above.
        return (returnValue.getRet() == 1) ? returnValue.getRet() : returnValue.getError();
    }

    /**
     * 登出接口 仅传签名和appid
     * 
     * @param appid
     * @return 服务器返回的 ret
     * @throws Exception
     */
    public int logout(String appid) throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // The extra "&" after do=unlogin leaves an empty pair in the query. The request otherwise
        // carries only sign, time, appid and os, with no session id.
        String parameter = "sign=" + sign + "&time=" + time + "&do=unlogin" + "&"
                + "&appid=" + appid + "&os=" + "android";

        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8", parameter, HttpMethod.POST);

        transformsException(result);

        CommenHttpResult returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(CommenHttpResult.class), result.result);

        // Returns ret as it is, without the fallback to the error field that bindPhone and similar
        // methods apply.
        return returnValue.getRet();
    }

    /**
     * 修改密码 传入用户名字 旧密码 新密码 appid 用户的phpsessid
     * 
     * @param username
     * @param password
     * @param newPassword
     * @param appid
     * @param sessionid
     * @return 成功返回值为 1，否则为错误码
     * @throws Exception
     */
    public int changePassword(String username, String password,
                              String newPassword, String appid, String sessionid) throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // The user name and both passwords are URL-encoded, while appid and sessionid are appended
        // raw.
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=password&os=android" + "&uname=" + URLEncoder.encode(username, "UTF-8")
                + "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&newpwd=" + URLEncoder.encode(newPassword, "UTF-8") + "&appid="
                + appid + "&phpsessid=" + sessionid;

        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8", parameter, HttpMethod.POST);

        // A non-200 status throws here, so the ret/error mapping below only applies to 200 bodies.
        transformsException(result);

        CommenHttpResult returnValue = JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils
                .discoverType(CommenHttpResult.class), result.result);

        return (returnValue.getRet() == 1) ? returnValue.getRet() : returnValue.getError();
    }

    /**
     * 手机注册请求 参数 appid 用户本次的phpsessid password code
     * 
     * @param appid
     * @param phpsessid
     * @param pwd
     * @param code
     * @return 注册结果
     * @throws Exception
     */
    public RegisterModel registerByPhone(String appid, String phpsessid,
                                         String pwd, String code)
            throws Exception {

        long time = System.currentTimeMillis();

        String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        // Sends the hashed UDID, the encoded password, the code and the phpsessid; no user name is
        // sent.
        String parameter = "sign=" + sign + "&time=" + time + "&"
                + "do=reg_phone" + "&os=android" + "&uuid="
                + encryptUDID() + "&pwd=" + URLEncoder.encode(pwd, "UTF-8") + "&code=" + code
                + "&phpsessid=" + phpsessid + "&appid=" + appid;

        HttpCallResult result = callHttpRequestAndResponse(BaseService.BASE_URL,
                "utf8", parameter, HttpMethod.POST);

        // A non-200 status throws before parsing, so a returned RegisterModel always comes from a
        // 200 response.
        transformsException(result);

        RegisterModel returnValue = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils
                        .discoverType(RegisterModel.class), result.result);

        return returnValue;

    }

    /**
     * 輸入關鍵字登錄
     * 
     * @param msg
     * @param agentid
     * @param siteid
     * @param handler
     */
    public void sendMsgToLogin(String msg, String agentid, String siteid, final Handler handler) {

        // Sends a keyword message for login on a worker thread. Success sends what 10028 with the
        // LoginReturn in obj; any exception sends -10000.
        final long time = System.currentTimeMillis();
        final String appid = TwBaseInfo.gAppId;
        final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

        final Message message = handler.obtainMessage();

        new Thread(new Runnable() {
            public void run() {

                try {
                    TwLoginControl.getInstance().init(TwBaseInfo.gContext);

                    // msg is URL-encoded, while agentid and siteid are appended as given. The
                    // parameter is built on the worker thread, so encryptUDID's exception is
                    // caught below.
                    String parameter = "sign=" + sign + "&time=" + time + "&"

                            + "do=reg_msg&os=android"
                            + "&appid=" + appid
                            + "&msg=" + URLEncoder.encode(msg, "UTF-8")
                            + "&agent_id=" + agentid
                            + "&placeid=" + siteid
                            + "&uuid=" + encryptUDID();

                    Log.i("gamesdk", "sendMsgToRegister() parameter : " + parameter);

                    HttpCallResult result = callHttpRequestAndResponse(
                            BaseService.BASE_URL, "utf8", parameter,
                            HttpMethod.POST);

                    Log.i("gamesdk", "sendMsgToRegister() result.result : " + result.result);

                    // The body is parsed before the status check. With a non-200 status, either
                    // this parse or transformsException throws, and both end in -10000.
                    LoginReturn listModelReturn = JsonUtility
                            .createStrongObjectFromJSON(ReflectionUtils
                                    .discoverType(LoginReturn.class), result.result);

                    transformsException(result);

                    message.obj = listModelReturn;
                    message.what = 10028;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -10000;
                }
                // Sent after the try/catch rather than from a finally, so it runs once either
                // branch has finished.
                handler.sendMessage(message);
            }
        }).start();

    }
}
