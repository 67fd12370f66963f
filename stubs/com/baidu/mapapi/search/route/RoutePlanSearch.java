// Plain stand-in for the Baidu search SDK's RoutePlanSearch (a host SDK that is not rebuilt here).
// No route service can be reached: a driving search reports "not found" on the main thread, or
// the result a test set with setDrivingRouteResult.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
    private static DrivingRouteResult answer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    /** Only a test calls this: what every driving search reports from now on (null: not found). */
    public static void setDrivingRouteResult(DrivingRouteResult result) {
        answer = result;
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = answer != null ? answer : new DrivingRouteResult();
        if (answer == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
