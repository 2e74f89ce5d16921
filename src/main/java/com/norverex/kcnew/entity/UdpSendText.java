package com.norverex.kcnew.entity;

public class UdpSendText {

    private String Osdstr;
    private int Time;

    public String getOsdstr() {
        return Osdstr;
    }

    public int getTime() {
        return Time;
    }

    public void setOsdstr(String Osdstr) {
        this.Osdstr = Osdstr;
    }

    public void setTime(int Time) {
        this.Time = Time;
    }
}
