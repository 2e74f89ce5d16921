/*
 * Holds a message type, a machine id and a state string for a bill result; all three stay null
 * until their setters run.
 */
package com.norverex.kcnew.entity;

public class DrinkBillResultLD {
    private String msg_type;
    private String machineid;
    private String state;//0生成失败 1生成成功 3服务器请求失败 4返回数据有误超时3分钟 5后台返回后，app服务器确认收到信息失败

    public String getMachineid() {
        return machineid;
    }

    public String getMsg_type() {
        return msg_type;
    }

    /**
     * state is a String, so checks compare it with text such as "1" and not the int 1; any other
     * text is stored without complaint.
     */
    public String getState() {
        return state;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setState(String state) {
        this.state = state;
    }
}
