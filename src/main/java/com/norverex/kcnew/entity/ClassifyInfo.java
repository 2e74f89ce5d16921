/*
 * Holds one category entry: id, name, icon path, a number, where and order strings, and
 * traditional and English names. One constructor fills the first six and the other leaves every
 * field at its default for setters to fill.
 */
package com.norverex.kcnew.entity;

public class ClassifyInfo {
    private int id;//分类id
    private String name;//分类的名字
    private String pic;//分类的图标
    private int No;//第几年代的
    private String WhereStr;//查找
    private String OrderStr;//排序
    private String FantiName;//繁体名字
    private String EnglishName;//英文名字

    /**
     * Sets six of the eight fields; FantiName and EnglishName stay null until their setters run.
     */
    public ClassifyInfo(int id,String name,String pic,int no,String whereStr,String orderStr){
        super();
        this.id = id;
        this.name = name ;
        this.pic = pic;
        this.No=no;
        // WhereStr and OrderStr differ from the parameter names only in case, so the assignment
        // needs no this; a parameter renamed to match a field exactly would make these lines
        // assign it to itself and leave the field null.
        WhereStr=whereStr;
        OrderStr=orderStr;

    }

    /**
     * Leaves id and No at 0 and every string null, for filling through setters.
     */
    public ClassifyInfo() {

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
        // Java is case-sensitive, so the parameter no and the field No are separate names and this
        // plain assignment writes the field.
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
