/*
 * Stand-in (not part of the app) for the app's own server at the `kcnew.server` setting: its HTTP
 * API (the calls of control/BoxApi and the few other lines that build URLs on ApiConfig.baseUrl),
 * the files it hands out through getDownFile with Content-Length and Range, the service and
 * privacy pages, the storage service's form upload of recordings (POST / on the `kcnew.upload`
 * host) and, under the `kcnew.wechat` base, the WeChat sign-in API. It works on the data of
 * Accounts and Catalogue. Billing answers unpaid: packages are listed and orders are taken, but
 * recharge codes are refused and no payment is reported; only StandIns' test calls pay a box.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class ApiServer {
    /** The app's signing secrets (SignUtils); the server checks each signed call with them. */
    static final String[] SIGN_SECRETS = {"YOUR_SIGN_SECRET", "YOUR_UID_SIGN_SECRET"};
    static final String SERVICE = "/api/boxkey/service/";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /**
     * The path table, in one place. The paths under SERVICE that BoxApi writes out stand as it
     * writes them; each ApiConfig URL constant is baseUrl + SERVICE + its name less "Url"
     * (favStrRevUrl -> /api/boxkey/service/favStrRev); logout and boxState serve the BoxApi
     * calls logout and queryBoxState.
     */
    private final Map<String, Handler> routes = new HashMap<>();

    {
        routes.put(SERVICE + "parameter", this::parameter);
        routes.put(SERVICE + "login", this::login);
        routes.put(SERVICE + "closeApp", this::closeApp);
        routes.put(SERVICE + "logout", this::logout);
        routes.put(SERVICE + "boxState", this::boxState);
        routes.put(SERVICE + "getDownFile", this::getDownFile);
        routes.put(SERVICE + "miniProgramUrl", r -> qr(signed(r), "mini"));
        routes.put(SERVICE + "userUrlcode", r -> qr(signed(r), "promo"));
        routes.put(SERVICE + "posterList", this::posters);
        routes.put(SERVICE + "playRecord", this::playRecord);
        routes.put(SERVICE + "updatePlaySong", this::nowPlaying);
        routes.put(SERVICE + "reportedClickAndPlayed", this::reportSongs);
        routes.put(SERVICE + "favStrRev", r -> userList(r, "fav"));
        routes.put(SERVICE + "songIdStrRev", r -> userList(r, "often"));
        routes.put(SERVICE + "shareStrRev", r -> userList(r, "share"));
        routes.put(SERVICE + "shareUploadToken", this::uploadToken);
        routes.put(SERVICE + "packageList", this::packages);
        routes.put(SERVICE + "createPayOrder", this::payOrder);
        routes.put(SERVICE + "rechargeCode", this::recharge);
        routes.put("/smallappwarn", this::blacklistWarn);
        routes.put("/page/agent/service/webPrivacy", r -> page("隐私政策", "本机的服务端替身只保存盒子的登录、收藏、常唱、录音与上报记录，不收集其他个人信息。"));
        routes.put("/page/agent/service/webService", r -> page("服务协议", "点歌、播放与上传录音由本机的服务端替身提供；支付不在此处进行。"));
        routes.put("/page/pay", r -> page("订单 " + r.q("orderNo"), "未支付。此处不收取任何款项。"));
        routes.put("/standin/push", this::pushFromOutside);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final Accounts accounts;
    final Catalogue catalogue;
    final String base, wechatPath, uploadSecret = "standin-storage-secret", uploadAk = "standin-ak";
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final WeChatApi wechat;
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<UrlRelay> relays = new ArrayList<>();
    private PushServer push;

    ApiServer(Accounts accounts, Catalogue catalogue, String base, String wechatBase) {
        this.accounts = accounts;
        this.catalogue = catalogue;
        this.base = base.replaceAll("/+$", "");
        this.wechatPath = URI.create(wechatBase).getPath().replaceAll("/+$", "");
        this.wechat = new WeChatApi(this);
    }

    /** Listens on each distinct host:port of the server, upload and sign-in settings. */
    void start(List<InetSocketAddress> addresses, PushServer push) throws IOException {
        this.push = push;
        for (InetSocketAddress a : addresses) {
            HttpServer s = HttpServer.create(new InetSocketAddress(a.getAddress(), 0), 50);
            s.createContext("/", this::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            servers.add(s);
            relays.add(new UrlRelay(a, s.getAddress()));
        }
    }

    void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        for (UrlRelay r : relays) {
            try {
                r.stop();
            } catch (IOException ignored) {
            }
        }
        relays.clear();
    }

    // ---- requests -------------------------------------------------------------------------

    static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> query = new HashMap<>();
        byte[] body = new byte[0];

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery(), false);
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), true);
            }
        }

        /** The app writes values into URLs unencoded, so a query keeps '+'; a form body does not. */
        private void parse(String raw, boolean form) throws UnsupportedEncodingException {
            if (raw == null) return;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                String v = kv.substring(i + 1);
                query.put(kv.substring(0, i), URLDecoder.decode(form ? v : v.replace("+", "%2B"), "UTF-8"));
            }
        }

        String q(String k) {
            return query.get(k);
        }

        String header(String k) {
            return ex.getRequestHeaders().getFirst(k);
        }
    }

    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Handler h = routes.get(r.path);
            Object out;
            if (h != null) {
                out = h.handle(r);
            } else if (!wechatPath.isEmpty() && r.path.startsWith(wechatPath + "/")) {
                out = wechat.handle(r, r.path.substring(wechatPath.length()));
            } else if (r.path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                out = upload(r);
            } else if (r.path.startsWith("/up/")) {
                file(ex, uploads.get(r.path.substring(4)), r.path);
                return;
            } else {
                file(ex, catalogue.file(r.path.substring(1), params()), r.path);
                return;
            }
            Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            send(ex, raw.status, raw.body);
        } catch (Exception e) {
            send(ex, 500, ("{\"code\":500,\"success\":false,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Serves a file whole or, for "Range: bytes=a-b", the part asked for. */
    private static void file(HttpExchange ex, byte[] data, String path) throws IOException {
        if (data == null) {
            send(ex, 404, ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type(path));
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, data);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        long len = data.length;
        long start = se[0].isEmpty() ? Math.max(0, len - Long.parseLong(se[1])) : Long.parseLong(se[0]);
        long end = se[0].isEmpty() || se[1].isEmpty() ? len - 1 : Math.min(Long.parseLong(se[1]), len - 1);
        if (start >= len || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        send(ex, 206, Arrays.copyOfRange(data, (int) start, (int) end + 1));
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".zip")) return "application/zip";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---- answers --------------------------------------------------------------------------

    static Map<String, Object> answer(boolean success, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", success ? 1 : 0);
        m.put("success", success);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Raw page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static final Map<String, Object> REFUSED = answer(false, "签名或令牌无效", null);

    /** The box of a signed call (timestamp, ktvBoxId or uid, signature), or null. */
    Accounts.Box signed(Req r) {
        String ts = r.q("timestamp"), sig = r.q("signature"), boxId = r.q("ktvBoxId"), uid = r.q("uid");
        String id = boxId != null ? boxId : uid;
        if (ts == null || sig == null || id == null) return null;
        String text = boxId != null ? "ktvBoxId=" + id + "&timestamp=" + ts : "timestamp=" + ts + "&uid=" + id;
        return signs(text, sig) ? accounts.box(id) : null;
    }

    /** Whether sig signs text with one of the app's secrets (SignUtils). */
    static boolean signs(String text, String sig) {
        for (String secret : SIGN_SECRETS) if (md5(secret + text).equalsIgnoreCase(sig)) return true;
        return false;
    }

    /** The box whose session token the call carries in Authorization, or null. */
    Accounts.Box byToken(Req r) {
        return accounts.byToken(r.header("Authorization"));
    }

    Map<String, Object> params() {
        return accounts.parameters(new Accounts.Box(""), "");
    }

    String url(String name) {
        try {
            return base + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploaded recordings are served under /up/. */
    String uploadUrl(String key) {
        return url("up/" + key).replace("up%2F", "up/");
    }

    private Object parameter(Req r) {
        Accounts.Box b = signed(r);
        if (b == null) return REFUSED;
        catalogue.addPicture("promo_" + b.id + ".png", 300, 300);
        return answer(true, "OK", map("parameters", accounts.parameters(b, url("promo_" + b.id + ".png"))));
    }

    /**
     * Signs a user in on this box. A unionid that the sign-in stand-in handed out is a WeChat
     * user; any other userNo is an account, registered with its password (userName) on its first
     * login and bound to the box, and refused later with another password.
     */
    private Object login(Req r) {
        Accounts.Box b = signed(r);
        String no = r.q("userNo"), name = r.q("userName");
        if (b == null) return REFUSED;
        if (no == null || no.isEmpty()) return answer(false, "缺少用户", null);
        synchronized (accounts) {
            boolean wechat = accounts.wechatIds.contains(no);
            Accounts.User u = accounts.users.computeIfAbsent(no, id -> new Accounts.User(id, wechat));
            if (wechat) {
                u.name = name;
            } else if (u.password == null) {
                u.password = name;
            } else if (!u.password.equals(name)) {
                return answer(false, "账号或密码错误", null);
            }
            if (!wechat) b.bindAccount = no;
            b.user = u;
            b.token = accounts.newToken();
            return answer(true, "登录成功", map("token", b.token, "status", Integer.parseInt(b.state()),
                    "remainday", b.remainday(), "validDate", b.paid() ? b.paidUntil : "",
                    "favStr", u.favStr, "songidStr", u.songidStr, "shareStr", u.shareStr));
        }
    }

    private Object closeApp(Req r) {
        Accounts.Box b = byToken(r);
        if (b == null) return REFUSED;
        b.user = null;
        b.token = "";
        return answer(true, "已退出", null);
    }

    private Object logout(Req r) {
        Accounts.Box b = byToken(r);
        if (b == null) return REFUSED;
        b.user = null;
        b.token = "";
        b.bindAccount = "";
        return answer(true, "已注销", null);
    }

    private Object boxState(Req r) {
        Accounts.Box b = signed(r);
        if (b == null) b = byToken(r);
        if (b == null) return REFUSED;
        String days = b.remainday();
        return answer(true, "OK", map("status", b.state(), "expiredate", b.paid() ? b.paidUntil : "",
                "totalNumber", days.isEmpty() ? 0 : Integer.parseInt(days), "number", 0));
    }

    /** downType 1 song parts, 2 resources, 3 uploaded recordings: the address to fetch it from. */
    private Object getDownFile(Req r) {
        if (signed(r) == null) return REFUSED;
        String type = r.q("downType"), name = r.q("downFile");
        boolean held = "3".equals(type) ? name != null && uploads.containsKey(name)
                : ("1".equals(type) || "2".equals(type)) && catalogue.file(name, params()) != null;
        if (!held) return answer(false, "文件不存在: " + name, null);
        return answer(true, "OK", map("filePath", "3".equals(type) ? uploadUrl(name) : url(name)));
    }

    private Object qr(Accounts.Box b, String kind) {
        if (b == null) return REFUSED;
        String name = kind + "_" + b.id + ".png";
        catalogue.addPicture(name, 300, 300);
        return answer(true, "OK", map("url", url(name)));
    }

    /** The posters shown while the queue is empty: an image and a video. */
    private Object posters(Req r) {
        if (signed(r) == null) return REFUSED;
        catalogue.addPicture("poster1.jpg", 640, 360);
        catalogue.addVideo("poster2.mp4");
        return answer(true, "OK", map("posters", Arrays.asList(
                map("id", 1, "name", "欢迎点歌", "filename", "poster1.jpg", "fileType", 2),
                map("id", 2, "name", "新歌推荐", "filename", "poster2.mp4", "fileType", 1))));
    }

    private Object playRecord(Req r) {
        Accounts.Box b = signed(r);
        if (b == null) return REFUSED;
        synchronized (b.playRecords) {
            b.playRecords.add(r.q("playType") + ":" + r.q("id"));
        }
        return answer(true, "OK", null);
    }

    /** Now playing (action=played with the song) and the idle heartbeat (action=nothing). */
    private Object nowPlaying(Req r) {
        Accounts.Box b = signed(r);
        if (b == null) return REFUSED;
        b.nowPlaying = "played".equals(r.q("action")) ? r.q("songName") + " - " + r.q("singerName") : "";
        return answer(true, "OK", map("songName", r.q("songName"), "singerName", r.q("singerName"), "action", r.q("action")));
    }

    /** The queued (type 1) or sung (type 2) list, a JSON array of songs. */
    private Object reportSongs(Req r) {
        Accounts.Box b = signed(r);
        if (b == null) return REFUSED;
        String songs = r.q("songs");
        if (songs == null || !JsonParser.parseString(songs).isJsonArray()) return answer(false, "songs 不是数组", null);
        if ("1".equals(r.q("type"))) b.queue = songs;
        else b.sung = songs;
        return answer(true, "OK", null);
    }

    /** The favourites, frequent songs or recordings of the signed-in user, as the app sends them. */
    private Object userList(Req r, String which) {
        Accounts.Box b = byToken(r);
        if (b == null || b.user == null) return REFUSED;
        String s = r.q("str") == null ? "" : r.q("str");
        if (which.equals("fav")) b.user.favStr = s;
        else if (which.equals("often")) b.user.songidStr = s;
        else b.user.shareStr = s;
        return answer(true, "OK", null);
    }

    /** A storage upload token: access key, HMAC-SHA1 signature and the encoded put policy. */
    private Object uploadToken(Req r) throws Exception {
        if (signed(r) == null) return REFUSED;
        String policy = b64(("{\"scope\":\"kcnew-tape\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        return answer(true, "OK", map("token", uploadAk + ":" + b64(hmac(policy)) + ":" + policy));
    }

    /**
     * The storage service's form upload: fields token, key, crc32 and file. It checks the token's
     * signature and deadline and the file's CRC, keeps the file under its key, and answers as the
     * service does, with a request id and {hash, key}.
     */
    private Object upload(Req r) throws Exception {
        Map<String, byte[]> parts = multipart(r);
        String token = text(parts.get("token")), key = text(parts.get("key"));
        byte[] data = parts.get("file");
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(uploadAk) || !t[1].equals(b64(hmac(t[2])))) return new Raw(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
        long deadline = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject().get("deadline").getAsLong();
        if (deadline < System.currentTimeMillis() / 1000) return new Raw(401, "application/json", "{\"error\":\"expired token\"}".getBytes(StandardCharsets.UTF_8));
        if (data == null || key == null) return new Raw(400, "application/json", "{\"error\":\"file or key missing\"}".getBytes(StandardCharsets.UTF_8));
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (crc.getValue() != Long.parseLong(text(parts.get("crc32")))) return new Raw(406, "application/json", "{\"error\":\"crc32 mismatch\"}".getBytes(StandardCharsets.UTF_8));
        }
        uploads.put(key, data);
        r.ex.getResponseHeaders().set("X-Reqid", accounts.newToken());
        return map("hash", b64(MessageDigest.getInstance("SHA-1").digest(data)), "key", key);
    }

    private static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = r.header("Content-Type");
        int bi = type == null ? -1 : type.indexOf("boundary=");
        if (bi < 0) return parts;
        byte[] sep = ("--" + type.substring(bi + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(b, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int ni = head.indexOf("name=\"");
            if (ni >= 0) parts.put(head.substring(ni + 6, head.indexOf('"', ni + 6)), Arrays.copyOfRange(b, headEnd + 4, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8).trim();
    }

    private byte[] hmac(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(uploadSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- billing: answers unpaid ----------------------------------------------------------

    /** The packages on sale; each has its valuations, the entries that the buy dialog lists. */
    static final List<Map<String, Object>> PACKAGES = Arrays.asList(
            pack(35, "月卡", 30, "19.9", Arrays.asList(valuation(351, "30天畅唱", 30, 19.9), valuation(352, "30天畅唱(连续)", 30, 17.9))),
            pack(36, "年卡", 365, "168", Arrays.asList(valuation(361, "365天畅唱", 365, 168.0))));

    private static Map<String, Object> pack(int id, String name, int days, String price, List<Map<String, Object>> valuations) {
        return map("id", id, "name", name, "giveNumber", 0, "startTime", 0, "endTime", 2359, "payFee", price, "useCase", "",
                "orderNo", id, "validDate", days + "天", "days", String.valueOf(days), "discount", "1", "price", price,
                "valuationPrice", Double.valueOf(price), "valuationContent", "", "valuationType", 0, "giveDays", "",
                "packageValuation", valuations);
    }

    private static Map<String, Object> valuation(int id, String name, int days, double price) {
        return map("id", id, "name", name, "giveNumber", 0, "startTime", 0, "endTime", days, "valuationPrice", price,
                "discount", "1", "price", String.valueOf(price), "valuationType", 0);
    }

    private Object packages(Req r) {
        Accounts.Box b = byToken(r);
        if (b == null) return REFUSED;
        return answer(true, "OK", map("boxstate", Integer.parseInt(b.state()), "expiredate", b.paid() ? b.paidUntil : "",
                "remainday", b.remainday(), "packages", PACKAGES));
    }

    /** Takes an order for a package (or one of its valuations) and answers the address to pay at. */
    @SuppressWarnings("unchecked")
    private Object payOrder(Req r) {
        Accounts.Box b = byToken(r);
        if (b == null) return REFUSED;
        int id = parseInt(r.q("packageId")), number = parseInt(r.q("number"));
        for (Map<String, Object> p : PACKAGES) {
            for (Map<String, Object> v : (List<Map<String, Object>>) p.get("packageValuation")) {
                if (p.get("id").equals(id) || v.get("id").equals(id)) {
                    synchronized (accounts.orders) {
                        int no = accounts.orders.size() + 1;
                        accounts.orders.add(new Accounts.Order(no, b.id, id, number, (String) p.get("name"), Integer.parseInt((String) p.get("days"))));
                        return answer(true, "OK", map("payUrl", base + "/page/pay?orderNo=" + no));
                    }
                }
            }
        }
        return answer(false, "套餐不存在", null);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Recharge codes: none is valid here, so every code is refused. */
    private Object recharge(Req r) {
        if (byToken(r) == null) return REFUSED;
        return answer(false, "充值码无效", null);
    }

    private Object blacklistWarn(Req r) {
        Accounts.Box b = accounts.boxes.get(String.valueOf(r.q("machineid")));
        if (b == null) return answer(false, "未知盒子", null);
        synchronized (b.warnings) {
            b.warnings.add(r.q("openid"));
        }
        return answer(true, "OK", null);
    }

    /**
     * A phone's remote command from outside the JVM (POST /standin/push with the command's data
     * object, e.g. {"event":"nextSong"}), pushed over the websocket. Payment events are refused:
     * only a test's own call may report a payment.
     */
    private Object pushFromOutside(Req r) {
        Map<?, ?> data = GSON.fromJson(new String(r.body, StandardCharsets.UTF_8), Map.class);
        Object event = data == null ? null : data.get("event");
        if (event == null || "paySuccess".equals(event) || "ktvBoxStatusChange".equals(event)) {
            return new Raw(403, "application/json", "{\"success\":false,\"message\":\"refused\"}".getBytes(StandardCharsets.UTF_8));
        }
        return answer(true, "OK", map("delivered", push.push(PushServer.command(data))));
    }
}
