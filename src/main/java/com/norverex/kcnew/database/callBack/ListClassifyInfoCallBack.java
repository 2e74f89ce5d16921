/*
 * Single-method callback interface that delivers a List of ClassifyInfo entities to its
 * implementer.
 */
package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.ClassifyInfo;

import java.util.List;

public interface ListClassifyInfoCallBack {
    void onCallBack(List<ClassifyInfo> listClassifyInfo);
}
