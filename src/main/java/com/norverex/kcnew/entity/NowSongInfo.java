package com.norverex.kcnew.entity;

/**
 * Reply to the now-playing report and the heartbeat. Sample:
 * {"code":1,"message":"OK!","success":true}
 */
public class NowSongInfo {
    private int code;
    private String message;
    private boolean success;

    @Override
    public String toString() {
        return "NowSongInfo{code=" + code + ", message=" + message + ", success=" + success + "}";
    }
}
