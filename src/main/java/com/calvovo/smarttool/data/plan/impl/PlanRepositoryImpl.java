package com.calvovo.smarttool.data.plan.impl;

import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.data.plan.PlanRepository;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanStateData;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PlanRepositoryImpl extends TodoPlanRepository implements PlanRepository {
    /**
     * Lazily created singleton. The constructor is private, so getInstance is the only way to get
     * an instance.
     */
    private static PlanRepositoryImpl instance;

    private PlanRepositoryImpl() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one stops two
     * threads that both saw null from each creating an instance.
     */
    public static PlanRepositoryImpl getInstance() {
        if (instance == null) {
            synchronized (PlanRepositoryImpl.class) {
                if (instance == null) {
                    instance = new PlanRepositoryImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void savePlan(PlanBasicData data) {
        localStore.savePlanBasic(data);
    }

    @Override
    public PlanBasicData getPlan(long id) {
        return localStore.queryPlanBasicById(id);
    }

    @Override
    public Observable<List<PlanBasicData>> getPlansBetween(final long userId, final long from, final long to) {
        // Nothing is queried until something subscribes; the query then runs on the application's
        // scheduler, and the single list arrives on the Android main thread.
        return Observable.create(new Observable.OnSubscribe<List<PlanBasicData>>() {
            @Override
            public void call(Subscriber<? super List<PlanBasicData>> subscriber) {
                List<PlanBasicData> plans = queryPlans(userId, -1, -1, from, to);
                subscriber.onNext(plans);
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public PlanStateData getPlanState(long planId, int dateCode) {
        return localStore.queryPlanStateByDay(planId, dateCode);
    }

}
