package com.norverex.kcnew.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The device's network identity: its IPv4 address, MAC address and the name of the active
 * network. Each returns "" when the device has none.
 */
public class DeviceUtils {

    /**
     * "" when the device has no connected network; else the Wi-Fi address when Wi-Fi has one, else
     * the first IPv4 address of an interface that is up and not loopback.
     */
    public static String getIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            return "";
        }
        WifiInfo info = getWifiInfo(context);
        if (info != null && info.getIpAddress() != 0) {
            int ip = info.getIpAddress();
            return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The address that WifiManager reports when it is a real one (Android 6 and later report
     * 02:00:00:00:00:00 instead), else the hardware address of wlan0 or eth0, else of any other
     * interface that has one, else WifiManager's.
     */
    public static String getMacAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info != null && info.getMacAddress() != null && !info.getMacAddress().isEmpty()
                && !"02:00:00:00:00:00".equals(info.getMacAddress())) {
            return info.getMacAddress();
        }
        try {
            String mac = "";
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                if (ni.isLoopback() || address == null || address.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format(Locale.US, "%02x", b));
                }
                if (ni.getName().equals("wlan0") || ni.getName().equals("eth0")) {
                    return sb.toString();
                }
                if (mac.isEmpty()) {
                    mac = sb.toString();
                }
            }
            if (!mac.isEmpty()) {
                return mac;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * The kind of the connected network: "WIFI", "ETHERNET", "MOBILE" or "OTHER"; "" when there
     * is none.
     */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() || info.getTypeName() == null ? "" : info.getTypeName();
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "WIFI"
                : caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ETHERNET"
                : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "MOBILE" : "OTHER";
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
