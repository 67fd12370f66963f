package com.calvovo.smarttool.ui.schedule.add;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.Arrays;

/**
 * Draws one driving route on a map: a line from its start to its end, and a marker at each end
 * whose icon the subclass gives (no marker where it gives null).
 */
public abstract class DrivingLineOverlay {
    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;

    public DrivingLineOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public abstract BitmapDescriptor getStartIcon();

    public abstract BitmapDescriptor getEndIcon();

    public void setRouteLine(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** Does nothing until a route with both ends is set. */
    public void addToMap() {
        if (!hasEnds()) {
            return;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        baiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end)).width(10));
        if (getStartIcon() != null) {
            baiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartIcon()));
        }
        if (getEndIcon() != null) {
            baiduMap.addOverlay(new MarkerOptions().position(end).icon(getEndIcon()));
        }
    }

    /** Centres the map between the two ends of the route. */
    public void zoomToSpan() {
        if (!hasEnds()) {
            return;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        LatLng centre = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centre).build()));
    }

    private boolean hasEnds() {
        return routeLine != null && routeLine.getStarting() != null && routeLine.getTerminal() != null
                && routeLine.getStarting().getLocation() != null && routeLine.getTerminal().getLocation() != null;
    }
}
