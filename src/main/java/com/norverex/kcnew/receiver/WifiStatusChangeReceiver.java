package com.norverex.kcnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.example.administrator.utilcode.LogUtils;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:WiFi连接状态变化的广播
 */
public class WifiStatusChangeReceiver extends BroadcastReceiver {
    private static final String connectChangeTag = "NetConnectChanged";//tag日志

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                EventBus.getDefault().post(new EventMessage<>(1047));
                LogUtils.debug("wifi",false);
            } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                EventBus.getDefault().post(new EventMessage<>(1050));
                LogUtils.debug("wifi",true);
            }
        }
    }
}
