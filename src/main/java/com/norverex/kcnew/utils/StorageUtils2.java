package com.norverex.kcnew.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.app.PcApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 内部sd卡存储空间
 */

public class StorageUtils2 {

    /**
     * number / 1024 is integer division before formatting. For example, 1536 becomes 1 and is
     * formatted as "1.0".
     */
    public static String formatKb(int number) {
        String destNumber;
        DecimalFormat df1 = new DecimalFormat("###.0");
        destNumber = df1.format(number / 1024);
        return destNumber;
    }

    /**
     * Float division keeps the fraction: 1536 gives "1.5". The pattern drops a leading zero, so
     * 0.5 prints as ".5", which Float.parseFloat still accepts.
     */
    public static String formatFloatKb(Float number) {
        String destNumber;
        DecimalFormat df1 = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
        destNumber = df1.format(number / 1024);
        return destNumber;
    }

    /**
     * 获取总空间
     *
     * @return 返回 mb
     */
    public static String getTotalExternalSize() {
        // The result is in GiB, not MB: blocks × blockSize / 1024³. For example, 4096-byte blocks
        // × 2,621,440 blocks = 10240 MB, which returns "10.0".
        float total = 0;
        float a = 0;
        List<String> list = new ArrayList<>();
        list.clear();
        list.addAll(getStorageVolumePaths());
        for (int i = 0; i < list.size(); i++) {
            // Any path containing "usb" in any letter case is excluded, so only non-USB volumes
            // are counted.
            if (!list.get(i).toLowerCase().contains("usb")) {
                StatFs statFs1 = new StatFs(list.get(i));
                int blockSize1 = statFs1.getBlockSize();
                int blocksAvailable1 = statFs1.getAvailableBlocks();
                int blockCount1 = statFs1.getBlockCount();
                LogUtils.log("tag", "path: " + list.get(i) + "blockSize: " + blockSize1 + "availCount: " + blocksAvailable1 + "allCount: " + blockCount1);
                a = Float.parseFloat(formatFloatKb((float) blocksAvailable1 / 1024 / 1024 * blockSize1));
                float all = Float.parseFloat(formatFloatKb(blockSize1 * (((float) blockCount1) / 1024 / 1024)));
                LogUtils.log("tag", "avail: " + a + "all: " + all);
                total = total + all;
            }
        }

        return total + "";
    }

