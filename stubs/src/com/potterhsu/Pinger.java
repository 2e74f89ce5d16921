// Stand-in for Pinger (com.potterhsu), which no registry serves: checks in the background whether
// a host answers (InetAddress.isReachable) and tells its listener on the main looper.
package com.potterhsu;

import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;

public class Pinger {
    public interface OnPingListener {
        void onPingFailure();

        void onPingFinish();

        void onPingSuccess();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPingListener listener;
    private volatile Thread worker;

    public void setOnPingListener(OnPingListener listener) {
        this.listener = listener;
    }

    /** One check of host, waiting at most timeoutMillis; an empty host is unreachable. */
    public void ping(final String host, final long timeoutMillis) {
        cancel();
        worker = new Thread() {
            @Override
            public void run() {
                boolean reachable;
                try {
                    reachable = host != null && !host.isEmpty() && InetAddress.getByName(host).isReachable((int) timeoutMillis);
                } catch (Exception e) {
                    reachable = false;
                }
                final boolean success = reachable;
                final Thread self = this;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (worker != self || listener == null) return;
                        worker = null;
                        if (success) listener.onPingSuccess();
                        else listener.onPingFailure();
                        listener.onPingFinish();
                    }
                });
            }
        };
        worker.start();
    }

    /**
     * The running check, if any, reports nothing. It is left to end by itself: an interrupt can
     * break its name lookup, and the JDK keeps that failure for the next check of the same host.
     */
    public void cancel() {
        worker = null;
    }
}
