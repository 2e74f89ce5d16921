/*
 * Pairs an int count with a list of SongInfo, both taken from the constructor. Count is not
 * checked against the list size.
 */
package com.norverex.kcnew.entity;

import java.util.List;

public class SongDataInfo {

    private int count;

    private List<SongInfo> songInfoList;

    /**
     * Keeps the given list reference rather than copying it, so outside changes to the list show
     * through getSongInfoList.
     */
    public SongDataInfo(int count, List<SongInfo> songInfoList) {
        this.count = count;
        this.songInfoList = songInfoList;
    }




    public int getCount() {
        return count;
    }


    public List<SongInfo> getSongInfoList() {
        return songInfoList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSongInfoList(List<SongInfo> songInfoList) {
        this.songInfoList = songInfoList;
    }
}
