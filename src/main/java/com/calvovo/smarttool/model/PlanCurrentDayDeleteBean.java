/*
 * Groups three related records under one object: a PlanBasicData as plandata, a PlanStateData as
 * deletecheckdata and a PlanExtraData as deleteoperationdata. All three start as null, and the
 * accessors store and return the given references without copying them.
 */
package com.calvovo.smarttool.model;

public class PlanCurrentDayDeleteBean {

    private PlanBasicData plandata;
    private PlanStateData deletecheckdata;
    private PlanExtraData deleteoperationdata;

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

    public PlanExtraData getDeleteoperationdata() {
        return deleteoperationdata;
    }

    public void setDeleteoperationdata(PlanExtraData deleteoperationdata) {
        this.deleteoperationdata = deleteoperationdata;
    }

}
