/*
 * Single-method callback interface that passes one String, named langFrom, to its implementer.
 */
package com.norverex.kcnew.database.callBack;

public interface LangFromTypeCallBack {
    void onCallBack(String langFrom);
}
