/*
 * Builds a QR-service URL from the package name, device brand and model, and reports whether a
 * device is detected.
 */
package belsalor;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import util.Logger;

public class BelsalorInfo {
    public static String buildQrUrl(Context context) {
        // Each value is URI-encoded so spaces or ampersands cannot break the query.
        return "http://www.qrcode.example/qr.php?c=" + Uri.encode(context.getPackageName()) + "&b=" + Uri.encode(Build.BRAND) + "&m=" + Uri.encode(Build.MODEL);
    }

    public static boolean hasBelsalorDevice(Context context) {
        boolean hasDevice = com.garlelin.belsalor.aidl.client.core.DeviceDetector.hasDevice(context);
        Logger.log("hasBelsalorDevice: " + hasDevice);
        return hasDevice;
    }
}
