package com.calvovo.smarttool.model;

/**
 * A point of a footprint track.
 */
public class TrackPointBean {
    private String address;
    private long createtime;
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }
    public long getCreatetime() {
        return createtime;
    }
    public String getLat() {
        return lat;
    }
    public String getLng() {
        return lng;
    }
}
