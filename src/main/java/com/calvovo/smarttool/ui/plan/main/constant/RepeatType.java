/*
 * Maps repeat frequency codes to a display label and a numeric id. The three interval codes share
 * one label.
 */
package com.calvovo.smarttool.ui.plan.main.constant;

public enum RepeatType {

    SP("sp", "自定义", 1), D("d", "每天", 2), W("w", "每周", 3), M("m", "每月", 4), FD("fd", "间隔", 5),
    FW("fw", "间隔", 6), FM("fm", "间隔", 7);

    /**
     * 频率代码
     */
    private String code;
    /**
     * 名称
     */
    private String label;

    private int id;

    RepeatType(String code, String label, int id) {
        this.code = code;
        this.label = label;
        this.id = id;
    }


    /**
     * Linear scan by code. A null or unknown code yields an empty string rather than null.
     */
    public static String getLabelByCode(String code) {
        for (RepeatType value : RepeatType.values()) {
            if (value.code.equals(code)) {
                return value.label;
            }
        }
        return "";
    }

    /**
     * Returns 0 for a null or unknown code, an id that no constant uses. For example, "fw" gives
     * 6.
     */
    public static int getIdByCode(String code) {
        for (RepeatType value : RepeatType.values()) {
            if (value.code.equals(code)) {
                return value.id;
            }
        }
        return 0;
    }

}
