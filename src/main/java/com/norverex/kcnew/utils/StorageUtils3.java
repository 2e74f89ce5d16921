package com.norverex.kcnew.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.database.SongDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 记录App数据存储路径及状态管理
 */
public class StorageUtils3 {

    // 存储根目录
    public static String storageRoot = "/storage/sata/";
    // 歌曲目录
    public static String songDir = "/storage/sata/BsSong/";
    // 歌曲文件夹的名称
    public static String songFolderName = "BsSong";

    // --------------------- 磁带（录音）相关 ---------------------
    // 磁带（录音）文件存储子目录名
    public static String tapeFolderName = "tape";
    // --------------------- 二维码相关 ---------------------
    // 二维码名称
    public static String qrCodeUrlName = "QRCodeUrl";
    // 二维码图片文件名
    public static String qrCodeFileName = "QRCodeUrl.jpg";
    // LOGO图片文件名
    public static String logoFileName = "logo.jpg";


    /**
     * 查找外部存储卷（如SD卡、USB）的所有挂载点路径。
     * - 会自动过滤系统和伪文件系统（proc、tmpfs、media等）。
     * - 返回包括外部存储根目录在内的所有可用外部数据存储路径。
     *
     * @return 外部存储卷挂载点字符串列表
     */
    public static List<String> findExternalVolumes() {

        // 用于保存最终存储路径
        List<String> binMounts = new ArrayList<String>();

        // 获取外部存储根目录作为兜底选项
        String path = Environment.getExternalStorageDirectory().getPath();
        // If running the mount command or reading its output fails, the failure is only logged.
        // Whatever was collected so far is kept.
        Process proc = null;
        BufferedReader br = null;
        try {
            // 执行mount命令获得系统所有挂载点
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // 排除常见伪系统分区和敏感目录
                if (line.contains("proc") || line.contains("tmpfs") || line.contains("media") || line.contains("asec")
                        || line.contains("secure") || line.contains("system") || line.contains("cache")
                        || line.contains("sys") || line.contains("data") || line.contains("shell")
                        || line.contains("root") || line.contains("acct") || line.contains("misc")
                        || line.contains("obb")) {
                    // Exclusion matches a substring anywhere in the line, device and options
                    // included. It runs before the filesystem test, so a fuse line whose options
                    // mention "data" is dropped too.
                    continue;
                }

                // 只保留外部可用文件系统（fat/fuse/ntfs）
                if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs")) {
                    // Fields are split on single spaces and the second one is taken as the mount
                    // point. A line with fewer than two fields is skipped.
                    String[] pars = line.split(" ");
                    if (pars.length < 2) continue;
                    String mount = pars[1];
                    // 只保留路径中含sd的挂载点
                    String self = mount.toLowerCase(Locale.getDefault());
                    // Only mount points whose lower-cased path contains "sd" are kept, e.g.
                    // /mnt/sdcard1 but not /mnt/usb0.
                    if (!binMounts.contains(self) && self.contains("sd")) {
                        binMounts.add(pars[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }

        // 补充外部存储根目录
        if (!binMounts.contains(path)) binMounts.add(path);
        // The platform external storage root is appended last, so the list is never empty and
        // mount-derived entries come first.
        return binMounts;
    }

    /**
     * 读取指定路径下的 .91kcusb.txt 标记文件内容。
     *
     * @param str 要扫描的目标路径
     * @return 文件内容（字符串），不存在则返回空字符串
     */
    public static String readUsbMarkerFile(String str) {
        String marker = "";
        // The marker file name is appended to the given path. A missing or unreadable file yields
        // an empty string, because IOException is swallowed.
        File target = new File(str + "/.91kcusb.txt");
        if (!target.isDirectory()) {
            target.getName();
            if (target.getName().equals(".91kcusb.txt")) {
                try {
                    InputStream is = new FileInputStream(target);
                    InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Line breaks are dropped, so a file holding "ab" and "cd" on two lines
                        // returns "abcd".
                        marker += line;
                    }
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return marker;
    }

    //app的基本存储目录
    private static String appDir;

    /**
     * 获取判断当前app合适的存储目录。
     * 指定SD卡时直接返回SD卡目录，否则使用外部存储或应用专属目录
     *
     * @param isSDCard
     * @return 路径字符串
     */
    public static String getStoragePath(boolean isSDCard) {
        String externalStoragePath = "";
        if (isSDCard) {// 指定使用SD卡
            // This branch returns before appDir is assigned, so appDir keeps its previous value.
            // The result is null when the SD folder cannot be created.
            return getSdAppDir();
        } else {// 默认使用内部存储卡
            // 若当前外部存储已挂载
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/KCApp");
                // Android 11 及以上存在对存储权限的细粒度控制，需要检测当前应用是否拥有“所有文件访问权限”（MANAGE EXTERNAL STORAGE），否则降级为内部专属目录。
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!Environment.isExternalStorageManager()) {
                        externalStoragePath = PcApplication.getApplication().getFilesDir().getAbsolutePath();
                    }
                }
            } else {//外部存储不可用则取应用专属存储目录
                externalStoragePath = PcApplication.getApplication().getFilesDir().getAbsolutePath();
            }
        }
        ensureDir(externalStoragePath);
        LogUtils.logError("file", "内部存储路径：" + externalStoragePath);
        // appDir is set only here and in setAppDir. getAppDir, getGifDir, getAppSettingDir and
        // getRecordDir dereference it and throw a NullPointerException if neither ran first.
        appDir = externalStoragePath;
        onDirChecked(appDir);
        return externalStoragePath;
    }

    /**
     * 获取新建app父目录
     *
     * @return File对象
     */
    public static File getAppDir() {
        //存储根目录
        File file = new File(appDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        onDirChecked(file.getPath());
        return file;
    }

    /**
     * 获取动态图片文件存储总目录
     *
     * @return 路径字符串
     */
    public static String getGifDir() {
        String str = appDir.concat("/KCgif");
        ensureDir(str);
        return str;
    }

    /**
     * APP设置图片存储总目录
     *
     * @return 路径字符串
     */
    public static String getAppSettingDir() {
        // Unlike the other getters, this path ends with a separator.
        String str = appDir.concat("/KCphoto/appSetting/");
        ensureDir(str);
        return str;
    }

    /**
     * 获取app的专属存储目录
     * ANDROID/data/包名/files目录
     *
     * @return
     */
    public static String getExternalFilesPath() {
        // getExternalFilesDir can return null when shared storage is unavailable, and then this
        // call throws.
        return PcApplication.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }


    /**
     * 获取照片/视频文件存储子目录
     *
     * @param str 子目录名称
     * @return 路径字符串
     */
    public static String getPhotoDir(String str) {
        // The root is SongDatabase.dbDirectory rather than appDir, and the result has no trailing
        // separator.
        String photoDir = SongDatabase.dbDirectory + "/KCphoto/" + str;
        ensureDir(photoDir);
        return photoDir;
    }

    /**
     * 录音文件存储总目录
     *
     * @return 路径字符串
     */
    public static String getRecordDir() {
        String recordDir = appDir.concat("/KCrecord");
        ensureDir(recordDir);
        return recordDir;
    }

    /**
     * KCscore 存储目录
     *
     * @return 路径字符串
     */
    public static String getScoreDir() {
        String scoreDir = SongDatabase.dbDirectory + "/KCscore";
        ensureDir(scoreDir);
        return scoreDir;
    }

    /**
     * 取SD卡专属app存储目录
     *
     * @return 路径字符串，目录创建失败返回null
     */
    public static String getSdAppDir() {
        // The SD root comes from the stored "SDPath" preference.
        String sdPath = SpUtils.getInstance().getString("SDPath").concat("/KCApp");
        if (!ensureDir(sdPath)) {
            sdPath = null;
        }
        return sdPath;
    }

    /**
     * 判断应用是否为debug模式
     *
     * @return 是debug返回true，否则false
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Any failure while reading the application info reports false.
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * 检查并创建存储路径目录（若不存在）。
     *
     * @param str 要检查/创建的目录路径
     * @return 目录已存在或创建成功true，创建失败false
     */
    public static boolean ensureDir(String str) {
        File file = new File(str);
        if (!file.exists()) {
            // mkdirs returns false when creation fails. A path that already exists returns true,
            // even if it is a plain file.
            boolean ok = file.mkdirs();
            onDirChecked(str);
            return ok;
        }
        onDirChecked(str);
        return true;
    }


    /**
     * 设置新的存储根目录路径（appDir）。
     * - 若路径不存在则自动创建。
     *
     * @param str 新的存储根目录
     */
    public static void setAppDir(String str) {
        File file = new File(str);
        if (!file.exists()) {
            file.mkdirs();
        }
        // appDir is updated even when mkdirs fails.
        appDir = str;
    }


    // 目录检查后的回调，当前为空实现
    public static void onDirChecked(String path) {
    }


}
