// Plain stand-in for the Baidu location SDK's LocationClientOption (a host SDK that is not
// rebuilt here). Only the scan span changes what the stand-in LocationClient does.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setLocationMode(LocationMode mode) {}
    public void setCoorType(String coorType) {}
    public void setOpenGps(boolean openGps) {}
    public void setIsNeedAddress(boolean need) {}
    public void setIsNeedLocationDescribe(boolean need) {}
    public void setIsNeedLocationPoiList(boolean need) {}
    public void setIsNeedAltitude(boolean need) {}
    public void setNeedDeviceDirect(boolean need) {}
    public void setLocationNotify(boolean notify) {}
    public void setIgnoreKillProcess(boolean ignore) {}
    public void SetIgnoreCacheException(boolean ignore) {}
}
