/*
 * Holds one entertainment category: id, name, icon path, a number, where and order strings, and
 * two alternate names. No constructor is declared, so every field starts 0 or null and is filled
 * only through setters.
 */
package com.norverex.kcnew.entity;

public class EntertainmentInfo {
    private int id;
    private String name;//歌曲的娱乐分类的名字
    private String pic;//歌曲的娱乐分类的小图标的地址
    private int No;//第几年代这种
    /**
     * WhereStr and OrderStr are stored as plain text; this class neither checks nor combines them.
     */
    private String WhereStr;//查找
    private String OrderStr;//排序
    private String FantiName;
    private String EnglishName;

    public String getEnglishName() {
        return EnglishName;
    }

    public String getFantiName() {
        return FantiName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNo() {
        return No;
    }

    public String getOrderStr() {
        return OrderStr;
    }

    public String getPic() {
        return pic;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(int no) {
        // Fields start with a capital (No, WhereStr, OrderStr, FantiName, EnglishName), so the
        // setters assign without this; Java treats no and No as separate names.
        No = no;
    }

    public void setOrderStr(String orderStr) {
        OrderStr = orderStr;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setWhereStr(String whereStr) {
        WhereStr = whereStr;
    }
}
