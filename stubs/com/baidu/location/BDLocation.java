// Plain stand-in for the Baidu location SDK's BDLocation (a host SDK that is not rebuilt here):
// a location fix as LocationClient reports it. A test builds one with the setters.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private String time;
    private double latitude;
    private double longitude;
    private float radius;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNumber;
    private String addrStr;
    private String locationDescribe;
    private List<Poi> poiList;

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    /**
     * Only TypeCriteriaException has text; every other type, the network and server errors
     * included, gives an empty string.
     */
    public String getLocTypeDescription() {
        return locType == TypeCriteriaException ? "no location service on this device" : "";
    }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetNumber() { return streetNumber; }
    public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public String getLocationDescribe() { return locationDescribe; }
    public void setLocationDescribe(String locationDescribe) { this.locationDescribe = locationDescribe; }
    public List<Poi> getPoiList() { return poiList; }
    public void setPoiList(List<Poi> poiList) { this.poiList = poiList; }

    // No sensors or operators are read here: these report "unknown".
    public int getUserIndoorState() { return -1; }
    public float getDirection() { return 0f; }
    public float getSpeed() { return 0f; }
    public int getSatelliteNumber() { return 0; }
    public boolean hasAltitude() { return false; }
    public double getAltitude() { return 0d; }
    public int getGpsAccuracyStatus() { return 0; }
    public int getOperators() { return 0; }
}
