package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.SongDataInfo;

/**
 * Single-method callback interface that hands one SongDataInfo object to its implementer.
 */
public interface SongDataInfoCallBack {
    void onCallBack(SongDataInfo songDataInfo);
}
