// Stand-in for the AndroidVideoCache fork (com.danikula.videocache), which no registry serves.
// A media URL whose file already lies complete in the cache folder (named as the URL's last path
// segment, or its finished ".kc", which the player opens in place of the ".mp4") is answered as
// that file's path. Any other URL is answered with the address of the library's local proxy on
// 127.0.0.1, which serves the player the file's bytes as they arrive, while the library's own
// thread fetches them from the URL into the folder as the name + ".download" (the app's name for
// a partial file). As bytes arrive it writes the cached share (cache_progress, 0-100) and bytes
// (cache_available) into the app's settings; the complete file takes its name and a
// LibraryEventMessage 2025 (name, "1") is posted. It decodes nothing.
package com.danikula.videocache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final SharedPreferences settings;
    private final ServerSocket proxy;
    private final Set<String> caching = ConcurrentHashMap.newKeySet();

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        settings = builder.context.getSharedPreferences("spUtils", Context.MODE_PRIVATE);
        try {
            proxy = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread accept = new Thread(this::accept, "videocache proxy");
        accept.setDaemon(true);
        accept.start();
    }

    public String getProxyUrl(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        File file = name == null || name.isEmpty() ? null : new File(cacheRoot, name);
        boolean kc = file != null && name.endsWith(".mp4") && new File(cacheRoot, name.replace(".mp4", ".kc")).isFile();
        if (file == null || file.isFile() || kc) {
            return file == null ? url : file.getAbsolutePath();
        }
        if (caching.add(name)) {
            new Thread(() -> cache(url, name), "videocache " + name).start();
        }
        return "http://127.0.0.1:" + proxy.getLocalPort() + "/" + Uri.encode(url);
    }

    private void cache(String url, String name) {
        File part = new File(cacheRoot, name + ".download");
        try {
            URLConnection source = new URL(url).openConnection();
            long length = source.getContentLengthLong();
            try (InputStream in = source.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                long cached = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    cached += n;
                    settings.edit().putInt("cache_progress", (int) (cached * 100 / length)).putLong("cache_available", cached).apply();
                }
            }
            if (part.renameTo(new File(cacheRoot, name))) {
                EventBus.getDefault().post(new LibraryEventMessage<>(2025, name, "1"));
            }
        } catch (IOException e) {
            part.delete();
        } finally {
            caching.remove(name);
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = proxy.accept();
                new Thread(() -> serve(socket), "videocache client").start();
            }
        } catch (IOException e) {
            // the proxy is closed
        }
    }

    /** Serves the cached bytes of the requested URL's file as they arrive, until it is complete. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            String request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            String name = Uri.parse(Uri.decode(request.split(" ")[1].substring(1))).getLastPathSegment();
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            byte[] buf = new byte[8192];
            long sent = 0;
            for (boolean more = true; more; ) {
                // read before the file, so that a finished download is read to its end
                more = caching.contains(name);
                File file = new File(cacheRoot, name);
                try (RandomAccessFile in = new RandomAccessFile(file.isFile() ? file : new File(cacheRoot, name + ".download"), "r")) {
                    in.seek(sent);
                    for (int n; (n = in.read(buf)) != -1; sent += n) {
                        out.write(buf, 0, n);
                    }
                } catch (FileNotFoundException e) {
                    // not begun yet, or renamed meanwhile: read on at the next turn
                }
                if (more) {
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the player went away
        }
    }

    public static final class Builder {
        private final Context context;
        private File cacheRoot;

        public Builder(Context context) {
            this.context = context;
            cacheRoot = new File(CacheUtils.getlacalCachePath(context));
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        /** Kept for the caller; the stand-in keeps every cached file, so there is nothing to count. */
        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
