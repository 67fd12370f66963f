package com.calvovo.smarttool.model;

import java.io.Serializable;

/**
 * A place picked for a schedule.
 */
public class ScheduleLocationBean implements Serializable {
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
}
