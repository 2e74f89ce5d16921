/*
 * Single-method callback interface that delivers a List of ClassInfo entities to its implementer.
 */
package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.ClassInfo;

import java.util.List;

public interface ListClassifyCallBack {
    void onCallBack(List<ClassInfo> classifyList);
}
