// Plain stand-in for the Baidu map SDK's MapStatusUpdateFactory (a host SDK that is not rebuilt
// here).
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
