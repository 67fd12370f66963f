/*
 * Keeps one SafeCenterBean per login token inside a single JSON map stored in UserPrefs. Saving
 * reads the whole map, replaces the entry for the current token and writes the map back. Reading
 * looks up the current token.
 */
package com.calvovo.smarttool.utils;

import android.text.TextUtils;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SafeCenterStore {

    public static Map<String, SafeCenterBean> getSafeCenterMap() {
        Map<String, SafeCenterBean> map;
        String string = UserPrefs.getDefaultInstance().getSafeCenterBean();
        // No stored text gives a new empty map instead of parsing.
        if (!TextUtils.isEmpty(string)) {
            Type type = new TypeToken<Map<String, SafeCenterBean>>() {
            }.getType();
            map = JsonUtils.getInstance().getConverter().fromJson(string, type);
        } else {
            map = new HashMap<>();
        }
        return map;
    }

    public static void saveSafeCenter(SafeCenterBean scb) {
        Map<String, SafeCenterBean> map = getSafeCenterMap();
        // An existing entry for the same token is overwritten.
        map.put(UserPrefs.getDefaultInstance().getToken(), scb);
        UserPrefs.getDefaultInstance().setSafeCenterBean(JsonUtils.getInstance().getConverter().toJson(map));
    }

    public static SafeCenterBean getSafeCenter() {
        Map<String, SafeCenterBean> map = getSafeCenterMap();
        if (map.containsKey(UserPrefs.getDefaultInstance().getToken())) {
            return map.get(UserPrefs.getDefaultInstance().getToken());
        }
        // A missing token gives a fresh bean, which is not stored until saveSafeCenter is called
        // with it.
        return new SafeCenterBean();
    }
}
