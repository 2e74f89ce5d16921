/*
 * Stand-ins (not part of the app) for the services outside the app: its own server (HTTP API,
 * files, pages, websocket), the storage service that takes recordings and the WeChat sign-in API;
 * billing answers unpaid. This is their start, stop and reset, and the calls a test makes on them.
 * They listen where the settings point the app (`kcnew.server`, `kcnew.ws`, `kcnew.upload`,
 * `kcnew.wechat`, or their defaults); set those properties before the first start.
 *
 * start() is idempotent, so every test and the host may call it; the servers then live for the
 * whole JVM, and reset() empties their data between tests. Robolectric loads test classes again
 * in each sandbox, so each call is handed on to the copy of this class that the JVM's own class
 * loader holds: there is one server and one set of data whichever sandbox calls.
 */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandIns {
    private static ApiServer api;
    private static PushServer ws;
    private static Accounts accounts;

    private StandIns() {
    }

    public static String serverUrl() {
        return System.getProperty("kcnew.server", "http://127.0.0.1:18080");
    }

    public static String wsUrl() {
        return System.getProperty("kcnew.ws", "ws://127.0.0.1:18081");
    }

    public static String uploadHost() {
        return System.getProperty("kcnew.upload", "127.0.0.1:18080");
    }

    public static String wechatUrl() {
        return System.getProperty("kcnew.wechat", "http://127.0.0.1:18080/weixin");
    }

    /** Starts the servers unless they run already. */
    public static synchronized void start() {
        if (away()) {
            remote("start");
            return;
        }
        if (api != null) return;
        try {
            accounts = new Accounts();
            List<InetSocketAddress> http = new ArrayList<>();
            for (URI u : new URI[]{URI.create(serverUrl()), URI.create("http://" + uploadHost()), URI.create(wechatUrl())}) {
                InetSocketAddress a = new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort());
                if (!http.contains(a)) http.add(a);
            }
            URI w = URI.create(wsUrl());
            ws = new PushServer(new InetSocketAddress(w.getHost(), w.getPort() < 0 ? 80 : w.getPort()));
            ws.startAndWait();
            api = new ApiServer(accounts, new Catalogue(), serverUrl(), wechatUrl());
            api.start(http, ws);
            System.out.println("standin: server " + serverUrl() + ", websocket " + wsUrl() + ", upload " + uploadHost() + ", sign-in " + wechatUrl());
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-ins did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (away()) {
            remote("stop");
            return;
        }
        if (api != null) api.stop();
        if (ws != null) {
            try {
                ws.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        api = null;
        ws = null;
    }

    /** Forgets every box, user, order, upload, parameter and waiting command. */
    public static synchronized void reset() {
        if (away()) {
            remote("reset");
            return;
        }
        start();
        accounts.clear();
        api.catalogue.updateSigner = UpdateApk.MAKER;
        api.uploads.clear();
        ws.clearPending();
    }

    /** Pushes one websocket frame as given; returns how many boxes got it (0: it waits). */
    public static int push(String json) {
        if (away()) return (Integer) remote("push", json);
        start();
        return ws.push(json);
    }

    /**
     * Pushes a remote command: the event and its fields as name, value pairs, e.g.
     * command("consumerAddAlreadyClick", "musicdbpk", 1003, "avatarurl", "").
     */
    public static int command(String event, Object... fields) {
        if (away()) return (Integer) remote("command", event, fields);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("event", event);
        for (int i = 0; i + 1 < fields.length; i += 2) data.put((String) fields[i], fields[i + 1]);
        return push(PushServer.command(data));
    }

    /** Pays every box until the given date ("yyyy-MM-dd HH:mm:ss"), or makes them unpaid (null). */
    public static synchronized void setPaid(String until) {
        if (away()) {
            remote("setPaid", until);
            return;
        }
        start();
        accounts.paidUntil = until;
        accounts.packageName = until == null ? "" : "test";
        for (Accounts.Box b : accounts.boxes.values()) {
            b.paidUntil = until;
            b.packageName = accounts.packageName;
        }
    }

    /**
     * Completes the latest pay order as the payment service would report it: its box is paid for
     * the package's days, and paySuccess then ktvBoxStatusChange are pushed. Returns how many
     * boxes got the events; throws if no order was taken.
     */
    public static synchronized int pushPayment() {
        if (away()) return (Integer) remote("pushPayment");
        start();
        Accounts.Order o;
        synchronized (accounts.orders) {
            if (accounts.orders.isEmpty()) throw new IllegalStateException("no pay order was taken");
            o = accounts.orders.get(accounts.orders.size() - 1);
        }
        Accounts.Box b = accounts.box(o.box);
        SimpleDateFormat f = new SimpleDateFormat(Accounts.DATE);
        long from = System.currentTimeMillis();
        try {
            if (b.paid()) from = f.parse(b.paidUntil).getTime();
        } catch (java.text.ParseException ignored) {
        }
        b.paidUntil = f.format(new Date(from + o.days * 86400000L));
        b.packageName = o.packageName;
        command("paySuccess");
        return command("ktvBoxStatusChange", "status", 2, "expiredate", b.paidUntil, "packageName", b.packageName,
                "isEver", "0", "remainday", b.remainday());
    }

    /** Sets a box parameter of the login answer for every box (softboxVer, softsongDbFile, ...). */
    public static void setParameter(String key, Object value) {
        if (away()) {
            remote("setParameter", key, value);
            return;
        }
        start();
        accounts.overrides.put(key, value);
    }

    /** The certificate (DER) of the app's maker, which signs the app and the update the server serves. */
    public static byte[] appCertificate() {
        if (away()) return (byte[]) remote("appCertificate");
        return UpdateApk.certificate(UpdateApk.MAKER);
    }

    /** Until reset(), the server serves the update APK signed with another certificate than the app's. */
    public static synchronized void signUpdateWithOtherCertificate() {
        if (away()) {
            remote("signUpdateWithOtherCertificate");
            return;
        }
        start();
        api.catalogue.updateSigner = UpdateApk.OTHER;
    }

    /** What the server holds now, as JSON: boxes with their reports and orders, users, upload keys. */
    public static synchronized String state() {
        if (away()) return (String) remote("state");
        start();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("boxes", accounts.boxes.values());
        m.put("users", accounts.users.values());
        synchronized (accounts.orders) {
            m.put("orders", new ArrayList<>(accounts.orders));
        }
        m.put("uploads", new ArrayList<>(api.uploads.keySet()));
        return ApiServer.GSON.toJson(m);
    }

    // ---- one copy per JVM ------------------------------------------------------------------

    /** True in a copy of this class that a Robolectric sandbox loaded. */
    private static boolean away() {
        return StandIns.class.getClassLoader() != ClassLoader.getSystemClassLoader() && home() != null;
    }

    private static Class<?> home() {
        try {
            return Class.forName(StandIns.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object remote(String name, Object... args) {
        for (Method m : home().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no stand-in call " + name);
    }
}
