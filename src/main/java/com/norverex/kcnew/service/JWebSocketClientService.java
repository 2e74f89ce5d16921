package com.norverex.kcnew.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.utils.GsonUtils;
import com.norverex.kcnew.utils.SignUtils;

import java.net.URI;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClientService extends Service {
    public LoggingWebSocketClient client;
    private static final String appTag = "RecorderApp";
    private static final int notificationId = 1001;
    private static final long heartbeatInterval = 10000L;

    public static class GrayInnerService extends Service {

        private static final String appTag = "RecorderApp";
        private final String serviceTag = GrayInnerService.class.getSimpleName();
        private final String notifyTag = serviceTag + "_nofity";
        private final String logTag = serviceTag;
        private final int retryDelay = 1000;

        @Override
        public void onCreate() {
            LogUtils.verbose("服务2", "onCreate");
            super.onCreate();
            setup();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            LogUtils.verbose("服务2", "onStartCommand");
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent arg0) {
            LogUtils.verbose("服务2", "onBind");
            return null;
        }

        public void setup() {
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.verbose("服务1", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.verbose("服务1", "onCreate");
        super.onCreate();
        setup();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.verbose("服务1", "onStartCommand");
        connectClient();
        handler.postDelayed(heartbeatTask, heartbeatInterval);
        acquireWakeLock();
        return START_STICKY;
    }

    private final String serviceTag = JWebSocketClientService.class.getSimpleName();
    private final String notifyTag = serviceTag + "_nofity";
    private final String logTag = serviceTag;
    private final int retryDelay = 1000;

    @SuppressLint("WrongConstant")
    public void setup() {
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    PowerManager.WakeLock wakeLock;

    private final Handler handler = new Handler();

    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (client != null) {
                    if (client.isClosed()) {
                        reconnect();
                        LogUtils.info("JWebSocketClientService", "心跳包检测websocket连接状态");
                        handler.removeCallbacks(heartbeatTask);
                    }
                } else {
                    //如果client已为空，重新初始化连接
                    client = null;
                    LogUtils.debug("JWebSocketClientService", "重新初始化ws");
                    connectClient();
                }


                //每隔一定的时间，对长连接进行一次心跳检测
                handler.postDelayed(this, heartbeatInterval);
            } catch (Exception e) {
                LogUtils.error(serviceTag, "ws心跳异常" + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    //连接ws
    private void connectClient() {
        LogUtils.debug(serviceTag, CLIENT_URL + SignUtils.buildSignedUidQuery());

        URI uri = URI.create(CLIENT_URL + SignUtils.buildSignedUidQuery());
        LogUtils.debug("uri",uri);
        client = new LoggingWebSocketClient(uri) {
            @Override
            public void onMessage(String s) {
                LogUtils.debug(serviceTag, "收到的消息：" + s);
                JWebSocketClientService.this.handleMessage(s);
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                LogUtils.debug(serviceTag, "ws开启");
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                LogUtils.error(serviceTag, "ws关闭");
                JWebSocketClientService.this.reconnect();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                LogUtils.error(serviceTag, "ws开启失败");
            }
        };
        connectAsync();
    }

    //响应ws的指令
    private void handleMessage(String text) {
        try {
            LogUtils.debug("ws", "ws回调信息：" + text);
            WsResult wsResult = GsonUtils.fromJson(text, WsResult.class);
            Map<String, Object> map = (Map<String, Object>) wsResult.data;
            for (WbHandle aHandle : CommandHandlers.handlers) {
                String event = (String) map.get("event");
                if (!aHandle.accepts(event)) continue;

                if (event.equals("start_service")) {
                    if (aHandle.call(text, map)) {
                        break;
                    }
                } else {
                    if (aHandle.call(event, map)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.info("ws", e.getMessage());
            e.printStackTrace();
        }
    }

    //URL地址，由设置 kcnew.ws 指向本机
    private static final String CLIENT_URL = System.getProperty("kcnew.ws", "ws://127.0.0.1:18081") + "/connection.ws";


    public void sendMsg(String msg) {
        if (null != client) {
            LogUtils.info(serviceTag, "发送的消息：" + msg);
            client.send(msg);
        }
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        handler.removeCallbacks(heartbeatTask);
        closeClient();
        LogUtils.debug("net_change", "ws关闭");
        super.onDestroy();
    }

    private void closeClient() {
        try {
            if (client != null) {
                client.close();
                LogUtils.debug("net_change", "ws关闭");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("net_change", "ws关闭");
        } finally {
            client = null;
            LogUtils.debug("net_change", "ws关闭");
        }
    }

    private void connectAsync() {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (client != null) {
                        client.connectBlocking();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //断线重连
    private void reconnect() {
        new Thread() {
            @Override
            public void run() {
                if (client != null) {
                    try {
                        LogUtils.debug(serviceTag, "开启重连");
                        if (client.isClosed()) {
                            client.reconnectBlocking();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
