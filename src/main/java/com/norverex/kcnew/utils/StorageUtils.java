/*
 * Resolves, creates and measures the app's storage directories. Paths come from the app's external
 * files directory, the external storage root, ExternalStorageUtils or an SD path kept in SpUtils.
 * The key_storage_mode preference picks the custom path ("1") or the default ("0"), and
 * initStoragePath and resetStorageModeIfDenied set it back to "0" when the custom path can't be
 * used. getStoragePath or setAppDir must run before getAppDir, getGifDir, getAppSettingDir and
 * getRecordDir, which build on the static appDir. Capacity methods run StatFs over volumes from
 * getStorageVolumePaths, skip paths containing usb, and report gigabytes through formatFloatKb.
 */
package com.norverex.kcnew.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.hjq.permissions.XXPermissions;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.database.SongDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StorageUtils {

    // 备用路径只做存在性检查，创建仍在原目录上重试，始终返回原路径
    public static String createStorageDir(String dirName, Context context) {
        // The context is used only to build the third fallback path, under the external cache
        // directory.
        String localPath = getAppFilesPath() + "/" + dirName;
        File dir = new File(localPath);
        if (!dir.exists()) {
            boolean res = dir.mkdirs();
            LogUtils.log("录音", "res1: " + res + ",path: " + localPath);
            if (!res) {
                // A retry is made only when the fallback path is missing, so an existing
                // EXTERNAL_STORAGE directory ends the attempts after one failure; if that variable
                // is unset, getenv gives null and the path starts with the text null.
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
        // Shared base for createStorageDir, prepareDir and getAppSubDirPath; getExternalFilesPath
        // returns the same directory.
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
        String localPath = getAppFilesPath() + "/" + dirName;
        File dir = new File(localPath);
        // The path is returned whether or not mkdirs succeeded; the result is only logged.
        if (!dir.exists()) {
            boolean res = dir.mkdirs();
            LogUtils.log("路径", "res1: " + res + ",path: " + localPath);
        }
        return localPath;
    }

    public static String initStoragePath(String dirName, Context context) {

        // A stored mode other than "0" or "1" matches neither branch below, so the method returns
        // the empty string.
        String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
        LogUtils.log("初始化存储路径","storageMode: " + storageMode);

        String path = "";
        if (storageMode.equals("1")){
            path = ExternalStorageUtils.getStoragePath(context) + "/" + dirName;
            File f=new File(path);
            // Falls back only when the custom directory is missing and not writable; the mode is
            // saved as "0", and because the next check is a separate if rather than an else, the
            // default branch runs in this same call.
            if (!f.exists() && !ExternalStorageUtils.canWriteToDir(context,f)) {
                SpUtils.getInstance().putString("key_storage_mode", "0");
                storageMode = "0";
            }
        }

        if (storageMode.equals("0")){
            path = ExternalStorageUtils.getExternalRootPath() + "/" + dirName;
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates a single level, so it fails when the parent is missing; the cache
                // directory is then tried, and its path is returned even if that mkdir fails too.
                boolean res = file.mkdir();
                LogUtils.log("录音", "res1: " + res);
                if (!res) {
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
        // Builds the path only; nothing is created.
        return getAppFilesPath() + "/" + dirName;
    }

    /*
     * 内部sd卡存储空间
     */

    public static String formatKb(int number) {
        DecimalFormat df1 = new DecimalFormat("###.0");
        // number / 1024 is integer division, so the fraction is lost before formatting: 1536
        // becomes 1, printed as 1.0, with the default locale's decimal separator.
        return df1.format(number / 1024);
    }

    public static String formatFloatKb(Float number) {
        // Locale.US fixes the decimal point so callers can read the text back with
        // Float.parseFloat; 10240 formats as 10.0, and 512 as .5, which still parses.
        DecimalFormat df1 = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
        return df1.format(number / 1024);

    }

    /**
     * 获取总空间
     *
     * @return 返回 mb
     */
    public static String getTotalExternalSize() {
        // Block count / 1024 / 1024 * block size gives mebibytes, and formatFloatKb divides by
        // 1024 again, so each volume adds gibibytes rounded to one decimal: 7,864,320 blocks of
        // 4096 bytes give 30720, summed as 30.0. The first volume and usb paths are not counted,
        // and an empty list returns 0.0.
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
                // The available figure a only feeds the log here; only all goes into the total.
                a = Float.parseFloat(formatFloatKb((float) blocksAvailable1 / 1024 / 1024 * blockSize1));
                float all = Float.parseFloat(formatFloatKb(blockSize1 * (((float) blockCount1) / 1024 / 1024)));
                LogUtils.log("tag", "avail: " + a + "all: " + all);
                total = total + all;
            }
        }

        return total + "";
    }

    public static List<String> getStorageVolumePaths() {
        List<String> paths = new ArrayList<>();
        // getVolumeList and each volume's getPath are called by reflection; if any call throws,
        // the paths gathered so far are returned, possibly none.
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
        // Same volume filter and unit conversion as getTotalExternalSize, but sums available
        // blocks instead of total blocks.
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
        // Keys are volume paths and values their free space in gibibytes to one decimal; usb paths
        // and the first volume are absent.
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
        try {
            // Measures the primary external storage directory unless mode "1" selects the custom
            // path from ExternalStorageUtils.
            File sd = Environment.getExternalStorageDirectory();
            String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
            if (storageMode.equals("1")) {
                String path = ExternalStorageUtils.getStoragePath(PcApplication.getApplication());
                sd = new File(path);
            }
            StatFs statfs = new StatFs(sd.getPath());
            // The block count is cast to long before the multiplication, so a product such as 4096
            // × 7,864,320 = 32,212,254,720 bytes does not overflow int; the two divisions and
            // formatFloatKb then give 30.0.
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
        try {
            File sd = Environment.getExternalStorageDirectory();
            String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
            if (storageMode.equals("1")) {
                String path = ExternalStorageUtils.getStoragePath(PcApplication.getApplication());
                sd = new File(path);
            }
            StatFs statfs = new StatFs(sd.getPath());
            // Same path choice and long arithmetic as getExternalTotalGb, applied to the available
            // blocks.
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
        try {
            // Any exception while measuring the given path yields 0.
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
        // Returns the first volume path whose lowercase form contains usb, or the empty string
        // when none does; the first volume is never checked.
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

    /*
     * 记录App数据存储路径及状态管理
     */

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
            // The filters test substrings of the whole mount line, so a line is dropped when a
            // word such as data or sys appears anywhere in it.
            while ((line = br.readLine()) != null) {
                // 排除常见伪系统分区和敏感目录
                if (line.contains("proc") || line.contains("tmpfs") || line.contains("media") || line.contains("asec")
                        || line.contains("secure") || line.contains("system") || line.contains("cache")
                        || line.contains("sys") || line.contains("data") || line.contains("shell")
                        || line.contains("root") || line.contains("acct") || line.contains("misc")
                        || line.contains("obb")) {
                    continue;
                }

                // 只保留外部可用文件系统（fat/fuse/ntfs）
                if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs")) {
                    // Splitting on single spaces makes pars[1] the mount point:
                    // "/dev/block/vold/179:1 /mnt/sdcard vfat rw 0 0" yields /mnt/sdcard, which is
                    // kept because it contains sd.
                    String[] pars = line.split(" ");
                    if (pars.length < 2) continue;
                    String mount = pars[1];
                    // 只保留路径中含sd的挂载点
                    String self = mount.toLowerCase(Locale.getDefault());
                    if (!binMounts.contains(self) && self.contains("sd")) {
                        // The lowercase form is used for the duplicate and sd checks, while the
                        // original text is what gets stored.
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
                // The reader is closed and the mount process destroyed whether or not reading
                // failed; on failure the list keeps the mounts read so far.
                proc.destroy();
            }
        }

        // 补充外部存储根目录
        if (!binMounts.contains(path)) binMounts.add(path);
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
        // The marker path is str plus /.91kcusb.txt; reading is skipped when that path is a
        // directory, and a missing file throws FileNotFoundException, which is caught and leaves
        // the empty string.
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
                        // Lines are joined without separators, so a file with lines ab and cd
                        // yields abcd.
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
        // The SD branch returns at once, so appDir is not updated, and a failed SD directory gives
        // null.
        if (isSDCard) {// 指定使用SD卡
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
        // The ensureDir result is not checked; appDir is set to this path even when creation
        // failed.
        ensureDir(externalStoragePath);
        LogUtils.logError("file", "内部存储路径：" + externalStoragePath);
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
        // Needs appDir set first; concat on a null appDir throws NullPointerException.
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
        // The returned path ends with a slash.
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
        return PcApplication.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }


    /**
     * 获取照片/视频文件存储子目录
     *
     * @param str 子目录名称
     * @return 路径字符串
     */
    public static String getPhotoDir(String str) {
        // Like getScoreDir, this is built on SongDatabase.dbDirectory rather than on appDir.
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
        // appDir plus a fixed subfolder, created if missing, as in getGifDir.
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
        // Reads the SDPath preference and appends /KCApp; null tells the caller the directory
        // could not be created.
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
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception leaves the
            // result false.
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
            // Returns the mkdirs result for a new path and true for one that already exists;
            // onDirChecked runs in both cases.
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
        // appDir is replaced even if mkdirs failed.
        appDir = str;
    }


    // 目录检查后的回调，当前为空实现
    public static void onDirChecked(String path) {
    }
}
