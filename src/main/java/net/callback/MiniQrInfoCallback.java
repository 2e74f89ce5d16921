package net.callback;

import com.norverex.kcnew.entity.miniQrInfo;

public abstract class MiniQrInfoCallback extends GsonCallback<miniQrInfo> {
    public MiniQrInfoCallback() {
        super(miniQrInfo.class);
    }
}
