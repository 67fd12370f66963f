// Plain stand-in for the Baidu search SDK's DrivingRouteLine (a host SDK that is not rebuilt
// here): one driving route. A test builds one with the setters.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine {
    private int distance;
    private int duration;
    private int lightNum;

    /** Metres. */
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    /** Seconds. */
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getLightNum() { return lightNum; }
    public void setLightNum(int lightNum) { this.lightNum = lightNum; }
    private RouteNode starting;
    private RouteNode terminal;

    public RouteNode getStarting() { return starting; }
    public void setStarting(RouteNode starting) { this.starting = starting; }
    public RouteNode getTerminal() { return terminal; }
    public void setTerminal(RouteNode terminal) { this.terminal = terminal; }
}