    /**
     * Calls StorageManager.getVolumeList by reflection. If reflection fails partway, the paths
     * gathered so far are returned, possibly none.
     */
    public static List<String> getStorageVolumePaths() {
        List<String> paths = new ArrayList<>();
        try {
            StorageManager mStorageManager = (StorageManager) PcApplication.getApplication().getSystemService(Context.STORAGE_SERVICE);
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            //返回StorageVolume[]
            Object[] result = (Object[]) getVolumeList.invoke(mStorageManager);
            if (result != null) {
                // 从第二个存储卷开始
                for (int i = 1; i < result.length; i++) {
                    Object storageVolumeElement = result[i];
                    Class<?> sve = storageVolumeElement.getClass();
                    Method getPath = sve.getMethod("getPath");
                    String path = (String) getPath.invoke(storageVolumeElement);
                    LogUtils.log("tag", "path...................: " + path);
                    paths.add(path);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * 获取可用空间值
     *
     * @return 返回 mb
     */
    public static String getAvailableStorageSum() {
        // Same walk as the total-size method, but it sums available blocks. The result is also in
        // GiB.
        float total = 0;
        float a = 0;
        List<String> list = new ArrayList<>();
        list.clear();
        list.addAll(getStorageVolumePaths());
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).toLowerCase().contains("usb")) {
                StatFs statFs1 = new StatFs(list.get(i));
                int blockSize1 = statFs1.getBlockSize();
                int blocksAvailable1 = statFs1.getAvailableBlocks();
                int blockCount1 = statFs1.getBlockCount();
                LogUtils.log("tag", "path: " + list.get(i) + "blockSize: " + blockSize1 + "availCount: " + blocksAvailable1 + "allCount: " + blockCount1);
                a = Float.parseFloat(formatFloatKb((float) blocksAvailable1 / 1024 / 1024 * blockSize1));
                float all = Float.parseFloat(formatFloatKb(blockSize1 * (((float) blockCount1) / 1024 / 1024)));
                LogUtils.log("tag", "avail: " + a + "all: " + all);
                total = total + a;
            }
        }
        return total + "";
    }


    /**
     * 获取每个可用存储设备空间
     */
    public static HashMap<String, Float> getAvailableStorageMap() {
        // Maps each non-USB volume path to its free space in GiB.
        HashMap<String, Float> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        list.clear();
        list.addAll(getStorageVolumePaths());
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).toLowerCase().contains("usb")) {
                StatFs statFs = new StatFs(list.get(i));
                // Float arithmetic keeps the fraction of the block count before multiplying. For
                // example, 2,621,440 free blocks / 1024 / 1024 = 2.5, times 4096 = 10240, so the
                // stored value is 10.0.
                float blocks = statFs.getBlockSize() * ((float) statFs.getAvailableBlocks() / 1024 / 1024);
                float size = Float.parseFloat(formatFloatKb(blocks));
                map.put(list.get(i), size);
            }
        }
        return map;
    }

    /**
     * @return 返回外部存储空间 GB
     */
    public static float getExternalTotalGb() {
        // Returns total size in GiB with one decimal place. Any exception, including a failed
        // StatFs or a null path, returns 0.
        try {
            File sd = Environment.getExternalStorageDirectory();
            // Only the value "1" switches to the path from ExternalStorageUtils. A missing or
            // other value uses the default external storage directory.
            String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
            if (storageMode.equals("1")) {
                String path = ExternalStorageUtils.getStoragePath(PcApplication.getApplication());
                sd = new File(path);
            }
            StatFs statfs = new StatFs(sd.getPath());
            // The (long) cast keeps blockSize × blockCount from overflowing int. For example, 4096
            // × 2,621,440 = 10,737,418,240 bytes, which becomes 10240 MB and then "10.0".
            float a = Float.parseFloat(formatFloatKb((float) (statfs.getBlockSize() * (long) statfs.getBlockCount()) / 1024 / 1024));
            LogUtils.log("tag", "all1: " + a);
            return a;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return 返回外部存储可用空间 GB
     */
    public static float getExternalAvailableGb() {
        // Same source selection as the total-size method, but it counts available blocks. It
        // returns GiB, or 0 on any exception.
        try {
            File sd = Environment.getExternalStorageDirectory();
            String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
            if (storageMode.equals("1")) {
                String path = ExternalStorageUtils.getStoragePath(PcApplication.getApplication());
                sd = new File(path);
            }
            StatFs statfs = new StatFs(sd.getPath());
            float a = Float.parseFloat(formatFloatKb((float) (statfs.getBlockSize() * (long) statfs.getAvailableBlocks()) / 1024 / 1024));
            LogUtils.log("tag", "all1: " + a);
            return a;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * @return 返回传入路径的可用存储空间 GB
     */
    public static float getPathAvailableGb(String path) {
        // A path that StatFs cannot open throws, which returns 0. Otherwise returns free space in
        // GiB.
        try {
            StatFs statfs = new StatFs(path);
            float a = Float.parseFloat(formatFloatKb((float) (statfs.getBlockSize() * (long) statfs.getAvailableBlocks()) / 1024 / 1024));
            LogUtils.log("tag", "all1: " + a);
            return a;
        } catch (Exception e) {
            return 0;
        }
    }

 /**
     * 获取usb存储路径
     */
    public static String getUsbPath() {
        // Returns the first volume path containing "usb" in any letter case. Returns "" when none
        // is found, including when the volume lookup fails.
        List<String> list = new ArrayList<>();
        list.clear();
        list.addAll(getStorageVolumePaths());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toLowerCase().contains("usb")) {
                return list.get(i);
            }
        }
        return "";
    }
}
