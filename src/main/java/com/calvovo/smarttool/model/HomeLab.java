/*
 * Holds one adlist entry: its title, an Android and an iOS link, an image with its width and
 * height as strings, and creation, start and end stamps as longs. The nested HomeLabList wraps a
 * List of these entries, and both classes print all their fields through toString. No method here
 * compares the start and end stamps with the current time, so callers must do any filtering.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class HomeLab {

    private String adtitle;
    private String androidurl;
    private long createtime;
    private long enddate;
    /**
     * Kept as a string like width, unlike the long date fields, so callers must parse it before
     * using it as a size.
     */
    private String high;
    private int id;
    private String img;
    private String iosurl;
    private long startdate;
    private String width;

    public String getAdtitle() {
        return adtitle;
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }

    public String getAndroidurl() {
        return androidurl;
    }

    public void setAndroidurl(String androidurl) {
        this.androidurl = androidurl;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIosurl() {
        return iosurl;
    }

    public void setIosurl(String iosurl) {
        this.iosurl = iosurl;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Lists every field; strings are quoted and numbers are not, so a null string shows as 'null'
     * in quotes.
     */
    @Override
    public String toString() {
        return "HomeLab{" +
                "adtitle='" + adtitle + '\'' +
                ", androidurl='" + androidurl + '\'' +
                ", createtime=" + createtime +
                ", enddate=" + enddate +
                ", high='" + high + '\'' +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", iosurl='" + iosurl + '\'' +
                ", startdate=" + startdate +
                ", width='" + width + '\'' +
                '}';
    }

    /**
     * Holds the list under the name adlist; its toString prints each entry through
     * HomeLab.toString, and a null list prints as null.
     */
    public static class HomeLabList {
        private List<HomeLab> adlist;

        public List<HomeLab> getAdlist() {
            return adlist;
        }

        public void setAdlist(List<HomeLab> adlist) {
            this.adlist = adlist;
        }

        @Override
        public String toString() {
            return "HomeLabList{" +
                    "adlist=" + adlist +
                    '}';
        }
    }
}
