/*
 * Single-method callback interface that delivers one int count to its implementer.
 */
package com.norverex.kcnew.database.callBack;

public interface CountCallBack {
    void onCallBack(int count);
}
