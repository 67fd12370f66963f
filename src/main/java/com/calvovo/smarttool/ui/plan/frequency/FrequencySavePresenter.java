/*
 * Turns a plan assembled on an earlier step into a save request, sends it, stores the reply
 * locally and notifies the rest of the app. initData must run first: it reads the templet list and
 * plan from the bundle, sets defaultTime, and picks which panels the view shows by plan type.
 * setFrequencyDates builds calendar cells for specific-date plans in the background and keeps them
 * in selectedDates. savePlan checks dates, builds a JSON map and chooses the API method. It stores
 * the returned plans on a worker thread, then re-reads the saved plan and updates the view on the
 * main thread.
 */
package com.calvovo.smarttool.ui.plan.frequency;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.PlanTempletData;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.greenrobot.eventbus.EventBus;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FrequencySavePresenter extends BasePresenter<PlanFrequencyContract.PlanFrequencyContractView> implements PlanFrequencyContract.PlanFrequencyContractPresenter {
    /**
     * Optional templet list from the bundle; it is sent as standardlist only when non-empty.
     */
    private ArrayList<PlanTempletData> templetList;
    /**
     * Set by initData; savePlan does nothing while it is null, but initData and setFrequencyDates
     * read it without a check.
     */
    public PlanBasicData planData = null;

    public DateTime defaultTime = DateTime.now().withTime(9,0,0,0);
    /**
     * Calendar cells produced by setFrequencyDates; getSelectedDates hands out this same list, so
     * callers see it refill in place.
     */
    private List<DatePickerBean> selectedDates = new ArrayList<>();

    public FrequencySavePresenter(PlanFrequencyContract.PlanFrequencyContractView view) {
        super(view);
    }

    @Override
    public void initData(Bundle bundle) {
        templetList = (ArrayList<PlanTempletData>) bundle.getSerializable("extras_plan_templet_data");
        planData = (PlanBasicData) bundle.getSerializable("plan_data");

        if (planData.getTodoid() > 0 && planData.getTodotime() > 0) {
            defaultTime = new DateTime(planData.getTodotime());
        }
        // Specific-date plans show the next button and the selected-item area and hide the setting
        // panel; monthly plans get the reverse; other types leave the view as it is.
        if ("sp".equals(planData.getTodotype())) {
            getProxyView().updateNextButton(View.VISIBLE);
            getProxyView().showSettingPanel(View.GONE);
            getProxyView().setSelectedItem(View.VISIBLE);
        } else if ("m".equals(planData.getTodotype())) {
            getProxyView().updateNextButton(View.GONE);
            getProxyView().showSettingPanel(View.VISIBLE);
            getProxyView().setSelectedItem(View.GONE);
        }
    }

    @Override
    public void setFrequencyDates(List<DatePickerBean> datePickerBeans) {
        // Builds the calendar on the application scheduler and delivers the finished list on the
        // main thread, where it replaces selectedDates.
        Observable.create(new Observable.OnSubscribe<List<DatePickerBean>>() {
            @Override
            public void call(Subscriber<? super List<DatePickerBean>> subscriber) {
                // The cells are built from planData rather than from the argument; for types other
                // than sp the emitted list is empty, so selectedDates ends up cleared.
                List<DatePickerBean> datePickerBeans = new ArrayList<>();

                // 计算日历每周的占位天数
                if ("sp".equals(planData.getTodotype())) {
                    int paddingDays;// 要填充的天数
                    DateTime startDay;
                    DateTime endDay;
                    // The range runs from the first day of this month to the last day of the fifth
                    // month after it, so the window always covers six whole months.
                    startDay = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
                    endDay = DateTime.now().plusMonths(6).withDayOfMonth(1).plusDays(-1).withTimeAtStartOfDay();
                    String tempBlockValue = planData.getTempBlockValue();
                    // Joda numbers Monday 1 to Sunday 7, so a month starting on Wednesday (3) gets
                    // 7 - 3 = 4 blank leading cells, and one starting on Sunday gets 6.
                    paddingDays = 7 == startDay.getDayOfWeek() ? 6 : 7 - startDay.getDayOfWeek();
                    for (int i = 0; i < paddingDays; i++) {
                        datePickerBeans.add(new DatePickerBean());
                    }

                    // Inclusive of endDay: each day at midnight is added until the cursor passes
                    // the last day.
                    while (startDay.isBefore(endDay.getMillis()) || startDay.isEqual(endDay.getMillis())) {
                        DatePickerBean datePickerBean = new DatePickerBean();
                        datePickerBean.setYear(startDay.getYear());
                        datePickerBean.setMonth(startDay.getMonthOfYear());
                        datePickerBean.setDay(startDay.getDayOfMonth());
                        // A day counts as selected when its yyyyMMdd text appears anywhere in the
                        // #-joined block value.
                        datePickerBean.setSelected(tempBlockValue.contains(startDay.toString("yyyyMMdd")));
                        datePickerBeans.add(datePickerBean);
                        // Re-normalising to the start of the day keeps every step at midnight, so
                        // the comparison with endDay stays exact.
                        startDay = startDay.plusDays(1).withTimeAtStartOfDay();
                    }
                }
                subscriber.onNext(datePickerBeans);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(SmartToolApplication.getScheduler())
                .subscribe(new ErrorLoggingSubscriber<List<DatePickerBean>>() {
                    @Override
                    public void onNext(List<DatePickerBean> datePickerBeans) {
                        setSelected(datePickerBeans);
                    }

                    // Replaces the contents rather than the reference, so holders of
                    // getSelectedDates keep a live view.
                    public void setSelected(List<DatePickerBean> list) {
                        selectedDates.clear();
                        selectedDates.addAll(list);
                    }
                });
    }

    @Override
    public void savePlan() {
        if (!hasPlanData()) {
            return;
        }

        // For non-sp plans an end date of 0 means open-ended, so only a non-zero end earlier than
        // the start is rejected, before any loading indicator shows.
        if (planData.getEnddate() != 0 &&  !"sp".equals(planData.getTodotype()) && planData.getEnddate() < planData.getStartdate()) {
            ToastUtils.showShortToastIfContextSet("结束时间必须大于开始时间");
            return;
        }

        getProxyView().showLoading();

        // The keys below form the request JSON; later puts of the same key, such as isforever,
        // replace earlier ones.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("title", planData.getTitle());
        objectMap.put("shorttitle", planData.getShorttitle());

        objectMap.put("todotime", planData.getTodotime());
        objectMap.put("planicon", planData.getPlanicon());
        objectMap.put("importance", planData.getImportance());
        objectMap.put("todoclassifyid", planData.getTodoclassifyid());
        objectMap.put("plantype", "d");

        objectMap.put("todotype", planData.getTodotype());
        objectMap.put("isforever", planData.getIsforever());
        // The reminder lead type comes from the user's stored preference, not from the plan.
        objectMap.put("aheadtype", UserPrefs.getDefaultInstance().getAheadType());
        if (planData.getId() > 0) {
            objectMap.put("id", planData.getId());
        }
        // Non-sp plans send their own start date; an end date of 0 becomes isforever 1 with no
        // enddate, otherwise isforever 0 plus the end date.
        if (!"sp".equals(planData.getTodotype())) {
            objectMap.put("startdate", planData.getStartdate());
            if (planData.getEnddate() == 0) {
                objectMap.put("isforever", 1);
            } else {
                objectMap.put("isforever", 0);
                objectMap.put("enddate", planData.getEnddate());
            }
        } else {
            // Specific-date plans are never forever; their start and end are derived from the
            // earliest and latest chosen days.
            objectMap.put("isforever", 0);
            String tempBlockValue = planData.getTempBlockValue();
            if (!TextUtils.isEmpty(tempBlockValue)) {
                String[] blockValue = tempBlockValue.split("#");
                // Sorts the yyyyMMdd strings by numeric value, which for fixed eight-digit dates
                // matches calendar order.
                Arrays.sort(blockValue, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return compareValues(o1, o2);
                    }

                    public int compareValues(String value1, String value2) {
                        return Long.parseLong(value1) > Long.parseLong(value2) ? 1 : -1;
                    }
                });
                DateTime startDate = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(blockValue[0]);
                DateTime endDate = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(blockValue[blockValue.length - 1]);
                startDate = startDate.withTimeAtStartOfDay();
                // The end keeps the start's zone and takes the last chosen day's date, set to
                // 23:59:59.000 so that whole day is included.
                endDate = startDate
                        .withDate(endDate.getYear(), endDate.getMonthOfYear(), endDate.getDayOfMonth())
                        .withHourOfDay(23)
                        .withMinuteOfHour(59)
                        .withSecondOfMinute(59)
                        .withMillisOfSecond(0);
                objectMap.put("startdate", startDate.getMillis());
                objectMap.put("enddate", endDate.getMillis());
            }
        }

        if (templetList != null && templetList.size() > 0) {
            objectMap.put("standardlist", templetList);
        }

        // Only children with a non-empty shorttitle are sent, numbered from 1 in order; three
        // children whose middle one is blank go out as 1 and 2.
        if (planData.getSonlist() != null && planData.getSonlist().size() > 0) {
            List<Map<String, Object>> sonMap = new ArrayList<>();
            int bsrot = 1;
            for (PlanBasicData sonPlanData : planData.getSonlist()) {
                //根据shorttitle来判断，如果是空就不保存
                if (!TextUtils.isEmpty(sonPlanData.getShorttitle())) {
                    Map<String, Object> stringObjectMap = new HashMap<>();
                    stringObjectMap.put("title", sonPlanData.getShorttitle());
                    if (sonPlanData.getTodotime() > 0) {
                        // Child times are sent as hour and minute only, so 14:05 becomes "1405".
                        stringObjectMap.put("todotime", new DateTime(sonPlanData.getTodotime()).toString("HHmm"));
                    }
                    stringObjectMap.put("bosrt", bsrot);
                    sonMap.add(stringObjectMap);
                    bsrot++;
                }
            }
            // plansubtype p0 is set only when at least one child survived the filter.
            if (sonMap != null && sonMap.size() > 0) {
                objectMap.put("sonlist", sonMap);
                objectMap.put("plansubtype", "p0");
            }
        }

        // addlist always holds exactly one entry: the block value when present, the HHmm time from
        // defaultTime except for monthly plans, and bsrot 1.
        List<Map<String, Object>> addlist = new ArrayList<>();
        Map<String, Object> addlistMap = new HashMap<>();
        if (!TextUtils.isEmpty(planData.getTempBlockValue())) {
            addlistMap.put("blockvalue", planData.getTempBlockValue());
        }
        if (!"m".equals(planData.getTodotype())) {
            addlistMap.put("todotime", defaultTime.toString("HHmm"));
        }
        addlistMap.put("bsrot", 1);
        addlist.add(addlistMap);

        objectMap.put("addlist", addlist);

        String mothod = "";
        //由日程转成的计划调用不一样的接口
        mothod = ApiCode.AddOrUpdatePlanData.getNo();
        if (planData.getTodoid() <= 0) {
            mothod = ApiCode.AddOrUpdatePlanData.getNo();
        } else {
            mothod = ApiCode.AddOrUpdatePlanDataFromTodo.getNo();
            objectMap.put("todoid", planData.getTodoid());
        }

        // The whole map is serialized to one JSON string and wrapped with the method code by
        // RequestParams.
        Map<String, String> params = RequestParams.buildParams(mothod, JsonUtils.getInstance().getConverter().toJson(objectMap), null, null);
        if (planData.getIsforever() == 0 && !"sp".equals(planData.getTodotype()) && planData.getEnddate() < planData.getStartdate()) {
            ToastUtils.showShortToastIfContextSet("结束时间必须大于开始时间");
            return;
        }
        // subscribeOn reaches back to this map step, so it runs on the application scheduler and
        // the blocking repository write happens off the main thread.
        SmartToolApplication.getLoginNetClient().pullBaseData(params).getObservable().map(new Func1<BaseNewResult<BasePullData>, PlanBasicData>() {
            @Override
            public PlanBasicData call(BaseNewResult<BasePullData> result) {
                // Returns the first plan from a successful reply after storing it; a failed reply,
                // a 409 code or an empty body all yield null.
                if (result != null) {
                    if (result.isSuccessful()) {
                        ResultData<BasePullData> data = result.getData();
                        if (data != null && data.getResult() != null) {
                            BasePullData pullData = data.getResult();
                            List<PlanExtraData> planExtraDatas = new ArrayList<>();
                            if (pullData.getOperationdata() != null) {
                                planExtraDatas.add(pullData.getOperationdata());
                            }
                            List<PlanStateData> planStateDatas = new ArrayList<>();
                            if (pullData.getCheckdata() != null) {
                                planStateDatas.add(pullData.getCheckdata());
                            }
                            TodoPlanRepository.getInstance().savePullData(null, pullData.getPlanlist(), planExtraDatas, planStateDatas).toBlocking().single();
                            for (PlanBasicData pdfm : pullData.getPlanlist()) {
                                if (pdfm.getTodo() != null) {
                                    TodoPlanRepository.getInstance().saveTodo(pdfm.getTodo());
                                }
                            }

                            if (pullData.getPlanlist() != null && pullData.getPlanlist().size() > 0) {
                                // The first-add event is posted only when the user preference says
                                // so, and it carries the first returned plan.
                                if (UserPrefs.getDefaultInstance().isPlanFirstFinish()) {
                                    EventActionBean eventActionBean = new EventActionBean("event_key_first_add_plan");
                                    eventActionBean.setAction_data("event_key_first_add_plan", pullData.getPlanlist().get(0));
                                    EventBus.getDefault().post(eventActionBean);
                                }
                            }
                            if (pullData.getPlanlist() != null && pullData.getPlanlist().size() > 0) {
                                return pullData.getPlanlist().get(0);
                            }
                        }
                    } else if ("409".equals(result.getCode())) {
                        return null;
                    }
                }
                return null;
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<PlanBasicData, Observable<PlanBasicData>>() {
                    @Override
                    public Observable<PlanBasicData> call(PlanBasicData planBasicData) {
                        return Observable.create(new Observable.OnSubscribe<PlanBasicData>() {
                            @Override
                            public void call(Subscriber<? super PlanBasicData> subscriber) {
                                // 请求失败时没有计划，传 null 给下游
                                subscriber.onNext(planBasicData == null ? null : TodoPlanRepository.getInstance().queryPlan(planBasicData.getId()));
                            }
                        });
                    }
                })
                .subscribe(new ApiSubscriber<PlanBasicData>(){
                    @Override
                    public void onNext(PlanBasicData o) {
                        handleResult(o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        getProxyView().hideLoading();
                        ToastUtils.showShortToastIfContextSet(e.getMessage());
                    }
                    public void handleResult(PlanBasicData o) {
                        view.hideLoading();
                        // A null plan means the request failed or returned nothing; the view then
                        // only shows "server error" in the name area.
                        if (o == null) {
                            getProxyView().setPlanName("server error");
                        } else {
                            // On success the saved plan is posted to subscribers, the schedule and
                            // plan list are asked to refresh, and the schedule widget gets an
                            // explicit update broadcast.
                            EventActionBean eventActionBean = new EventActionBean("event_key_add_plan");
                            eventActionBean.setAction_data("event_key_add_plan", o);
                            EventBus.getDefault().post(eventActionBean);
                            EventBus.getDefault().post(new EventActionBean("refresh_schedule"));

                            EventBus.getDefault().post("event_key_refresh_plan_list");
                            Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                            intent.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
                            SmartToolApplication.getInstance().sendBroadcast(intent);
                            getProxyView().setNextButtonEnabled(planData.getTodoid() > 0 ? true : false);
                        }
                    }
                });
    }

    private boolean hasPlanData() {
        return planData != null;
    }

    /**
     * Returns the live list that setFrequencyDates refills, not a copy.
     */
    public List<DatePickerBean> getSelectedDates() {
        return selectedDates;
    }
}
