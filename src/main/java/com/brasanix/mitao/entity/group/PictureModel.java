/*
 * Holds an image URL with its height and width kept as text, converted to whole numbers only when
 * read.
 */
package com.brasanix.mitao.entity.group;

public class PictureModel {
    public String url;
    public String height;
    public String width;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Parses the text as a float and truncates toward zero: "540.7" gives 540, null gives 0, and
     * an empty or non-numeric string throws NumberFormatException.
     */
    public int getHeight() {
        return height == null ? 0 : (int) Float.parseFloat(height);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getWidth() {
        return width == null ? 0 : (int) Float.parseFloat(width);
    }

    public void setWidth(String width) {
        this.width = width;
    }
    public String toString(){
        return "PictureModel{" +
                "url='" + url + '\'' +
                ", height=" + height +
                ", width=" + width +
                '}';
    }
}
