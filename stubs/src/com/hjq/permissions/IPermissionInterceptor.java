// Stand-in for XXPermissions (com.hjq.permissions): sits between a request's result and its
// callback; by default it hands the result on unchanged.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    default void grantedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions, boolean all) {
        if (callback != null) callback.onGranted(permissions, all);
    }

    default void deniedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions, boolean never) {
        if (callback != null) callback.onDenied(permissions, never);
    }
}
