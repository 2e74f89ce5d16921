/*
 * Holds one background song entry: an id, a video name, a video time and two int flags, plus the
 * status code and message inherited from BaseInfo.
 */
package com.norverex.kcnew.entity;

public class BgSongInfo extends BaseInfo{
    private int id;
    private String videoname;
    /**
     * videotime is a plain int and this class fixes no unit for it.
     */
    private int videotime;
    private int videotype;//0为已下载 1为未下载
    private int colortype;//0为绿 1为蓝

    public int getColortype() {
        return colortype;
    }

    public int getId() {
        return id;
    }

    public String getVideoname() {
        return videoname;
    }

    public int getVideotime() {
        return videotime;
    }

    public int getVideotype() {
        return videotype;
    }

    public void setColortype(int colortype) {
        this.colortype = colortype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public void setVideotime(int videotime) {
        this.videotime = videotime;
    }

    /**
     * Only 0 and 1 are described for videotype and colortype, but the setters store any int
     * without checking, so other values pass through as given.
     */
    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }
}
