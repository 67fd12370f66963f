// Plain stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (a host SDK that is not
// rebuilt here).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
