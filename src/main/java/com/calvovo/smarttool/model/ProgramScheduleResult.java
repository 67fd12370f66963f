/*
 * Wraps a list of basic plan records returned for a program schedule. The list is stored and
 * returned as is, may be null, and toString prints it inline.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * desc :  程序计划表返回结果
 *
 */

public class ProgramScheduleResult {
    private List<PlanBasicData> planlist;

    public List<PlanBasicData> getPlanlist() {
        return planlist;
    }

    public void setPlanlist(List<PlanBasicData> planlist) {
        this.planlist = planlist;
    }

    @Override
    public String toString() {
        return "ProgramScheduleResult{" +
                "planlist=" + planlist +
                '}';
    }
}
