// Plain stand-in for the Baidu search SDK's RouteNode (a host SDK that is not rebuilt here): one
// end of a route. A test builds one with the setter.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
    private LatLng location;

    public LatLng getLocation() { return location; }
    public void setLocation(LatLng location) { this.location = location; }
}
