/*
 * Holds one song entry built in a single step: the only constructor takes all six values. Every
 * instance starts fully assigned, though any string is null if null was passed. Setters then
 * replace values one at a time without checks.
 */
package com.norverex.kcnew.entity;

public class ReportSongsInfo {
    private String redisSongsKey;
    private String name;//歌曲名
    private String singer;//歌手名称
    private String avatarurl;//封面
    private int versionType;
    private int musicdbpk; //musicdb表的主键


    /**
     * Copies each argument straight into its field in declaration order; no argument is validated
     * or given a default.
     */
    public ReportSongsInfo(String redisSongsKey, String name, String singer, String avatarurl, int versionType, int musicdbpk) {
        this.redisSongsKey = redisSongsKey;
        this.name = name;
        this.singer = singer;
        this.avatarurl = avatarurl;
        this.versionType = versionType;
        this.musicdbpk = musicdbpk;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public int getMusicdbpk() {
        return musicdbpk;
    }

    public String getName() {
        return name;
    }

    public String getRedisSongsKey() {
        return redisSongsKey;
    }

    public String getSinger() {
        return singer;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setMusicdbpk(int musicdbpk) {
        this.musicdbpk = musicdbpk;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedisSongsKey(String redisSongsKey) {
        this.redisSongsKey = redisSongsKey;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }
}
