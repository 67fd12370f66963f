// Plain stand-in for the Baidu search SDK's PoiCitySearchOption (a host SDK that is not rebuilt
// here).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }
}
