/*
 * Stand-in (not part of the app): the server's account data. A box (by its ktvBoxId) has a login
 * session and token, a bound account, its reports (now playing, queued and sung songs, play
 * records, blacklist warnings) and its pay orders; a user (a WeChat unionid or an account) has the
 * favourites, frequent songs and recordings that the login answer carries. The box is unpaid
 * unless a test's own call (StandIns.setPaid or pushPayment) pays it; nothing else does.
 */
package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {
    static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static final class User {
        final String id;
        final boolean wechat;
        String name, password;
        String favStr = "", songidStr = "", shareStr = "";

        User(String id, boolean wechat) {
            this.id = id;
            this.wechat = wechat;
        }
    }

    static final class Order {
        final int no, packageId, number;
        final String box, packageName;
        final int days;

        Order(int no, String box, int packageId, int number, String packageName, int days) {
            this.no = no;
            this.box = box;
            this.packageId = packageId;
            this.number = number;
            this.packageName = packageName;
            this.days = days;
        }
    }

    static final class Box {
        final String id;
        String token = "";
        User user;
        String bindAccount = "";
        String paidUntil, packageName = "";
        String nowPlaying = "", queue = "[]", sung = "[]";
        final List<String> playRecords = new ArrayList<>(), warnings = new ArrayList<>();

        Box(String id) {
            this.id = id;
        }

        boolean paid() {
            return paidUntil != null && paidUntil.compareTo(new SimpleDateFormat(DATE).format(new Date())) > 0;
        }

        /** "2" paid and valid, "1" signed in but unpaid, "0" nobody signed in. */
        String state() {
            return paid() ? "2" : user != null ? "1" : "0";
        }

        String remainday() {
            if (!paid()) return "";
            try {
                long ms = new SimpleDateFormat(DATE).parse(paidUntil).getTime() - System.currentTimeMillis();
                return String.valueOf(ms / 86400000L);
            } catch (java.text.ParseException e) {
                return "";
            }
        }
    }

    final Map<String, Box> boxes = new ConcurrentHashMap<>();
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Set<String> wechatIds = ConcurrentHashMap.newKeySet();
    final List<Order> orders = new ArrayList<>();
    /** Box parameters that a test has set in place of the defaults (versions, file names). */
    final Map<String, Object> overrides = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Set only by a test's own call: the paid-until date for every box, or null (unpaid). */
    String paidUntil, packageName = "";

    Box box(String id) {
        return boxes.computeIfAbsent(id, i -> {
            Box b = new Box(i);
            b.paidUntil = paidUntil;
            b.packageName = packageName;
            return b;
        });
    }

    void clear() {
        boxes.clear();
        users.clear();
        wechatIds.clear();
        synchronized (orders) {
            orders.clear();
        }
        overrides.clear();
        paidUntil = null;
        packageName = "";
    }

    /** The box whose session holds this token, or null. */
    Box byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Box b : boxes.values()) if (token.equals(b.token)) return b;
        return null;
    }

    /** A fresh random token; never the app's "appstore" token. */
    String newToken() {
        String t;
        do {
            t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        } while (t.equals("888888"));
        return t;
    }

    /** The parameters that the login chain reads, for this box. */
    Map<String, Object> parameters(Box b, String qrUrl) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("token", b.token);
        p.put("boxstate", b.state());
        p.put("expiredate", b.paid() ? b.paidUntil : "");
        p.put("remainday", b.remainday());
        p.put("packageName", b.paid() ? b.packageName : "");
        p.put("isEver", "0");
        p.put("ontrialdays", "0");
        p.put("bindAccount", b.bindAccount);
        p.put("qrcode3", b.bindAccount.isEmpty() ? qrUrl : "");
        p.put("areaId", "0");
        p.put("softboxVer", "1.0.0");
        p.put("softboxFile", "kcnew_update.apk");
        p.put("spdateMode", 0);
        p.put("softsongDbVer", "1.0");
        p.put("softsongDbFile", "Songs_v1.zip");
        p.put("singerPicFile", "singerpic_v1.zip");
        p.put("czClassPic", "classpic_v1.zip");
        p.put("softwareName", "kcnew");
        p.put("useCase", 0);
        p.put("valuationType", 0);
        p.putAll(overrides);
        return p;
    }
}
