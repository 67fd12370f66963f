/*
 * Bundles an int type code from the constants below with up to three related values: parnet,
 * childList and specialSchedule. Fields are only stored and returned; nothing checks that the type
 * code matches which values are set.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class UserCheckResult {
    /*
     * 正常的
     * */
    public static final int TYPE_COMMON = 0;
    /*
     * 父项完成
     * */
    public static final int TYPE_PARENT_FINISH = 1;
    /*
     * 父项未完成
     * */
    public static final int TYPE_PARENT_UNFINISH = 2;
    /*
     * 父项完成,母项未完成
     * */
    public static final int TYPE_PARENT_MYSELF_FINISH = 3;
    /*
     * 父项未完成,母项未完成
     * */
    public static final int TYPE_PARENT_MYSELF_UNFINISH = 8;
    /*
     * 提醒用户当前页面
     * */
    public static final int TYPE_REPEAT = 4;
    /*
     * 验收中
     * */
    public static final int TYPE_SPECIAL_LOADING = 5;
    /*
     * 验收成功
     * */
    public static final int TYPE_SPECIAL_UPLOAD_SUCCESSFUL = 6;
    /*
     * 验收失败
     * */
    public static final int TYPE_SPECIAL_UPLOAD_FAILURE = 7;


    /**
     * Holds one of the TYPE_ constants, whose values run 0 to 8 without repeats; 8 is
     * TYPE_PARENT_MYSELF_UNFINISH, declared before 4 to 7, so compare with the named constants
     * rather than by declaration order.
     */
    private int type;

    private ScheduleBean parnet;
    private List<ScheduleBean> childList;
    private ScheduleBean specialSchedule;// 验收对象

    /**
     * Leaves type at 0, which equals TYPE_COMMON, and all item fields null.
     */
    public UserCheckResult() {
    }

    public UserCheckResult(int type) {
        this.type = type;
    }

    public ScheduleBean getSpecialSchedule() {
        return specialSchedule;
    }

    public void setSpecialSchedule(ScheduleBean specialSchedule) {
        this.specialSchedule = specialSchedule;
    }

    public ScheduleBean getParnet() {
        return parnet;
    }

    public void setParnet(ScheduleBean parnet) {
        this.parnet = parnet;
    }

    public List<ScheduleBean> getChildList() {
        return childList;
    }

    public void setChildList(List<ScheduleBean> childList) {
        this.childList = childList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Nested items are printed through their own toString.
        return "UserCheckResult{" +
                "type=" + type +
                ", parnet=" + parnet +
                ", childList=" + childList +
                ", specialSchedule=" + specialSchedule +
                '}';
    }
}
