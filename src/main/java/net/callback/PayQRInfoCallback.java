package net.callback;

import com.norverex.kcnew.entity.payQRInfo;

public abstract class PayQRInfoCallback extends GsonCallback<payQRInfo> {
    public PayQRInfoCallback() {
        super(payQRInfo.class);
    }
}
