package com.norverex.kcnew.utils.mediaprojection.interfaces;

import android.app.Notification;

/**
 * Supplies the notification that MediaProjectionService shows while it captures the screen.
 */
public interface MediaProjectionNotificationEngine {
    Notification getNotification();
}
