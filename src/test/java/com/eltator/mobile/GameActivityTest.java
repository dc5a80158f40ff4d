/*
 * Runs the game activity under Robolectric against a local VendorServer and a BillingChannel whose
 * paid flag the tests flip. startGame builds the activity, optionally after granting both runtime
 * permissions, and keeps the game web view and the ready page. login fills the SDK dialog's phone
 * field, asks for a code, waits for the toast that follows, and then types the server's recorded
 * code or a bad one and submits. The tests cover launch, orientation, permissions, login, pay,
 * user switching, role reports, the back key, rotation, lifecycle events, resource caching and the
 * package folder.
 */
package com.eltator.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import com.eltator.TestSupport;
import com.eltator.game.sdk.TWSDK;
import com.eltator.h5.rxgbb.R;
import com.eltator.mobile.activity.EltatorH5GameActivity;
import com.eltator.mobile.activity.EltatorH5InitActivity;
import com.eltator.mobile.util.FileUtil;
import com.eltator.mobile.versionupdates.VersionUpdateManager;
import com.eltator.mobile.webview.WebViewCacheUtils;
import com.eltator.mobile.webview.X5webview.H5X5CacheWebview;
import com.eltator.mobile.webview.js.WebJs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.billing.BillingChannel;
import stub.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private VendorServer server;
    private ActivityController<EltatorH5GameActivity> controller;
    private EltatorH5GameActivity activity;
    private WebView webView;
    private View readyPage;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer(116);
        server.pointBaseService();
        // Billing and the current user are process-wide, so each test resets them to unpaid and
        // logged out.
        BillingChannel.setPaid(false);
        TWSDK.getInstance().setUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Granting before setup lets the activity skip its permission request and go straight to the
     * login dialog.
     */
    private void startGame(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        controller = Robolectric.buildActivity(EltatorH5GameActivity.class).setup();
        activity = controller.get();
        // The game layout's web view is a system WebView, which the shadow calls below rely on.
        webView = activity.findViewById(R.id.tw_game_webview);
        readyPage = activity.findViewById(R.id.tw_homepage_readypage);
    }

    private Dialog login(String phone, boolean rightCode) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The form's children are used by position: 0 is the phone field, 1 the send-code button,
        // 2 the code field and 3 the submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(phone);
        // The toast count before the click lets waitFor notice the new toast that marks the code
        // request as done, so lastCode has the code.
        int toasts = ShadowToast.shownToastCount();
        form.getChildAt(1).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        ((EditText) form.getChildAt(2)).setText(rightCode ? server.lastCode(phone) : "bad");
        form.getChildAt(3).performClick();
        // The dialog closes after submit whether the code was right or wrong.
        TestSupport.waitFor(() -> !dialog.isShowing());
        return dialog;
    }

    private List<String> sentEvents() {
        List<String> events = new ArrayList<>();
        for (VendorServer.Request r : server.requests("/api/sdk_up_data.php")) {
            events.add(r.params.get("event"));
        }
        return events;
    }

    @Test
    public void startOpensTheGameScreenAfterX5Init() throws Exception {
        // X5 init in the launcher ends by starting the game activity and finishing the launcher.
        EltatorH5InitActivity init = Robolectric.buildActivity(EltatorH5InitActivity.class).setup().get();
        Intent next = TestSupport.waitFor(() -> shadowOf(init).getNextStartedActivity());
        assertEquals(EltatorH5GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(init.isFinishing());
    }

    @Test
    public void orientationFollowsMetaDataUnlessRotationIsOff() {
        startGame(true);
        // With the default meta-data the screen is portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // With auto-rotate on and H5GAME_ORIENTATION set to landscape, a new activity asks for
        // landscape and full screen.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("H5GAME_ORIENTATION", "landscape");
        startGame(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void permissionsRefusedCloseTheScreenGrantedStartTheSdk() {
        startGame(false);
        // Without grants the activity requests both with code 1. A result that still finds them
        // missing shows a toast asking the user to grant them in settings and restart, and the
        // activity finishes.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("请前往设置权限界面批准权限再重启游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        startGame(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Granting between the request and the result lets the same activity go on to the login
        // dialog.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginLoadsTheGameAndChecksTheVersion() throws Exception {
        startGame(true);
        // The twAnd bridge is present before login.
        assertTrue(shadowOf(webView).getJavascriptInterface("twAnd") instanceof WebJs);
        login("13900000001", true);
        // A correct code loads the game URL built by Util.getUrl, with app id 100 and the phone
        // number as the user name.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.address() + "/api/h5/inGame.php?appid=100&uname=13900000001&sessionid="));
        // Login also runs the version check, which posts this build's version 116, and sends a
        // login channel event.
        TestSupport.waitFor(() -> server.requests("/api/mobile/sdk_passport.php").size() == 1);
        assertEquals("116", server.requests("/api/mobile/sdk_passport.php").get(0).params.get("version"));
        assertTrue(sentEvents().contains("login"));

        // Finishing the game page hides the ready page and shows the web view; tapping the ready
        // page afterwards opens no new dialog.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, readyPage.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        Dialog shown = ShadowDialog.getLatestDialog();
        readyPage.performClick();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedLoginToastsAndTheReadyPageOpensLoginAgain() throws Exception {
        startGame(true);
        // A wrong code shows the login-failed toast, loads no URL and posts a type 1 error log;
        // tapping the ready page then opens a new login dialog.
        Dialog first = login("13900000002", false);
        assertEquals("登录失败，请点击再次登陆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        TestSupport.waitFor(() -> server.requests("/log/sdkErrorLog.php").size() == 1);
        assertEquals("1", server.requests("/log/sdkErrorLog.php").get(0).params.get("type"));
        readyPage.performClick();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void x5WebViewCarriesTwAndAndReportsFinishedPages() {
        // The X5 layout is inflated in a plain activity; getView returns the inner WebView on
        // which the bridge and client are registered.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        plain.setContentView(R.layout.game_x5_cache);
        H5X5CacheWebview x5 = plain.findViewById(R.id.tw_game_webview);
        WebView inner = (WebView) x5.getView();
        assertTrue(shadowOf(inner).getJavascriptInterface("twAnd") instanceof WebJs);
        int[] finished = {0};
        x5.setCallback(() -> finished[0]++);
        // about:blank is not counted, so only the game URL's finish reaches the callback.
        shadowOf(inner).getWebViewClient().onPageFinished(inner, "about:blank");
        shadowOf(inner).getWebViewClient().onPageFinished(inner, "http://game/");
        assertEquals(1, finished[0]);
    }

    @Test
    public void versionCheckOffersANewerApk() throws Exception {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // A server at 116 matches the build's version, so no dialog appears.
        VersionUpdateManager.getDefault().checkVersion(plain);
        TestSupport.waitFor(() -> server.requests("/api/mobile/sdk_passport.php").size() == 1);
        TestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());

        server.stop();
        // A server at 117 is newer, so the dialog appears, and its positive button starts
        // ACTION_VIEW on that server's apk link.
        server = new VendorServer(117);
        server.pointBaseService();
        VersionUpdateManager.getDefault().checkVersion(plain);
        // waitFor returns the first non-null value, so it returns as soon as a dialog exists.
        AlertDialog dialog = (AlertDialog) TestSupport.waitFor(ShadowDialog::getLatestDialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a main-looper message, so idle runs the
        // listener before the started activity is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent view = shadowOf(plain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(server.address() + "/rxgbb_117.apk"), view.getData());
    }

    /**
     * Calls the bridge's pay with a price and level and checks the confirm dialog titled with the
     * product name. It then waits until the given number of order events exist and taps the chosen
     * button.
     */
    private void payThenTap(WebJs js, String price, String level, int orders, int button) throws Exception {
        js.pay("1", "ext", price, "p1", "gem", "gems", "r1", level, "hero", "s1", "server1", "0");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("gem", shadowOf(dialog).getTitle());
        TestSupport.waitFor(() -> Collections.frequency(sentEvents(), "order") == orders);
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<VendorServer.Request> payReports() {
        List<VendorServer.Request> pays = new ArrayList<>();
        for (VendorServer.Request r : server.requests("/api/sdk_up_data.php")) {
            if ("pay".equals(r.params.get("event"))) {
                pays.add(r);
            }
        }
        return pays;
    }

    @Test
    public void payFromTheGameReportsTheResult() throws Exception {
        startGame(true);
        login("13900000003", true);
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        WebJs js = (WebJs) shadowOf(webView).getJavascriptInterface("twAnd");
        // A non-numeric price is dropped before any order request or dialog.
        js.pay("1", "ext", "six", "p1", "gem", "gems", "r1", "3", "hero", "s1", "server1", "0");
        TestSupport.settle();
        assertTrue(server.requests("/api/sy_toutiao_get_order.php").isEmpty());
        assertEquals(loginDialog, ShadowDialog.getLatestDialog());

        // Confirming while billing is unpaid shows the payment-failed toast and sends one pay
        // report with money 6 and success false; the order request carried the price and the
        // logged-in user.
        payThenTap(js, "6", "3", 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> payReports().size() == 1);
        assertEquals("6", payReports().get(0).params.get("money"));
        assertEquals("false", payReports().get(0).params.get("success"));
        Map<String, String> order = server.requests("/api/sy_toutiao_get_order.php").get(0).params;
        assertEquals("6", order.get("money"));
        assertEquals("13900000003", order.get("uname"));

        // Cancelling shows the payment-cancelled toast and adds no pay report.
        payThenTap(js, "30", "3", 2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals(1, payReports().size());

        // With billing set to paid, confirming shows the payment-succeeded toast, even with an
        // empty level.
        BillingChannel.setPaid(true);
        payThenTap(js, "6", "", 3, DialogInterface.BUTTON_POSITIVE);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchUserLogsOutAndOpensLoginAgain() throws Exception {
        startGame(true);
        Dialog first = login("13900000004", true);
        // Finishing the game page first moves the screen to the game, so the switch starts from a
        // loaded game.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        ((WebJs) shadowOf(webView).getJavascriptInterface("twAnd")).switchUser();
        // switchUser loads about:blank and clears the user; the blank page's finish then shows the
        // ready page and a new login dialog.
        TestSupport.waitFor(() -> "about:blank".equals(shadowOf(webView).getLastLoadedUrl()));
        assertNull(TWSDK.getInstance().getUser());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        assertEquals(View.VISIBLE, readyPage.getVisibility());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roleDataIsSubmittedAndReported() throws Exception {
        startGame(true);
        WebJs js = (WebJs) shadowOf(webView).getJavascriptInterface("twAnd");
        // Invalid JSON is ignored, as only one role request reaches the server. The valid report
        // with dataType 2 is submitted with the app id and produces a role_create event.
        js.reportUserInfo("not json");
        js.reportUserInfo("{\"dataType\":\"2\",\"serverID\":\"s1\",\"roleID\":\"r9\",\"roleName\":\"hero\",\"roleLevel\":\"1\"}");
        TestSupport.waitFor(() -> sentEvents().contains("role_create"));
        TestSupport.settle();
        assertEquals(1, server.requests("/user/getUserInfo/index.php").size());
        Map<String, String> role = server.requests("/user/getUserInfo/index.php").get(0).params;
        assertEquals("hero", role.get("roleName"));
        assertEquals("100", role.get("appid"));
    }

    @Test
    public void backKeyAsksToExitAndContinueOnlyCloses() {
        startGame(true);
        // The back key shows an exit prompt; its positive button only closes the dialog, and the
        // activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏?", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rotationSwapsTheBackgrounds() {
        startGame(true);
        // Switching qualifiers and passing the new configuration moves the ready page and the web
        // view to the landscape drawable, and back to the portrait one.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(R.drawable.h5background_land, shadowOf(readyPage.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.h5background_land, shadowOf(webView.getBackground()).getCreatedFromResId());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(R.drawable.h5background, shadowOf(readyPage.getBackground()).getCreatedFromResId());
    }

    @Test
    public void lifecycleReachesTheChannelReports() throws Exception {
        startGame(true);
        // setup has already resumed the activity, so a resume event exists, and pausing adds a
        // pause event.
        controller.pause();
        TestSupport.waitFor(() -> sentEvents().contains("pause"));
        assertTrue(sentEvents().contains("resume"));
    }

    @Test
    public void cachedExtensionsAreServedFromTheCacheFolder() throws Exception {
        startGame(true);
        // After init, a .lh resource is fetched from the server once, stored as one file in the
        // gameCache folder and served to both requests; a .php path is not intercepted, and its
        // answer is null.
        WebViewCacheUtils.init(activity.getApplicationContext());
        WebResourceResponse first = intercept("/res/scene.lh");
        WebResourceResponse second = intercept("/res/scene.lh");
        assertEquals("resource /res/scene.lh", new String(second.getData().readAllBytes()));
        assertEquals("resource /res/scene.lh", new String(first.getData().readAllBytes()));
        assertEquals(1, server.requests("/res/scene.lh").size());
        assertEquals(1, new File(activity.getExternalFilesDir(null), "gameCache").list().length);
        assertNull(intercept("/res/page.php"));
    }

    /**
     * Builds a minimal GET request for a path on the server and hands it to the activity web
     * view's client.
     */
    private WebResourceResponse intercept(String path) {
        Uri uri = Uri.parse(server.address() + path);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
    }

    @Test
    public void packageFolderIsOnExternalStorage() {
        startGame(true);
        // The package folder is the external storage root plus the package name and a trailing
        // slash.
        assertEquals(android.os.Environment.getExternalStorageDirectory() + "/com.eltator.h5.rxgbb/",
                FileUtil.getPackageDiar(activity));
    }
}
