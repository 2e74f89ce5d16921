/*
 * Holds one recommendation record: two ints, id and No, plus a set of strings that includes Name,
 * FantiName, EnglishName, MlName, two picture file names, WhereStr and OrderStr. The six-argument
 * constructor fills id, No, Name, PicFile, WhereStr and OrderStr. FantiName, EnglishName, MlName
 * and PicFileSP stay null until their setters run.
 */
package com.norverex.kcnew.entity;

public class RecommendInfo {

    private int id;
    private int No;

    private String Name;
    private String PicFile;

    private String WhereStr;
    private String OrderStr;
    private String FantiName;
    private String EnglishName;
    private String MlName;
    private String PicFileSP;


    /**
     * Leaves both ints at 0 and every string null, for filling in through setters.
     */
    public RecommendInfo(){}

    /**
     * Capitalised fields are assigned without this because the parameter names differ in case, for
     * example no and No. id needs this.id because its parameter shadows the field.
     */
    public RecommendInfo(int id, int no, String name, String picFile, String whereStr, String orderStr) {
        this.id = id;
        No = no;
        Name = name;
        PicFile = picFile;
        WhereStr = whereStr;
        OrderStr = orderStr;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public String getFantiName() {
        return FantiName;
    }

    public int getId() {
        return id;
    }

    public String getMlName() {
        return MlName;
    }

    public String getName() {
        return Name;
    }

    public int getNo() {
        return No;
    }

    public String getOrderStr() {
        return OrderStr;
    }

    public String getPicFile() {
        return PicFile;
    }

    public String getPicFileSP() {
        return PicFileSP;
    }

    public String getWhereStr() {
        return WhereStr;
    }

    public void setEnglishName(String englishName) {
        EnglishName = englishName;
    }

    public void setFantiName(String fantiName) {
        FantiName = fantiName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMlName(String mlName) {
        MlName = mlName;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNo(int no) {
        No = no;
    }

    public void setOrderStr(String orderStr) {
        OrderStr = orderStr;
    }

    public void setPicFile(String picFile) {
        PicFile = picFile;
    }

    public void setPicFileSP(String picFileSP) {
        PicFileSP = picFileSP;
    }

    public void setWhereStr(String whereStr) {
        WhereStr = whereStr;
    }
}
