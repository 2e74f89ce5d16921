// Stand-in for the AndroidVideoCache fork (com.danikula.videocache): where its cache lives.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public final class CacheUtils {
    private CacheUtils() {
    }

    public static String getlacalCachePath(Context context) {
        return new File(context.getCacheDir(), "video-cache").getAbsolutePath();
    }
}
