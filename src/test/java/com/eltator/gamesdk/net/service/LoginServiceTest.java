/*
 * Exercises LoginService against a local VendorServer. It covers registration by name and by
 * phone, phone and keyword login, device account history, mail and phone binding, password reset
 * and change, logout and login logging, and how HTTP failures surface. Synchronous calls return
 * models or codes directly. Login calls answer through a Handler on the main looper, whose
 * messages are copied into a list and consumed in order by next(). Each test gets a new server,
 * with BaseService pointed at it, and app id 100.
 */
package com.eltator.gamesdk.net.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eltator.TestSupport;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.exception.NetworkException;
import com.eltator.gamesdk.net.exception.TimeoutException;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.RegisterModel;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stub.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    private static final String APPID = "100";
    private VendorServer server;
    private final LoginService service = new LoginService();
    /**
     * Messages received by handler, in arrival order; next() takes from the front.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain makes a copy because the looper recycles the original once
            // handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new VendorServer(116);
        // pointBaseService redirects the service URLs to this server, which also undoes tests that
        // moved BASE_URL to a missing path.
        server.pointBaseService();
        // gAppId is static, so it is set again before every test.
        TwBaseInfo.gAppId = APPID;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Message next() throws InterruptedException {
        // waitFor idles the main looper so queued handler messages are delivered. It fails the
        // test after 500 polls of 20 ms, about ten seconds.
        TestSupport.waitFor(() -> !messages.isEmpty());
        return messages.remove(0);
    }

    /**
     * Fresh base parameter map holding only the app id.
     */
    private HashMap<String, String> ps() {
        HashMap<String, String> ps = new HashMap<>();
        ps.put("appid", APPID);
        return ps;
    }

    /**
     * Phone login takes two round trips. Requesting a code answers with what 10029 and a session
     * id. The login is then sent with the code the server recorded for that phone and that session
     * id, and answers with 10030 and the LoginReturn.
     */
    private LoginReturn phoneLogin(String phone) throws InterruptedException {
        service.getLoginVerificationCode(phone, handler);
        Message code = next();
        assertEquals(10029, code.what);
        service.phoneLogin(server.lastCode(phone), ((CommenHttpResult) code.obj).getPhpsessid(), "1", "1", handler);
        Message login = next();
        assertEquals(10030, login.what);
        return (LoginReturn) login.obj;
    }

    @Test
    public void registerRefusesTakenName() throws Exception {
        // A first registration returns ret 1; a second with the same name returns ret 0 with the
        // server's taken-name message.
        assertEquals(1, service.register("alice", "pw1", ps()).getRet());
        RegisterModel again = service.register("alice", "pw2", ps());
        assertEquals(0, again.getRet());
        assertEquals("用户名已存在", again.getMsg());
        // A password containing &, = and + must arrive intact, which shows that form values are
        // encoded. Index 2 is the third request to the endpoint, the eve registration.
        assertEquals(1, service.register("eve", "p&w=1+2", ps()).getRet());
        assertEquals("p&w=1+2", server.requests("/api/h5/sdk.php").get(2).params.get("pwd"));
    }

    @Test
    public void registerByPhoneNeedsTheSentCode() throws Exception {
        CommenHttpResult code = service.getRegisterVerificationCode(APPID, "13800000001");
        // A wrong code on the right session gives ret 0; the code the server recorded gives ret 1,
        // and the phone number becomes the user name.
        assertEquals(0, service.registerByPhone(APPID, code.getPhpsessid(), "pw", "000000x").getRet());
        RegisterModel model = service.registerByPhone(APPID, code.getPhpsessid(), "pw", server.lastCode("13800000001"));
        assertEquals(1, model.getRet());
        assertEquals("13800000001", model.getUname());
    }

    @Test
    public void phoneLoginAnswersThroughItsHandler() throws Exception {
        LoginReturn login = phoneLogin("13800000002");
        assertEquals(1, login.getRet());
        assertEquals("13800000002", login.getUname());
        assertNotNull(login.getSessionid());

        // With BASE_URL on a missing path, phone login fails, and the failure still arrives
        // through the handler, with what -10000.
        BaseService.BASE_URL = server.address() + "/missing";
        service.phoneLogin("1", "s", "1", "1", handler);
        assertEquals(-10000, next().what);
    }

    @Test
    public void keywordLoginAnswers10028() throws Exception {
        // Keyword login needs no code request and answers in a single message with what 10028.
        service.sendMsgToLogin("dragon", "1", "1", handler);
        Message msg = next();
        assertEquals(10028, msg.what);
        assertEquals(1, ((LoginReturn) msg.obj).getRet());
    }

    @Test
    public void deviceAccountsNeedTheUdid() throws Exception {
        // A blank UDID makes getHistoryAccount throw IllegalArgumentException.
        TwApplicationContext.shareContext().UDID = " ";
        assertThrows(IllegalArgumentException.class, () -> service.getHistoryAccount(APPID, ps(), "android"));

        TwApplicationContext.shareContext().UDID = "0f0e0d0c0b0a0908";
        service.register("devA", "pw", ps());
        service.getRegisterVerificationCode(APPID, "13800000009");
        // Requests made under a UDID carry its MD5 as uuid, not the raw id.
        assertEquals(MD5.getMD5String("0f0e0d0c0b0a0908"),
                server.requests("/api/h5/sdk.php").get(1).params.get("uuid"));
        // History is kept per device: each UDID lists only the name registered under it, and
        // switching back to the first UDID gives devA again.
        TwApplicationContext.shareContext().UDID = "1111222233334444";
        service.register("devB", "pw", ps());
        assertEquals(List.of("devB"), unames(service.getHistoryAccount(APPID, ps(), "android")));
        TwApplicationContext.shareContext().UDID = "0f0e0d0c0b0a0908";
        assertEquals(List.of("devA"), unames(service.getHistoryAccount(APPID, ps(), "android")));

        // A device with no accounts under app id 17 receives a guest account, and asking again
        // returns the same list instead of a new guest.
        TwApplicationContext.shareContext().UDID = "5555666677778888";
        List<String> guest = unames(service.getHistoryAccount("17", ps(), "android"));
        assertTrue(guest.get(0).startsWith("guest"));
        assertEquals(guest, unames(service.getHistoryAccount("17", ps(), "android")));
    }

    /**
     * Reduces account records to their user names so lists compare by value.
     */
    private static List<String> unames(List<LoginInfo> accounts) {
        List<String> names = new ArrayList<>();
        for (LoginInfo info : accounts) {
            names.add(info.getUname());
        }
        return names;
    }

    @Test
    public void bindMailChecksThePassword() throws Exception {
        service.register("carol", "pw", ps());
        // bindMail returns 0 for a wrong password and 1 once the password matches.
        assertEquals(0, service.bindMail("carol", "wrong", "c@mail.test"));
        assertEquals(1, service.bindMail("carol", "pw", "c@mail.test"));
    }

    @Test
    public void bindPhoneThenFindAndChangePassword() throws Exception {
        // Keyword login creates the account whose name and session are used for the binding steps
        // below.
        service.sendMsgToLogin("tiger", "1", "1", handler);
        LoginReturn login = (LoginReturn) next().obj;
        String uname = login.getUname();
        String phone = "13800000003";
        // Binding is two steps: request a code for the phone on the login session, then confirm
        // with the code the server recorded.
        assertEquals(1, service.bindPhoneCode(uname, APPID, phone, login.getSessionid()));
        assertEquals(1, service.bindPhone(APPID, server.lastCode(phone), login.getSessionid()));

        CommenHttpResult code = service.findPasswordCode(uname, phone, APPID);
        assertEquals(1, code.getRet());
        // A wrong code returns 2. The recorded code returns 1 and lets findPassword set newpw on
        // the same session id.
        assertEquals(2, service.findPasswordCodeCheck(uname, "bad", APPID, code.getPhpsessid()));
        assertEquals(1, service.findPasswordCodeCheck(uname, server.lastCode(phone), APPID, code.getPhpsessid()));
        assertEquals(1, service.findPassword(uname, "newpw", APPID, code.getPhpsessid()));

        // After the reset, an old password of tiger is refused with 5, and newpw is accepted.
        assertEquals(5, service.changePassword(uname, "tiger", "x", APPID, login.getSessionid()));
        assertEquals(1, service.changePassword(uname, "newpw", "pw3", APPID, login.getSessionid()));
    }

    @Test
    public void logoutAndLoginLog() throws Exception {
        LoginReturn login = phoneLogin("13800000004");
        // uploadGameInfo returns 1 for the logged-in user and 6 for an unknown name; logout then
        // returns 1.
        assertEquals(1, service.uploadGameInfo(login.getUname(), APPID, "s1"));
        assertEquals(6, service.uploadGameInfo("nobody", APPID, "s1"));
        assertEquals(1, service.logout(APPID));
    }

    @Test
    public void serverFaultsBecomeExceptions() throws Exception {
        // A missing path makes the synchronous register throw NetworkException.
        BaseService.BASE_URL = server.address() + "/missing";
        assertThrows(NetworkException.class, () -> service.register("dave", "pw", ps()));

        // A second server on a free loopback port answers every request with status 408 and no
        // body, since -1 means no response body.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            exchange.sendResponseHeaders(408, -1);
            exchange.close();
        });
        slow.start();
        BaseService.BASE_URL = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
        try {
            // A 408 answer becomes TimeoutException rather than NetworkException.
            assertThrows(TimeoutException.class, () -> service.logout(APPID));
        } finally {
            // stop(0) releases the port without delay, even when the assertion fails.
            slow.stop(0);
        }
    }
}
