// Plain stand-in for the Baidu map SDK's MapPoi (a host SDK that is not rebuilt here): a place
// tapped on the map (the stand-in map is never tapped).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final String name;
    private final LatLng position;

    MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
