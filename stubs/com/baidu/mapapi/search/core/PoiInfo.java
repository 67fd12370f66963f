// Plain stand-in for the Baidu search SDK's PoiInfo (a host SDK that is not rebuilt here): a place
// found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
