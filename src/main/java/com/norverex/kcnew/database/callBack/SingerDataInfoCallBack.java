package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.SingerDataInfo;

/**
 * Single-method callback interface that hands one SingerDataInfo object to its implementer.
 */
public interface SingerDataInfoCallBack {
    void onCallBack(SingerDataInfo singerDataInfo);
}
