// Plain stand-in for the Baidu search SDK's ReverseGeoCodeResult (a host SDK that is not rebuilt
// here): the address of a point and the places around it. A test builds one with the setters.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private String sematicDescription;
    private LatLng location;
    private List<PoiInfo> poiList;
    private AddressComponent addressDetail;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getSematicDescription() { return sematicDescription; }
    public void setSematicDescription(String description) { this.sematicDescription = description; }
    public LatLng getLocation() { return location; }
    public void setLocation(LatLng location) { this.location = location; }
    public List<PoiInfo> getPoiList() { return poiList; }
    public void setPoiList(List<PoiInfo> poiList) { this.poiList = poiList; }
    public AddressComponent getAddressDetail() { return addressDetail; }
    public void setAddressDetail(AddressComponent addressDetail) { this.addressDetail = addressDetail; }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }
}
