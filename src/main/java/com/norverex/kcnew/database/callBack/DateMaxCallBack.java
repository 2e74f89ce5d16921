/*
 * Single-method callback interface that passes one String, named dateMax, to its implementer.
 */
package com.norverex.kcnew.database.callBack;

public interface DateMaxCallBack {
    void onCallBack(String dateMax);
}
