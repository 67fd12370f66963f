// Plain stand-in for the Baidu search SDK's BikingRouteResult (a host SDK that is not rebuilt here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
