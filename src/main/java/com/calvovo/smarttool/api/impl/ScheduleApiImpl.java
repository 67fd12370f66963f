package com.calvovo.smarttool.api.impl;

import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api.ApiContracts;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.BasePullDataList;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanScheduleBean;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.ScheduleScaleData;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.SyncResult;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.UploadCacheModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements ScheduleApi, which declares no methods, so callers reach these calls only through
 * this concrete type.
 */
public class ScheduleApiImpl implements ApiContracts.ScheduleApi {

    /**
     * Cache model from the latest addTodoWithCache or changeTodoWithCache call; each such call
     * replaces it, addTodo and changeTodo leave it alone, and it stays null until one of the two
     * runs.
     */
    private UploadCacheModel uploadCache;

    /**
     * 待办大类型基本信息，统计接口
     */
    public ApiObservable<BaseNewResult<ScheduleScaleData>> getTodoTotalScale(long startTime, long endTime, int minimize) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.QueryTodoTotalScale.getNo())
                .putParam("starttime", startTime)
                .putParam("endtime", endTime)
                .putParam("minimize", minimize)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchScheduleScale(params);
    }

    /**
     * 计划大类型基本信息，统计接口
     */
    public ApiObservable<BaseNewResult<ScheduleScaleData>> getPlanBasicTotalScale(long startTime, long endTime, int minimize) {
        // Same request shape as getTodoTotalScale; only the action number changes.
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.QueryPlanBasicTotalScale.getNo())
                .putParam("starttime", startTime)
                .putParam("endtime", endTime)
                .putParam("minimize", minimize)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchScheduleScale(params);
    }

    /**
     * 计划大类型详细信息，统计接口
     */
    public ApiObservable<BaseNewResult<ScheduleScaleData>> getPlanExtraTotalScale(long startTime, long endTime, int minimize, List<Long> planIds) {
        // The raw map holds mixed values, including the planids list, and is turned into a single
        // JSON string below rather than into separate builder params.
        Map objMap = new HashMap();
        objMap.put("starttime", startTime);
        objMap.put("endtime", endTime);
        objMap.put("minimize", minimize);
        // A null or empty planIds leaves the key out, so an empty list sends only starttime,
        // endtime and minimize.
        if (null != planIds && planIds.size() > 0) {
            objMap.put("planids", planIds);
        }
        String objMsg = JsonUtils.getInstance().getConverter().toJson(objMap);

        // The JSON string becomes the message argument of RequestParams.buildParams, with null for
        // its last two arguments.
        Map<String, String> params = RequestParams.buildParams(ApiCode.QueryPlanExtraTotalScale.getNo(),
                objMsg, null, null);
        return SmartToolApplication.getLoginNetClient().fetchScheduleScale(params);
    }

    /**
     * 排序大类型，统计接口
     */
    public ApiObservable<BaseNewResult<ScheduleScaleData>> getSortTotalScale(long startTime, long endTime, int minimize) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.QuerySortTotalScale.getNo())
                .putParam("starttime", startTime)
                .putParam("endtime", endTime)
                .putParam("minimize", minimize)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchScheduleScale(params);
    }

    /**
     * 特殊状态大类型，统计接口
     */
    public ApiObservable<BaseNewResult<ScheduleScaleData>> getSpecStateTotalScale(long startTime, long endTime, int minimize) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.QuerySpecStateTotalScale.getNo())
                .putParam("starttime", startTime)
                .putParam("endtime", endTime)
                .putParam("minimize", minimize)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchScheduleScale(params);
    }

    /**
     * Makes a local observable instead of a network call; the month list is built only so the
     * request map can be logged.
     */
    public Observable<BasePullDataList> getMockScheduleList(long startTime, long endTime) {
        Map<String, String> params = ReportRequestBuilder.create().setAction("test, test, test")
                .putParam("schedulelist", buildYearMonthJson(startTime, endTime))
                .buildParams();
        // Backslashes are stripped because the schedulelist value is already a JSON string, so
        // serializing the map again escapes its quotes.
        LogUtils.Logger.debug("test", "dateMsg : " + JsonUtils.getInstance().getConverter().toJson(params).replaceAll("\\\\", ""));
        // Because of subscribeOn, call() runs on the application scheduler; because of observeOn,
        // the emitted value reaches subscribers on the Android main thread.
        return Observable.create(new Observable.OnSubscribe<BasePullDataList>() {
            @Override
            public void call(Subscriber<? super BasePullDataList> subscriber) {
                BasePullDataList basePullDataList = new BasePullDataList();
                List<BasePullData> planlist = new ArrayList<>();
                BasePullData basePullData = new BasePullData();
                List<TodoData> todolist = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    TodoData todoData = new TodoData();
                    todoData.setId(i);
                    todoData.setTodotime(1541757600000L);
                    todoData.setTitle("长标题" + i);
                    todoData.setShorttitle("短标题" + i);
                    todoData.setTodoclassifyid(1);
                    todoData.setImportance(1);
                    todoData.setTodotype("S");
                    todoData.setTodosubtype("S");
                    todoData.setDelstate(1);
                    todoData.setFinishstate(0);
                    todolist.add(todoData);
                }
                basePullData.setSchedulelist(todolist);
                planlist.add(basePullData);
                // Emits exactly one value for each subscription.
                subscriber.onNext(basePullDataList);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(SmartToolApplication.getScheduler());
    }

    public ApiObservable<BaseNewResult<BasePullDataList<TodoData>>> getTodoPage(long startTime, long endTime, int pageNumber, int minimize) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.PullTodoDatas.getNo())
                .putParam("starttime", startTime)
                .putParam("endtime", endTime)
                .putParam("pagenumber", pageNumber)
                .putParam("minimize", minimize)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().pullTodoData(params);
    }

    /**
     * Same fields as getTodoPage under the plan-basic action, read through pullPlanBasic.
     */
    public ApiObservable<BaseNewResult<BasePullDataList<PlanBasicData>>> getPlanBasicPage(long startTime, long endTime, int pageNumber, int minimize) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.PullPlanBasicDatas.getNo())
                .putParam("starttime", startTime)
                .putParam("endtime", endTime)
                .putParam("pagenumber", pageNumber)
                .putParam("minimize", minimize)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().pullPlanBasic(params);
    }

    /**
     * Same JSON path as getPlanExtraTotalScale, plus pagenumber; planids is again left out when
     * the list is null or empty.
     */
    public ApiObservable<BaseNewResult<BasePullDataList<PlanExtraData>>> getPlanExtraPage(long startTime, long endTime, int pageNumber, int minimize, List<Long> planIds) {
        Map objMap = new HashMap();
        objMap.put("starttime", startTime);
        objMap.put("endtime", endTime);
        objMap.put("pagenumber", pageNumber);
        objMap.put("minimize", minimize);
        if (null != planIds && planIds.size() > 0) {
            objMap.put("planids", planIds);
        }
        String objMsg = JsonUtils.getInstance().getConverter().toJson(objMap);

        Map<String, String> params = RequestParams.buildParams(ApiCode.PullPlanExtraDatas.getNo(),
                objMsg, null, null);

        return SmartToolApplication.getLoginNetClient().pullPlanExtra(params);
    }

    /**
     * Carries no page number, only the range, minimize and the optional planids.
     */
    public ApiObservable<BaseNewResult<BasePullDataList<PlanStateData>>> getPlanStatePage(long startTime, long endTime, int minimize, List<Long> planIds) {
        Map objMap = new HashMap();
        objMap.put("starttime", startTime);
        objMap.put("endtime", endTime);
        objMap.put("minimize", minimize);
        if (null != planIds && planIds.size() > 0) {
            objMap.put("planids", planIds);
        }
        String objMsg = JsonUtils.getInstance().getConverter().toJson(objMap);

        Map<String, String> params = RequestParams.buildParams(ApiCode.PullPlanStateDatas.getNo(),
                objMsg, null, null);

        return SmartToolApplication.getLoginNetClient().pullPlanState(params);
    }

    /**
     * Sends only the action number, with no time range or paging.
     */
    public ApiObservable<BaseNewResult<BasePullData>> getSpecialSchedule() {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.SpecialSchedule.getNo()).buildParams();
        return SmartToolApplication.getLoginNetClient().pullBaseData(params);
    }

    public ApiObservable<BaseNewResult<BasePullData>> getFestivalSchedule(int year) {
        // year + "" passes the year as its decimal string before the action is set.
        Map<String, String> params = ReportRequestBuilder.create().putParam("year", year + "").setAction(ApiCode.FestivalSchedule.getNo()).buildParams();
        return SmartToolApplication.getLoginNetClient().pullBaseData(params);
    }

    /**
     * pageSize is sent under the minimize key, the key the other pull requests use for their
     * minimize argument.
     */
    public ApiObservable<BaseNewResult<BasePullDataList<TodoSortState>>> getSortPage(long startTime, long endTime, int pageNumber, int pageSize) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.PullSortDatas.getNo())
                .putParam("starttime", startTime)
                .putParam("endtime", endTime)
                .putParam("pagenumber", pageNumber)
                .putParam("minimize", pageSize)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().pullTodoSortState(params);
    }

    /**
     * Same shape as getSortPage, with the special-state action and pullSpecialTodoState.
     */
    public ApiObservable<BaseNewResult<BasePullDataList<SpecialTodoState>>> getSpecStatePage(long startTime, long endTime, int pageNumber, int pageSize) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.PullSpecStateDatas.getNo())
                .putParam("starttime", startTime)
                .putParam("endtime", endTime)
                .putParam("pagenumber", pageNumber)
                .putParam("minimize", pageSize)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().pullSpecialTodoState(params);
    }

    /**
     * Works like getMockScheduleList but for plans; the month list goes under planlist and is used
     * only in the log line.
     */
    public Observable<BasePullDataList> getMockPlanList(long startTime, long endTime) {
        Map<String, String> params = ReportRequestBuilder.create().setAction("test, test, test")
                .putParam("planlist", buildYearMonthJson(startTime, endTime))
                .buildParams();
        LogUtils.Logger.debug("test", "dateMsg : " + JsonUtils.getInstance().getConverter().toJson(params).replaceAll("\\\\", ""));
        return Observable.create(new Observable.OnSubscribe<BasePullDataList>() {
            @Override
            public void call(Subscriber<? super BasePullDataList> subscriber) {
                BasePullDataList basePullDataList = new BasePullDataList();
                List<BasePullData> planlist = new ArrayList<>();
                BasePullData basePullData = new BasePullData();
                List<PlanBasicData> planBasicData = new ArrayList<>();
                // Each mock plan gets id i, numbered titles, DELETE_STATE_NOMAL and finishstate 0.
                for (int i = 0; i < 10; i++) {
                    PlanBasicData planData = new PlanBasicData();
                    planData.setId(i);
                    planData.setTitle("计划长标题" + i);
                    planData.setShorttitle("计划短标题" + i);
                    planData.setDelstate(PlanBasicData.DELETE_STATE_NOMAL);
                    planData.setTodoclassifyid(1);
                    planData.setImportance(1);
                    planData.setFinishstate(0);
                    planBasicData.add(planData);
                }
                basePullData.setPlanlist(planBasicData);
                planlist.add(basePullData);
                subscriber.onNext(basePullDataList);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(SmartToolApplication.getScheduler());
    }

    /**
     * Same logging and threading as getMockPlanList, but the local items are PlanExtraData.
     */
    public Observable<BasePullDataList> getMockPlanExtraList(long startTime, long endTime) {
        Map<String, String> params = ReportRequestBuilder.create().setAction("test, test, test")
                .putParam("planlist", buildYearMonthJson(startTime, endTime))
                .buildParams();
        LogUtils.Logger.debug("test", "dateMsg : " + JsonUtils.getInstance().getConverter().toJson(params).replaceAll("\\\\", ""));
        return Observable.create(new Observable.OnSubscribe<BasePullDataList>() {
            @Override
            public void call(Subscriber<? super BasePullDataList> subscriber) {
                BasePullDataList basePullDataList = new BasePullDataList();

                List<BasePullData> planlist = new ArrayList<>();
                BasePullData basePullData = new BasePullData();
                List<PlanExtraData> planExtraData = new ArrayList<>();
                // Ten PlanExtraData objects made with the default constructor, with no fields set.
                for (int i = 0; i < 10; i++) {
                    PlanExtraData planExtraData1 = new PlanExtraData();
                    planExtraData.add(planExtraData1);
                }
                basePullData.setDetaillist(planExtraData);
                planlist.add(basePullData);
                subscriber.onNext(basePullDataList);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(SmartToolApplication.getScheduler());
    }

    /**
     * Logs the month list under checklist and emits locally, like the other getMock methods.
     */
    public Observable<BasePullDataList> getMockCheckList(long startTime, long endTime) {
        Map<String, String> params = ReportRequestBuilder.create().setAction("test, test, test")
                .putParam("checklist", buildYearMonthJson(startTime, endTime))
                .buildParams();
        LogUtils.Logger.debug("test", "dateMsg : " + JsonUtils.getInstance().getConverter().toJson(params).replaceAll("\\\\", ""));
        return Observable.create(new Observable.OnSubscribe<BasePullDataList>() {
            @Override
            public void call(Subscriber<? super BasePullDataList> subscriber) {
                BasePullDataList basePullDataList = new BasePullDataList();

                List<BasePullData> planlist = new ArrayList<>();
                BasePullData basePullData = new BasePullData();
                List<PlanStateData> checklist = new ArrayList<>();
                // Ten PlanStateData objects made with the default constructor and left unset.
                for (int i = 0; i < 10; i++) {
                    PlanStateData planStateData = new PlanStateData();

                    checklist.add(planStateData);
                }
                basePullData.setChecklist(checklist);
                planlist.add(basePullData);
                subscriber.onNext(basePullDataList);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(SmartToolApplication.getScheduler());
    }

    /**
     * 将时间和格式化成json串
     */
    private String buildYearMonthJson(long startTime, long endTime) {
        // Both instants become joda DateTime values in the default time zone, so the year and
        // month read here depend on that zone.
        DateTime startDay = new DateTime(startTime);
        DateTime endDay = new DateTime(endTime);
        int startYaer = startDay.getYear();
        int endYear = endDay.getYear();
        int startMonth = startDay.getMonthOfYear();
        int endMonth = endDay.getMonthOfYear();
        // Whole-month difference that ignores days. For example, a start in month 11 and an end in
        // month 2 of the next year gives 1*12 + (2 - 11) = 3.
        int month = (endYear - startYaer) * 12 + (endMonth - startMonth);

        List<Map<String, String>> objs = new ArrayList<>();
        // Counts down, so entries run newest first. For 3 the months are start+3, start+2 and
        // start+1; the start month itself is never included, and a difference of 0 or less gives
        // an empty JSON array.
        for (int i = month; i > 0; i--) {
            Map<String, String> objMap = new HashMap<>();
            // Only the yyyy-MM part is kept, so any day clamping done by plusMonths does not reach
            // the output.
            objMap.put("yearmonth", startDay.plusMonths(i).toString("yyyy-MM"));
            objs.add(objMap);
        }
        return JsonUtils.getInstance().getConverter().toJson(objs);
    }

    /**
     * 上传修改的实体数据
     */
    public ApiObservable<SyncResult> uploadScheduleChanges(List recordList) {
        // The whole record list goes into one body under changelist and is passed to setBody as it
        // is.
        Map bodyMap = new HashMap<String, List>();
        bodyMap.put("changelist", recordList);
        Map<String, String> params = ReportRequestBuilder.create().setBody(bodyMap).setAction(ApiCode.ScheduleUpload.getNo())
                .buildParams();
        // The reply is read as a SyncResult rather than wrapped in BaseNewResult like the pull
        // calls.
        return SmartToolApplication.getLoginNetClient().sync(params);
    }

    public ApiObservable<BaseNewResult<TodoData>> addTodoWithCache(String todoJson, UploadCacheModel cacheModel) {
        // Stored before the request is built, so getUploadCache returns this model as soon as this
        // method returns, even before anyone subscribes to the observable.
        this.uploadCache = cacheModel;
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.AddTodoData.getNo())
                .setRawBody(todoJson)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchTodo(params);
    }

    public ApiObservable<BaseNewResult<TodoData>> changeTodoWithCache(String todoJson, UploadCacheModel cacheModel) {
        this.uploadCache = cacheModel;
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.TodoDataChange.getNo())
                .setRawBody(todoJson)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchTodo(params);
    }

    /**
     * Same request as changeTodoWithCache, without touching uploadCache.
     */
    public ApiObservable<BaseNewResult<TodoData>> changeTodo(String todoJson) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.TodoDataChange.getNo())
                .setRawBody(todoJson)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchTodo(params);
    }

    /**
     * Delete replies go through submitAck, whose BaseNewResult carries no typed payload.
     */
    public ApiObservable<BaseNewResult> deleteTodo(String todoJson) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.TodoDataDelete.getNo())
                .setRawBody(todoJson)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().submitAck(params);
    }

    /**
     * Same request as addTodoWithCache, without touching uploadCache.
     */
    public ApiObservable<BaseNewResult<TodoData>> addTodo(String todoJson) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.AddTodoData.getNo())
                .setRawBody(todoJson)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchTodo(params);
    }

    /**
     * Returns null until a WithCache method has run, and after that the model from the most recent
     * one.
     */
    public UploadCacheModel getUploadCache() {
        return uploadCache;
    }

    /**
     * Heartbeat sends only the action number and reads back a BaseResult holding a String map
     * through fetchMap.
     */
    public ApiObservable<BaseResult<Map<String, String>>> heartbeat() {
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.Heartbeat.getNo())
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchMap(params);
    }

    public ApiObservable<BaseNewResult<PlanScheduleBean>> uploadPlanSchedule(PlanBasicData record) {
        DateTime calendarDay = new DateTime(record.getTodotime());
        // A raw map lets the son list nest inside the single JSON message next to the scalar
        // fields.
        Map objMap = new HashMap();
        objMap.put("planid", record.getId());
        objMap.put("blockid", record.getBlockid());
        objMap.put("title", record.getShorttitle());
        objMap.put("shorttitle", record.getShorttitle());
        objMap.put("tododate", calendarDay.toString("yyyyMMdd"));
        objMap.put("todotime", calendarDay.toString("HHmm"));
        objMap.put("importance", record.getImportance());
        objMap.put("todoclassifyid", record.getTodoclassifyid());
        objMap.put("aheadtype", record.getAheadtype());
        objMap.put("calltype", record.getCalltype());
        objMap.put("lng", record.getLng());
        objMap.put("lat", record.getLat());
        objMap.put("address", record.getAddress());
        objMap.put("province", record.getProvince());
        objMap.put("city", record.getCity());
        objMap.put("area", record.getArea());
        objMap.put("picinfo", record.getPicinfo());
        objMap.put("remark", record.getRemark());
        objMap.put("sonupdatelist", record.getSonlist());
        objMap.put("sondeletelist", record.getSonlist());
        String objMsg = JsonUtils.getInstance().getConverter().toJson(objMap);

        // The serialized map is the message for the plan-schedule action, with null for the last
        // two buildParams arguments, and fetchPlanSchedule reads the PlanScheduleBean reply.
        Map<String, String> params = RequestParams.buildParams(ApiCode.PlanScheduleChange.getNo(),
                objMsg, null, null);
        return SmartToolApplication.getLoginNetClient().fetchPlanSchedule(params);
    }
}
