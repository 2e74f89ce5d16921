/*
 * Rebuilds the sung, local-recording and network-recording song lists in SongQueueManager from
 * JSON arrays saved under three preference keys. Each list is cleared first and then filled in
 * saved order. The queued list is also cleared, but only the length of its saved string is logged;
 * that string is not parsed.
 */
package com.norverex.kcnew.utils;

import android.text.TextUtils;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;

public class PlaylistRestorer {
    /**
     * 清空已点列表，并恢复已唱列表、本地录音和网络录音列表
     */
    public static void restoreSongLists() {
        SongQueueManager.queue.clear();
        LogUtils.log("恢复已点列表", "yidian: " + SpUtils.getInstance().getString("key_yidian").length());
        SongQueueManager.sungSongs.clear();
        String list = SpUtils.getInstance().getString("key_yi_chang");
        LogUtils.log("恢复已点列表", "yichang: " + list.length());
        // An empty saved string leaves the list cleared. Otherwise the string must be a JSON
        // array, or getAsJsonArray throws and the lists after this one are not restored.
        if (!TextUtils.isEmpty(list)) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(list).getAsJsonArray();
            for (JsonElement song : array) {
                // Each element becomes a SongInfo and is appended, so an array of two objects
                // yields two entries in the same order.
                SongInfo songJB = new Gson().fromJson(song, SongInfo.class);
                SongQueueManager.sungSongs.add(songJB);
            }
        }

        SongQueueManager.localTapeSongs.clear();
        String record = SpUtils.getInstance().getString("key_local_tape_song");
        LogUtils.log("恢复录音列表", "record: " + record.length());
        if (!TextUtils.isEmpty(record)) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(record).getAsJsonArray();
            for (JsonElement song : array) {
                SongInfo songJB = new Gson().fromJson(song, SongInfo.class);
                SongQueueManager.localTapeSongs.add(songJB);
            }
        }


        // Network recordings follow the same clear-then-parse steps under their own key.
        SongQueueManager.netTapeSongs.clear();
        String netRecord = SpUtils.getInstance().getString("key_net_tape_song");
        LogUtils.log("恢复录音列表", "netRecord: " + netRecord.length());
        if (!TextUtils.isEmpty(netRecord)) {

            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(netRecord).getAsJsonArray();
            for (JsonElement song : array) {
                SongInfo songJB = new Gson().fromJson(song, SongInfo.class);
                SongQueueManager.netTapeSongs.add(songJB);
            }
        }
    }
}
