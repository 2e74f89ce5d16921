/*
 * Holds one singer record as a mix of text fields and int fields. Only the implicit no-argument
 * constructor exists, so every string starts null and every int starts 0. Each setter writes its
 * argument straight to the field with no checks or conversion, and each getter returns it
 * unchanged.
 */
package com.norverex.kcnew.entity;

public class SingerInfo {

    /**
     * The lower-case id needs this.id in setId because the parameter has the same name. The
     * capitalised fields need no this because their parameters differ in case.
     */
    private int id;
    private String PicFilename;
    private String Singername;
    private String UpdateDate;
    private String Pinyin;
    private String PinyinAll;
    private String SingerZhuYin;
    /**
     * Strokes is a String while Wordcount is an int, so the two compare differently. If Strokes
     * holds digits, string order puts "10" before "9".
     */
    private String Strokes;
    /**
     * An int rather than a boolean, so any value can be stored, not only 0 and 1.
     */
    private int Isband;
    private String AreaType;
    private int Sex;
    private int Wordcount;
    /**
     * Defaults to 0 until setClickRanking runs, so an unset record and one set to 0 look the same.
     */
    private int ClickRanking;
    private String NickName;

    public String getAreaType() {
        return AreaType;
    }

    public int getClickRanking() {
        return ClickRanking;
    }

    public int getId() {
        return id;
    }

    public int getIsband() {
        return Isband;
    }

    public String getNickName() {
        return NickName;
    }

    public String getPicFilename() {
        return PicFilename;
    }

    public String getPinyin() {
        return Pinyin;
    }

    public String getPinyinAll() {
        return PinyinAll;
    }

    public int getSex() {
        return Sex;
    }

    public String getSingerZhuYin() {
        return SingerZhuYin;
    }

    public String getSingername() {
        return Singername;
    }

    public String getStrokes() {
        return Strokes;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public int getWordcount() {
        return Wordcount;
    }

    public void setAreaType(String areaType) {
        AreaType = areaType;
    }

    public void setClickRanking(int clickRanking) {
        ClickRanking = clickRanking;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsband(int isband) {
        Isband = isband;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setPicFilename(String picFilename) {
        PicFilename = picFilename;
    }

    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }

    public void setPinyinAll(String pinyinAll) {
        PinyinAll = pinyinAll;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setSingerZhuYin(String singerZhuYin) {
        SingerZhuYin = singerZhuYin;
    }

    public void setSingername(String singername) {
        Singername = singername;
    }

    public void setStrokes(String strokes) {
        Strokes = strokes;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public void setWordcount(int wordcount) {
        Wordcount = wordcount;
    }
}
