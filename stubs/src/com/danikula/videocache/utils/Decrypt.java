// Stand-in for the AndroidVideoCache fork's media decrypter (com.danikula.videocache.utils): it
// decodes nothing. The media the stand-in server serves plays as it is, so a prepared path is the
// path itself.
package com.danikula.videocache.utils;

import android.content.Context;

public final class Decrypt {
    private static final Decrypt INSTANCE = new Decrypt();

    private Decrypt() {
    }

    public static Decrypt getInstance(Context context) {
        return INSTANCE;
    }

    public String prepareVideo(String path) {
        return path;
    }

    /** Whether a prepared file is being read; with nothing decoded there is nothing to stop. */
    public void setisLoad(Boolean load) {
    }
}
