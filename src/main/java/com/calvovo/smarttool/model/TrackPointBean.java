/*
 * Holds one timestamped location of a track and lets it travel as a Parcelable. writeToParcel
 * writes address, createtime, lat and lng in that order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.calvovo.smarttool.model;

/**
 * A point of a footprint track.
 */
public class TrackPointBean implements android.os.Parcelable {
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

    public TrackPointBean() {
    }

    /**
     * The reads must keep the exact order and types used by writeToParcel, or fields are silently
     * swapped or misread.
     */
    private TrackPointBean(android.os.Parcel in) {
        address = in.readString();
        createtime = in.readLong();
        lat = in.readString();
        lng = in.readString();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeLong(createtime);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this field, and the platform looks it up by the name
     * CREATOR.
     */
    public static final Creator<TrackPointBean> CREATOR = new Creator<TrackPointBean>() {
        @Override
        public TrackPointBean createFromParcel(android.os.Parcel in) {
            return new TrackPointBean(in);
        }

        @Override
        public TrackPointBean[] newArray(int size) {
            return new TrackPointBean[size];
        }
    };
}
