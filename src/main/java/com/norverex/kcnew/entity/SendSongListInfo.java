/*
 * Holds an action string, a machineid string and a list of strings in data, all null until their
 * setters run.
 */
package com.norverex.kcnew.entity;

import java.util.List;

public class SendSongListInfo {
    private String action;
    private String machineid;
    private List<String> data;

    public String getAction() {
        return action;
    }

    public List<String> getData() {
        return data;
    }

    public String getMachineid() {
        return machineid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Stores the caller's List reference rather than a copy, so later changes to that list show
     * through getData.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }
}
