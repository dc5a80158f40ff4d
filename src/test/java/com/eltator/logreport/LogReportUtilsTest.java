/*
 * Checks what LogReportUtils sends to a local VendorServer. It covers stored crash reports posted
 * on init, error logs for pay and login failures, and channel events for orders, payments,
 * registration and roles. Requests leave asynchronously, so each check waits on the main looper
 * and then settles, which gives any unexpected extra request time to show up before counts are
 * compared.
 */
package com.eltator.logreport;

import android.app.Application;

import com.eltator.TestSupport;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.service.LoginService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwCrashHandlerInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogReportUtilsTest {
    /**
     * Error-log and channel-event paths on the server, matched against recorded requests.
     */
    private static final String ERRORLOG = "/log/sdkErrorLog.php";
    private static final String CHANNEL = "/api/sdk_up_data.php";
    private VendorServer server;
    private Application context;
    private final LogReportUtils logReport = LogReportUtils.getDefault();

    @Before
    public void setUp() throws Exception {
        server = new VendorServer(116);
        server.pointBaseService();
        context = RuntimeEnvironment.getApplication();
        TwBaseInfo.gAppId = "100";
        // Reporting is initialised against the new server before each test, with a null second
        // argument.
        logReport.initLogReport(context, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (VendorServer.Request r : server.requests(CHANNEL)) {
            // Each request is flattened to its event plus optional success and level, joined by
            // colons. For example, a successful pay report becomes pay:true, and a level-up to 7
            // becomes level_up:7.
            events.add(r.params.get("event") + (r.params.containsKey("success") ? ":" + r.params.get("success") : "")
                    + (r.params.containsKey("level") ? ":" + r.params.get("level") : ""));
        }
        return events;
    }

    private void crash() {
        // The default handler is first replaced with a no-op. The crash is then delivered by
        // calling the handler that is default after TwCrashHandlerInfoUtils.init, so no thread
        // dies, and the later getCrashHandlerInfo checks show it was stored.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        TwCrashHandlerInfoUtils.init(context);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    }

    @Test
    public void storedCrashIsPostedAndDeletedOnceAnswered() throws Exception {
        crash();
        // With the error-log URL on a missing path the post fails, and the stored crash must
        // survive it.
        BaseService.SDKERRORLOG_URL = server.address() + "/missing";
        logReport.initLogReport(context, null);
        TestSupport.waitFor(() -> server.requests("/missing").size() == 1);
        // settle lets the failed answer be processed before the file is checked for the crash.
        TestSupport.settle();
        assertTrue(TwCrashHandlerInfoUtils.getCrashHandlerInfo(context).contains("boom"));

        // Restoring the URLs and initialising again posts the crash, and the stored info becomes
        // empty once the server has answered.
        server.pointBaseService();
        logReport.initLogReport(context, null);
        TestSupport.waitFor(() -> TwCrashHandlerInfoUtils.getCrashHandlerInfo(context).isEmpty());
        Map<String, String> sent = server.requests(ERRORLOG).get(0).params;
        // Crash reports use type 3, compared with 1 for login errors and 2 for pay errors below.
        assertEquals("3", sent.get("type"));
        assertTrue(sent.get("msg").contains("IllegalStateException: boom"));
        assertTrue(Long.parseLong(sent.get("error_time")) > 0);
    }

    @Test
    public void noCrashIsSentWithoutChannelId() throws Exception {
        crash();
        // Removing the ELTATOR_CHANNELID meta-data entry stops the crash upload, so nothing
        // reaches the error log.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("ELTATOR_CHANNELID");
        logReport.initLogReport(context, null);
        TestSupport.settle();
        assertTrue(server.requests(ERRORLOG).isEmpty());
    }

    @Test
    public void virtualOrderDecidesThePayReport() throws Exception {
        // Registering erin makes the server know that user, so erin's order lookup succeeds while
        // a stranger's does not.
        new LoginService().register("erin", "pw", new HashMap<>());
        TWSDK.getInstance().setUser(new TwUser("erin", "s1", true));
        TWPayParams params = new TWPayParams();
        params.setPrice(6);
        // For a known user with price 6, getVirtualOrder reports order:true, and a following
        // successful onPayReport reports pay:true.
        logReport.getVirtualOrder(params, context);
        TestSupport.waitFor(() -> events().contains("order:true"));
        logReport.onPayReport(params, "ch", true);
        TestSupport.waitFor(() -> events().contains("pay:true"));

        // A zero price still queries the order endpoint, as the second request shows, but sends no
        // channel event.
        params.setPrice(0);
        logReport.getVirtualOrder(params, context);
        TestSupport.waitFor(() -> server.requests("/api/sy_toutiao_get_order.php").size() == 2);
        TestSupport.settle();
        assertEquals(List.of("order:true", "pay:true"), events());

        params.setPrice(6);
        // An unknown user's order is reported as order:false.
        TWSDK.getInstance().setUser(new TwUser("stranger", "s2", true));
        logReport.getVirtualOrder(params, context);
        TestSupport.waitFor(() -> events().contains("order:false"));

        TWSDK.getInstance().setUser(new TwUser("erin", "s1", true));
        logReport.getVirtualOrder(params, context);
        // erin's order again makes the fourth event.
        TestSupport.waitFor(() -> events().size() == 4);
        // With the order endpoint unreachable no order event is sent, and the failed pay report
        // that follows sends nothing either, so the count stays at four.
        BaseService.SY_TOUTIAO_GET_ORDER = server.address() + "/missing";
        logReport.getVirtualOrder(params, context);
        TestSupport.waitFor(() -> server.requests("/missing").size() == 1);
        TestSupport.settle();
        logReport.onPayReport(params, "ch", false);
        TestSupport.settle();
        assertEquals(4, events().size());
    }

    @Test
    public void payAndLoginErrorsAreLogged() throws Exception {
        // Both reports go to the error log, with the URL and its parameters joined by a question
        // mark.
        logReport.doPayErrorReport("pay broke", "http://pay", "a=1");
        logReport.onLoginErrorReport("login broke", "http://login", "b=2");
        TestSupport.waitFor(() -> server.requests(ERRORLOG).size() == 2);
        // The two requests may arrive in either order, so each one is identified by its msg.
        for (VendorServer.Request r : server.requests(ERRORLOG)) {
            boolean pay = r.params.get("msg").equals("pay broke");
            assertEquals(pay ? "2" : "1", r.params.get("type"));
            assertEquals(pay ? "http://pay?a=1" : "http://login?b=2", r.params.get("url"));
        }
    }

    @Test
    public void accountAndRoleEventsReachTheChannel() throws Exception {
        // Five calls produce four events: one of the two role calls with level 1 sends nothing,
        // while the 4 and 7 call gives level_up:7.
        logReport.onRegisterSuccReport(new FastRegResult("fay"));
        logReport.onRegisterErrorReport(1, "taken");
        logReport.onRegisterSuccReport("3", "1");
        logReport.onRegisterSuccReport("2", "1");
        logReport.onRegisterSuccReport("4", "7");
        TestSupport.waitFor(() -> events().size() == 4);
        TestSupport.settle();
        assertTrue(events().containsAll(List.of("register", "register_error", "role_create", "level_up:7")));
        assertEquals(4, events().size());
    }
}
