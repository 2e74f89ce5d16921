/*
 * Holds a message type, a machine id and a link string; no constructor is declared, so all three
 * stay null until set.
 */
package com.norverex.kcnew.entity;

public class DrinkBillQRLD {
    /**
     * The same two fields, msg_type and machineid, appear under the same names in the other Drink
     * classes.
     */
    private String msg_type;
    private String machineid;
    private String link;//保存二维码的图片地址

    public String getLink() {
        return link;
    }

    public String getMachineid() {
        return machineid;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }
}
