package com.norverex.kcnew.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norverex.kcnew.app.PcApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wi-Fi helpers for the network settings page. Security types: 0 open, 1 WEP, 2 WPA/WPA2 PSK,
 * 3 EAP.
 */
public class WifiUtils {

    /** The last scan, one entry (the strongest) per network name, hidden networks left out. */
    public static List<ScanResult> getScanResults() {
        WifiManager wm = wifiManager(PcApplication.getApplication());
        Map<String, ScanResult> byName = new LinkedHashMap<>();
        List<ScanResult> results = wm == null ? null : wm.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (r.SSID == null || r.SSID.isEmpty()) {
                    continue;
                }
                ScanResult known = byName.get(r.SSID);
                if (known == null || known.level < r.level) {
                    byName.put(r.SSID, r);
                }
            }
        }
        return new ArrayList<>(byName.values());
    }

    /** The connected network's name in double quotes, as WifiManager gives it; "" when none. */
    public static String getWifiSsid(Context context) {
        WifiManager wm = wifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static int getSecurityType(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("WEP")) {
            return 1;
        } else if (caps.contains("PSK")) {
            return 2;
        } else if (caps.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    /**
     * The saved configuration of ssid when there is one (its networkId is set), else a new one
     * for the password and security type, whose networkId is -1.
     */
    public static WifiConfiguration configureWifi(Context context, String ssid, String password, int type) {
        WifiManager wm = wifiManager(context);
        String quoted = "\"" + ssid + "\"";
        List<WifiConfiguration> saved = wm == null ? null : wm.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration c : saved) {
                if (quoted.equals(c.SSID)) {
                    return c;
                }
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted;
        if (type == 1) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == 2) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (type == 3) {
            config.enterpriseConfig.setPassword(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_ETHERNET ...), -1 when none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
