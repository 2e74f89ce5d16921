package com.norverex.kcnew.entity;

/**
 * One file download: the file's name, the folder it goes to and its URL, with its length and
 * the bytes done so far. The lengths are written on the download thread and read on the main
 * thread.
 */
public class TaskInfo {
    private final String name;
    private final String path;
    private final String url;
    /**
     * 0 until the first answer gives the length; later runs resume from completedLen.
     */
    private volatile long contentLen;
    private volatile long completedLen;

    public TaskInfo(String name, String path, String url) {
        this.name = name;
        this.path = path;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public long getContentLen() {
        return contentLen;
    }

    public void setContentLen(long contentLen) {
        this.contentLen = contentLen;
    }

    public long getCompletedLen() {
        return completedLen;
    }

    public void setCompletedLen(long completedLen) {
        this.completedLen = completedLen;
    }
}
