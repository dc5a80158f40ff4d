/*
 * Stand-in for the SDK vendor's servers (sign-in, pay orders, role data, log and version
 * servers), which are not rebuilt here. One small HTTP server on a loopback port that keeps
 * accounts, phones, mails, codes and sessions in memory and answers what the SDK sends, computed
 * from each request. The SMS codes it "sends" are printed on its console and kept for whoever
 * started it (lastCode). Every request is kept so a caller can read it (requests).
 */
package stub.server;

import com.eltator.gamesdk.net.service.BaseService;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every request is parsed from its POST body or GET query, recorded, then routed by path. The
 * sdk.php path dispatches on its do parameter to account actions, the order path checks the money
 * and the user, and the passport path reports newestVersion with an apk URL. Three paths just
 * answer ret 1, /res/ paths get a text body and any other path gets 404. Accounts are keyed by
 * uname and sessions by phpsessid: sending a code opens or reuses a session whose id the client
 * must return with the code, and a login clears that code. A password reset needs
 * getpwd_mobile_check and then getpwd_mobile_reset on the same session.
 */
public class VendorServer {

    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static class Account {
        String uname, pwd, uuid, phone, email, keyword;
    }

    private static class Session {
        String id, phone, code, uname;
        boolean checked;
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private int newestVersion;
    private int orders;

