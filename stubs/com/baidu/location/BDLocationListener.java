// Plain stand-in for the Baidu location SDK's BDLocationListener (a host SDK that is not rebuilt
// here): receives what LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
