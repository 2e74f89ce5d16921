package com.norverex.kcnew.entity;

/**
 * Reply to a recharge code and to the box state query: the box's state and its song count.
 * Sample: {"code":1,"message":"OK!","success":true,"data":{"status":"2",
 * "expiredate":"2020-02-01 22:30:31","totalNumber":30,"number":12}}
 */
public class ReportSong {
    private String message;
    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The box state: "0" not logged in, "2" paid and valid.
         */
        private String status;
        /**
         * yyyy-MM-dd HH:mm:ss.
         */
        private String expiredate;
        /**
         * Songs bought; the remaining count is totalNumber minus number.
         */
        private int totalNumber;
        /**
         * Songs used.
         */
        private int number;

        public String getStatus() {
            return status;
        }

        public String getExpiredate() {
            return expiredate;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        public int getNumber() {
            return number;
        }
    }
}