    public VendorServer(int newestVersion) throws IOException {
        this.newestVersion = newestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the SDK's server addresses at this stand-in. */
    public void pointBaseService() {
        String a = address();
        BaseService.BASE_URL = a + "/api/h5/sdk.php";
        BaseService.DATAS_URL = a + "/api/mobile/sdk_passport.php";
        BaseService.SDKERRORLOG_URL = a + "/log/sdkErrorLog.php";
        BaseService.SY_TOUTIAO_GET_ORDER = a + "/api/sy_toutiao_get_order.php";
        BaseService.INGAME = a + "/api/h5/inGame.php?";
        BaseService.SUBMIT_DATA = a + "/user/getUserInfo/index.php";
        BaseService.TOUTIAO_UP_DATE = a + "/api/sdk_up_data.php";
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public String lastCode(String phone) {
        return sentCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> p = parse(query);
        requests.add(new Request(path, p));
        String type = "application/json";
        String body;
        switch (path) {
            case "/api/h5/sdk.php":
                body = account(p);
                break;
            case "/api/h5/inGame.php":
                type = "text/html";
                body = "<html><body>玩家 " + p.get("uname") + "</body></html>";
                break;
            case "/api/sy_toutiao_get_order.php":
                body = order(p);
                break;
            case "/api/mobile/sdk_passport.php":
                body = json("version", newestVersion, "url", address() + "/rxgbb_" + newestVersion + ".apk");
                break;
            case "/user/getUserInfo/index.php":
            case "/log/sdkErrorLog.php":
            case "/api/sdk_up_data.php":
                body = json("ret", 1);
                break;
            default:
                if (path.startsWith("/res/")) {
                    type = "application/octet-stream";
                    body = "resource " + path;
                } else {
                    send(exchange, 404, "text/plain", "not found");
                    return;
                }
        }
        send(exchange, 200, type + "; charset=utf-8", body);
    }

    private String account(Map<String, String> p) {
        String action = String.valueOf(p.get("do"));
        Session s = p.get("phpsessid") == null ? null : sessions.get(p.get("phpsessid"));
        Account a = p.get("uname") == null ? null : accounts.get(p.get("uname"));
        switch (action) {
            case "reg":
                if (a != null) {
                    return json("ret", 0, "error", 1, "msg", "用户名已存在");
                }
                a = newAccount(p.get("uname"), p.get("pwd"), p.get("uuid"));
                return json("ret", 1, "uname", a.uname, "msg", "注册成功");
            case "get_reg_phone_code":
            case "get_login_phone_code":
                return sendCode(new Session(), p.get("phone"));
            case "getpwd_mobile_code":
                if (a == null || a.phone == null || !a.phone.equals(p.get("phone"))) {
                    return json("ret", 0, "error", 2, "msg", "手机号与账号不符");
                }
                Session reset = new Session();
                reset.uname = a.uname;
                return sendCode(reset, a.phone);
            case "bind_phone_code":
                if (s == null || a == null || !a.uname.equals(s.uname)) {
                    return json("ret", 0, "error", 3, "msg", "请先登录");
                }
                return sendCode(s, p.get("phone"));
            case "reg_phone":
                if (!codeMatches(s, p.get("code"))) {
                    return json("ret", 0, "error", 2, "msg", "验证码错误");
                }
                if (accounts.containsKey(s.phone)) {
                    return json("ret", 0, "error", 1, "msg", "手机号已注册");
                }
                a = newAccount(s.phone, p.get("pwd"), p.get("uuid"));
                a.phone = s.phone;
                return json("ret", 1, "uname", a.uname, "msg", "注册成功");
            case "check_login_phone_code":
                if (!codeMatches(s, p.get("code"))) {
                    return json("ret", 0, "msg", "验证码错误");
                }
                a = byPhone(s.phone);
                if (a == null) {
                    a = newAccount(s.phone, Integer.toString(random.nextInt(1000000)), p.get("uuid"));
                    a.phone = s.phone;
                }
                return login(s, a);
            case "reg_msg":
                String keyword = p.get("msg");
                if (keyword == null || keyword.isEmpty()) {
                    return json("ret", 0, "msg", "关键字不能为空");
                }
                for (Account k : accounts.values()) {
                    if (keyword.equals(k.keyword)) {
                        a = k;
                    }
                }
                if (a == null) {
                    a = newAccount("kw" + (accounts.size() + 1), keyword, p.get("uuid"));
                    a.keyword = keyword;
                }
                return login(new Session(), a);
            case "getuuid":
            case "autogetuuid":
                List<Map<String, Object>> data = new ArrayList<>();
                for (Account d : accounts.values()) {
                    if (String.valueOf(d.uuid).equals(String.valueOf(p.get("uuid")))) {
                        data.add(map("uname", d.uname, "pwd", d.pwd));
                    }
                }
                if (data.isEmpty() && action.equals("autogetuuid")) {
                    a = newAccount("guest" + (accounts.size() + 1),
                            Integer.toString(random.nextInt(1000000)), p.get("uuid"));
                    data.add(map("uname", a.uname, "pwd", a.pwd));
                }
                return json("ret", data.isEmpty() ? 0 : 1, "data", data);
            case "bindemail":
                if (a == null || !a.pwd.equals(p.get("pwd"))) {
                    return "0";
                }
                a.email = p.get("email");
                return "1";
            case "bind_phone":
                if (!codeMatches(s, p.get("code")) || s.uname == null) {
                    return json("ret", 0, "error", 2, "msg", "验证码错误");
                }
                accounts.get(s.uname).phone = s.phone;
                return json("ret", 1, "msg", "绑定成功");
            case "getpwd_mobile_check":
                if (!codeMatches(s, p.get("code")) || !String.valueOf(s.uname).equals(p.get("uname"))) {
                    return json("ret", 0, "error", 2, "msg", "验证码错误");
                }
                s.checked = true;
                return json("ret", 1);
            case "getpwd_mobile_reset":
                if (s == null || !s.checked || a == null || !a.uname.equals(s.uname)) {
                    return json("ret", 0, "error", 4, "msg", "请先验证手机");
                }
                a.pwd = p.get("newpwd");
                sessions.remove(s.id);
                return json("ret", 1, "msg", "密码已重置");
            case "password":
                if (a == null || s == null || !a.uname.equals(s.uname)) {
                    return json("ret", 0, "error", 3, "msg", "请先登录");
                }
                if (!a.pwd.equals(p.get("pwd"))) {
                    return json("ret", 0, "error", 5, "msg", "原密码错误");
                }
                a.pwd = p.get("newpwd");
                return json("ret", 1, "msg", "修改成功");
            case "unlogin":
                return json("ret", p.get("appid") == null || p.get("appid").isEmpty() ? 0 : 1);
            case "loginlog":
                return a == null ? json("ret", 0, "error", 6, "msg", "用户不存在") : json("ret", 1);
            default:
                return json("ret", 0, "error", 99, "msg", "未知操作 " + action);
        }
    }

    private String order(Map<String, String> p) {
        int money;
        try {
            money = Integer.parseInt(p.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            return json("error", -2, "msg", "金额错误");
        }
        if (!accounts.containsKey(String.valueOf(p.get("uname")))) {
            return json("error", 0, "msg", "用户不存在");
        }
        return json("error", 1, "orderid", "O" + (++orders), "money", money, "uname", p.get("uname"));
    }

    private Account newAccount(String uname, String pwd, String uuid) {
        Account a = new Account();
        a.uname = uname;
        a.pwd = pwd;
        a.uuid = uuid;
        accounts.put(uname, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private String sendCode(Session s, String phone) {
        if (phone == null || phone.isEmpty()) {
            return json("ret", 0, "error", 2, "msg", "手机号不能为空");
        }
        open(s);
        s.phone = phone;
        s.code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(phone, s.code);
        System.out.println("[SMS stand-in] code " + s.code + " to " + phone);
        return json("ret", 1, "msg", "验证码已发送", "phpsessid", s.id);
    }

    private void open(Session s) {
        if (s.id == null) {
            s.id = Long.toHexString(random.nextLong());
            sessions.put(s.id, s);
        }
    }

    private static boolean codeMatches(Session s, String code) {
        return s != null && s.code != null && s.code.equals(code);
    }

    private String login(Session s, Account a) {
        open(s);
        s.uname = a.uname;
        s.code = null;
        return json("ret", 1, "uname", a.uname, "sessionid", s.id, "msg", "登录成功");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private String json(Object... kv) {
        return gson.toJson(map(kv));
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
