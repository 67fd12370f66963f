// Plain stand-in for the Baidu map SDK's Marker (a host SDK that is not rebuilt here): a marker
// added to a BaiduMap, with an id unique in this process.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private static int lastId;

    private final String id;
    final LatLng position;
    final Bundle extraInfo;

    Marker(LatLng position, Bundle extraInfo) {
        synchronized (Marker.class) {
            id = "marker" + (++lastId);
        }
        this.position = position;
        this.extraInfo = extraInfo;
    }

    public String getId() {
        return id;
    }
}
