package com.example.administrator.utilcode;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The identity of this device, which the app sends as the box id in every signed request.
 */
public final class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    /**
     * The device's Android id; the hardware serial where the system gives none.
     */
    public static String getDeviceCode() {
        String androidId = Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? Build.SERIAL : androidId;
    }
}
