// Stands in for the app's backend: a small HTTP server (JDK httpserver + fastjson) keeping its state in memory.
package server;

/*
 Every call may carry the session id as `sid` (query, form field, "sid" header or cookie); none or unknown = visitor.
 API answers are JSON: "error" (0 = none) and "error_reason" (why it failed, "" when none), plus the fields below.
 error: 1 bad or missing parameter, 2 login needed, 3 not found, 4 wrong or expired code/token, 5 not paid.
 Parameters come as query or form fields (GET or POST alike). Times are epoch seconds.
 | path                       | params                                      | answer fields
 | /api/users/send_code       | mobile                                      | sms_token (VerifyCodeB); the code is written to the log, valid 5 min
 | /api/users/login           | mobile, code, sms_token (checked if given)  | UserB (below) with a new sid; creates the user on first login
 | /api/users/auth_token      | mobile (the device's line number)           | token: a one-key sign-in token for that number (the carrier's part)
 | /api/users/login_token     | token (one-key sign-in, one use, 10 min)    | UserB with a new sid
 | /api/users/info            | sid                                         | UserB: sid, id, mobile, avatar_small_url, member (banner url), is_vip,
 |                            |                                             |   permanent_member (0/1), vip_expire_at (0 = none), recommend_setting; visitor: mobile ""
 | /api/users/logout          | sid                                         | -
 | /api/menus                 |                                             | menu_config [{title, icon, url}] (MenuP)
 | /api/posters               | mode: 0 new user, 1 map, 2 mine, 3 vr, 4 home | is_vip, poster_small, poster_big: {title, image_url, url, collection_list
 |                            |                                             |   [{title, image_url, url}]}; mode 0 big only for new users, no big for VIPs
 | /api/scenic_spots/hot      | lat, lng (optional)                         | scenic_spots [AreaStreetsCapesB: name, des, icon_small_url, url, village, address,
 |                            |                                             |   distance ("" without position), image_list [ImageListB]], nearest first
 | /api/hometowns             | page (from 1), per_page (10)                | hometowns [AreaStreetsCapesB], current_page, total_page
 | /api/streetscapes/global   | page, per_page                              | streets [AreaStreetsCapesB], current_page, total_page
 | /api/vr/free               | page, per_page                              | streetscapes [StreetsCapeB: id, title, star, image_url, url], current_page, total_page
 | /api/vr/popular            | page, per_page                              | streetscapes [StreetsCapeB: id, title, label (heat), image_url, image_list [url]], ...
 | /api/streetscapes/detail   | id                                          | HandpickDetailP: id, title, describe, background_url, scenery_images [{title, image_url, url}]
 | /api/search                | words                                       | places [SearchDate: name, district, address, lat, lon]
 | /api/search/guess          |                                             | places [SearchDate]
 | /api/ads/config            |                                             | ADConfigB: open_screen, warm_start_screen, my_ad_info ("" = no ad)
 | /api/ads/event             | event (shown|clicked|error|video_start), position, ad_id, code, message | - (ReportB / GeneralResultP)
 | /api/devices/oaid          | oaid                                        | -
 | /api/app/version           | version_code (optional)                     | version_code, version_name, description, download_url, has_new
 | /api/messages              | sid                                         | messages [{id, title, content, url, created_at}]: the user's new ones, then cleared
 | /report...                 | anything                                    | - (records the SDK side's load reports)
 | /img/<name>.png            | w, h                                        | a solid-colour PNG
 | pages (HTML, Pages.java): /m/products/index, /m/products/purchase (product_id: always error 5),
 |   /m/help/recommend_setting (POST value=on|off), /m/help/logoff (POST closes the account), /m/product_channels/about,
 |   /m/product_channels/reg_agreement, /m/product_channels/privacy_agreement, /m/streetscapes/gg_map|bd_map (latitude, longitude)
*/

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

public class StandInServer {
    static final int OK = 0, BAD = 1, LOGIN = 2, NOT_FOUND = 3, WRONG = 4, UNPAID = 5;
    static final long CODE_TTL = 300_000L, TOKEN_TTL = 600_000L, NEW_USER_MS = 86_400_000L;

    final JSONObject data;
    private volatile JSONObject adConfig;
    private final HttpServer http;
    private final ExecutorService pool;
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Ticket> codes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    private final List<JSONObject> adEvents = new CopyOnWriteArrayList<>(), oaids = new CopyOnWriteArrayList<>(),
            reports = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong();

    static final class User {
        final long id, createdAt = System.currentTimeMillis();
        final String mobile;
        volatile long vipExpireAt;
        volatile boolean permanent, recommend = true;
        User(long id, String mobile) { this.id = id; this.mobile = mobile; }
        boolean isVip() { return permanent || vipExpireAt * 1000 > System.currentTimeMillis(); }
    }

