/*
 * Single-method callback interface that delivers a List of String values, named typeList, to its
 * implementer.
 */
package com.norverex.kcnew.database.callBack;

import java.util.List;

public interface ListTypeCallBack {
    void onCallBack(List<String> typeList);
}
