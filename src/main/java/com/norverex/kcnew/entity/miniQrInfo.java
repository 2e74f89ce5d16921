package com.norverex.kcnew.entity;

/**
 * Reply to the mini-program and promotion QR code requests: the URL of the code. Sample:
 * {"code":1,"success":true,"data":{"url":"http://host/files/qr.jpg"}}
 */
public class miniQrInfo {
    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
