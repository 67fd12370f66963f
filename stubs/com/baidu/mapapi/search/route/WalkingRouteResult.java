// Plain stand-in for the Baidu search SDK's WalkingRouteResult (a host SDK that is not rebuilt here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
