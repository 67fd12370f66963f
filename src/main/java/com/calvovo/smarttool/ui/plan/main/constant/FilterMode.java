/*
 * Defines the plan filters, each pairing a string id, a display label and a count text color
 * resource, and groups them into the two sets of three that are shown together. fromFilterId maps
 * a stored id back to its constant.
 */
package com.calvovo.smarttool.ui.plan.main.constant;

import android.support.annotation.ColorRes;

import com.calvovo.smarttool.R;

public enum FilterMode {
    CURRENT_MONTH("0", "本月计划", R.color._333333),
    UN_FINISH("1", "未完成", R.color._FF8502),
    FINISH("2", "已完成", R.color._45BB2E),
    ALL_PLAN("3", "全部计划", R.color._333333),
    RUNNING("4", "进行中", R.color._FF8502),
    END("5", "已结束", R.color._45BB2E),
    UN_SET("6", "未设置", R.color._666666),
    FOREVER("7", "长期", R.color._FF8502),
    GUIDE("8", "新人引导", 0);

    private String filterStr;
    private String filterId;

    @ColorRes
    private int countTextColor;


    public String getFilterID() {
        return filterId;
    }

    public String getFilterStr() {
        return filterStr;
    }

    public int getCountTextColor() {
        return countTextColor;
    }

    FilterMode(String filterId, String filterStr, @ColorRes int countTextColor) {
        this.filterId = filterId;
        this.filterStr = filterStr;
        this.countTextColor = countTextColor;
    }

    /**
     * Order matters: PlanFilterView lays these out left to right and marks the first one when the
     * group is shown.
     */
    public static FilterMode[] getCurrentMonthMode() {
        return new FilterMode[]{CURRENT_MONTH, UN_FINISH, FINISH};
    }

    public static FilterMode[] getAllMonthMode() {
        return new FilterMode[]{ALL_PLAN, RUNNING, END};
    }

    /**
     * Scans the constants in declaration order. A null or unknown id, such as "9", matches nothing
     * and falls back to ALL_PLAN.
     */
    public static FilterMode fromFilterId(String filterId) {
        for (FilterMode value : values()) {
            if (value.getFilterID().equals(filterId)) {
                return value;
            }
        }
        return ALL_PLAN;
    }
}
