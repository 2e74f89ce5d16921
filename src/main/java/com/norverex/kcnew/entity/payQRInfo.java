package com.norverex.kcnew.entity;

/**
 * Reply to a package purchase: the payment URL that the dialog shows as a QR code. Sample:
 * {"code":1,"success":true,"data":{"payUrl":"weixin://wxpay/bizpayurl?pr=abc"}}
 */
public class payQRInfo {
    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String payUrl;

        public String getPayUrl() {
            return payUrl;
        }
    }
}
