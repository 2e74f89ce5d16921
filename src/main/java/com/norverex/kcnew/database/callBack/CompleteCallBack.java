/*
 * Single-method callback interface whose implementer receives one String, named complete.
 */
package com.norverex.kcnew.database.callBack;

public interface CompleteCallBack {
    void onCallBack(String complete);
}
