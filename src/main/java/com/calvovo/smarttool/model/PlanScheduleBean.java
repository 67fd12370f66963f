/*
 * Groups the three parts of one plan schedule: basic plan data, extra operation data and the
 * plan's state data. Each part is set and read through plain accessors with no checks, so any part
 * may stay null until a caller sets it.
 */
package com.calvovo.smarttool.model;

/**
 * desc :   新增时间计划表 - 修改计划表
 *
 */

public class PlanScheduleBean {
    /**
     * 计划信息
     */
    private PlanBasicData plandata;
    /**
     * 操作信息
     */
    private PlanExtraData operationdata;
    /**
     * 计划状态信息
     */
    private PlanStateData checkdata;

    public PlanExtraData getOperationdata() {
        return operationdata;
    }

    public void setOperationdata(PlanExtraData operationdata) {
        this.operationdata = operationdata;
    }

    public PlanBasicData getPlandata() {
        return plandata;
    }

    public void setPlandata(PlanBasicData plandata) {
        this.plandata = plandata;
    }

    public PlanStateData getCheckdata() {
        return checkdata;
    }

    public void setCheckdata(PlanStateData checkdata) {
        this.checkdata = checkdata;
    }
}
