package com.norverex.kcnew.entity;

/**
 * Reply to getDownFile: where a file can be fetched. Sample:
 * {"code":1,"message":"OK!","success":true,"data":{"filePath":"http://host/files/Songs.zip"}}
 */
public class DownLoadPathInfo {
    private boolean success;
    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The absolute URL of the file.
         */
        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
