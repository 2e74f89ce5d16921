/*
 * Holds a singer name, song name and file name for a download, together with the status code and
 * message inherited from BaseInfo; all three own fields start null until setters run.
 */
package com.norverex.kcnew.entity;

public class DownloadInfo extends BaseInfo{
    private String singerName;
    private String songName;
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongName() {
        return songName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
