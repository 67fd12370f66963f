package com.calvovo.smarttool.model;

/**
 * A background of the focus timer.
 */
public class FoucesBgBean {
    private String color;
    private String url;

    public String getColor() {
        return color;
    }
    public String getUrl() {
        return url;
    }
}
