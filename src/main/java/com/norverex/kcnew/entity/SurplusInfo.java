package com.norverex.kcnew.entity;

import java.util.List;

public class SurplusInfo {

    private String surplus;//剩余金额
    private int total;
    private List<SingerInfo> singerInfoList;

    public SurplusInfo(int total, List<SingerInfo> singerInfoList) {
        this.total = total;
        this.singerInfoList = singerInfoList;
    }

    public SurplusInfo(String surplus) {
        this.surplus = surplus;
    }

    public List<SingerInfo> getSingerInfoList() {
        return singerInfoList;
    }

    public String getSurplus() {
        return surplus;
    }

    public int getTotal() {
        return total;
    }

    public void setSingerInfoList(List<SingerInfo> singerInfoList) {
        this.singerInfoList = singerInfoList;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
