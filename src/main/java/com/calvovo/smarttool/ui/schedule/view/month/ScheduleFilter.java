package com.calvovo.smarttool.ui.schedule.view.month;

import android.text.TextUtils;

public enum  ScheduleFilter {

    TODO("todo", "日程"),
    PLAN("plan", "计划"),
    APP("app", "实用功能");

    private String key;
    private String displayName;

    ScheduleFilter(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return displayName;
    }

    public static String getDefaultFilter() {
        return String.format("%s|%s|%s", TODO.key, PLAN.key, APP.key);
    }

    public static boolean hasTodo(String filter) {
        boolean hasTodo = true;
        if (!TextUtils.isEmpty(filter)) {
            String[] keys = filter.split("\\|");
            hasTodo = false;
            for (String key : keys) {
                if (TODO.key.equals(key)) {
                    hasTodo = true;
                    break;
                }
            }
        }
        return hasTodo;
    }

    public static boolean hasPlan(String filter) {
        boolean hasPlan = true;
        if (!TextUtils.isEmpty(filter)) {
            String[] keys = filter.split("\\|");
            hasPlan = false;
            for (String key : keys) {
                if (PLAN.key.equals(key)) {
                    hasPlan = true;
                    break;
                }
            }
        }
        return hasPlan;
    }

    public static boolean hasApp(String filter) {
        boolean hasApp = true;
        if (!TextUtils.isEmpty(filter)) {
            String[] keys = filter.split("\\|");
            hasApp = false;
            for (String key : keys) {
                if (APP.key.equals(key)) {
                    hasApp = true;
                    break;
                }
            }
        }
        return hasApp;
    }

    /**
     * Same test for any key; a null key matches nothing in a non-empty filter.
     */
    public static boolean containsKey(String filter, String key) {
        boolean containsKey = true;
        if (!TextUtils.isEmpty(filter)) {
            String[] keys = filter.split("\\|");
            containsKey = false;
            for (String currentKey : keys) {
                if (currentKey.equals(key)) {
                    containsKey = true;
                    break;
                }
            }
        }
        return containsKey;
    }

}
