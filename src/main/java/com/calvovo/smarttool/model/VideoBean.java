package com.calvovo.smarttool.model;

/**
 * A video of a record, by its position in the list.
 */
public class VideoBean {
    private int position;
    private String videoPath;
    private String videoPic;

    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public String getVideoPath() {
        return videoPath;
    }
    public String getVideoPic() {
        return videoPic;
    }
}
