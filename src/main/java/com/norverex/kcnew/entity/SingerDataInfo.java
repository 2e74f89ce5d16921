/*
 * Holds either a total with a list of SingerInfo or a surplus string, depending on which
 * constructor is used. The fields the chosen constructor does not set stay at 0 or null.
 */
package com.norverex.kcnew.entity;

import java.util.List;

public class SingerDataInfo {

    private int total;
    private List<SingerInfo> singerInfoList;
    private String surplus;


    /**
     * Leaves total at 0 and singerInfoList null, so code using this form must check the list
     * before iterating it.
     */
    public SingerDataInfo(String surplus) {
        this.surplus = surplus;
    }

    /**
     * Leaves surplus null, and total is taken as given with no check against the list size.
     */
    public SingerDataInfo(int total, List<SingerInfo> singerInfoList) {
        this.total = total;
        this.singerInfoList = singerInfoList;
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
