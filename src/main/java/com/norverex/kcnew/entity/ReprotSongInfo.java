package com.norverex.kcnew.entity;

/**
 * Reply to the report of the queued or sung songs. Sample:
 * {"code":1,"message":"OK!","success":true}
 */
public class ReprotSongInfo {
    private int code;
    private String message;
    private boolean success;

    @Override
    public String toString() {
        return "ReprotSongInfo{code=" + code + ", message=" + message + ", success=" + success + "}";
    }
}
