/*
 * Downloads an APK over HTTP into app storage, reports percentage progress, and hands a verified
 * file to the system installer. download checks the static downloading flag, deletes any earlier
 * file of the same name, and calls startDownload. startDownload streams the response body into a
 * file from createApkFile. On response, the flag is cleared and the file must pass
 * FileUtils2.isFileValid and isSignedAsCurrentApp before installApk launches the package-archive
 * viewer. deleteOldApk separately removes a cached APK unless its version name matches the newest
 * version. The flag and apkFile are static, so they are shared by every instance.
 */
package com.norverex.kcnew.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadApk {
    /**
     * Set in download and cleared in onError, onResponse and the IOException path. A download call
     * made while it is true is ignored.
     */
    public static boolean downloading = false;
    /**
     * Overwritten by both createApkFile and deleteOldApk, so it holds whichever file was named
     * last.
     */
    private static File apkFile;//全局的apk安装包文件，填充自创建文件方法
    private static String apkFileName;
    /**
     * The last percentage reported by this instance, kept so that repeated values are not sent to
     * the listener.
     */
    private int progress = 0;
    static setProgerssInterlistener progressListener;

    /**
     * 安装apk文件(根据api版本进行分情况处理)
     *
     * @param file    安装包文件
     */
    private static void installApk(Context context, File file) {
        // Returns silently if the file is missing. Otherwise it starts a package-archive VIEW
        // intent. FLAG_ACTIVITY_NEW_TASK is set on both branches because the context may not be an
        // Activity.
        LogUtils.log("安装", "file: " + file.exists());
        if (!file.exists()) {
            return;// 完整性判断，防止异常
        }
        //创建 安装意图
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int i = Build.VERSION.SDK_INT;
        LogUtils.log("安装", "SDK_INT: " + i);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(context, "com.norverex.kcnew.provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {//7.0以下
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // 开始安装
        context.startActivity(intent);
    }

    /**
     * Returns true only when the archive belongs to this app's package and its versionName equals
     * newestVersion. Version codes do not change the outcome. A null archive, a null newestVersion
     * or a failed lookup of the installed package gives false.
     */
    private static boolean isCurrentVersion(PackageInfo packageInfo, Context context, String newestVersion) {
        if (packageInfo == null)
            return false;
        String packageName = context.getPackageName();
        if (!packageName.equals(packageInfo.packageName))
            return false;//检测此安装包不是与当前app是同一个应用包
        try {
            final PackageInfo currentPackageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            final int apkCode = packageInfo.versionCode;
            final int currCode = currentPackageInfo.versionCode;
            final String apkName = packageInfo.versionName;
            if (newestVersion != null && apkName.equals(newestVersion)) {
                return true;
            }
            return apkCode > currCode && apkName.equals(newestVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isSameVersionName(PackageInfo packageInfo, String newestVersion) {
        if (packageInfo == null)
            return false;
        final int apkCode = packageInfo.versionCode;
        final String apkName = packageInfo.versionName;
        boolean res = newestVersion == null ? false : apkName.equals(newestVersion) ? true : false;
        LogUtils.log("下载apk", "apkName: " + apkName + ",newestVersion: " + newestVersion + ",res: " + res);
        return res;
    }

    private static PackageInfo getArchiveInfo(Context context, String path) {
        // PackageManager returns null when the path cannot be parsed as a package, and callers
        // treat that as not current.
        return context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
    }

    /**
     * 校验安装包与当前app为同一应用且签名一致
     */
    private static boolean isSignedAsCurrentApp(Context context, File file) {
        // The archive must have this app's package name and a non-empty signature array equal to
        // the installed app's. Arrays.equals compares element by element, so count and order must
        // match. Any exception gives false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo currentInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, currentInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取当前app内版本号
     */
    public static int getVersionCode(Context context) {
        // Returns 0 when the installed package cannot be looked up.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前app内版本名称
     */
    public static String getVersionName(Context context) {
        // The fallback text is returned when the lookup fails.
        String versionName = "无法获取当前版本";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static File createApkFile(String fileName) {//创建apk文件并返回文件对象
        // Places the file under StorageUtils.getStoragePath(false). An existing file is kept as
        // is, and a later FileOutputStream truncates it. Exceptions are only printed, so the File
        // object is returned even if creation failed.
        apkFile = new File(StorageUtils.getStoragePath(false), fileName);
        try {
            if (!apkFile.exists()) {
                apkFile.createNewFile();//若文件不存在，则创建
            }
            StorageUtils.onDirChecked(apkFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkFile;
    }

    public static void deleteOldApk(Context context, String newestVersion, String apkName) {
        // Keeps an existing APK only when isCurrentVersion accepts it. A file that cannot be
        // parsed as a package gets null info and is deleted.
        apkFile = new File(StorageUtils.getStoragePath(false), apkName);//新的安装包文件
        if (apkFile.exists()) {//若此既定安装包文件已存在
            // 获取apk包信息
            PackageInfo apkInfo = getArchiveInfo(context, apkFile.getPath());//该安装包文件的包信息
            boolean res = isCurrentVersion(apkInfo, context, newestVersion);//若已存在且符合最新版本，则返回true
            if (!res) {
                apkFile.delete();//删除安装包
            }
        }
    }

    private void updateProgress(int updated, long total, setProgerssInterlistener progressListener) {
        // Percentage of bytes written. For example, 512 of 2048 gives 25. When the content length
        // is unknown, OkHttp reports -1, and the result becomes negative.
        final int i = (int) (((double) updated / (double) total) * 100);
        try {
            // The listener is called only when the percentage changes. Resetting to 0 at 100 makes
            // the next download's first report compare against 0. Exceptions from the listener,
            // including a null listener, are caught and printed.
            if (progress != i)
                progressListener.setMyProgress(i);
            progress = i;
            if (progress == 100) {
                progress = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void download(String url, String fileName, String appName, Context context, setProgerssInterlistener progressListener) {
        if (!downloading) {
            downloading = true;
            File apkFile = new File(StorageUtils.getStoragePath(false), fileName);//原安装包文件
            LogUtils.log("下载apk", "file3AppPath: " + apkFile.getAbsolutePath() + ",exists: " + apkFile.exists());
            // The old file is removed first, and createApkFile recreates it during the transfer.
            apkFile.delete();//在下载之前删除原安装包
            startDownload(url, context, fileName, progressListener);//创建下载任务
        }
    }

    public static void setProgressListener(setProgerssInterlistener progressListener1) {
        progressListener = progressListener1;
    }

    private void startDownload(String url, Context context, String apkName, setProgerssInterlistener progressListener) {
        OkHttpUtils.get()
                .url(url)
                .tag(url)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        InputStream is = null;
                        FileOutputStream fos = null;
                        File downloadedFile = null;
                        try {
                            int len = 0;    // 用来储存下载的大小
                            is = response.body().byteStream();    // 以流的形式下载返回
                            long total = response.body().contentLength();    // 总长度
                            downloadedFile = createApkFile(apkName);

                            fos = new FileOutputStream(downloadedFile);
                            BufferedInputStream ins = new BufferedInputStream(is);
                            long sum = 0;
                            byte[] buffer = new byte[1024];
                            while ((len = ins.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                sum += len;
                                // The running byte count is cast to int, so it wraps for bodies
                                // larger than Integer.MAX_VALUE bytes.
                                updateProgress((int) sum, total, progressListener);// 更新进度
                            }
                            fos.close();
                            ins.close();
                            is.close();
                        } catch (IOException e) {
                            Toast.makeText(context, PcApplication.getApplication().getResources().getString(R.string.file_fail),
                                    Toast.LENGTH_LONG);
                            // After an IOException the method still returns downloadedFile, which
                            // may be partial or null. onResponse then runs its own validity and
                            // signature checks on it.
                            progressListener.onError();
                            downloading = false;
                            e.printStackTrace();
                        } finally {
                            // These closes cover the error path. After the normal-path closes they
                            // have no further effect.
                            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
                            try { if (is != null) is.close(); } catch (IOException ignored) { }
                        }
                        return downloadedFile;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears the flag so that a new download can be requested after a failure.
                        Toast.makeText(context, PcApplication.getApplication().getResources().getString(R.string.file_fail),
                                Toast.LENGTH_LONG).show();
                        progressListener.onError();
                        downloading = false;
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The flag is cleared before validation. If isFileValid rejects the file,
                        // nothing is installed and no error callback is made.
                        downloading = false;
                        File ff = (File) response;
                        boolean re = FileUtils2.isFileValid(ff);
                        if (re) {
                            // A file with a different package or signer is deleted and reported as
                            // an error instead of being installed.
                            if (!isSignedAsCurrentApp(context, ff)) {
                                ff.delete();
                                progressListener.onError();
                                return;
                            }
                            LogUtils.log("下载apk", "response: " + response);
                            installApk(context, ff);
                        }
                    }
                });
    }

    /**
     * setMyProgress receives values computed by updateProgress, normally 0 to 100. onError is
     * called on request failure, on an IOException while writing, and on a signature mismatch.
     */
    public interface setProgerssInterlistener {
        void setMyProgress(int progress);

        void onError();
    }
}
