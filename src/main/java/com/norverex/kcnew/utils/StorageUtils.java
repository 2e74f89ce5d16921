package com.norverex.kcnew.utils;

import android.app.Activity;
import android.content.Context;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.app.PcApplication;
import com.hjq.permissions.XXPermissions;

import java.io.File;

public class StorageUtils {

    // 备用路径只做存在性检查，创建仍在原目录上重试，始终返回原路径
    public static String createStorageDir(String dirName, Context context) {
        String localPath = getAppFilesPath() + "/" + dirName;
        File dir = new File(localPath);
        if (!dir.exists()) {
            boolean res = dir.mkdirs();
            LogUtils.log("录音", "res1: " + res + ",path: " + localPath);
            if (!res) {
                String envPath = System.getenv("EXTERNAL_STORAGE") + "/" + dirName;
                File dir2 = new File(envPath);
                if (!dir2.exists()) {
                    res = dir.mkdirs();
                    LogUtils.log("录音", "res2: " + res);
                    if (!res) {
                        String cachePath = context.getExternalCacheDir() + "/" + dirName;
                        File dir3 = new File(cachePath);
                        if (!dir3.exists()) {
                            res = dir.mkdirs();
                            LogUtils.log("录音", "res3: " + res);
                        }
                    }
                }
            }
        }
        return localPath;
    }

    public static String getAppFilesPath() {
        return PcApplication.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    public static void resetStorageModeIfDenied(Activity activity) {
        // 如果当前是自定义模式，但权限已被拒绝，则重置为默认模式
        if (SpUtils.getInstance().getString("key_storage_mode", "0").equals("1") &&
                !XXPermissions.isGranted(activity, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            SpUtils.getInstance().putString("key_storage_mode", "0");
        }
    }

    public static String prepareDir(String dirName, Context context) {
        // Unlike createStorageDir there is no fallback here. The path is returned even when mkdirs
        // fails.
        String localPath = getAppFilesPath() + "/" + dirName;
        File dir = new File(localPath);
        if (!dir.exists()) {
            boolean res = dir.mkdirs();
            LogUtils.log("路径", "res1: " + res + ",path: " + localPath);
        }
        return localPath;
    }

    public static String initStoragePath(String dirName, Context context) {

        // Mode "1" selects the custom storage root and "0" the default root. Any other stored
        // value matches neither branch, so the method returns an empty path.
        String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
        LogUtils.log("初始化存储路径","storageMode: " + storageMode);

        String path = "";
        if (storageMode.equals("1")){
            path = ExternalStorageUtils.getStoragePath(context) + "/" + dirName;
            File f=new File(path);
            // The fallback is persisted, so later calls start in mode "0" and do not try the
            // custom root again.
            if (!f.exists() && !ExternalStorageUtils.canWriteToDir(context,f)) {
                SpUtils.getInstance().putString("key_storage_mode", "0");
                storageMode = "0";
            }
        }

        if (storageMode.equals("0")){
            path = ExternalStorageUtils.getExternalRootPath() + "/" + dirName;
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates only the last level, so it fails when the parent of dirName does
                // not exist yet.
                boolean res = file.mkdir();
                LogUtils.log("录音", "res1: " + res);
                if (!res) {
                    // The cache path is returned even if the mkdir below fails. Callers must cope
                    // with a directory that may not exist.
                    path = context.getExternalCacheDir() + "/" + dirName;
                    File dir3 = new File(path);
                    if (!dir3.exists()) {
                        res = dir3.mkdir();
                    }
                }
            }
        }

        LogUtils.log("初始化存储路径","path: " + path + ",storageMode: " + storageMode);
        return path;
    }

    public static String getAppSubDirPath(String dirName) {
        return getAppFilesPath() + "/" + dirName;
    }

}
