package com.norverex.kcnew.okHttpCallBack;

/**
 * Function:资源下载回调接口
 */

public interface DownloadResCallBack {

    public void onProgress(int progress);

    public void onFinish();
}
