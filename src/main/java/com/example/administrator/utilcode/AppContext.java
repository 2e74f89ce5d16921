package com.example.administrator.utilcode;

import android.app.Application;

/**
 * The application context for the helpers in this package. The app's own Application may not be
 * loaded by the code that first calls a helper, so the running Application is read from the
 * framework's ActivityThread, which holds it from before Application.onCreate.
 */
final class AppContext {
    private AppContext() {
    }

    static Application get() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
        if (app == null) {
            throw new IllegalStateException("no running Application");
        }
        return app;
    }
}
