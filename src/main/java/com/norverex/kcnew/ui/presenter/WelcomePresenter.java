/*
 * Runs the startup sequence behind the welcome view and reports each stage by calling
 * getProxy().setState with a string state, sometimes with a message. login fetches the parameters
 * and stores them, then hands off to checkAppVersion. That step either prompts for or downloads an
 * APK update, or goes on to checkDatabaseVersion. The database check downloads the song database
 * when needed, then preloads it and runs the singer-picture and class-picture downloads before
 * "toHomeActivity". Progress and completion pass between steps through SpUtils keys, the
 * adsAndSingerCleared flag and callbacks. prepareCache is a separate entry that trims the video
 * cache, renames finished songs and records local file names.
 */
package com.norverex.kcnew.ui.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.danikula.videocache.CacheUtils;
import com.example.administrator.common.common_utils.MainThreadExecutor;

import com.example.administrator.utilcode.AppUtils;
import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.base.mvp.Presenter;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.database.ClassInfoRepository;
import com.norverex.kcnew.database.SongDatabase;
import com.norverex.kcnew.entity.DownLoadPathInfo;
import com.norverex.kcnew.entity.LogInfo;
import com.norverex.kcnew.entity.TokenInfo;
import com.norverex.kcnew.okHttpCallBack.DownloadResCallBack;
import com.norverex.kcnew.ui.views.IWelcomView;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.DownloadApk;
import com.norverex.kcnew.utils.ExternalStorageUtils;
import com.norverex.kcnew.utils.ParseUtils;
import com.norverex.kcnew.utils.ResourceDownloader;
import com.norverex.kcnew.utils.StorageUtils;

