package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.SongInfo;

/**
 * Single-method callback interface that hands one SongInfo object to its implementer.
 */
public interface SongInfoCallBack {
    void onCallBack(SongInfo songInfo);
}
