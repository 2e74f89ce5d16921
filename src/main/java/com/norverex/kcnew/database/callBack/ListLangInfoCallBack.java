/*
 * Single-method callback interface that delivers a List of LangInfo entities to its implementer.
 */
package com.norverex.kcnew.database.callBack;

import com.norverex.kcnew.entity.LangInfo;

import java.util.List;

public interface ListLangInfoCallBack {
    void onCallBack(List<LangInfo> listLangInfo);
}
