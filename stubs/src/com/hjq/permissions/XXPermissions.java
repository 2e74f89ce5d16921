// Stand-in for XXPermissions (com.hjq.permissions): checks and requests runtime permissions on
// Android's own API (the all-files-access permission through its settings page), opens the app's
// permission settings, and passes results through the interceptor. Written from this app's callers.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static IPermissionInterceptor interceptor = new IPermissionInterceptor() {
    };

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void setInterceptor(IPermissionInterceptor permissionInterceptor) {
        interceptor = permissionInterceptor;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permission) {
        permissions.addAll(Arrays.asList(permission));
        return this;
    }

    /** Asks for the permissions not yet granted, then answers through the interceptor. */
    public void request(OnPermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) return false;
            } else if (ContextCompat.checkSelfPermission(context, storageFallback(permission)) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Activity activity, String... permissions) {
        startPermissionActivity(activity, Arrays.asList(permissions));
    }

    /** Opens the settings page where these permissions are granted: all-files access, else the app's details. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        boolean allFiles = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions.contains(MANAGE_EXTERNAL_STORAGE);
        activity.startActivity(new Intent(allFiles ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    // before Android 11 all-files access is the storage permission
    private static String storageFallback(String permission) {
        return MANAGE_EXTERNAL_STORAGE.equals(permission) ? "android.permission.WRITE_EXTERNAL_STORAGE" : permission;
    }

    /** Headless fragment that makes the request and receives its result. */
    public static final class RequestFragment extends Fragment {
        List<String> permissions = new ArrayList<>();
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null || isGranted(requireContext(), permissions.toArray(new String[0]))) {
                finish();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions.contains(MANAGE_EXTERNAL_STORAGE)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.fromParts("package", requireContext().getPackageName(), null)), 1);
            } else {
                List<String> asked = new ArrayList<>();
                for (String permission : permissions) asked.add(storageFallback(permission));
                requestPermissions(asked.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            finish();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            finish();
        }

        private void finish() {
            Activity activity = requireActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : permissions) {
                if (isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    never |= !MANAGE_EXTERNAL_STORAGE.equals(permission) && !shouldShowRequestPermissionRationale(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            if (denied.isEmpty()) {
                interceptor.grantedPermissions(activity, callback, granted, true);
            } else {
                interceptor.deniedPermissions(activity, callback, denied, never);
                if (!granted.isEmpty()) interceptor.grantedPermissions(activity, callback, granted, false);
            }
        }
    }
}
