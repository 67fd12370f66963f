/*
 * Contract for plan storage: save a plan and look one up by id, stream a user's plans inside a
 * time range, and read a plan's state for one date code.
 */
package com.calvovo.smarttool.data.plan;

import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanStateData;

import java.util.List;

import rx.Observable;

public interface PlanRepository {
    public void savePlan(PlanBasicData data);

    public PlanBasicData getPlan(long id);

    public Observable<List<PlanBasicData>> getPlansBetween(long userId, long from, long to);

    public PlanStateData getPlanState(long planId, int dateCode);

}
