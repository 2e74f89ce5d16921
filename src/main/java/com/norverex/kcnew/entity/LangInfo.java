/*
 * Holds a language entry's id, sort number and name, built either all at once by the
 * three-argument constructor or empty and filled through setters.
 */
package com.norverex.kcnew.entity;

public class LangInfo {
    private int id;//语言的id
    private int no;//语言的排序
    private String Name;//语言的名字

    public LangInfo(int id,int no,String Name){
        super();
        this.id = id;
        this.no = no;
        this.Name = Name;

    }

    /**
     * Leaves id and no at 0 and Name null until the setters run.
     */
    public LangInfo() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public int getNo() {
        return no;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The parameter name differs from the field Name only by case, so the plain assignment reaches
     * the field without this.
     */
    public void setName(String name) {
        Name = name;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
