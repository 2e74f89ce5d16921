/*
 * Coordinates screen capture from an Activity through one shared instance. requestCapture records
 * the display's real metrics, binds MediaProjectionService and launches the system permission
 * screen. The binding callback stores the service and hands it the notification engine.
 * onActivityResult starts capture only for REQUEST_CODE_CAPTURE with RESULT_OK, and only once the
 * service is connected. runWhenConnected, saveRecording and stopCapture pass work to that service,
 * or report failure while it is null, and release unbinds and clears the shared state.
 */
package com.norverex.kcnew.utils.mediaprojection.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.utils.mediaprojection.interfaces.MediaProjectionNotificationEngine;
import com.norverex.kcnew.utils.mediaprojection.service.MediaProjectionService;

public class ScreenCaptureManager {

    /**
     * The single instance is created when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final ScreenCaptureManager instance = new ScreenCaptureManager();
    }

    public static ScreenCaptureManager getInstance() {
        return SingletonHolder.instance;
    }

    private ScreenCaptureManager() {
    }


    public static final int REQUEST_CODE_CAPTURE = 10086;
    private ServiceConnection serviceConnection;
    private MediaProjectionManager projectionManager;
    private MediaProjectionService service;
    private DisplayMetrics metrics;
    private MediaProjectionNotificationEngine notificationEngine;

    /**
     * Calls onFailure at once when no service is connected, for example before requestCapture's
     * binding completes or after release.
     */
    public void runWhenConnected(callbacks.ProjectionCallback callback) {
        if (service == null) {
            callback.onFailure();
            return;
        }
        service.runCallback(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,boolean electricity, boolean multimedia) {
        LogUtils.log("录屏", "requestCode: " + requestCode + ",resultCode: " + resultCode);
        // A result that arrives before the binding connects is dropped, so capture does not start
        // in that case.
        if (service == null) return;
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The metrics passed are those recorded by the most recent requestCapture.
                        service.startCapture(resultCode, data, metrics,electricity,multimedia);
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void saveRecording(callbacks.ErrorCallback callback, String photoPath) {
        if (service == null) {
            callback.onError();
            return;
        }
        service.saveRecording(callback,photoPath);
    }

    public void requestCapture(Activity activity) {
        metrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getRealMetrics(metrics);
        // The old connection is kept so it can be unbound after the new binding has been made.
        ServiceConnection previousConnection = serviceConnection;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                if (iBinder instanceof MediaProjectionService.LocalBinder) {
                    ScreenCaptureManager.this.service = ((MediaProjectionService.LocalBinder) iBinder).getService();
                    // The engine is read at connection time, so a setNotificationEngine call made
                    // after this point does not reach the current service.
                    ScreenCaptureManager.this.service.setNotificationEngine(notificationEngine);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                service = null;
            }
        };
        MediaProjectionService.bind(activity, serviceConnection);
        if (previousConnection != null) {
            try {
                MediaProjectionService.unbind(activity, previousConnection);
            } catch (IllegalArgumentException e) {
                // bound through an earlier activity; its binding ended with that activity
                e.printStackTrace();
            }
        }



        projectionManager = (MediaProjectionManager)
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Without a projection manager no permission screen appears, and onActivityResult is never
        // called for this request.
        if (projectionManager != null) {
            LogUtils.log("录音", "录屏申请权限");
            activity.startActivityForResult(
                    projectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);//申请权限
        }
    }

    public void stopCapture() {
        if (service == null) return;
        service.stopCapture();
    }

    //资源释放
    public void release(Context context) {
        // Clearing service first makes later calls report failure without waiting for any
        // disconnect callback.
        service = null;
        if (serviceConnection != null) {
            MediaProjectionService.unbind(context, serviceConnection);
            serviceConnection = null;
        }
        metrics = null;
        projectionManager = null;
    }

    public void setNotificationEngine(MediaProjectionNotificationEngine notificationEngine) {
        this.notificationEngine = notificationEngine;
    }
}
