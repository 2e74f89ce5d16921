/*
 * Pairs a boxed Integer image value with a text string; the fields are public, so they can be read
 * and written directly as well as through the getters and setters.
 */
package com.norverex.kcnew.entity;

public class FaceInfo {
    /**
     * Integer rather than int, so img can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer img;
    public String text;

    public FaceInfo(Integer img,String text){
        super();
        this.img = img;
        this.text = text;
    }

    public Integer getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public void setText(String text) {
        this.text = text;
    }
}
