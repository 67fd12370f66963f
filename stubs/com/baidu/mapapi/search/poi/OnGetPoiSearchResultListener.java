// Plain stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (a host SDK that is not
// rebuilt here).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
