/*
 * Plain holder for an int image value plus gif and text strings; the constructor fills all three
 * and setters can replace them later.
 */
package com.norverex.kcnew.entity;

public class AtmosphereInfo {
    private int img;
    private String text;
    private String gif;

    /**
     * Arguments come as img, gif, text, which is not the field order; gif and text are both
     * String, so swapping them still compiles but stores each value in the other field.
     */
    public AtmosphereInfo(int img,String gif,String text){
        super();
        this.img = img;
        this.gif = gif;
        this.text = text;
    }

    public String getGif() {
        return gif;
    }

    public int getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setText(String text) {
        this.text = text;
    }
}
