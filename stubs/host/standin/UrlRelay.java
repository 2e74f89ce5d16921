/*
 * Part of the server stand-in (not part of the app): the front of its HTTP port. The app writes
 * JSON into its URLs unencoded ("songs=[{...}]"), which web servers take, but the JDK's HttpServer
 * refuses such a request line ("URISyntaxException thrown"). The relay takes each connection,
 * percent-encodes the characters of the request target that a URI may not hold, asks for the
 * connection to close after the answer, and passes the rest through to ApiServer both ways.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class UrlRelay {
    private static final String ALLOWED = "-._~:/?#@!$&'()*+,;=%";
    private final ServerSocket socket = new ServerSocket();

    UrlRelay(InetSocketAddress front, InetSocketAddress back) throws IOException {
        socket.setReuseAddress(true);
        socket.bind(front, 50);
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    daemon(() -> relay(c, back));
                } catch (IOException ignored) {
                }
            }
        });
    }

    void stop() throws IOException {
        socket.close();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-relay");
        t.setDaemon(true);
        t.start();
    }

    private static void relay(Socket c, InetSocketAddress back) {
        try (Socket client = c; Socket server = new Socket(back.getAddress(), back.getPort())) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, last = 0; last != 0x0D0A0D0A && (b = in.read()) >= 0; last = last << 8 | b) head.write(b);
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            if (lines.length == 0 || lines[0].split(" ").length != 3) return;
            String[] req = lines[0].split(" ");
            StringBuilder out = new StringBuilder(req[0]).append(' ');
            for (char ch : req[1].toCharArray()) {
                boolean ok = ch < 128 && (Character.isLetterOrDigit(ch) || ALLOWED.indexOf(ch) >= 0);
                out.append(ok ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
            }
            out.append(' ').append(req[2]).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].toLowerCase().startsWith("connection:")) out.append(lines[i]).append("\r\n");
            }
            OutputStream up = server.getOutputStream();
            up.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> {
                try {
                    in.transferTo(up);
                } catch (IOException ignored) {
                }
            });
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
        }
    }
}
