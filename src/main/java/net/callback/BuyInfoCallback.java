package net.callback;

import com.norverex.kcnew.entity.BuyInfo;

public abstract class BuyInfoCallback extends GsonCallback<BuyInfo> {
    public BuyInfoCallback() {
        super(BuyInfo.class);
    }
}
