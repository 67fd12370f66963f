/*
 * Persists two short lists as JSON in the private "location" shared-preferences file: place
 * results (PoiInfo) under one key and plain history strings under another. Each save trims its
 * list and serializes it through the shared JsonUtils converter. Each read parses the text back
 * with a ParameterizedType built by parameterizedTypeOf, and falls back to an empty list. Writes
 * use commit(), so they finish on the calling thread before the method returns.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationCache {
    private static final String LOCATION_PREFS_NAME = "location";
    private static final String LOCATION_LIST_KEY = "location_list";
    private static final String LOCATION_HISTORY_KEY = "location_history";

    public static void saveLocationList(List<PoiInfo> locationList) {
        // removeAll deletes the entries from index 10 onward before saving, and it edits the
        // caller's list in place rather than a copy.
        if (locationList.size() > 10) {
            locationList.removeAll(locationList.subList(10, locationList.size()));
        }
        // commit() writes synchronously and returns a success flag, which is ignored here.
        SmartToolApplication.getInstance().getSharedPreferences(LOCATION_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(LOCATION_LIST_KEY, JsonUtils.getInstance().getConverter().toJson(locationList)).commit();
    }

    public static void saveLocationHistory(List<String> locationStr) {
        if (locationStr.size() > 10) {
            locationStr.removeAll(locationStr.subList(10, locationStr.size()));
        }
        SmartToolApplication.getInstance().getSharedPreferences(LOCATION_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(LOCATION_HISTORY_KEY, JsonUtils.getInstance().getConverter().toJson(locationStr)).commit();
    }

    public static List<String> getLocationHistory() {
        String historyStr = SmartToolApplication.getInstance().getSharedPreferences(LOCATION_PREFS_NAME, Context.MODE_PRIVATE).getString(LOCATION_HISTORY_KEY, "");
        List<String> locationStr;

        // A missing or empty stored string gives a new empty list without any parsing.
        if (!TextUtils.isEmpty(historyStr)) {
            try {
                ParameterizedType type = parameterizedTypeOf(List.class, String.class);
                locationStr = JsonUtils.getInstance().getConverter().fromJson(historyStr, type);
            } catch (Throwable e) {
                e.printStackTrace();
                locationStr = new ArrayList<>();
            }

        } else {
            locationStr = new ArrayList<>();
        }
        return locationStr;
    }

    public static List<PoiInfo> getLocationList() {
        String locationListStr = SmartToolApplication.getInstance().getSharedPreferences(LOCATION_PREFS_NAME, Context.MODE_PRIVATE).getString(LOCATION_LIST_KEY, "");
        List<PoiInfo> poiInfos;
        if (!TextUtils.isEmpty(locationListStr)) {
            try {
                // The full type List<PoiInfo> is passed so the converter knows the element class;
                // List.class alone carries no element type because of erasure.
                ParameterizedType type = parameterizedTypeOf(List.class, PoiInfo.class);
                poiInfos = JsonUtils.getInstance().getConverter().fromJson(locationListStr, type);
            } catch (Throwable e) {
                e.printStackTrace();
                poiInfos = new ArrayList<>();
            }

        } else {
            poiInfos = new ArrayList<>();
        }
        return poiInfos;
    }

    /**
     * Builds a ParameterizedType by hand. For example, parameterizedTypeOf(List.class,
     * String.class) describes List<String>. The owner type is null, which fits a top-level type
     * such as List.
     */
    public static ParameterizedType parameterizedTypeOf(final Class rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

}
