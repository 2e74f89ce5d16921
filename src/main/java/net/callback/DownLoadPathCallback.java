package net.callback;

import com.norverex.kcnew.entity.DownLoadPathInfo;

public abstract class DownLoadPathCallback extends GsonCallback<DownLoadPathInfo> {
    public DownLoadPathCallback() {
        super(DownLoadPathInfo.class);
    }
}
