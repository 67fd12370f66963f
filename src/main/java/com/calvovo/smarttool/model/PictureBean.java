package com.calvovo.smarttool.model;

/**
 * A picture of a record, by its position in the list.
 */
public class PictureBean {
    private int position;
    private String imagePath;

    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public String getImagePath() {
        return imagePath;
    }
}
