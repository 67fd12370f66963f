package com.calvovo.smarttool.model;

import com.necer.ncalendar.model.PlanBean;

import java.util.HashMap;
import java.util.List;

public class UserCheckResultNew {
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

    /*日程编辑返回*/
    public static final int TYPE_CHILD_CHANGE = 9;

    /*本地数据更新*/
    public static final int TYPE_LOCAL_UPDATE = 11;

    /*签到*/
    public static final int TYPE_PLAN_SIGN = 10;

    /*日程签到(日程计划专用)*/
    public static final int TYPE_SCHEDULE_CHILD_SIGN = 12;

    /**
     * Takes one of the TYPE_ constants; 0 to 8 match UserCheckResult, and 9 to 12 are declared out
     * of numeric order, with TYPE_PLAN_SIGN at 10 listed after TYPE_LOCAL_UPDATE at 11.
     */
    private int type;

    private TodoData parnet;
    private TodoData child;
    private List<TodoData> childList;
    private TodoData specialSchedule;// 验收对象
    private TodoData current; //执行过对应的一个对象

    /**
     * The map is stored as given, not copied, so later changes by the caller show through
     * getDatas.
     */
    private HashMap<String, PlanBean> datas;//数据

    /**
     * Starts false, while parentFinish starts true, so a result built without setting them reports
     * an unfinished plan but a finished parent.
     */
    private boolean planFinish;  //该计划情况是否完成
    private boolean parentFinish = true; // 母项是否完成

    /**
     * Leaves type at 0, equal to TYPE_COMMON.
     */
    public UserCheckResultNew() {
    }

    public UserCheckResultNew(int type) {
        this.type = type;
    }

    public TodoData getChild() {
        return child;
    }

    public void setChild(TodoData child) {
        this.child = child;
    }

    public TodoData getSpecialSchedule() {
        return specialSchedule;
    }

    public void setSpecialSchedule(TodoData specialSchedule) {
        this.specialSchedule = specialSchedule;
    }

    public TodoData getCurrent() {
        return current;
    }

    public void setCurrent(TodoData current) {
        this.current = current;
    }

    public TodoData getParnet() {
        return parnet;
    }

    public void setParnet(TodoData parnet) {
        this.parnet = parnet;
    }

    public List<TodoData> getChildList() {
        return childList;
    }

    public HashMap<String, PlanBean> getDatas() {
        return datas;
    }

    public void setDatas(HashMap<String, PlanBean> datas) {
        this.datas = datas;
    }

    public void setChildList(List<TodoData> childList) {
        this.childList = childList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPlanFinish() {
        return planFinish;
    }

    public void setPlanFinish(boolean planFinish) {
        this.planFinish = planFinish;
    }

    public boolean isParentFinish() {
        return parentFinish;
    }

    public void setParentFinish(boolean parentFinish) {
        this.parentFinish = parentFinish;
    }

    @Override
    public String toString() {
        // Prints the type and all item fields including datas, but leaves out planFinish and
        // parentFinish.
        return "UserCheckResultNew{" +
                "type=" + type +
                ", parnet=" + parnet +
                ", child=" + child +
                ", childList=" + childList +
                ", specialSchedule=" + specialSchedule +
                ", current=" + current +
                ", datas=" + datas +
                '}';
    }
}
