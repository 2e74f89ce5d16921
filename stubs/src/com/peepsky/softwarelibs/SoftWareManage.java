// Stand-in for the handwriting recogniser of com.peepsky.softwarelibs (an engine not rebuilt): there
// is no engine to start, so init does nothing.
package com.peepsky.softwarelibs;

import android.app.Application;

public final class SoftWareManage {
    private SoftWareManage() {
    }

    public static void init(Application application) {
    }
}
