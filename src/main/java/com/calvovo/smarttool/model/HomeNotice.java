/*
 * Read-only notice carrying title, image and link strings plus a nested HomeJasonData payload;
 * with no setters, deserialization supplies every value.
 */
package com.calvovo.smarttool.model;

/**
 * A notice card on the home screen.
 */
public class HomeNotice {
    private String title;
    private String img;
    private String url;
    private HomeJasonData json;

    public String getTitle() {
        return title;
    }
    public String getImg() {
        return img;
    }
    public String getUrl() {
        return url;
    }
    public HomeJasonData getJson() {
        return json;
    }
}
