/*
 * Holds a message type and machine id plus room code, room name, room sort, sub-area and bill
 * code, all as strings; no constructor is declared, so each field is null until set.
 */
package com.norverex.kcnew.entity;

public class DrinkHomeInfoLD {
    private String msg_type;
    private String machineid;

    private String room_code;
    private String room_name;
    /**
     * Kept as text, so sorting by it orders characters and not numbers: "10" sorts before "9"
     * unless the caller parses it first.
     */
    private String room_sort;
    private String sub_areat;
    /**
     * The bill code is stored as given beside the room fields; nothing here links it to a
     * DrinkBillQRLD or DrinkBillResultLD.
     */
    private String bill_code;

    public String getBill_code() {
        return bill_code;
    }

    public String getMachineid() {
        return machineid;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getRoom_code() {
        return room_code;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getRoom_sort() {
        return room_sort;
    }

    public String getSub_areat() {
        return sub_areat;
    }

    public void setBill_code(String bill_code) {
        this.bill_code = bill_code;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setRoom_code(String room_code) {
        this.room_code = room_code;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setRoom_sort(String room_sort) {
        this.room_sort = room_sort;
    }

    public void setSub_areat(String sub_areat) {
        this.sub_areat = sub_areat;
    }
}
