// Plain stand-in for the Baidu search SDK's GeoCoder (a host SDK that is not rebuilt here). No
// search service can be reached: a reverse geocode reports "not found" on the main thread, or the
// result a test set with setReverseGeoCodeResult (its location, when unset, is the point asked).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private static ReverseGeoCodeResult answer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** Only a test calls this: what every reverse geocode reports from now on (null: not found). */
    public static void setReverseGeoCodeResult(ReverseGeoCodeResult result) {
        answer = result;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = answer != null ? answer : new ReverseGeoCodeResult();
        if (answer == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else if (result.getLocation() == null) {
            result.setLocation(option.location);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
