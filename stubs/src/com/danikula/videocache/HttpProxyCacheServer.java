// Stand-in for the AndroidVideoCache fork (com.danikula.videocache), which no registry serves.
// It runs no local proxy and writes no cache files: a media URL whose file already lies complete
// in the cache folder (named as the URL's last path segment; the app's own pre-download writes
// them there, a partial one ending in ".download", a finished video as its ".kc", which the
// player opens in place of the ".mp4") is answered as that file's path, any other URL as itself,
// which plays straight from its server.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
    }

    public String getProxyUrl(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        File file = name == null || name.isEmpty() ? null : new File(cacheRoot, name);
        boolean kc = file != null && name.endsWith(".mp4") && new File(cacheRoot, name.replace(".mp4", ".kc")).isFile();
        return file != null && (file.isFile() || kc) ? file.getAbsolutePath() : url;
    }

    public static final class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            cacheRoot = new File(CacheUtils.getlacalCachePath(context));
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        /** Kept for the caller; the stand-in writes no cache files, so there is nothing to count. */
        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
