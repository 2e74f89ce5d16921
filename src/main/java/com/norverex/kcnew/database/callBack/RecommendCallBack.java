package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.RecommendInfo;

import java.util.List;

/**
 * Single-method callback interface that delivers a List of RecommendInfo entities to its
 * implementer.
 */
public interface RecommendCallBack {
    void onCallBack(List<RecommendInfo> recommendInfoList);
}
