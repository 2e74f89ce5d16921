package com.example.administrator.utilcode;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The running app's version, as its package declares it. All three names give the version name;
 * it is "" when the package cannot be read.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppVersionName() {
        Application app = AppContext.get();
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName() {
        return getAppVersionName();
    }

    public static String getVersion() {
        return getAppVersionName();
    }
}
