/*
 * Builds the phone-login dialog in code and drives its two-step flow. "Get code" sends the phone
 * number, and a main-thread handler keeps the phpsessid from the reply. "Login" sends the code
 * with that session id and the manifest agent and site ids. A second handler then closes the
 * dialog, stores the resulting TwUser in TWSDK, reports to LogReportUtils and calls the game back.
 * The session id lives in this singleton, so it is shared across dialogs.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.service.LoginService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.logreport.LogReportUtils;

/**
 * SDK的登录框：手机号获取验证码，再用验证码登录
 */
public class TwLoginControl {
    private static final TwLoginControl instance = new TwLoginControl();
    private Context mContext;
    /**
     * Holds the phpsessid from the most recent verification-code reply. It stays null until one
     * arrives, so pressing login first passes null to phoneLogin.
     */
    private String mSessionId;

    public static TwLoginControl getInstance() {
        return instance;
    }

    /**
     * 登录请求前在子线程中调用，只保存上下文
     */
    public void init(Context context) {
        mContext = context;
    }

    public void showLogin(final Activity activity, final TwSDKCallBack callBack) {
        // Each dialog gets its own service instance, used by both buttons.
        final LoginService loginService = new LoginService();
        final EditText phone = new EditText(activity);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText code = new EditText(activity);
        code.setHint("验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button getCode = new Button(activity);
        getCode.setText("获取验证码");
        Button login = new Button(activity);
        login.setText("登录");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phone);
        layout.addView(getCode);
        layout.addView(code);
        layout.addView(login);

        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("手机登录");
        dialog.setContentView(layout);
        // Fires on back press or outside tap and reports a failed login with no user. The dismiss
        // in loginHandler does not trigger this listener, so a finished login is not reported
        // twice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callBack.onLoginResult(null, false);
            }
        });

        // Bound to the main looper, so the toast runs on the UI thread whichever thread the
        // service replies from.
        final Handler codeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only 10029 carries a CommenHttpResult. Other codes are ignored, with no toast
                // and no session change.
                if (msg.what == 10029) {
                    CommenHttpResult result = (CommenHttpResult) msg.obj;
                    mSessionId = result.getPhpsessid();
                    ToastUtils.toastShow(activity, result.getMsg());
                }
            }
        };
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginService.getLoginVerificationCode(phone.getText().toString(), codeHandler);
            }
        });

        final Handler loginHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The dialog closes on every outcome, so after a failure the game must call login
                // again to retry.
                dialog.dismiss();
                // Only 10030 carries a LoginReturn; any other code yields no user.
                LoginReturn loginReturn = msg.what == 10030 ? (LoginReturn) msg.obj : null;
                TwUser user = loginReturn == null ? null
                        : new TwUser(loginReturn.getUname(), loginReturn.getSessionid(), loginReturn.getRet() == 1);
                // Stored even on failure. TWSDK may then hold null or a TwUser whose isSuc is
                // false.
                TWSDK.getInstance().setUser(user);
                if (user != null && user.isSuc()) {
                    LogReportUtils.getDefault().onLoginReport(loginReturn);
                    callBack.onLoginResult(user, true);
                } else {
                    // When there was no reply, a fixed failure message is used. The reported
                    // request text combines the typed code and the current session id.
                    LogReportUtils.getDefault().onLoginErrorReport(
                            loginReturn == null ? "登录请求失败" : loginReturn.getMsg(), BaseService.BASE_URL,
                            "do=check_login_phone_code&code=" + code.getText() + "&phpsessid=" + mSessionId);
                    // On failure the game may still receive a non-null TwUser, along with false.
                    callBack.onLoginResult(user, false);
                }
            }
        };
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent and site ids are read from manifest meta-data on every click and may
                // be null.
                loginService.phoneLogin(code.getText().toString(), mSessionId,
                        TWHttpUtils.getStringFromMateData(activity, "ELTATOR_AGENTID"),
                        CommonFunctionUtils.getSiteId(activity), loginHandler);
            }
        });
        dialog.show();
    }
}
