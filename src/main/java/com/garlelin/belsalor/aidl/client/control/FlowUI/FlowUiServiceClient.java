/*
 * Client-side wrapper around a bound AIDL PmControlService. startBindService binds with an
 * explicit intent. The ServiceConnection then stores the resulting stub, registers the package
 * name and pushes ServiceManager's sample rate, and unbindService releases it. Every public call
 * fetches the service through getRemoteService, which requests a bind and waits one second when
 * none is connected, then forwards a single remote call. Int results fall back to 0 and getVersion
 * to null when no service is available or the call throws RemoteException, so a 0 cannot be told
 * apart from a real 0. remoteService and bindingService are shared between caller threads and the
 * connection callbacks.
 */
package com.garlelin.belsalor.aidl.client.control.FlowUI;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import util.Logger;

import com.garlelin.belsalor.PmControlService;
import com.garlelin.belsalor.aidl.client.manager.ServiceManager;

import model.Mp3Info;

public class FlowUiServiceClient {
    /**
     * Used to bind and unbind, and to supply the package name sent on connect.
     */
    private Context context;
    /**
     * Volatile because onServiceConnected writes it on the main thread while the public methods
     * read it from whatever thread calls them.
     */
    private volatile PmControlService remoteService;
    /**
     * Set before bindService and cleared in the connection callbacks, on unbind, or when
     * bindService fails. While a bind is pending, further startBindService calls return without
     * binding again.
     */
    private volatile boolean bindingService = false;/** 是否正在绑定远端服务 */

    /**
     * 获取远端服务连接
     */
    protected FlowUiServiceClient(Context context) {
        this.context = context;
    }

    /**
     * 获取远端服务对象，如果未初始化，将自动初始化
     */
    private PmControlService getRemoteService() {
        PmControlService service = this.remoteService;
        if (service == null) {
            startBindService();

            /**
             * 必须延时RemoteService才有值
             */
            try {
                // Connection callbacks are delivered on the main thread, so the wait can only see
                // the service arrive when this runs on another thread. An interrupt ends the wait
                // early, and the thread's interrupt flag is left cleared.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            service = this.remoteService;
        }

        return service;
    }

    /**
     * Like most forwarders, it logs before reaching for the service, so the log shows the attempt
     * even when no service is connected and 0 comes back.
     */
    public int setVolume(int t, int volume) {
        Logger.log("flow ui control service setVolume, type:" + t + ", value:" + volume);
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.setParam(t, volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    /**
     * Makes one remote call and then unbinds, so the next public call goes through the
     * bind-and-wait path again. The unbind sits inside the try, so when the remote call throws,
     * the binding is kept.
     */
    public int stopPlayer() {
        Logger.log("flow ui control service stopPlayer");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                // stop播放器服务进程
                result = service.getLevel();

                // 此处在解绑
                unbindService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    /**
     * 服务连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log("flow ui control service onServiceConnected");
            remoteService = PmControlService.Stub.asInterface(service);
            bindingService = false;

            try {
                remoteService.open(context.getPackageName());// 注册
                remoteService.setSampleRate(ServiceManager.getInstance().getSampleRate());// 设置采样率
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("flow ui control service onServiceDisconnected");
            remoteService = null;
            bindingService = false;
        }
    };

    /**
     * 解绑服务
     */
    protected void unbindService() {
        // Context.unbindService throws IllegalArgumentException if this connection is not
        // currently bound, as after stopPlayer has unbound it.
        if (remoteService == null && !bindingService) {
            return;
        }
        context.unbindService(serviceConnection);

        // Clearing both fields lets a later startBindService bind again, and makes a repeated
        // unbindService return at the guard.
        remoteService = null;
        bindingService = false;
    }

    /**
     * 绑定播放服务
     */
    protected void startBindService() {
        Logger.log("flow ui startBindService, mBindingService:" + bindingService);
        if (bindingService) {
            return;
        }
        bindingService = true;
        // The package makes the intent explicit; from Android 5.0, bindService rejects implicit
        // service intents with IllegalArgumentException.
        Intent intent = new Intent("com.garlelin.belsalor.service.PmControlService");
        intent.setPackage("com.garlelin.belsalor");
        // BIND_AUTO_CREATE starts the service if it is not running. A failed bind clears
        // bindingService so a later call can retry.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            bindingService = false;
        }
    }

    public int getPlayerState() {
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.getErrorCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int getMaxVolume(int t) {
        Logger.log("flow ui control service getMaxVolume, type:" + t);
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.setVolume(t);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int getMinVolume(int t) {
        Logger.log("flow ui control service getMinVolume, type:" + t);
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.setChannel(t);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int getPlayStatus() {
        Logger.log("flow ui control service getPlayStatus");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    /**
     * getPlayerState, getPosition and getDuration write no log line; the other forwarders log each
     * call first.
     */
    public int getPosition() {
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.getMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int getDuration() {
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    /**
     * The only String-returning call: null covers no service and a failed call as well as a null
     * reply.
     */
    public String getVersion() {
        Logger.log("flow ui control service getVersion");
        PmControlService service = getRemoteService();
        if (service != null) {
            String result = null;
            try {
                result = service.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }

    public int getVocal() {
        Logger.log("flow ui control service getVocal");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.getLatency();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int getVolume(int t) {
        Logger.log("flow ui control service getVolume, type:" + t);
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.setEffect(t);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int pause() {
        Logger.log("flow ui control service pause");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int play() {
        Logger.log("flow ui control service play");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.getCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int playNext() {
        Logger.log("flow ui control service playNext");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.getBattery();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    /**
     * position is passed on without any range check here.
     */
    public int playReservedSong(int position) {
        Logger.log("flow ui control service playReservedSong, position:" + position);
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.setMute(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int replay() {
        Logger.log("flow ui control service replay");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.replay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int saveRecord() {
        Logger.log("flow ui control service saveRecord");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.getState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    /**
     * A null info sends an empty string, so getExtInfo is only called on a non-null info and its
     * result is passed on as is.
     */
    public int setMp3ExtInfo(Mp3Info info) {
        Logger.log("flow ui control service setMp3ExtInfo");
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.setDeviceName(info != null ? info.getExtInfo() : "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    /**
     * The four values go to the remote call in left, top, width, height order, unchecked; the log
     * line records them first.
     */
    public int setPlayerPosition(int left, int top, int width, int height) {
        Logger.log("flow ui control service setPlayerPosition, left:" + left + ", top:" + top + ", width:" + width + ", height:" + height);
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.configure(left, top, width, height);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    /**
     * time stays a long all the way to the remote call and is not narrowed to int.
     */
    public int setPreLoadTime(long time) {
        Logger.log("flow ui control service setPreLoadTime, time:" + time);
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.seek(time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

    public int setVocal(int v) {
        Logger.log("flow ui control service setVocal, vocal:" + v);
        PmControlService service = getRemoteService();
        if (service != null) {
            int result = 0;
            try {
                result = service.setMode(v);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }
        return 0;
    }

}
