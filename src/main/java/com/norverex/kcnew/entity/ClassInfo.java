/*
 * Holds one node of a category tree: an id, a name, two picture paths, an order number, size and
 * grid values, order and where strings, a theme name and a table name, plus data, a list of child
 * ClassInfo objects, and upperLbid, the parent's id. A tree can be walked down through getData()
 * or linked upward by matching upperLbid to a parent's id. No constructor is declared, so numbers
 * start at 0 and references at null until setters run.
 */
package com.norverex.kcnew.entity;

import java.util.List;

public class ClassInfo {
    private int id;//类的id
    private String lbname;//类的名称
    private String picFile1;//类的默认图片地址
    private String picFile2;//类的点击图片地址
    private int lb;
    private int orderNo;//该类在列表的顺序
    /**
     * The list holds children by reference; getData and setData pass the list itself with no copy,
     * so changes through either side are shared. A node with no children set has null here rather
     * than an empty list.
     */
    private List<ClassInfo>data;//保存该目录下的所有数据
    /**
     * height and width are floats and this class fixes no unit for them.
     */
    private float height;
    private float width;
    private int upperLbid;//上一级类的id
    private int column;
    /**
     * row is a double while column is an int, so arithmetic mixing them yields a double and needs
     * an explicit cast to get back an int.
     */
    private double row;
    private String orderStr;//排序
    /**
     * orderStr and whereStr are stored as plain text; nothing here checks or combines them.
     */
    private String whereStr;//条件
    private String themeName;//名字彩色汉字
    private String useTable;//使用的表

    public int getColumn() {
        return column;
    }

    public List<ClassInfo> getData() {
        return data;
    }

    public float getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getLb() {
        return lb;
    }

    public String getLbname() {
        return lbname;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public String getPicFile1() {
        return picFile1;
    }

    public String getPicFile2() {
        return picFile2;
    }

    public double getRow() {
        return row;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getUpperLbid() {
        return upperLbid;
    }

    public String getUseTable() {
        return useTable;
    }

    public String getWhereStr() {
        return whereStr;
    }

    public float getWidth() {
        return width;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setData(List<ClassInfo> data) {
        this.data = data;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLb(int lb) {
        this.lb = lb;
    }

    public void setLbname(String lbname) {
        this.lbname = lbname;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public void setPicFile1(String picFile1) {
        this.picFile1 = picFile1;
    }

    public void setPicFile2(String picFile2) {
        this.picFile2 = picFile2;
    }

    public void setRow(double row) {
        this.row = row;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setUpperLbid(int upperLbid) {
        this.upperLbid = upperLbid;
    }

    public void setUseTable(String useTable) {
        this.useTable = useTable;
    }

    public void setWhereStr(String whereStr) {
        this.whereStr = whereStr;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
