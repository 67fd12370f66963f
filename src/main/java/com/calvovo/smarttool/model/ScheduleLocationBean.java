/*
 * A place with address text, detail text and a latitude and longitude pair, passed between screens
 * as a Parcelable. CREATOR.createFromParcel and writeToParcel must keep the same order: address,
 * addressDetail, latitude, then longitude.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked for a schedule; the place screens hand it back as a Parcelable extra.
 */
public class ScheduleLocationBean implements Parcelable {
    /**
     * CREATOR can set the private fields directly because it is nested in the class. It fills a
     * fresh instance made by the implicit no-argument constructor.
     */
    public static final Creator<ScheduleLocationBean> CREATOR = new Creator<ScheduleLocationBean>() {
        @Override
        public ScheduleLocationBean createFromParcel(Parcel in) {
            ScheduleLocationBean bean = new ScheduleLocationBean();
            bean.address = in.readString();
            bean.addressDetail = in.readString();
            // The doubles must be read after the two strings, matching the write order. Swapping
            // them would read string bytes as numbers and corrupt every later value.
            bean.latitude = in.readDouble();
            bean.longitude = in.readDouble();
            return bean;
        }

        @Override
        public ScheduleLocationBean[] newArray(int size) {
            return new ScheduleLocationBean[size];
        }
    };

    private String address;
    private String addressDetail;
    private double latitude;
    private double longitude;

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddressDetail() {
        return addressDetail;
    }
    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 0 means the Parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the four values are written in the order CREATOR reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(addressDetail);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