import event2.EventMessage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.callback.DownLoadPathCallback;
import net.callback.LogInfoCallback;
import net.callback.TokenInfoCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class WelcomePresenter extends Presenter<IWelcomView> {
    /**
     * Feeds getProgress as currentIndex * 100 / totalCount; while either is 0, getProgress reports
     * 0.
     */
    private int totalCount = 0;
    private int currentIndex = 0;
    /**
     * Set by getProgress; once it is true, buildFileNameList writes its loop index into
     * currentIndex.
     */
    boolean counting = false;

    public WelcomePresenter() {
    }

    /**
     * Compares the stored "database_version" with the server's song database version as doubles: a
     * missing stored value or a lower one, such as 1.05 against 1.06, leads to a download. An
     * equal or higher value clears the ad and singer folders and goes straight to
     * onDatabaseReady(false).
     */
    public void checkDatabaseVersion(LogInfo logInfo) {
        String localVersion = SpUtils.getInstance().getString("database_version");
        if (TextUtils.isEmpty(localVersion)) {
            downloadDatabase();
        } else {
            // Log only: the name adds 0.01 to the local version, so 1.05 logs about 1.06
            // (floating-point output may carry extra digits), and it does not affect the decision
            // below.
            LogUtils.logVersion("db_ver", "Songsql_V" + (Double.parseDouble(SpUtils.getInstance().getString("database_version")) + 0.01) + ".sql",
                    Double.parseDouble(SpUtils.getInstance().getString("database_version")),
                    Double.parseDouble(ParseUtils.getParametersOf(logInfo).getSoftsongDbVer()));
            // A version string on either side that is not numeric makes Double.parseDouble throw
            // NumberFormatException, which this method does not catch.
            if (Double.parseDouble(SpUtils.getInstance().getString("database_version")) < Double.parseDouble(ParseUtils.getParametersOf(logInfo).getSoftsongDbVer())) {
                downloadDatabase();
            } else {
                clearAdAndSingerFiles();
                onDatabaseReady(false);
            }
        }
    }

    public void downloadDatabase() {
        // Without parameters the method returns before any view state is set, so the startup chain
        // does not continue from here.
        if (ParseUtils.getCurrentParameters() == null) {
            LogUtils.info("downloadUpdateDB", "info: null");
            return;
        }

        // The dialog state is set before the download starts, so later "text" states have
        // somewhere to show.
        getProxy().setState("LoginDialog");
        String fileName = ParseUtils.getCurrentParameters().getSoftsongDbFile();
        LogUtils.info("db", "fileName: " + fileName);

        // A name without ".zip" is handed to SongDatabase.downloadSongsDb; this method itself
        // neither stores the version nor calls onDatabaseReady in that branch. A ".zip" name is
        // unzipped here and finished in onFinish below.
        if (fileName.indexOf(".zip") == -1) {
            BoxApi.getInstance().downloadFile("2", fileName, new DownLoadPathCallback() {
                @Override
                public void onResponse(DownLoadPathInfo response, int id) {
                    String msg = PcApplication.getApplication().getResources().
                            getString(R.string.db_download_first) + ParseUtils.getCurrentParameters().getSoftsongDbVer();
                    getProxy().setState("text", msg);
                    SongDatabase.downloadSongsDb(response.getData().getFilePath());
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.info("开机处理", "下载数据库失败：" + (e != null ? e.getMessage() : null));
                    getProxy().setState("downFail");
                }
            });
        } else {
            BoxApi.getInstance().downloadFile("2", fileName, new DownLoadPathCallback() {
                @Override
                public void onResponse(DownLoadPathInfo response, int id) {
                    String msg = PcApplication.getApplication().getResources().
                            getString(R.string.db_download_first) + ParseUtils.getCurrentParameters().getSoftsongDbVer();
                    getProxy().setState("text", msg);

                    LogUtils.info("db", "filePath: " + response.getData().getFilePath());
                    String path = SongDatabase.dbDirectory;
                    ResourceDownloader.downloadAndUnzip(response.getData().getFilePath(), fileName, path, path, new DownloadResCallBack() {
                        @Override
                        public void onProgress(int progress) {
                            // At 100 the text switches to the second-stage message. Other values
                            // go out on EventBus with code 1032, the same code the APK download
                            // uses for its progress.
                            if (progress == 100) {
                                String msg = PcApplication.getApplication().getResources().
                                        getString(R.string.db_download_second);
                                getProxy().setState("text", msg);
                            } else {
                                EventBus.getDefault().post(new EventMessage<>(1032, progress));
                            }
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.info("db", "下载完成");
                            // The unzip is expected to leave a file with the zip's base name and a
                            // ".db" extension, for example "songs.zip" to "songs.db", which is
                            // then renamed to Songs.db. File.renameTo returns false when the
                            // rename fails, and the else branch turns that into "downFail".
                            String savePath = SongDatabase.dbDirectory + "/" + fileName.replace(".zip", ".db");
                            String finallyPath = SongDatabase.dbDirectory + "/Songs.db";
                            File saveFile = new File(savePath);
                            File finallyFile = new File(finallyPath);
                            boolean res = saveFile.renameTo(finallyFile);
                            LogUtils.info("db", "savePath: " + saveFile.getName() + ",finallyPath: " + finallyFile.getName() + ",res: " + res);
                            if (res) {
                                // The new version is stored only after the rename succeeds, so a
                                // failed rename keeps the old version and the next startup
                                // downloads again.
                                clearAdAndSingerFiles();
                                String msg = PcApplication.getApplication().getResources().
                                        getString(R.string.db_downloaded_third);
                                getProxy().setState("db", msg);
                                SpUtils.getInstance().putString("database_version", ParseUtils.getCurrentParameters().getSoftsongDbVer());
                                // The downloaded zip is deleted only on success; on failure it
                                // stays in dbDirectory.
                                FileUtils2.deleteFile(new File(SongDatabase.dbDirectory, fileName));
                                onDatabaseReady(true);
                            } else {
                                getProxy().setState("downFail");
                            }
                        }
                    });
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.info("开机处理", "下载数据库失败：" + (e != null ? e.getMessage() : null));
                    getProxy().setState("downFail");
                }
            });
        }

    }

    /**
     * Both the up-to-date path (false) and the fresh-download path (true) end here. The flag is
     * not read; preloading comes before the initialization check.
     */
    public void onDatabaseReady(boolean success) {
        ClassInfoRepository.preloadDatabaseInfo();
        checkInitialized();
    }

    /**
     * If any of the three flags is empty, the picture chain starts. init_score is checked only
     * here, so when only it is missing the chain runs through its skipped steps straight to
     * "toHomeActivity".
     */
    private void checkInitialized() {
        String initSinger = SpUtils.getInstance().getString("init_singer");
        String initScore = SpUtils.getInstance().getString("init_score");
        String initClassPic = SpUtils.getInstance().getString("init_classpic");
        LogUtils.info("开机处理", "initSinger: " + initSinger + "initScore: " + initScore);
        if (TextUtils.isEmpty(initSinger) ||
                TextUtils.isEmpty(initScore) ||
                TextUtils.isEmpty(initClassPic)) {
            downloadSingerPic();
        } else {
            getProxy().setState("toHomeActivity");
        }
    }

    /**
     * Each picture step goes on to the next one after finishing or failing, so a picture error
     * does not stop startup; only null parameters end the chain here. No code in this class writes
     * init_singer.
     */
    public void downloadSingerPic() {
        if (ParseUtils.getCurrentParameters() == null) {
            LogUtils.info("downloadSinger", "info: null");
            return;
        }

        String initSinger = SpUtils.getInstance().getString("init_singer");
        if (TextUtils.isEmpty(initSinger)) {
            BoxApi.getInstance().downloadFile("2", ParseUtils.getCurrentParameters().getSingerPicFile(), new DownLoadPathCallback() {
                @Override
                public void onResponse(DownLoadPathInfo response, int code) {
                    // The archive is unzipped into the "singer/" photo directory, which
                    // clearAdAndSingerFiles also empties.
                    String destPath = StorageUtils.getPhotoDir("singer/");
                    ResourceDownloader.downloadAndUnzipDefault(response.getData().getFilePath(), ParseUtils.getCurrentParameters().getSingerPicFile(), destPath, new DownloadResCallBack() {
                        @Override
                        public void onProgress(int progress) {
                            if (progress == 100) {
                                String msg = PcApplication.getApplication().getResources().
                                        getString(R.string.singer_download_second);
                                getProxy().setState("text", msg);
                            } else {
                                // Shows the percentage in the text, for example the first-stage
                                // message followed by "45%".
                                String msg = PcApplication.getApplication().getResources().
                                        getString(R.string.singer_download_first) + progress + "%";
                                getProxy().setState("text", msg);
                            }
                        }

                        @Override
                        public void onFinish() {
                            downloadClassPic();
                        }
                    });
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Clears the status text before moving on, so no stale message stays on
                    // screen.
                    getProxy().setState("text", "");
                    downloadClassPic();
                }
            });
        } else {
            downloadClassPic();
        }
    }

    /**
     * Same pattern as downloadSingerPic, for the class pictures in "classify/", guarded by
     * init_classpic; every outcome except null parameters ends in goHome.
     */
    public void downloadClassPic() {
        if (ParseUtils.getCurrentParameters() == null) {
            LogUtils.info("downloadClassPic", "info: null");
            return;
        }

        String initClassPic = SpUtils.getInstance().getString("init_classpic");
        if (TextUtils.isEmpty(initClassPic)) {
            BoxApi.getInstance().downloadFile("2", ParseUtils.getCurrentParameters().getCzClassPic(), new DownLoadPathCallback() {
                @Override
                public void onResponse(DownLoadPathInfo response, int code) {
                    String destPath = StorageUtils.getPhotoDir("classify/");
                    ResourceDownloader.downloadAndUnzipDefault(response.getData().getFilePath(), ParseUtils.getCurrentParameters().getCzClassPic(), destPath, new DownloadResCallBack() {
                        @Override
                        public void onProgress(int progress) {
                            if (progress == 100) {
                                String msg = PcApplication.getApplication().getResources().
                                        getString(R.string.picture_download_second);
                                getProxy().setState("text", msg);
                            } else {
                                String msg = PcApplication.getApplication().getResources().
                                        getString(R.string.picture_download_first) + progress + "%";
                                getProxy().setState("text", msg);
                            }
                        }

                        @Override
                        public void onFinish() {
                            getProxy().setState("text", "");
                            goHome();
                        }
                    });
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    goHome();
                }
            });
        } else {
            goHome();
        }
    }

    public void goHome() {
        getProxy().setState("toHomeActivity");
    }

    /**
     * Runs at most once per presenter instance. The database check and the post-download path can
     * both reach it, and the flag makes any later call do nothing.
     */
    public void clearAdAndSingerFiles() {
        if (!adsAndSingerCleared) {
            adsAndSingerCleared = true;
            String adDir = StorageUtils.getPhotoDir("ad/");
            FileUtils2.deleteDir(adDir);
            String singerDir = StorageUtils.getPhotoDir("singer/");
            FileUtils2.deleteDir(singerDir);
        }
    }

    /**
     * Set to true just before the first deletion in clearAdAndSingerFiles.
     */
    boolean adsAndSingerCleared = false;

    /**
     * Integer percentage with truncation: currentIndex 3 of totalCount 12 gives 25, and 7 of 9
     * gives 77.
     */
    public int getProgress() {
        counting = true;
        if (currentIndex == 0 || totalCount == 0) {
            return 0;
        }
        counting = true;
        return currentIndex * 100 / totalCount;

    }

    /**
     * Builds a comma-terminated list from characters 1 to 7 of each name longer than 8 characters,
     * for example "A1234567x.kc" gives "1234567,". A null or empty array gives "".
     */
    private String buildFileNameList(File[] files) {
        String fileNames = "";
        if (files == null || files.length <= 0) {
            return fileNames;
        }
        for (int i = 0; i < files.length; i++) {
            if (counting) {
                // Records the index only after getProgress has been called, so getProgress can
                // report how far the loop has got.
                currentIndex = i;
            }
            String file = files[i].getName();
            if (file.indexOf(".dowmload") == -1 && file.length() > 8) {
                fileNames += file.substring(1, 8) + ",";
            }
        }
        return fileNames;
    }

    /**
     * Order matters: the cache file is trimmed first, then finished songs are renamed and the name
     * list is saved. Only after that does storage mode "1" empty the song folder, so the saved
     * list describes the files as they were before clearing.
     */
    public void prepareCache() {
        File cacheFile = new File(CacheUtils.getlacalCachePath(PcApplication.getApplication()) + "/localcache.mp4");
        // keep the local video cache file at most 200 MB
        if (cacheFile.exists() && cacheFile.length() > 200 * 1024 * 1024) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(cacheFile, "rw");
                // setLength shortens the file in place and keeps its first 209,715,200 bytes.
                randomAccessFile.setLength(200 * 1024 * 1024);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing happens in finally, so the handle is released even when opening works
                // but setLength throws.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        saveLocalFileNames(StorageUtils.initStoragePath(StorageUtils.songFolderName, PcApplication.getApplication()));
        String mode = SpUtils.getInstance().getString("key_storage_mode", "");
        // The default here is "", so a missing key never triggers the clearing.
        if (mode.equals("1")) {
            String songPath = StorageUtils.prepareDir(StorageUtils.songFolderName, PcApplication.getApplication());
            LogUtils.info("开机处理", "清除缓存： " + songPath);
            clearDirectory(songPath);
        }
    }

    /**
     * Delegates to deleteFiles, which removes files recursively but keeps every directory, dirPath
     * included.
     */
    public void clearDirectory(@Nullable String dirPath) {
        deleteFiles(new File(dirPath));
    }

    /**
     * Returns silently for null, missing or non-directory input. Subdirectories are emptied but
     * not removed, and failed deletions are ignored.
     */
    public void deleteFiles(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        for (File file2 : files) {
            if (file2.isFile()) {
                file2.delete();
            } else if (file2.isDirectory()) {
                deleteFiles(file2);
            }
        }
    }

    /**
     * Handles each plain file in two independent checks. Finished ".mp4" files are renamed to
     * ".kc", by renameTo in storage mode "0" or by ExternalStorageUtils.moveFile otherwise. The
     * name is then added to the quoted list saved under "key_local_name".
     */
    public void saveLocalFileNames(String path) {
        File songFolder = new File(path);
        File[] files = songFolder.listFiles();
        // listFiles returns null for a path that is not a readable directory; then nothing is
        // renamed and the stored list stays unchanged.
        if (songFolder.exists() && songFolder.isDirectory() && files != null) {
            // The default here is "0", so a missing mode uses the plain rename, while prepareCache
            // treats a missing mode as not "1".
            String mode = SpUtils.getInstance().getString("key_storage_mode", "0");
            String savedNames = "";

            for (File file : files) {

                if (!file.isFile()) {
                    continue;
                }

                String strName = file.getName();
                if (strName.indexOf(".download") == -1 && strName.indexOf(".mp4") != -1) {
                    String oldPath = file.getPath();
                    String newPath = oldPath.replace(".mp4", ".kc");
                    File kcFile = new File(newPath);
                    boolean result = false;
                    if ("0".equals(mode)) {
                        result = file.renameTo(kcFile);
                    } else {
                        result = ExternalStorageUtils.moveFile(PcApplication.getApplication(), file, kcFile);
                    }
                    LogUtils.info(".kc改名是否成功", "fileName: " + strName + ",res: " + result);
                }

                // strName still holds the name from before the rename, so a file renamed just now
                // is listed as ".mp4". Names containing ".download", ".Bj" or ".mp3", or of 8
                // characters or fewer, are left out.
                if (strName.indexOf(".download") == -1 && strName.indexOf(".Bj") == -1 && strName.indexOf(".mp3") == -1 && strName.length() > 8) {
                    if (strName.indexOf(".krc") != -1) {
                        // Lyrics lose their extension, so "00012345.krc" adds "'00012345',".
                        savedNames += "'" + strName.replace(".krc", "") + "',";
                    } else if (strName.indexOf(".kc") != -1) {
                        // Already renamed videos are listed under their ".mp4" name, so
                        // "00012345.kc" adds "'00012345.mp4'," and the list names videos as ".mp4"
                        // whatever their state on disk.
                        savedNames += "'" + strName.replace(".kc", ".mp4") + "',";
                    } else {
                        savedNames += "'" + strName + "',";
                    }
                }
            }
            LogUtils.info("开机", "本地文件: " + savedNames);
            SpUtils.getInstance().putString("key_local_name", savedNames, true);
        }
    }

    /**
     * When the server version is newer, a counter under "app" plus that version limits the prompt
     * or download to two startups. For example, the third start with "2.1.0" against "2.0.9" goes
     * straight to the database check. When the version is not newer, the counter is removed.
     */
    public void checkAppVersion(LogInfo logInfo) {
        String softboxVer = ParseUtils.getCurrentParameters().getSoftboxVer();
        String versionName = AppUtils.getAppVersionName();
        int spdateMode = ParseUtils.getCurrentParameters().getSpdateMode();
        LogUtils.info("开机处理", "softboxVer: " + softboxVer + ",versionName: " + versionName + "spdateMode: " + spdateMode);
        // The version strings are compared component by component as numbers.
        if (compareVersions(softboxVer, versionName) > 0) {//说明有新版本需要更新
            getProxy().setState("LoginDialog");
            String key = "app" + softboxVer;
            int times = SpUtils.getInstance().getInt(key, 0);
            LogUtils.info("开机处理", "key: db" + softboxVer + ",times: " + times);
            if (times < 2) {//每个版本提醒两次
                SpUtils.getInstance().putInt(key, times + 1);
                // With spdateMode 1 the view gets "updateTips" and decides what happens next; any
                // other mode starts the download at once.
                if (spdateMode == 1) {
                    getProxy().setState("updateTips");
                } else {
                    downloadApkUpdate(logInfo);
                }
            } else {
                checkDatabaseVersion(logInfo);
            }
        } else {
            SpUtils.getInstance().remove("app" + softboxVer);
            checkDatabaseVersion(logInfo);
        }
    }

    /**
     * Compares components as integers and treats a missing component as 0, so "1.2" equals "1.2.0"
     * and "1.10" is above "1.9". If any component is not numeric, the whole comparison falls back
     * to String.compareTo; for example, "1.2b" against "1.2a" comes out positive.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
                int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
                if (va != vb) {
                    return Integer.compare(va, vb);
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * Shows the update message, resolves the APK path, then has DownloadApk save it as the app
     * name plus ".apk". Progress goes out on EventBus with code 1032. A failure to resolve or
     * download resumes startup with the database check; on success this code does not continue the
     * chain.
     */
    public void downloadApkUpdate(LogInfo logInfo) {
        String msg = PcApplication.getApplication().getResources().
                getString(R.string.update_now) + ParseUtils.getCurrentParameters().getSoftboxVer();
        getProxy().setState("text", msg);
        BoxApi.getInstance().downloadFile("2", ParseUtils.getParametersOf(logInfo).getSoftboxFile(), new DownLoadPathCallback() {
            @Override
            public void onResponse(DownLoadPathInfo response, int code) {
                DownloadApk downloadApk = new DownloadApk();
                downloadApk.download(response.getData().getFilePath(),
                        PcApplication.getApplication().getResources().
                                getString(R.string.app_name) + ".apk",
                        ParseUtils.getCurrentParameters().getSoftboxVer(),
                        PcApplication.getApplication(), new DownloadApk.setProgerssInterlistener() {
                            @Override
                            public void setMyProgress(int progress) {
                                EventBus.getDefault().post(new EventMessage<>(1032, progress));

                            }

                            // Belongs to this listener instance and is read and written only
                            // inside the runnables posted below.
                            private boolean failed = false;

                            @Override
                            public void onError() {
                                // DownloadApk may report from its download thread, and again for
                                // the partial file; startup goes on once, on the main thread.
                                MainThreadExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!failed) {
                                            failed = true;
                                            checkDatabaseVersion(logInfo);
                                        }
                                    }
                                });
                            }

                        });
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                checkDatabaseVersion(logInfo);
            }
        });
    }

    /**
     * On success, login marks the box as initialized, stores the token and the parameter JSON, and
     * checks the app version. A failed or empty response sets "loginFail". A null response changes
     * nothing, so the view gets no state from that call.
     */
    public void login() {
        BoxApi.getInstance().getParameters2(new LogInfoCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.error("params", e.toString());
                getProxy().setState("loginFail");
            }

            @Override
            public void onResponse(LogInfo response, int id) {
                if (response != null) {
                    LogUtils.info("开机处理", "登录：" + response.isSuccess());
                    if (response.isSuccess() && response.getData() != null) {
                        SpUtils.getInstance().putBoolean("key_is_init", true);
                        String tokens = ParseUtils.getParametersOf(response).getToken();
                        String mykey2 = SpUtils.getInstance().getString("key_wechat_data", "");
                        // The token is logged only as "***", or as "" when it is empty.
                        LogUtils.info("开机处理", "tokens：" + (TextUtils.isEmpty(tokens) ? "" : "***") + ",WECHAT_DATA," + mykey2);
                        SpUtils.getInstance().putString("token", tokens);
                        ParseUtils.saveLog(response);
                        String json = new Gson().toJson(response);
                        // The token is masked only in the log; the JSON stored under
                        // "key_parameter" keeps it.
                        LogUtils.info("开机处理", "系统参数: " + (TextUtils.isEmpty(tokens) ? json : json.replace(tokens, "***")));
                        SpUtils.getInstance().putString("key_parameter", json);
                        // A token longer than one character with no stored WeChat data calls
                        // refreshToken; otherwise the promotion QR is loaded directly.
                        if (tokens != null && tokens.length() > 1 && mykey2.length() == 0) {
                            refreshToken();
                        } else {
                            BoxApi.getInstance().loadPromotionQr(PcApplication.getApplication());
                        }

                        // Runs right after refreshToken starts its request and does not wait for
                        // its callback.
                        checkAppVersion(response);
                    } else {
                        getProxy().setState("loginFail");
                    }
                }
            }
        });
    }

    /**
     * Sends the closeApp request and ignores errors. On success it removes the token and WeChat
     * keys, sets box state "0" and stores the log info from KTVControlUtils as the new parameter
     * JSON. It then loads the promotion QR.
     */
    public void refreshToken() {

        BoxApi.getInstance().closeApp(new TokenInfoCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(TokenInfo response, int code) {
                if (response != null) {
                    LogUtils.info("登录", "response: " + response.isSuccess());
                    if (response.isSuccess()) {
                        SpUtils.getInstance().remove("token");
                        SpUtils.getInstance().remove("key_wechat_data");
                        SpUtils.getInstance().remove("key_wechat_login");
                        ParseUtils.getCurrentParameters().setBoxstate("0");
                        String json = new Gson().toJson(KTVControlUtils.getInstance().getLogInfo());
                        SpUtils.getInstance().putString("key_parameter", json, true);
                        String account = ParseUtils.getCurrentParameters().getBindAccount();
                        TextUtils.isEmpty(account);
                        BoxApi.getInstance().loadPromotionQr(PcApplication.getApplication());
                    }
                }
            }
        });
    }
}
