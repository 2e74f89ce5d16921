package com.norverex.kcnew.entity;

/**
 * Reply to the login, logout, closeApp and upload-token requests, with fields named after the
 * keys of the server's JSON. Sample:
 * {"code":1,"message":"OK!","success":true,"data":{"token":"...","status":2,"remainday":"18",
 * "validDate":"2020-02-01 22:30:31","favStr":"1,2,","songidStr":"3,","shareStr":""}}
 */
public class TokenInfo {
    private String message;
    private boolean success;
    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The session token with the account's box state and stored lists.
     */
    public static class DataBean {
        private String token;
        /**
         * The box state: 0 not logged in, 2 paid and valid.
         */
        private int status;
        private String remainday;
        /**
         * The expiry date, yyyy-MM-dd HH:mm:ss.
         */
        private String validDate;
        /**
         * Favourite song ids, "1,2,".
         */
        private String favStr;
        /**
         * Often-sung song ids, "1,2,".
         */
        private String songidStr;
        /**
         * The recordings list, gzip and Base64.
         */
        private String shareStr;

        public String getToken() {
            return token;
        }

        public int getStatus() {
            return status;
        }

        public String getRemainday() {
            return remainday;
        }

        public String getValidDate() {
            return validDate;
        }

        public String getFavStr() {
            return favStr;
        }

        public String getSongidStr() {
            return songidStr;
        }

        public String getShareStr() {
            return shareStr;
        }
    }
}
