// Plain stand-in for the Baidu map SDK's SDKInitializer (a host SDK that is not rebuilt here):
// there is no map engine to start, so both calls are accepted and do nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
