/*
 * Base holder for a status code and a message; BgSongInfo and DownloadInfo extend it, so both
 * carry these two fields beside their own.
 */
package com.norverex.kcnew.entity;

public class BaseInfo {
    /**
     * 转换错误 0
     * null.data 1
     * 添加成功 2
     * 添加失败 3
     * 更新成功 4
     * 想要搜索的已经存在或者还有其他意外的需要 5
     * */
    private String status_code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    /**
     * The code is kept as a String, so callers compare it with text such as "2" and not with the
     * int 2.
     */
    public String getStatus_code() {
        return status_code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }
}
