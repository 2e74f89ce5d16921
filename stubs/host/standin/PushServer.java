/*
 * Stand-in (not part of the app) for the server's websocket at the `kcnew.ws` setting, through
 * which the server pushes the remote commands of phones and of billing to the box. It accepts the
 * app's signed connection (query timestamp, uid and signature, checked as SignUtils signs it) and
 * pushes each command as the text frame {"code":200,"msg":"success","data":{"event":...}} that
 * JWebSocketClientService reads. A command pushed while no box is connected waits for the next
 * connection.
 */
package standin;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

final class PushServer extends WebSocketServer {
    private final List<String> pending = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    PushServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || failure != null) throw new IllegalStateException("websocket stand-in did not start: " + failure);
    }

    /** The frame for a command whose data object is given (it holds "event" and its fields). */
    static String command(Map<?, ?> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "success");
        m.put("data", data);
        return ApiServer.GSON.toJson(m);
    }

    /** Sends the frame to every connected box; returns how many got it (0: it waits for one). */
    synchronized int push(String json) {
        int n = 0;
        for (WebSocket c : getConnections()) {
            if (c.isOpen()) {
                c.send(json);
                n++;
            }
        }
        if (n == 0) pending.add(json);
        return n;
    }

    synchronized void clearPending() {
        pending.clear();
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = URI.create(request.getResourceDescriptor()).getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        String ts = q.get("timestamp"), uid = q.get("uid"), sig = q.get("signature");
        boolean ok = ts != null && uid != null && ApiServer.signs("timestamp=" + ts + "&uid=" + uid, sig);
        if (!ok) throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "bad signature");
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        for (String json : pending) conn.send(json);
        pending.clear();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    private volatile Exception failure;

    @Override
    public void onStart() {
        started.countDown();
    }
}
