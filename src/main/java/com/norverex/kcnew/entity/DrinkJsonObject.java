/*
 * Carries a message type and machine id in public fields set by its only constructor; there is no
 * no-argument constructor.
 */
package com.norverex.kcnew.entity;

public class DrinkJsonObject {
    public String msg_type;
    public String machineid;

    public DrinkJsonObject(String msg_type,String machineid){
        super();
        this.msg_type = msg_type;
        this.machineid = machineid;
    }
}
