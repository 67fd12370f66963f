/*
 * Groups the three parts involved in deleting a plan: the plan's basic data, data for the delete
 * operation and data for the delete check. All fields start null and have only plain accessors, so
 * callers must check each one before use.
 */
package com.calvovo.smarttool.model;

public class DeletePlanScheduleBean {
    private PlanBasicData plandata;
    private PlanExtraData deleteoperationdata;
    private PlanStateData deletecheckdata;

    public PlanExtraData getDeleteoperationdata() {
        return deleteoperationdata;
    }

    public void setDeleteoperationdata(PlanExtraData deleteoperationdata) {
        this.deleteoperationdata = deleteoperationdata;
    }

    public PlanBasicData getPlandata() {
        return plandata;
    }

    public void setPlandata(PlanBasicData plandata) {
        this.plandata = plandata;
    }

    public PlanStateData getDeletecheckdata() {
        return deletecheckdata;
    }

    public void setDeletecheckdata(PlanStateData deletecheckdata) {
        this.deletecheckdata = deletecheckdata;
    }
}
