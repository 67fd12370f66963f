// Plain stand-in for the Baidu search SDK's GeoCodeResult (a host SDK that is not rebuilt here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
