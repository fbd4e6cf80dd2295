/*
 * Stand-in for the game's SDK server and the APM collector: a plain HTTP server on 127.0.0.1 and a
 * free port. It answers the SDK gateway the way the client calls it (POST ?ct=..&ac=.. with form
 * fields p, ts, lang; reply {"code","msg","data":{"d","ts"}}, both ciphered with the SDK's own
 * EncryptUtil), the interface config (/front.json), the faq, notice and web-pay pages, and the
 * collector's /a.gif uploads, /ep.gif discovery and /ops.gif options. Each answer is worked out from
 * the request and what the server holds (users, bindings, orders, push topics); what the client sent
 * is kept in the public lists below for tests to read.
 */
package standin;

import com.draritro.overseasdk.utils.EncryptUtil;
import com.draritro.overseasdk.web.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameServer {
    /** The game's Play product ids (MySDKInterface's SKU list), answered as init's item_cfg. */
    static final String[] SKUS = {"com.garvalio.unitedfront.60", "com.garvalio.unitedfront.300",
            "com.garvalio.unitedfront.980", "com.garvalio.unitedfront.1980", "com.garvalio.unitedfront.3280",
            "com.garvalio.unitedfront.6480", "com.garvalio.unitedfront.120", "com.garvalio.unitedfront.600"};
    static final String NOTICE_TITLE = "Notice", NOTICE_CONTENT = "Welcome to the stand-in server.";

    /** Start options (name=value on start, or set later): init's code and msg (non-zero = refusal), init's
     * start_game, passwd_login_status and buoy_switch (also the buoy answer), and the pay order's coco
     * (not 1 = web pay through this server's /pay.html); the automatic login's code (non-zero, e.g. 2019 =
     * sign in with an account first); init's om_prompt (the privacy notice JSON, "" = none); the collector's
     * /ops.gif enable.report (false = the client stops storing and sending its logs). */
    public volatile int initCode = 0, startGame = 1, passwdLoginStatus = 0, buoySwitch = 1, coco = 1, loginCode = 0;
    public volatile String initMsg = "init refused", omPrompt = "";
    public volatile boolean enableReport = true;

    /** Users by user_id: user_id, bind_type, bind_uid, bind_user, have_faq_reply (+ username, passwd). */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Decoded request params: pay orders (with the order_id issued), pay notifies, role reports (with
     * "ac": add/login/upgrade/first), ad_buried events and push tokens. */
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>(), notifies = new CopyOnWriteArrayList<>(),
            roleReports = new CopyOnWriteArrayList<>(), events = new CopyOnWriteArrayList<>(),
            pushTokens = new CopyOnWriteArrayList<>();
    /** Collector uploads, in arrival order. */
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Every request received, as "METHOD /path?query". */
    public final List<String> hits = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final AtomicInteger userIds = new AtomicInteger(10000), orderIds = new AtomicInteger(500000);
    private final Map<String, List<String>> topics = new HashMap<>();

    /** One collector upload: its mpn and body size in bytes. */
    public static final class Upload {
        public final String mpn;
        public final int size;

        Upload(String mpn, int size) {
            this.mpn = mpn;
            this.size = size;
        }

        @Override
        public String toString() {
            return mpn + " (" + size + " bytes)";
        }
    }

    /** Starts on 127.0.0.1 and a free port; options are name=value: init_code, init_msg, start_game,
     * passwd_login_status, buoy_switch, coco, login_code, om_prompt, enable_report. */
    public static GameServer start(String... options) throws IOException {
        return new GameServer(options);
    }

    private GameServer(String[] options) throws IOException {
        int port = 0;
        for (String o : options) {
            String name = o.substring(0, o.indexOf('=')), value = o.substring(o.indexOf('=') + 1);
            switch (name) {
                case "init_code": initCode = Integer.parseInt(value); break;
                case "init_msg": initMsg = value; break;
                case "start_game": startGame = Integer.parseInt(value); break;
                case "passwd_login_status": passwdLoginStatus = Integer.parseInt(value); break;
                case "buoy_switch": buoySwitch = Integer.parseInt(value); break;
                case "coco": coco = Integer.parseInt(value); break;
                case "login_code": loginCode = Integer.parseInt(value); break;
                case "om_prompt": omPrompt = value; break;
                case "enable_report": enableReport = Boolean.parseBoolean(value); break;
                case "port": port = Integer.parseInt(value); break;
                default: throw new IllegalArgumentException("unknown option " + o);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:PORT (no trailing slash), the value for the overseasdk.server property. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery(), true);
            byte[] body = readAll(ex.getRequestBody());
            hits.add(method + " " + ex.getRequestURI());
            if (path.endsWith("/a.gif")) { // failover hosts from /ep.gif get a second /a.gif appended
                uploads.add(new Upload(query.get("mpn"), body.length));
                send(ex, 200, "text/plain", "");
            } else if (path.equals("/ep.gif")) {
                JSONObject area = new JSONObject().put("domains", new JSONArray().put(getUrl().substring(7)))
                        .put("ip2area", new JSONObject());
                // plain JSON, as guard.DefaultParse reads it
                send(ex, 200, "text/plain", new JSONObject().put("ver", 1).put("global", area).put("china", area).toString());
            } else if (path.equals("/ops.gif")) {
                send(ex, 200, "text/plain", new JSONObject().put("options", new JSONObject().put("enable.report", enableReport)).toString());
            } else if (path.equals("/front.json")) {
                ApiConfig.getInterfaceMap(""); // fills ApiConfig.maps: path -> interface name
                JSONObject config = new JSONObject();
                for (Object p : ApiConfig.maps.keySet()) {
                    config.put((String) ApiConfig.maps.get(p), new JSONObject().put("url", getUrl() + ((String) p).trim()));
                }
                send(ex, 200, "application/json", reply(0, "", config));
            } else if (path.equals("/notice.html")) {
                send(ex, 200, "text/html", page(NOTICE_TITLE, NOTICE_CONTENT));
            } else if (path.equals("/pay.html")) {
                JSONObject order = null;
                for (JSONObject o : orders) if (o.optString("order_id").equals(query.get("order_id"))) order = o;
                send(ex, order == null ? 404 : 200, "text/html", order == null ? page("Pay", "No such order")
                        : page("Pay", "Order " + order.optString("order_id") + ": " + order.optString("product_name")
                        + " (" + order.optString("cp_product_id") + "), " + order.optString("amount") + " " + order.optString("amount_type")));
            } else if (path.equals("/") && "faq".equals(query.get("ct"))) {
                JSONObject p = new JSONObject(EncryptUtil.decrypt(query.get("p"), key(query.get("ts"))));
                JSONObject user = users.get(p.optString("user_id"));
                String name = user == null || user.optString("bind_user").isEmpty() ? "user " + p.optString("user_id") : user.optString("bind_user");
                send(ex, 200, "text/html", page("FAQ", "Help for " + name + ", role " + p.optString("role_name") + " (" + query.get("lang") + ")"));
            } else if (path.equals("/") && method.equals("POST") && query.containsKey("ct")) {
                Map<String, String> f = form(new String(body, StandardCharsets.UTF_8), false);
                JSONObject p = new JSONObject(EncryptUtil.decrypt(f.get("p"), key(f.get("ts"))));
                String ac = query.get("ac");
                String answer = gateway(query.get("ct") + (ac == null ? "" : "/" + ac.trim()), p, f.get("lang"));
                send(ex, answer == null ? 404 : 200, answer == null ? "text/plain" : "application/json", answer == null ? "not found" : answer);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The gateway's answer to route ct or ct/ac with the decoded params p; null for an unknown route. */
    private synchronized String gateway(String route, JSONObject p, String lang) throws Exception {
        JSONObject user = users.get(p.optString("user_id"));
        String bindType = p.optString("bind_type"), bindUid = p.optString("bind_uid");
        switch (route) {
            case "init":
                if (initCode != 0) return reply(initCode, initMsg, null);
                return reply(0, "ok", new JSONObject().put("item_cfg", new JSONArray(Arrays.asList(SKUS)))
                        .put("bind_cfg", new JSONArray(Arrays.asList("Google", "Facebook", "Line", "VK")))
                        .put("package_cfg", new JSONObject().put("google_login_key", "standin-google-login-key")
                                .put("line_id", "standin-line-id").put("twitter_key", "standin-twitter-key||standin-twitter-secret"))
                        .put("start_game", startGame).put("enableNetworkNat", 1).put("passwd_login_status", passwdLoginStatus)
                        .put("buoy_switch", buoySwitch).put("om_prompt", omPrompt)
                        .put("notice", new JSONObject().put("id", "1").put("title", NOTICE_TITLE).put("content", NOTICE_CONTENT)
                                .put("button", "OK").put("url", getUrl() + "/notice.html").put("is_update", 0)));
            case "user/login": // user_id "0" or unknown: a new user; loginCode answers the automatic login (entry type 1)
                if (loginCode != 0 && p.optInt("user_entry_type") == 1) return reply(loginCode, "sign in with an account", null);
                return user != null ? userReply(user, false) : userReply(newUser(), true);
            case "user/password_login": // finds the user by username (passwd must match), else creates it
                if (p.optString("username").isEmpty()) return reply(1, "username required", null);
                for (JSONObject u : users.values()) {
                    if (u.optString("username").equals(p.optString("username"))) {
                        return u.optString("passwd").equals(p.optString("passwd")) ? userReply(u, false) : reply(1, "wrong password", null);
                    }
                }
                return userReply(newUser().put("username", p.optString("username")).put("passwd", p.optString("passwd")), true);
            case "user/bind":
                JSONObject owner = boundTo(bindType, bindUid);
                if (user == null || bindUid.isEmpty() || (owner != null && owner != user)) {
                    return reply(1, user == null ? "unknown user" : bindUid.isEmpty() ? "no account to bind" : "account already bound to another user", null);
                }
                return userReply(user.put("bind_type", bindType).put("bind_uid", bindUid).put("bind_user", p.optString("bind_user")), false);
            case "user/change": // the user bound to that account, else a new one bound to it
                if (bindUid.isEmpty()) return reply(1, "no account", null);
                JSONObject bound = boundTo(bindType, bindUid);
                return bound != null ? userReply(bound, false) : userReply(newUser().put("bind_type", bindType)
                        .put("bind_uid", bindUid).put("bind_user", p.optString("bind_user")), true);
            case "user/unbind":
                if (user == null || bindUid.isEmpty() || !bindUid.equals(user.optString("bind_uid"))) return reply(1, "not bound", null);
                return userReply(user.put("bind_type", "").put("bind_uid", "").put("bind_user", ""), false);
            case "pay/order":
                if (user == null) return reply(1, "unknown user", null);
                String orderId = String.valueOf(orderIds.incrementAndGet());
                orders.add(p.put("order_id", orderId));
                JSONObject order = new JSONObject().put("order_id", orderId).put("product_id", p.optString("cp_product_id")).put("coco", coco);
                return reply(0, "", coco == 1 ? order : order.put("url", getUrl() + "/pay.html?order_id=" + orderId));
            case "pay/notify":
                notifies.add(p);
                return reply(0, "ok", new JSONObject().put("order_id", p.optString("order_id")));
            case "role/add":
            case "role/login":
            case "role/upgrade":
            case "role/first":
                roleReports.add(p.put("ac", route.substring(5)));
                return reply(0, "ok", new JSONObject());
            case "buoy":
                return reply(0, "ok", new JSONObject().put("buoy_switch", buoySwitch));
            case "ad_buried":
                events.add(p);
                return reply(0, "ok", new JSONObject());
            case "push/token": // topics for the token: all and its language; answers what changed
                pushTokens.add(p);
                List<String> now = Arrays.asList("all", "lang_" + p.optString("game_language", lang));
                List<String> before = topics.put(p.optString("push_token"), now);
                if (before == null) before = Collections.emptyList();
                JSONArray add = new JSONArray(), remove = new JSONArray();
                for (String t : now) if (!before.contains(t)) add.put(t);
                for (String t : before) if (!now.contains(t)) remove.put(t);
                return reply(0, "ok", new JSONObject().put("add_topic", add).put("remove_topic", remove)
                        .put("is_diff", add.length() + remove.length() > 0));
            default:
                return null;
        }
    }

    private JSONObject newUser() throws Exception {
        String id = String.valueOf(userIds.incrementAndGet());
        JSONObject u = new JSONObject().put("user_id", id).put("bind_type", "").put("bind_uid", "").put("bind_user", "").put("have_faq_reply", 0);
        users.put(id, u);
        return u;
    }

    private JSONObject boundTo(String bindType, String bindUid) {
        for (JSONObject u : users.values()) {
            if (!bindUid.isEmpty() && bindUid.equals(u.optString("bind_uid")) && bindType.equalsIgnoreCase(u.optString("bind_type"))) return u;
        }
        return null;
    }

    /** The user JSON the client reads; user_flag is "1" when this request created the user. */
    private static String userReply(JSONObject u, boolean created) throws Exception {
        String id = u.getString("user_id");
        long timestamp = System.currentTimeMillis() / 1000;
        return reply(0, "ok", new JSONObject().put("user_id", id).put("timestamp", timestamp)
                .put("sign", EncryptUtil.encodeByMD5(id + timestamp)).put("bind_type", u.optString("bind_type"))
                .put("bind_uid", u.optString("bind_uid")).put("bind_user", u.optString("bind_user"))
                .put("user_flag", created ? "1" : "0").put("have_faq_reply", u.optInt("have_faq_reply")));
    }

    /** The gateway envelope; payload (when not null) goes as data {d: cipher, ts}. */
    static String reply(int code, String msg, JSONObject payload) throws Exception {
        JSONObject r = new JSONObject().put("code", code).put("msg", msg);
        if (payload != null) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            r.put("data", new JSONObject().put("d", EncryptUtil.encrypt(payload.toString(), key(ts))).put("ts", ts));
        }
        return r.toString();
    }

    /** The cipher key for a ts, as the client derives it. */
    static String key(String ts) {
        String md5 = EncryptUtil.encodeByMD5(ts);
        return EncryptUtil.getEvenStr(md5 + md5);
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
    }

    /** Parses a=b&c=d; a query keeps '+' (the faq URL's values are not URL-encoded), a form body does not. */
    private static Map<String, String> form(String text, boolean keepPlus) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(keepPlus ? value.replace("+", "%2B") : value, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
