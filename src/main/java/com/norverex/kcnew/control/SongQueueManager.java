/*
 * Keeps the song request queue, the sung history and the recording lists in shared static lists,
 * and keeps each account's collection and frequently-sung lists as comma-terminated id strings in
 * shared preferences. Each change edits the list, writes it back through the matching save method
 * as JSON, then posts numbered EventBus messages so other screens can refresh. Queue additions
 * first ask isNetworkPlayable whether the song plays from local storage or the network, then give
 * audio songs a randomly picked background track. Methods that need confirmation show a
 * ConfirmAddSongDialog and do their work only in its confirm callback. The lazily created instance
 * only holds a Qiniu upload manager.
 */
package com.norverex.kcnew.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.database.FileDownloader;
import com.norverex.kcnew.entity.BgSongInfo;
import com.norverex.kcnew.entity.SongDataInfo;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.ExternalStorageUtils;
import com.norverex.kcnew.utils.GzipStringUtils;
import com.norverex.kcnew.utils.StorageUtils;
import com.norverex.kcnew.widget.dialog.ConfirmAddSongDialog;
import com.norverex.kcnew.widget.dialog.TipTopDialog;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import player.model.TrackData;
import event2.EventMessage;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SongQueueManager {

    /**
     * Requested songs in order, with the front of the queue at index 0; every static method works
     * on this one shared list and saveQueue stores it under key_yidian.
     */
    public static List<SongInfo> queue = new ArrayList<>();
    /**
     * Sung history, newest first, capped at 100 by addToSungSongs and stored under key_yi_chang.
     */
    public static List<SongInfo> sungSongs = new ArrayList<>();
    /**
     * Local recordings; saveLocalTapeSongs stores them under key_local_tape_song.
     */
    public static List<SongInfo> localTapeSongs = new ArrayList<>();

    /**
     * Network recordings; saveNetTapeSongs stores them as plain JSON but broadcasts a
     * gzip-compressed copy.
     */
    public static List<SongInfo> netTapeSongs = new ArrayList<>();
    /**
     * Built on the first getInstance call, which also sets up uploadManager.
     */
    private static SongQueueManager instance;
    private UploadManager uploadManager;

    /**
     * Adds the song's musicdbpk to the current account's collection string, keyed by the account's
     * unionid, unless the list is full or already holds it; each outcome shows its own dialog.
     */
    public static void addToCollection(Context context, SongInfo info) {
        if (info == null) return;
        // Before initialization, a box state of "0" sends the user to the person screen through
        // event 1002 instead of collecting.
        if (!AppConstants.initialized) {
            if (KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate().equals("0")) {
                EventBus.getDefault().post(new EventMessage<>(1002, new PersonFragment()));
                return;
            }
        }
        // The account id comes from the stored WeChat JSON, and the collection string is stored
        // under that id as its own preference key.
        String wechatData = SpUtils.getInstance().getString("key_wechat_data", "");
        String collectionName = "";
        String unionid = "";
        try {

            JSONObject jsonObject = new JSONObject(wechatData);
            unionid = jsonObject.getString("unionid");
            collectionName = SpUtils.getInstance().getString(unionid, "");
        } catch (JSONException e) {
            // A parse failure only prints the trace, so the method goes on with the defaults set
            // above.
            e.printStackTrace();

        }

        // The string keeps a trailing comma after each id, and split drops the trailing empty
        // piece: "12,34," splits into 2 entries.
        String[] split = collectionName.split(",");

        LogUtils.log("添加收藏", "collections: " + split.length);

        String filename = info.getMusicdbpk() + "";
        filename += ",";
        LogUtils.log("添加收藏", "unionid: " + unionid + ",collectionID: " + collectionName + ",filename: " + filename);
        // 200 or more stored ids block the add with tip type 13; the listener does nothing, so the
        // dialog is only informational.
        if (split.length >= 200) {
            ConfirmAddSongDialog dialog = new ConfirmAddSongDialog(context, R.style.dialog_fragment_style);
            dialog.setTipType(13);
            dialog.setConfirmListener(new ConfirmAddSongDialog.OnClickListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }

            });

            dialog.show();
        } else {
            // Prefixing a comma to both sides matches whole ids only: for "12,34," and id 4,
            // ",12,34," does not contain ",4,", while the bare "12,34,".indexOf("4,") would match.
            if (("," + collectionName).indexOf("," + filename) != -1) {
                //已收藏
                ConfirmAddSongDialog dialog = new ConfirmAddSongDialog(context, R.style.dialog_fragment_style);
                dialog.setTipType(8);
                dialog.setConfirmListener(new ConfirmAddSongDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                });
                dialog.show();
            } else {
                //不存在，可添加
                String collectionName2 = collectionName + filename;
                // Appending keeps the comma-terminated form, so "12,34," plus "56," becomes
                // "12,34,56,"; the result is saved, broadcast as event 2034 and confirmed with tip
                // 3.
                SpUtils.getInstance().saveString(unionid, collectionName2, true);

                EventBus.getDefault().post(new EventMessage<>(2034, collectionName2));

                TipTopDialog dialog = new TipTopDialog(context, R.style.dialog_fragment_style);
                dialog.showTip(3);
                dialog.show();
            }
        }

    }
    /**
     * Appends a song to the end of the queue and returns true, or shows a dialog and returns false
     * when the queue is full or the song is already queued twice.
     */
    public static boolean addToQueue(Context context, Bitmap bitmap, SongInfo info, int[] location) {
        boolean isExisted = false;
        int count = 0;
        // isExisted is set only on the second match, so a song may appear twice and only a third
        // copy is refused.
        for (int i = 0; i < queue.size(); i++) {

            if (queue.get(i).getMusicdbpk() == info.getMusicdbpk()) {
                count++;
                if (count > 1) {
                    isExisted = true;
                    break;
                }
            }

        }

        // The size check comes first, so with 100 or more entries the full-queue tip 7 wins over
        // the duplicate tip 1.
        if (queue.size() > 99) {
            ConfirmAddSongDialog dialog = new ConfirmAddSongDialog(context, R.style.dialog_fragment_style);
            dialog.setTipType(7);
            dialog.show();
            return false;
        } else if (isExisted) {
            ConfirmAddSongDialog dialog = new ConfirmAddSongDialog(context, R.style.dialog_fragment_style);
            dialog.setTipType(1);
            dialog.show();
            return false;
        }
        List<BgSongInfo> bgsonglocalinfos = new ArrayList<>();
        List<BgSongInfo> bgsongnetinfos = new ArrayList<>();
        int songlibId;
        List<BgSongInfo> bgSongs = KTVControlUtils.getInstance().getBgSongs();
        // Only audio songs without a file path collect background candidates; video songs and
        // songs with a path leave both lists empty and fall to the pick from every background
        // track below.
        if (info.getFilename().indexOf(".mp4") == -1) {
            //音频

                if (TextUtils.isEmpty(info.getFilePath())) {
                    LogUtils.log("添加已点","添加mp3背景开始");
                    String path = StorageUtils.initStoragePath(StorageUtils.songFolderName,context);
                    songlibId = info.getSongType();

                    int size = bgSongs.size();
                    if (size > 0) {

                        for (int i = 0; i < size; i++) {
                            BgSongInfo bgSongInfo = bgSongs.get(i);
                            // A candidate must share the song's type; bgsongnetinfos gets every
                            // such track and bgsonglocalinfos only those whose file already sits
                            // in the song folder, so the local list is always a subset.
                            if (bgSongInfo.getVideotype() == songlibId) {
                                bgsongnetinfos.add(bgSongInfo);
                                String filename = bgSongInfo.getVideoname();

                                boolean exists = FileUtils2.isFileExists(path + "/" + filename);
                                if (exists) {
                                    bgsonglocalinfos.add(bgSongInfo);
                                }
                            }

                        }
                    }

                    LogUtils.log("添加已点", "添加mp3背景结束");
                }


        }
        // Network songs are flagged for pre-download in the queued state and may take any matching
        // track; local songs use only tracks present on disk.
        boolean b= isNetworkPlayable(info, context);
        if (b) {
            //网络播放
            info.setPreDownload(true);
            info.setDownloadState("队列中");
            int len2 = bgsongnetinfos.size();
            // Random.nextInt(len2) returns 0..len2-1, so with 3 candidates the song takes the
            // video name of entry 0, 1 or 2.
            if (len2 > 0) {
                int selectIndex2 = new Random().nextInt(len2);
                LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                if (selectIndex2 < len2) {
                    info.setVideoname(bgsongnetinfos.get(selectIndex2).getVideoname());
                }
            }else {
                len2 = bgsonglocalinfos.size();
                if (len2 > 0) {
                    int selectIndex2 = new Random().nextInt(len2);
                    LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                    if (selectIndex2 < len2) {
                        info.setVideoname(bgsongnetinfos.get(selectIndex2).getVideoname());
                    }
                }else {
                    len2 = bgSongs.size();
                    // With no background tracks at all the index stays 0, the bounds check fails,
                    // and the song keeps its current video name.
                    int selectIndex2 = len2 > 0 ? new Random().nextInt(len2) : 0;
                    LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                    if (selectIndex2 < len2) {
                        info.setVideoname(bgSongs.get(selectIndex2).getVideoname());
                    }
                }


            }

        }else {
            //本地播放
            //从本地库才找
            int len2 = bgsonglocalinfos.size();
            // Local playback prefers a matching track already on disk; otherwise it draws from
            // every background track.
            if (len2 > 0) {
                int selectIndex2 = new Random().nextInt(len2);
                LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                if (selectIndex2 < len2) {
                    info.setVideoname(bgsonglocalinfos.get(selectIndex2).getVideoname());
                }
            }else {
                len2 = bgSongs.size();
                int selectIndex2 = len2 > 0 ? new Random().nextInt(len2) : 0;
                LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                if (selectIndex2 < len2) {
                    info.setVideoname(bgSongs.get(selectIndex2).getVideoname());
                }
            }
            info.setPreDownload(false);
        }
        // The current time in milliseconds is stored as a string key on the entry before it is
        // appended and saved.
        info.setRedisSongsKey(System.currentTimeMillis()+"");
        queue.add(info);
        //本地缓存
        saveQueue();
        // A non-empty nmel file name starts a server download when the song is queued.
        if (!TextUtils.isEmpty(info.getNmelfile())) {
            FileDownloader.getInstance().downloadFromServer(info.getNmelfile());
        }

        // Event 2021 is posted only for network songs, 2003 for every add, and 1005 then carries
        // the tap location, new queue length, title and cover bitmap for the add animation.
        if (info.getPreDownload()) {
            EventBus.getDefault().post(new EventMessage<>(2021));
        }

        EventBus.getDefault().post(new EventMessage<>(2003));

        //动画
        EventBus.getDefault().post(new EventMessage<>(1005, new TrackData(location, queue.size(), info.getSongname(), bitmap)));

        return true;
    }

    /**
     * Moves the song's id to the front of the account's often-sung string stored under unionid
     * plus "-often", trimming the last id when the old list was over 100.
     */
    public static void addToFrequent(SongInfo info) {
        if (info == null) return;
        // Unlike addToCollection, the uninitialized box-state "0" case returns silently without
        // navigation.
        if (!AppConstants.initialized) {
            if (KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate().equals("0")) {
                return;
            }
        }

        String wechatData = SpUtils.getInstance().getString("key_wechat_data", "");
        String collectionName = "";
        String unionid = "";

        // All work sits inside the try, so a JSON parse failure skips the save and the event
        // entirely.
        try {

            JSONObject jsonObject = new JSONObject(wechatData);
            unionid = jsonObject.getString("unionid");
            collectionName = SpUtils.getInstance().getString(unionid + "-often", "");
            String[] split = collectionName.split(",");

            LogUtils.log("添加常唱", "collections: " + split.length);

            String filename = info.getMusicdbpk() + "";
            filename += ",";
            LogUtils.log("添加常唱", "unionid: " + unionid + ",collectionID: " + collectionName + ",filename: " + filename);


            // The count is taken before de-duplication, so re-adding an existing song to a
            // 101-entry list still trims one id.
            int lengthFront = split.length;

            // Drops any earlier copy: "5,9,3," with id 9 becomes ",5,9,3," then ",5,3," and
            // finally "5,3," after removing the added leading comma.
            if (("," + collectionName).indexOf("," + filename) != -1) {
                collectionName=("," + collectionName).replace("," + filename,",").substring(1);
            }
            // Prepending keeps the newest first, giving "9,5,3," in the example above.
            String collectionName2 = filename + collectionName;
            //超出上限时去掉靠后的一条记录
            if (lengthFront > 100) {
                // The search starts two characters from the end to skip the final comma: for
                // "9,5,3," it finds the comma at index 3 and keeps "9,5,".
                collectionName2 = collectionName2.substring(0, collectionName2.lastIndexOf(",", collectionName2.length() - 2) + 1);
            }
            LogUtils.log("添加常唱", ",collectionID2: " + collectionName2);

            // The new string is saved and broadcast with event 2051.
            SpUtils.getInstance().saveString(unionid + "-often", collectionName2, true);
            EventBus.getDefault().post(new EventMessage<>(2051, collectionName2));

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.log("添加常唱", "e: " + e.getMessage());

        }

    }

    /**
     * Puts the song at the front of the queue, moving an existing copy if present, otherwise
     * adding it with the same checks and background pick as addToQueue.
     */
    public static Boolean insertAtQueueFront(Context context, Bitmap bitmap, SongInfo info, int[] location) {

        int songPosition = -1;
        boolean isExisted = false;
        // The loop does not break, so songPosition ends at the last matching entry.
        for (int i = 0; i < queue.size(); i++) {

            if (queue.get(i).getMusicdbpk() == info.getMusicdbpk()) {
                isExisted = true;
                songPosition = i;
            }

        }
        if (isExisted) {
            // An existing song is moved without the capacity check, and the passed info object
            // takes the place of the stored one.
            moveToQueueFront(songPosition, info);
        } else {
            if (queue.size() > 99) {
                ConfirmAddSongDialog dialog = new ConfirmAddSongDialog(context, R.style.dialog_fragment_style);
                dialog.setTipType(7);
                dialog.show();

                return false;
            }
                // The mode is set here and again in the branch below with the same values.
                if (isNetworkPlayable(info, context)) {
                    //网络播放
                    info.setPreDownload(true);
                    info.setDownloadState("队列中");
                } else {
                    //本地播放
                    info.setPreDownload(false);
                }
            // Here the nmel download starts before the background track is chosen.
            if (!TextUtils.isEmpty(info.getNmelfile())) {
                FileDownloader.getInstance().downloadFromServer(info.getNmelfile());
            }
                List<BgSongInfo> bgsonglocalinfos = new ArrayList<>();
                List<BgSongInfo> bgsongnetinfos = new ArrayList<>();
                int songlibId;
                List<BgSongInfo> bgSongs = KTVControlUtils.getInstance().getBgSongs();
                if (info.getFilename().indexOf(".mp4") == -1) {
                    //音频

                    if (TextUtils.isEmpty(info.getFilePath())) {
                        LogUtils.log("添加已点","添加mp3背景开始");
                        String path = StorageUtils.initStoragePath(StorageUtils.songFolderName,context);
                        songlibId = info.getSongType();

                        int size = bgSongs.size();
                        if (size > 0) {

                            for (int i = 0; i < size; i++) {
                                BgSongInfo bgSongInfo = bgSongs.get(i);
                                if (bgSongInfo.getVideotype() == songlibId) {
                                    bgsongnetinfos.add(bgSongInfo);
                                    String filename = bgSongInfo.getVideoname();

                                    boolean exists = FileUtils2.isFileExists(path + "/" + filename);
                                    if (exists) {
                                        bgsonglocalinfos.add(bgSongInfo);
                                    }
                                }

                            }
                        }

                        LogUtils.log("添加已点", "添加mp3背景结束");
                    }


                }

            // Same rules as addToQueue: network songs may take any matching track, local songs
            // only tracks present on disk, with a fallback to all tracks.
            if (isNetworkPlayable(info, context)) {
                //网络播放
                info.setPreDownload(true);
                info.setDownloadState("队列中");
                int len2 = bgsongnetinfos.size();
                if (len2 > 0) {
                    int selectIndex2 = new Random().nextInt(len2);
                    LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                    if (selectIndex2 < len2) {
                        info.setVideoname(bgsongnetinfos.get(selectIndex2).getVideoname());
                    }
                }else {
                    len2 = bgsonglocalinfos.size();
                    if (len2 > 0) {
                        int selectIndex2 = new Random().nextInt(len2);
                        LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                        if (selectIndex2 < len2) {
                            info.setVideoname(bgsongnetinfos.get(selectIndex2).getVideoname());
                        }
                    }else {
                        len2 = bgSongs.size();
                        int selectIndex2 = len2 > 0 ? new Random().nextInt(len2) : 0;
                        LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                        if (selectIndex2 < len2) {
                            info.setVideoname(bgSongs.get(selectIndex2).getVideoname());
                        }
                    }


                }

            }else {
                //本地播放
                //从本地库才找
                int len2 = bgsonglocalinfos.size();
                if (len2 > 0) {
                    int selectIndex2 = new Random().nextInt(len2);
                    LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                    if (selectIndex2 < len2) {
                        info.setVideoname(bgsonglocalinfos.get(selectIndex2).getVideoname());
                    }
                }else {
                    len2 = bgSongs.size();
                    int selectIndex2 = len2 > 0 ? new Random().nextInt(len2) : 0;
                    LogUtils.log("添加已点","selectIndex："+selectIndex2+",selectLen "+len2);
                    if (selectIndex2 < len2) {
                        info.setVideoname(bgSongs.get(selectIndex2).getVideoname());
                    }
                }
                info.setPreDownload(false);
            }
                // The entry gets its timestamp key, goes to index 0 and is saved; 2021 follows
                // only for network songs.
                info.setRedisSongsKey(System.currentTimeMillis()+"");
                queue.add(0, info);
                //本地缓存
                saveQueue();
                if (info.getPreDownload()) {
                    EventBus.getDefault().post(new EventMessage<>(2021));
                }

        }


        // Both paths post 2003, the 1005 animation data and 2004, and always return true.
        EventBus.getDefault().post(new EventMessage<>(2003));

        //动画
        EventBus.getDefault().post(new EventMessage<>(1005, new TrackData(location, queue.size(), info.getSongname(), bitmap)));

        EventBus.getDefault().post(new EventMessage<>(2004));
        return true;
    }

    /**
     * Records a finished song at the front of the history, saves it, and also moves it to the
     * front of the often-sung list.
     */
    public static void addToSungSongs(SongInfo info) {
        LogUtils.log("已唱", "添加：" + info.getFilename());
        sungSongs.add(0, info);
        int size = sungSongs.size();
        // Only one entry is removed per call, so the cap holds as long as each add inserts one
        // song.
        if (size > 100) {
            sungSongs.remove(size - 1);
        }
        // Event 2035 carries 1 here and 0 from the removal paths.
        EventBus.getDefault().post(new EventMessage<>(2035, 1));
        EventBus.getDefault().post(new EventMessage<>(2004));
        saveSungSongs();
        // Runs after saving the history, so a JSON failure inside addToFrequent cannot affect the
        // sung list.
        addToFrequent(info);
    }

    /**
     * Writes the whole queue as JSON; the mutating methods call it after each change.
     */
    public static void saveQueue() {
        Gson gson = new Gson();
        String data = gson.toJson(queue);
        SpUtils.getInstance().putString("key_yidian", data);
    }

    /**
     * Asks for confirmation with tip 12, then removes the song's id from the account's collection
     * string.
     */
    public static void removeFromCollection(Context context, SongInfo info) {
        ConfirmAddSongDialog dialog = new ConfirmAddSongDialog(context, R.style.dialog_fragment_style);
        dialog.setTipType(12);
        dialog.setConfirmListener(new ConfirmAddSongDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                String wechatData = SpUtils.getInstance().getString("key_wechat_data", "");
                String collectionName = "";
                String unionid = "";
                try {

                    JSONObject jsonObject = new JSONObject(wechatData);
                    unionid = jsonObject.getString("unionid");
                    collectionName = SpUtils.getInstance().getString(unionid, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Removal uses the same comma guards: "12,34," without 34 becomes ",12,34," then
                // ",12," then "12,"; an empty string is left unsaved.
                if (collectionName.length() > 0) {
                    String filename = info.getMusicdbpk()+"";
                    LogUtils.log("收藏", "collectionName1：" + collectionName + ",filename：" + filename);
                    collectionName = ("," + collectionName).replace("," + filename + ",", ",").substring(1);
                    LogUtils.log("收藏", "collectionName2：" + collectionName);
                    SpUtils.getInstance().saveString(unionid, collectionName, true);
                }
                // Events 1054 and 2034 are posted even when nothing was stored, with 2034 carrying
                // the current string.
                EventBus.getDefault().post(new EventMessage<>(1054));
                EventBus.getDefault().post(new EventMessage<>(2034, collectionName));

            }

            @Override
            public void onCancel() {
                LogUtils.log("tag", "onCancel");
                // Cancel only dismisses; nothing is read or changed.
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Removes the queue entry at a position and saves; positions at or past the end change
     * nothing.
     */
    public static void removeFromQueue(int position) {

        if (queue.size() > position) {
            queue.remove(position);
            saveQueue();
        }

        // The refresh events 2004, 1006 and 2035 go out whether or not an entry was removed.
        EventBus.getDefault().post(new EventMessage<>(2004));

        EventBus.getDefault().post(new EventMessage<>(1006, null));
        EventBus.getDefault().post(new EventMessage<>(2035, 0));
    }

    /**
     * After confirmation with tip 16, deletes a song's local files, takes it out of the local-name
     * registry, and marks a queued copy for network download.
     */
    public static void deleteLocalSong(String filename,String localName1, Context context) {
        ConfirmAddSongDialog dialog = new ConfirmAddSongDialog(context, R.style.dialog_fragment_style);
        dialog.setTipType(16);
        dialog.setConfirmListener(new ConfirmAddSongDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                // Storage mode "1" deletes through ExternalStorageUtils with the dialog's context;
                // any other mode deletes the File directly.
                String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
                LogUtils.log("删除本地歌曲", "filename: " + filename + ",filename: " + filename);

                String path = StorageUtils.initStoragePath(StorageUtils.songFolderName,PcApplication.getApplication());

                String localName = localName1;
                // A video name deletes one file with ".mp4" swapped for ".kc"; any other name
                // deletes the name plus "B.mp3", "Y.mp3" and ".krc".
                if (filename.indexOf(".mp4") != -1) {
                    boolean delete;
                    File fileCenter = new File(path + "/" +filename.replace(".mp4", ".kc"));
                    if (storageMode.equals("1")){
                        boolean b = ExternalStorageUtils.deleteFile(context, fileCenter);
                        LogUtils.log("删除本地歌曲", "res: " + b);
                    }else {
                        delete = FileUtils2.deleteFile(fileCenter);
                        LogUtils.log("删除本地歌曲", "res: " + delete);
                    }
                } else {

                    if (storageMode.equals("1")){


                        File songFile = new File(path + "/" + filename + "B.mp3");
                        boolean songResult1 = ExternalStorageUtils.deleteFile(context, songFile);

                        File songFile2 = new File(path + "/" + filename + "Y.mp3");
                        boolean songResult2 = ExternalStorageUtils.deleteFile(context, songFile2);

                        File songFile3 = new File(path + "/" + filename + ".krc");
                        boolean songResult3 = ExternalStorageUtils.deleteFile(context, songFile3);
                        LogUtils.log("删除本地歌曲", "res1: " + songResult1+",res2: " + songResult2+",res3: " + songResult3);
                    }else {
                        boolean result1 = new File(path + "/" + filename + "B.mp3").delete();
                        boolean result2 = new File(path + "/" + filename + "Y.mp3").delete();
                        boolean result3 = new File(path + "/" + filename + ".krc").delete();
                        LogUtils.log("删除本地歌曲", "res1: " + result1 + ",res2: " + result2 + ",res3: " + result3);
                    }

                }

                // Entries are quoted and comma-terminated, so a.mp4 is removed as "'a.mp4',", the
                // same form isNetworkPlayable searches; the string edited is the localName1
                // argument, not a fresh preference read.
                localName=localName.replace("'"+filename+"',","");
                LogUtils.log("删除本地歌曲","localName: "+localName1.length()+",newLocalName: "+localName.length());
                SpUtils.getInstance().putString("key_local_name", localName);
                // Only the first queued entry with this file name is switched to network download
                // in the queued state, and the queue is saved only when one is found.
                for (int i = 0; i < queue.size(); i++) {
                    if (queue.get(i).getFilename().equals(filename)) {
                        queue.get(i).setPreDownload(true);
                        queue.get(i).setDownloadState("队列中");
                        saveQueue();
                        break;
                    }
                }
                // Events 2035 with 0 and 2041 follow every confirmed delete.
                EventBus.getDefault().post(new EventMessage<>(2035, 0));


                EventBus.getDefault().post(new EventMessage<>(2041));

            }

            @Override
            public void onCancel() {
                LogUtils.log("tag", "onCancel");
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Returns one 1-based page of the queue with a total count for paging.
     */
    public static SongDataInfo getQueuePage(int pageNumber, int size) {

        List<SongInfo> list = new ArrayList<>();
        for (int i = 0; i < queue.size(); i++) {
            // Page p of size s holds indices (p-1)*s up to p*s-1, so page 2 of size 10 is indices
            // 10 to 19.
            if (i >= (pageNumber - 1) * size && i < pageNumber * size) {
                list.add(queue.get(i));
            }
        }
        // An empty queue reports a total of 1 instead of 0.
        return new SongDataInfo(queue.size() == 0 ? 1 : queue.size(), list);
    }

    /**
     * Creates the instance and its upload manager on the first call, then returns that same
     * object.
     */
    public static SongQueueManager getInstance() {
        initInstance();
        return instance;
    }

    /**
     * Pages the sung history the same way getQueuePage pages the queue, also reporting 1 as the
     * total when empty.
     */
    public static SongDataInfo getSungSongsPage(int pageNumber, int size) {
        List<SongInfo> list = new ArrayList<>();
        LogUtils.log("已唱", "长度：" + sungSongs.size());
        for (int i = 0; i < sungSongs.size(); i++) {
            if (i >= (pageNumber - 1) * size && i < pageNumber * size) {
                list.add(sungSongs.get(i));
                LogUtils.log("已唱", "显示：" + sungSongs.get(i).getFilename());
            }
        }
        return new SongDataInfo(sungSongs.size() == 0 ? 1 : sungSongs.size(), list);
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new SongQueueManager();
            instance.initUploadManager();
        }
    }

    /**
     * The upload host comes from the kcnew.upload system property, with a built-in fallback, and
     * is set as a fixed Qiniu zone.
     */
    private void initUploadManager() {
        Configuration config = new Configuration.Builder()
                .zone(new com.qiniu.android.common.FixedZone(new String[]{System.getProperty("kcnew.upload", "127.0.0.1:18080")}))
                .build();
        uploadManager = new UploadManager(config);

    }

    /**
     * Returns false when the song has a file path or its file name is in the local-name registry,
     * and true otherwise, so network playback is the default.
     */
    public static boolean isNetworkPlayable(SongInfo info, Context context) {
        boolean predownloadIn = true;

        String localName = SpUtils.getInstance().getString("key_local_name", "");
        String audioFileName =info.getFilename();
        // A file path, commented as USB storage, counts as local whatever the registry holds.
        if (!TextUtils.isEmpty(info.getFilePath())) {
            //U盘
            LogUtils.log("添加歌曲"," U盘播放: "+info.getFilePath());
            predownloadIn=false;
        } else {
             // The quote and comma around the name stop partial matches: "'a.mp4'," is not found
             // in "'ba.mp4',".
             if (localName.indexOf("'" + audioFileName + "',") != -1) {
                 LogUtils.log("添加歌曲"," 本地: "+audioFileName);
                 predownloadIn = false;
             }else {
                 LogUtils.log("添加歌曲","网络播放");
                 predownloadIn=true;
             }

        }

        return predownloadIn;
    }

    /**
     * Stores the recordings as uncompressed JSON under key_net_tape_song, while event 2039 carries
     * the gzip-compressed string.
     */
    public static void saveNetTapeSongs() {

        Gson gson = new Gson();
        String data = gson.toJson(netTapeSongs);
        LogUtils.log("录音","data: "+data);
        // The compressed string is decompressed again only to be logged.
        String s = GzipStringUtils.compress(data);
        LogUtils.log("录音2","compress: "+s);

        String decompress = GzipStringUtils.decompress(s);
        LogUtils.log("录音3","compress2: "+decompress);
        EventBus.getDefault().post(new EventMessage<>(2039, s));
        SpUtils.getInstance().putString("key_net_tape_song", data);
    }

    /**
     * Stores the local recording list as JSON under key_local_tape_song.
     */
    public static void saveLocalTapeSongs() {
        Gson gson = new Gson();
        String data = gson.toJson(localTapeSongs);
        SpUtils.getInstance().putString("key_local_tape_song", data);
    }

    /**
     * Removes the entry at position if it exists, puts info at the front, saves, and posts 2004.
     */
    public static void moveToQueueFront(int position, SongInfo info) {
        // The queue is saved after the removal and again after the insert.
        if (queue.size() > position) {
            queue.remove(position);
            saveQueue();
        }
        queue.add(0, info);
        saveQueue();
        EventBus.getDefault().post(new EventMessage<>(2004));
    }

    /**
     * Stores the sung history as JSON under key_yi_chang.
     */
    public static void saveSungSongs() {
        Gson gson = new Gson();
        String data = gson.toJson(sungSongs);
        SpUtils.getInstance().putString("key_yi_chang", data);
    }

    /**
     * Set only when the instance is built, so callers should obtain the instance through
     * getInstance.
     */
    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
