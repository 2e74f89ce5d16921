/*
 * Implements XXPermissions' interceptor by forwarding grant and denial results unchanged to the
 * caller's callback, and skips both when the callback is null. Two protected helpers build a
 * non-cancellable alert whose message comes from getPermissionHint. Its single button opens the
 * screen that XXPermissions.startPermissionActivity launches for the given permissions. One helper
 * takes the caller's list; the other always asks about write-external-storage. getPermissionHint
 * maps each permission string to a localized group name and adds each name once, in first-seen
 * order. It joins the names with "、" into the common_permission_fail_3 template, or falls back to
 * common_permission_fail_2.
 */
package com.norverex.kcnew.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.norverex.kcnew.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionInterceptor implements IPermissionInterceptor {
    @Override
    public void grantedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions, boolean all) {
        // With a null callback the grant result is dropped without error.
        if (callback == null) {
            return;
        }
        callback.onGranted(permissions, all);
    }

    @Override
    public void deniedPermissions(final Activity activity, OnPermissionCallback callback, final List<String> permissions, boolean never) {
        if (callback == null) {
            return;
        }
        // The denied list and the never flag are passed through unchanged.
        callback.onDenied(permissions, never);
    }


    /**
     * The dialog cannot be cancelled, so the positive button is the only way out. It dismisses the
     * dialog, then passes the same list to XXPermissions.startPermissionActivity.
     */
    protected void showPermissionDialog(final Activity activity, final List<String> permissions) {
        // The message names only the recognised groups among the given permissions, as built by
        // getPermissionHint.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setCancelable(false)
                .setMessage(getPermissionHint(activity, permissions))
                .setPositiveButton(R.string.common_permission_goto, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        XXPermissions.startPermissionActivity(activity, permissions);
                    }
                })
                .show();
    }

    protected void showStoragePermissionDialog(final Activity activity) {
        // A one-item list, so the message names only the storage group and the settings request
        // covers only this permission.
        final List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setCancelable(false)
                .setMessage(getPermissionHint(activity, permissions))
                .setPositiveButton(R.string.common_permission_goto, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        XXPermissions.startPermissionActivity(activity, permissions);
                    }
                })
                .show();
    }

    protected String getPermissionHint(final Context context, List<String> permissions) {
        // A null or empty list gets the generic common_permission_fail_2 text.
        if (permissions != null && !permissions.isEmpty()) {
            List<String> permissionNameList = new ArrayList<>();
            for (String permission : permissions) {
                // Switching on a String throws NullPointerException for a null element.
                // Permissions with no case here add nothing, and if none match, the generic text
                // is returned.
                switch (permission) {
                    case Manifest.permission.READ_CALENDAR:
                    case Manifest.permission.WRITE_CALENDAR:
                        String calendar = context.getString(R.string.common_permission_calendar);
                        // The contains check removes duplicates. For example, READ_CALENDAR plus
                        // WRITE_CALENDAR yields one calendar entry.
                        if (!permissionNameList.contains(calendar)) {
                            permissionNameList.add(calendar);
                        }
                        break;
                    case Manifest.permission.CAMERA:
                        String camera = context.getString(R.string.common_permission_camera);
                        if (!permissionNameList.contains(camera)) {
                            permissionNameList.add(camera);
                        }
                        break;
                    case Manifest.permission.READ_CONTACTS:
                    case Manifest.permission.WRITE_CONTACTS:
                    case Manifest.permission.GET_ACCOUNTS:
                        String contacts = context.getString(R.string.common_permission_contacts);
                        if (!permissionNameList.contains(contacts)) {
                            permissionNameList.add(contacts);
                        }
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                        String storage = context.getString(R.string.common_permission_storage);
                        if (!permissionNameList.contains(storage)) {
                            permissionNameList.add(storage);
                        }
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                    case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                        String location;
                        // The check looks at the whole list, not the current item. For example,
                        // [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] yields one foreground
                        // location name. Only a list without fine or coarse location gets the
                        // background text.
                        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            location = context.getString(R.string.common_permission_location);
                        } else {
                            location = context.getString(R.string.common_permission_location_background);
                        }
                        if (!permissionNameList.contains(location)) {
                            permissionNameList.add(location);
                        }
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                    case Manifest.permission.CALL_PHONE:
                    case Manifest.permission.ADD_VOICEMAIL:
                    case Manifest.permission.USE_SIP:
                    case Manifest.permission.READ_PHONE_NUMBERS:
                    case Manifest.permission.ANSWER_PHONE_CALLS:
                        String phone = context.getString(R.string.common_permission_phone);
                        if (!permissionNameList.contains(phone)) {
                            permissionNameList.add(phone);
                        }
                        break;
                    case Manifest.permission.READ_CALL_LOG:
                    case Manifest.permission.WRITE_CALL_LOG:
                    case Manifest.permission.PROCESS_OUTGOING_CALLS:
                        // Below Android 10, call-log permissions reuse the phone group name, so
                        // the contains check merges them. For example, [READ_PHONE_STATE,
                        // READ_CALL_LOG] yields one phone entry.
                        String callLog;
                        // 适配安卓 10 新增通话记录权限组
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            callLog = context.getString(R.string.common_permission_call_log);
                        } else {
                            callLog = context.getString(R.string.common_permission_phone);
                        }
                        if (!permissionNameList.contains(callLog)) {
                            permissionNameList.add(callLog);
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        String microphone = context.getString(R.string.common_permission_microphone);
                        if (!permissionNameList.contains(microphone)) {
                            permissionNameList.add(microphone);
                        }
                        break;
                    case Manifest.permission.BODY_SENSORS:
                        String sensors = context.getString(R.string.common_permission_sensors);
                        if (!permissionNameList.contains(sensors)) {
                            permissionNameList.add(sensors);
                        }
                        break;
                    case Manifest.permission.ACTIVITY_RECOGNITION:
                        String activityRecognition = context.getString(R.string.common_permission_activity_recognition);
                        if (!permissionNameList.contains(activityRecognition)) {
                            permissionNameList.add(activityRecognition);
                        }
                        break;
                    case Manifest.permission.SEND_SMS:
                    case Manifest.permission.RECEIVE_SMS:
                    case Manifest.permission.READ_SMS:
                    case Manifest.permission.RECEIVE_WAP_PUSH:
                    case Manifest.permission.RECEIVE_MMS:
                        String sms = context.getString(R.string.common_permission_sms);
                        if (!permissionNameList.contains(sms)) {
                            permissionNameList.add(sms);
                        }
                        break;
                    case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                        String install = context.getString(R.string.common_permission_install);
                        if (!permissionNameList.contains(install)) {
                            permissionNameList.add(install);
                        }
                        break;
                    case Manifest.permission.SYSTEM_ALERT_WINDOW:
                        String window = context.getString(R.string.common_permission_window);
                        if (!permissionNameList.contains(window)) {
                            permissionNameList.add(window);
                        }
                        break;
                    case Manifest.permission.WRITE_SETTINGS:
                        String setting = context.getString(R.string.common_permission_setting);
                        if (!permissionNameList.contains(setting)) {
                            permissionNameList.add(setting);
                        }
                        break;
                    // Matched by raw string rather than a Manifest constant.
                    case "android.permission.NOTIFICATION_SERVICE":
                        String notification = context.getString(R.string.common_permission_notification);
                        if (!permissionNameList.contains(notification)) {
                            permissionNameList.add(notification);
                        }
                        break;
                    // Below Android 12 these three add nothing, so a list holding only them
                    // produces the generic text.
                    case "android.permission.BLUETOOTH_CONNECT":
                    case "android.permission.BLUETOOTH_SCAN":
                    case "android.permission.BLUETOOTH_ADVERTISE":
                        // 适配安卓 12，如果调用了蓝牙权限就需要弹出蓝牙权限的授权提示
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            String bluetooth = context.getString(R.string.common_permission_bluetooth);
                            if (!permissionNameList.contains(bluetooth)) {
                                permissionNameList.add(bluetooth);
                            }
                        }
                        break;
                }
            }
            // Joins names in insertion order. For example, camera then microphone gives
            // "camera、microphone". A trailing space is appended before the result is passed as the
            // format argument.
            if (!permissionNameList.isEmpty()) {
                StringBuilder permissionName = new StringBuilder();
                for (String name : permissionNameList) {
                    if (permissionName.length() == 0) {
                        permissionName.append(name);
                    } else {
                        permissionName.append("、").append(name);
                    }
                }
                return context.getString(R.string.common_permission_fail_3, permissionName + " ");
            }
            return context.getString(R.string.common_permission_fail_2);
        } else {
            return context.getString(R.string.common_permission_fail_2);
        }
    }
}
