package com.norverex.kcnew.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * On each connectivity broadcast, posts 1022 when no network is connected and 1023 when one is.
 */
public class NetWorkChangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        EventBus.getDefault().post(new EventMessage<>(connected ? 1023 : 1022));
    }
}
