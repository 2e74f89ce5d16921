package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.SurplusInfo;

/**
 * Single-method callback interface that hands one SurplusInfo object to its implementer.
 */
public interface SurplusInfoCallBack {
    void onCallBack(SurplusInfo surplusInfo);
}