    static final class Ticket {
        final String mobile, code, smsToken;
        final long expiry;
        Ticket(String mobile, String code, String smsToken, long ttl) {
            this.mobile = mobile; this.code = code; this.smsToken = smsToken; expiry = System.currentTimeMillis() + ttl;
        }
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String reason) { super(reason); this.code = code; }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server listening at " + s.baseUrl());
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        data = loadData();
        adConfig = data.getJSONObject("ad_config");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private static JSONObject loadData() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/server/data.json");
        if (in == null) in = new FileInputStream("stubs/server/data.json");
        try (InputStream s = in) { return JSON.parseObject(new String(readAll(s), StandardCharsets.UTF_8), Feature.OrderedField); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void log(String msg) { System.out.println("[stand-in server] " + msg); }

    // ---- in-process calls for tests and stand-ins ----

    public void grantVip(String mobile, long expireAtSeconds) {
        User u = user(mobile);
        u.permanent = false;
        u.vipExpireAt = expireAtSeconds;
    }

    public void grantPermanentVip(String mobile) { user(mobile).permanent = true; }

    public void addPushMessage(String mobile, String title, String content, String url) {
        JSONObject m = new JSONObject(true);
        m.put("id", ids.incrementAndGet());
        m.put("title", title);
        m.put("content", content);
        m.put("url", url);
        m.put("created_at", System.currentTimeMillis() / 1000);
        messages.compute(mobile, (k, l) -> { List<JSONObject> list = l == null ? new ArrayList<>() : l; list.add(m); return list; });
    }

    /**
     * This stub plays the carrier: any number asked for gets a token, even one that checkMobile
     * would reject. In one-key sign-in, the carrier issues the token for the device's own line,
     * and the backend only exchanges it for the number.
     */
    private String issueAuthToken(String mobile) {
        String token = randomHex(16);
        tokens.put(token, new Ticket(mobile, null, null, TOKEN_TTL));
        return token;
    }

    public String lastSmsCode(String mobile) { return sentCodes.get(mobile); }

    public synchronized void setAdSlot(String slot, String adId) {
        JSONObject c = new JSONObject(true);
        c.putAll(adConfig);
        c.put(slot, adId);
        adConfig = c;
    }

    public List<JSONObject> adEvents() { return new ArrayList<>(adEvents); }

    public List<JSONObject> oaids() { return new ArrayList<>(oaids); }

    public List<JSONObject> reports() { return new ArrayList<>(reports); }

    User user(String mobile) { return users.computeIfAbsent(mobile, m -> new User(ids.incrementAndGet(), m)); }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    // ---- HTTP ----

    final class Req {
        final HttpExchange ex;
        final Map<String, String> p = new HashMap<>();
        final String sid;
        final User user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && body.trim().startsWith("{")) {
                for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) p.put(e.getKey(), String.valueOf(e.getValue()));
            } else if (!body.isEmpty()) parse(body);
            String s = p.get("sid");
            if (s == null) s = ex.getRequestHeaders().getFirst("sid");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (s == null && cookie != null) for (String c : cookie.split(";")) if (c.trim().startsWith("sid=")) s = c.trim().substring(4);
            sid = s;
            String mobile = s == null ? null : sessions.get(s);
            user = mobile == null ? null : users.get(mobile);
        }

        private void parse(String q) throws UnsupportedEncodingException {
            if (q == null) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        String opt(String name) { String v = p.get(name); return v == null ? "" : v.trim(); }

        String need(String name) {
            String v = opt(name);
            if (v.isEmpty()) throw new Fail(BAD, "missing parameter: " + name);
            return v;
        }

        Double dbl(String name) {
            String v = opt(name);
            if (v.isEmpty()) return null;
            try { return Double.parseDouble(v); } catch (NumberFormatException e) { throw new Fail(BAD, "not a number: " + name); }
        }

        int integer(String name, int dflt) { Double d = dbl(name); return d == null ? dflt : d.intValue(); }

        User login() {
            if (user == null) throw new Fail(LOGIN, "请先登录");
            return user;
        }

        boolean post() { return "POST".equalsIgnoreCase(ex.getRequestMethod()); }

        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return host == null ? baseUrl() : "http://" + host;
        }

        void send(int status, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        }

        void text(int status, String type, String body) throws IOException {
            send(status, type + "; charset=utf-8", body.replace("{base}", base()).getBytes(StandardCharsets.UTF_8));
        }

        void json(int status, JSONObject o) throws IOException { text(status, "application/json", JSON.toJSONString(o)); }
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("error", OK);
        o.put("error_reason", "");
        return o;
    }

    static JSONObject fail(int code, String reason) {
        JSONObject o = ok();
        o.put("error", code);
        o.put("error_reason", reason);
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(ex);
            try {
                if (path.startsWith("/img/") && path.endsWith(".png")) {
                    r.send(200, "image/png", png(path, r.integer("w", 96), r.integer("h", 96)));
                } else if (path.startsWith("/report")) {
                    JSONObject rep = new JSONObject(true);
                    rep.put("path", path);
                    rep.put("method", ex.getRequestMethod());
                    rep.putAll(r.p);
                    reports.add(rep);
                    log("SDK report " + rep);
                    r.json(200, ok());
                } else if (path.startsWith("/m/")) {
                    Pages.serve(this, r, path);
                } else {
                    JSONObject out = api(r, path);
                    if (out == null) r.json(404, fail(NOT_FOUND, "no such path: " + path));
                    else r.json(200, out);
                }
            } catch (Fail f) {
                r.json(200, fail(f.code, f.getMessage()));
            }
        } catch (Exception e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            try {
                byte[] b = JSON.toJSONString(fail(BAD, "server error: " + e)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private JSONObject api(Req r, String path) {
        switch (path) {
            case "/api/users/send_code": return sendCode(r.need("mobile"));
            case "/api/users/login": return login(r);
            case "/api/users/auth_token": return with("token", issueAuthToken(r.need("mobile")));
            case "/api/users/login_token": return loginToken(r.need("token"));
            case "/api/users/info": return userJson(r.user, r.user == null ? "" : r.sid);
            case "/api/users/logout":
                if (r.sid != null) sessions.remove(r.sid);
                return ok();
            case "/api/menus": return with("menu_config", data.getJSONArray("menu"));
            case "/api/posters": return posters(r);
            case "/api/scenic_spots/hot": return hotSpots(r);
            case "/api/hometowns": return page(r, "hometowns", data.getJSONArray("hometowns"));
            case "/api/streetscapes/global": return page(r, "streets", data.getJSONArray("global_streets"));
            case "/api/vr/free": return page(r, "streetscapes", data.getJSONArray("vr_free"));
            case "/api/vr/popular": return page(r, "streetscapes", data.getJSONArray("vr_popular"));
            case "/api/streetscapes/detail": {
                String id = r.need("id");
                JSONObject d = data.getJSONObject("streetscapes").getJSONObject(id);
                if (d == null) throw new Fail(NOT_FOUND, "no streetscape with id " + id);
                JSONObject o = ok();
                o.put("id", id);
                o.putAll(d);
                return o;
            }
            case "/api/search": return search(r.need("words"));
            case "/api/search/guess": return with("places", data.getJSONArray("guess_places"));
            case "/api/ads/config": { JSONObject o = ok(); o.putAll(adConfig); return o; }
            case "/api/ads/event": return adEvent(r);
            case "/api/devices/oaid": {
                JSONObject o = record(r, "oaid", r.need("oaid"));
                oaids.add(o);
                log("OAID " + o);
                return ok();
            }
            case "/api/app/version": {
                JSONObject o = ok();
                o.putAll(data.getJSONObject("app_version"));
                Double mine = r.dbl("version_code");
                o.put("has_new", mine != null && o.getIntValue("version_code") > mine);
                return o;
            }
            case "/api/messages": {
                List<JSONObject> l = messages.remove(r.login().mobile);
                return with("messages", l == null ? new ArrayList<>() : l);
            }
            default: return null;
        }
    }

    private static JSONObject with(String key, Object value) {
        JSONObject o = ok();
        o.put(key, value);
        return o;
    }

    private static String checkMobile(String mobile) {
        if (!mobile.matches("\\+?\\d{5,20}")) throw new Fail(BAD, "手机号格式不正确");
        return mobile;
    }

    private JSONObject sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        Ticket t = new Ticket(checkMobile(mobile), code, randomHex(12), CODE_TTL);
        codes.put(mobile, t);
        sentCodes.put(mobile, code);
        // No text message goes out in this stub: the code reaches only this log line and
        // lastSmsCode, whereas a login backend delivers it to the phone by SMS.
        log("SMS to " + mobile + ": code " + code + " (valid " + CODE_TTL / 60_000 + " min)");
        return with("sms_token", t.smsToken);
    }

    private JSONObject login(Req r) {
        String mobile = checkMobile(r.need("mobile")), code = r.need("code"), token = r.opt("sms_token");
        Ticket t = codes.get(mobile);
        if (t == null || t.expiry < System.currentTimeMillis()) throw new Fail(WRONG, "验证码已过期，请重新获取");
        if (!t.code.equals(code) || (!token.isEmpty() && !t.smsToken.equals(token))) throw new Fail(WRONG, "验证码错误");
        if (!codes.remove(mobile, t)) throw new Fail(WRONG, "验证码已使用，请重新获取");
        return newSession(mobile);
    }

    private JSONObject loginToken(String token) {
        Ticket t = tokens.remove(token);
        if (t == null || t.expiry < System.currentTimeMillis()) throw new Fail(WRONG, "一键登录凭证无效或已过期");
        return newSession(t.mobile);
    }

    private JSONObject newSession(String mobile) {
        User u = user(mobile);
        String sid = randomHex(16);
        sessions.put(sid, mobile);
        log("login " + mobile + " sid " + sid);
        return userJson(u, sid);
    }

    JSONObject userJson(User u, String sid) {
        boolean vip = u != null && u.isVip();
        JSONObject o = ok();
        o.put("sid", sid);
        o.put("id", u == null ? 0 : u.id);
        o.put("mobile", u == null ? "" : u.mobile);
        o.put("avatar_small_url", "{base}/img/avatar.png");
        o.put("member", vip ? "{base}/img/member_vip.png?w=690&h=160" : "{base}/img/member_banner.png?w=690&h=160");
        o.put("is_vip", vip);
        o.put("permanent_member", u != null && u.permanent ? 1 : 0);
        o.put("vip_expire_at", u == null || u.permanent ? 0 : u.vipExpireAt);
        o.put("recommend_setting", u == null ? "" : u.recommend ? "已开启" : "已关闭");
        return o;
    }

    private JSONObject posters(Req r) {
        String mode = r.need("mode");
        JSONObject p = data.getJSONObject("posters").getJSONObject(mode);
        if (p == null) throw new Fail(BAD, "unknown poster mode: " + mode);
        boolean vip = r.user != null && r.user.isVip();
        boolean newUser = r.user == null || System.currentTimeMillis() - r.user.createdAt < NEW_USER_MS;
        JSONObject o = ok();
        o.put("is_vip", vip);
        o.put("poster_small", p.get("small"));
        if (!vip && (newUser || !p.getBooleanValue("new_users_only"))) o.put("poster_big", p.get("big"));
        return o;
    }

    private JSONObject hotSpots(Req r) {
        Double lat = r.dbl("lat"), lng = r.dbl("lng");
        List<JSONObject> spots = new ArrayList<>();
        for (Object o : data.getJSONArray("hot_spots")) {
            JSONObject s = new JSONObject(true);
            s.putAll((JSONObject) o);
            double km = lat == null || lng == null ? 0 : km(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
            s.put("distance", lat == null || lng == null ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            s.put("km", km);
            spots.add(s);
        }
        spots.sort(Comparator.comparingDouble(s -> s.getDoubleValue("km")));
        for (JSONObject s : spots) s.remove("km");
        return with("scenic_spots", spots);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject page(Req r, String key, JSONArray all) {
        int page = r.integer("page", 1), per = r.integer("per_page", 10);
        if (page < 1 || per < 1) throw new Fail(BAD, "page and per_page start at 1");
        int from = (int) Math.min(all.size(), (long) (page - 1) * per), to = (int) Math.min(all.size(), (long) from + per);
        JSONObject o = with(key, new ArrayList<>(all.subList(from, to)));
        o.put("current_page", page);
        o.put("total_page", (all.size() + per - 1) / per);
        return o;
    }

    private JSONObject search(String words) {
        List<Object> found = new ArrayList<>();
        for (Object o : data.getJSONArray("places")) {
            JSONObject p = (JSONObject) o;
            String text = (p.getString("name") + " " + p.getString("district") + " " + p.getString("address")).toLowerCase();
            boolean all = true;
            for (String w : words.toLowerCase().split("\\s+")) all &= text.contains(w);
            if (all) found.add(p);
        }
        return with("places", found);
    }

    private JSONObject adEvent(Req r) {
        String event = r.need("event");
        if (!Arrays.asList("shown", "clicked", "error", "video_start").contains(event)) throw new Fail(BAD, "unknown ad event: " + event);
        JSONObject e = record(r, "event", event);
        for (String k : new String[]{"position", "ad_id", "code", "message"}) e.put(k, r.opt(k));
        adEvents.add(e);
        log("ad event " + e);
        return ok();
    }

    private static JSONObject record(Req r, String key, String value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        o.put("mobile", r.user == null ? "" : r.user.mobile);
        o.put("time", System.currentTimeMillis() / 1000);
        return o;
    }

    /**
     * Every picture is one flat colour in this stub, taken from the path's hash, so a given path
     * always gets the same colour whatever size is asked for.
     */
    private static byte[] png(String path, int w, int h) throws IOException {
        if (w < 1 || h < 1 || w > 2048 || h > 2048) throw new Fail(BAD, "w and h are 1..2048");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), 0x404040 | (path.hashCode() & 0xbfbfbf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
