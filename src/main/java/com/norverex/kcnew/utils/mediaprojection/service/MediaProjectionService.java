package com.norverex.kcnew.utils.mediaprojection.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.norverex.kcnew.utils.mediaprojection.interfaces.MediaProjectionNotificationEngine;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import event2.EventMessage;

/**
 * Holds the screen-capture grant as a bound foreground service. startCapture takes the grant and
 * posts 2047; then each saveRecording records the screen to an MP4 file until stopCapture, which
 * hands the file to the recording's callback. The grant is kept for the next recording.
 */
public class MediaProjectionService extends Service {
    private static final String TAG = "MediaProjectionService";
    private static final int NOTIFICATION_ID = 10086;
    private final IBinder binder = new LocalBinder();
    private MediaProjectionNotificationEngine notificationEngine;
    private MediaProjection mediaProjection;
    private DisplayMetrics metrics;
    private boolean recorderEnabled;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private callbacks.ErrorCallback recordCallback;
    private String recordPath;

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, MediaProjectionService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public class LocalBinder extends Binder {
        public MediaProjectionService getService() {
            return MediaProjectionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setNotificationEngine(MediaProjectionNotificationEngine notificationEngine) {
        this.notificationEngine = notificationEngine;
    }

    /**
     * Takes the grant that the system dialog returned. screenCapture asks for still captures,
     * which nothing takes here; recorder allows saveRecording.
     */
    public void startCapture(int resultCode, Intent data, DisplayMetrics metrics, boolean screenCapture, boolean recorder) {
        this.metrics = metrics;
        this.recorderEnabled = recorder;
        showNotification();
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager == null ? null : manager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            Log.e(TAG, "no screen capture grant");
            return;
        }
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                mediaProjection = null;
            }
        }, new Handler(Looper.getMainLooper()));
        EventBus.getDefault().post(new EventMessage<>(2047));
    }

    /** Starts recording the screen to path; the callback hears of the file when stopCapture ends it. */
    public void saveRecording(callbacks.ErrorCallback callback, String path) {
        if (mediaProjection == null || metrics == null || !recorderEnabled || mediaRecorder != null) {
            callback.onError();
            return;
        }
        int width = metrics.widthPixels / 2 * 2;
        int height = metrics.heightPixels / 2 * 2;
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncodingBitRate(width * height * 5);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            virtualDisplay = mediaProjection.createVirtualDisplay("record", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
            recordCallback = callback;
            recordPath = path;
        } catch (Exception e) {
            Log.e(TAG, "saveRecording: " + e.getMessage());
            releaseRecorder();
            callback.onError();
        }
    }

    /** Ends the recording that saveRecording started and reports its file. */
    public void stopCapture() {
        if (mediaRecorder == null) {
            return;
        }
        boolean saved;
        try {
            mediaRecorder.stop();
            saved = true;
        } catch (Exception e) {
            Log.e(TAG, "stopCapture: " + e.getMessage());
            saved = false;
        }
        callbacks.ErrorCallback callback = recordCallback;
        String path = recordPath;
        releaseRecorder();
        if (saved) {
            callback.onFileSaved(new File(path));
            callback.onComplete();
        } else {
            callback.onError();
        }
    }

    /** Hands the running projection to callback, or tells it there is none. */
    public void runCallback(callbacks.ProjectionCallback callback) {
        if (mediaProjection == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(mediaProjection);
        }
    }

    @Override
    public void onDestroy() {
        releaseRecorder();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    private void releaseRecorder() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        recordCallback = null;
        recordPath = null;
    }

    /** Screen capture needs a foreground service from Android 10 on. */
    private void showNotification() {
        Notification notification = notificationEngine != null ? notificationEngine.getNotification() : null;
        if (notification == null) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel(TAG, "录屏", NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(this, TAG);
            } else {
                builder = new Notification.Builder(this);
            }
            notification = builder.setSmallIcon(android.R.drawable.presence_video_online)
                    .setContentTitle("录屏").build();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }
}
