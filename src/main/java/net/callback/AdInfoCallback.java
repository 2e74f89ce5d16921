package net.callback;

import com.norverex.kcnew.entity.AdInfo;

public abstract class AdInfoCallback extends GsonCallback<AdInfo> {
    public AdInfoCallback() {
        super(AdInfo.class);
    }
}
