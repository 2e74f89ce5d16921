/*
 * Lists Wi-Fi scan results with a name, a 0 to 100 signal bar, an open or encrypted label, and a
 * connected label for the current network. The constructor reads the MIN_RSSI and MAX_RSSI fields
 * of WifiManager by reflection, and convert scales each result's level between them.
 */
package com.norverex.kcnew.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.widget.WifiLevelView;
import com.norverex.kcnew.widget.WifiUtils;

import java.lang.reflect.Field;
import java.util.List;

public class WifiAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    public int minRssi;
    public int maxRssi;

    public WifiAdapter(int layoutResId, @Nullable List<ScanResult> data) {
        super(layoutResId, data);
        WifiManager wifiManager = (WifiManager) PcApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Field min = null;
        Field max = null;
        try {
            min = WifiManager.class.getDeclaredField("MIN_RSSI");
            max = WifiManager.class.getDeclaredField("MAX_RSSI");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // If either field is missing, both bounds stay 0, so convert falls back to
        // calculateSignalLevel.
        if (min != null && max != null) {
            min.setAccessible(true);
            max.setAccessible(true);
            try {
                minRssi = (Integer) min.get(wifiManager);
                maxRssi = (Integer) max.get(wifiManager);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, ScanResult item) {

        helper.setText(R.id.name, item.SSID);

        //wifi的等级
        WifiLevelView wifiLevelView = helper.getView(R.id.wifi_signal);
        // With bounds -100 and -55, a level of -70 gives 30 * 100 / 45 = 66; equal bounds use 101
        // levels, giving 0 to 100.
        int percent = minRssi == maxRssi ? WifiManager.calculateSignalLevel(item.level, 101)
                : (item.level - minRssi) * 100 / (maxRssi - minRssi);
        // Clamps out-of-range results, so -40 with those bounds gives 133 and shows as 100.
        wifiLevelView.setProgress(Math.max(0, Math.min(100, percent)));
        //是否加密
        if (item.capabilities != null && (item.capabilities.equals("[ESS]") || item.capabilities.equals(""))) {
            helper.getView(R.id.lock_img).setVisibility(View.GONE);
            helper.setText(R.id.wifi_status, "开放");
        } else {
            helper.getView(R.id.lock_img).setVisibility(View.VISIBLE);
            helper.setText(R.id.wifi_status, "已加密");
        }

        //是否连接
        if (("\"" + item.SSID + "\"").equals(WifiUtils.getWifiSsid(mContext))) {
            helper.setText(R.id.wifi_status, "已连接");
        }
    }
}
