/*
 * Single-method callback interface that delivers a List of EntertainmentInfo entities to its
 * implementer.
 */
package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.EntertainmentInfo;

import java.util.List;

public interface ListEntertainmentInfoCallBack {
    void onCallBack(List<EntertainmentInfo> entertainmentInfoList);
}
