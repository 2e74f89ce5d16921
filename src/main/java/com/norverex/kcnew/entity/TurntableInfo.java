package com.norverex.kcnew.entity;

import java.util.List;

public class TurntableInfo {

    private int code;
    private DataBean data;
    private String message;
    private boolean success;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {
        private List<TurnTablesBean> turnTables;

        public List<TurnTablesBean> getRurnTablesBean() {
            return turnTables;
        }

        public void setRurnTablesBean(List<TurnTablesBean> rurnTables) {
            this.turnTables = rurnTables;
        }

        public static class TurnTablesBean {

            private String endTime;
            private int id;
            private String startTime;
            private int times;
            private String turnName;
            private List<TurnTableListsBean> turnTableLists;

            public String getEndTime() {
                return endTime;
            }

            public int getId() {
                return id;
            }

            public String getStartTime() {
                return startTime;
            }

            public int getTimes() {
                return times;
            }

            public String getTurnName() {
                return turnName;
            }

            public List<TurnTableListsBean> getTurnTableListsBean() {
                return turnTableLists;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public void setTurnName(String turnName) {
                this.turnName = turnName;
            }

            public void setTurnTableListsBean(List<TurnTableListsBean> turnTableLists) {
                this.turnTableLists = turnTableLists;
            }

            public static class TurnTableListsBean {

                private int id;
                private int prizeAmount;
                private int prizeCount;
                private String prizeName;
                private float prizeRate;
                private int prizeType;
                private int prizeWeight;
                private int serialNo;
                private int turnId;

                public int getId() {
                    return id;
                }

                public int getPrizeAmount() {
                    return prizeAmount;
                }

                public int getPrizeCount() {
                    return prizeCount;
                }

                public String getPrizeName() {
                    return prizeName;
                }

                public float getPrizeRate() {
                    return prizeRate;
                }

                public int getPrizeType() {
                    return prizeType;
                }

                public int getPrizeWeight() {
                    return prizeWeight;
                }

                public int getSerialNo() {
                    return serialNo;
                }

                public int getTurnId() {
                    return turnId;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setPrizeAmount(int prizeAmount) {
                    this.prizeAmount = prizeAmount;
                }

                public void setPrizeCount(int prizeCount) {
                    this.prizeCount = prizeCount;
                }

                public void setPrizeName(String prizeName) {
                    this.prizeName = prizeName;
                }

                public void setPrizeRate(float prizeRate) {
                    this.prizeRate = prizeRate;
                }

                public void setPrizeType(int prizeType) {
                    this.prizeType = prizeType;
                }

                public void setPrizeWeight(int prizeWeight) {
                    this.prizeWeight = prizeWeight;
                }

                public void setSerialNo(int serialNo) {
                    this.serialNo = serialNo;
                }

                public void setTurnId(int turnId) {
                    this.turnId = turnId;
                }
            }
        }
    }
}
