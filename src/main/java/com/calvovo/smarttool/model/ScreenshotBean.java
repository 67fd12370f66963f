/*
 * Holds a screenshot's storage path, a display string and the Bitmap itself, all set and read
 * through plain accessors.
 */
package com.calvovo.smarttool.model;

import android.graphics.Bitmap;

/**
 * A screenshot and where it is stored.
 */
public class ScreenshotBean {
    private String path;
    /**
     * transient keeps the Bitmap out of Java serialization and, by default, out of Gson, so after
     * a round trip only path and display remain and this is null.
     */
    private transient Bitmap bitmap;
    private String display;

    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public String getDisplay() {
        return display;
    }
    public void setDisplay(String display) {
        this.display = display;
    }
}
