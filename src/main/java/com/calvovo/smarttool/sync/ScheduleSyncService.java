/*
 * Pulls a signed-in user's schedule data from the server in a fixed series of stages and stores
 * every received page through localStore, keeping one small JSON resume record per stage in
 * UserPrefs. clearLocalScales drives the run with concatMap. Each stage pairs a scale step with a
 * paging step. The scale step reads a cached ScheduleScaleData or asks the server for one: a time
 * window, page count, row count, current page and sometimes plan ids. The paging step requests the
 * pages that scale describes. A stage that cannot run emits a single null so the next one still
 * starts, and progress percentages go out on EventBus between stages.
 */
package com.calvovo.smarttool.sync;

import android.text.TextUtils;

import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.data.scale.ScaleRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.BasePullDataList;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.ScheduleScaleData;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * The uploadService requests and localStore writes used throughout are not declared in this class
 * and are reached through its supertypes. The ScaleRepository methods are overridden below, and
 * clearLocalScales ties them into one ordered run.
 */
public class ScheduleSyncService extends TodoPlanRepository implements ScaleRepository {

    public static final String TODO_SUFFIX = "suffix_todo";
    public static final String BASIC_SUFFIX = "suffix_basic";
    public static final String EXTRA_SUFFIX = "suffix_extra";
    public static final String STATE_SUFFIX = "suffix_state";
    public static final String SORT_SUFFIX = "suffix_sort";
    public static final String SPEC_STATE_SUFFIX = "suffix_spec_state";
    /**
     * Written only with the value "1", and only in the final onNext of a run that reached the end
     * of the chain.
     */
    public static final String ALL_SUCC_SUFFIX = "suffix_all_succ";

    /**
     * Set from the user code at the start of clearLocalScales and read by every cache read and
     * write below. The other public methods rely on an earlier clearLocalScales call on this
     * instance having set it.
     */
    private String cacheKeyPrefix;

    private int todoPage = 1;
    private int basicPage = 1;
    private int extraPage = 1;
    private int sortPage = 1;
    private int specialStatePage = 1;

    private List<Integer> pendingPlanIds;

    /**
     * Gate for the paging stages. It returns true only when the device reports a network and the
     * scale is non-null with a pagecount above 0 and a rowcount above 0. For example, pagecount 3
     * with rowcount 0 gives false, as does a null scale from a failed scale request. On false, the
     * caller emits a single null instead of paging.
     */
    private boolean canSync(ApiSubscriber subscriber, Subscription subscription, ScheduleScaleData data) {
        boolean result = false;
        if (!AppConfig.isNetworkAvailable(SmartToolApplication.getInstance().getApplicationContext())) {
            if (null != subscriber) {
                // The error code is written with its full class name because the AppConfig
                // imported at the top is the library class used for the network check. The error
                // goes only to a subscriber that was passed in, so calls from the internal chain,
                // which pass none, report nothing here.
                subscriber.onError(new NetErrors.ApiException(com.calvovo.smarttool.AppConfig.sessionCount, "请检查网络连接是否正常..."));
            }
            // Posted whether or not a subscriber was given, so listeners for this key hear about a
            // missing network even during the internal chain. The empty-scale branch below posts
            // no event.
            EventBus.getDefault().post("event_key_uploadappcache_update_state");

        } else if (null == data || data.getPagecount() <= 0 || data.getRowcount() <= 0) {
            if (null != subscriber) {
                subscriber.onError(new NetErrors.ApiException(com.calvovo.smarttool.AppConfig.sessionCount, "该用户没有旧数据..."));
            }
        } else {
            result = true;
        }
        return result;
    }

    private Subscription basicSubscription;
    private Subscription extraSubscription;
    private Subscription todoSubscription;
    private Subscription sortSubscription;
    private Subscription specialStateSubscription;

    /**
     * Runs the whole pull in a fixed order: to-dos, plan basics, plan extras, plan states, the
     * special list, the festival list, sort states and special states. Each concatMap starts the
     * next stage only when the previous one emits its item, so stages never overlap and later
     * stages see what earlier ones stored. The method returns at once, and the work runs on the
     * app scheduler.
     */
    @Override
    public void clearLocalScales() {
        // Without both a token and a user code nothing starts. No progress is posted, no events
        // are sent and no cache key is read or written.
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())
                || TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUsercode())) {
            return;
        }

        // Every resume key below is this user code plus a suffix, so two users on one device keep
        // separate progress. It is set before fetchScaleData is built, and the Observable.create
        // bodies read it only when subscribed, which happens later.
        cacheKeyPrefix = UserPrefs.getDefaultInstance().getUsercode();

        fetchScaleData()
                .concatMap(new Func1<ScheduleScaleData, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(ScheduleScaleData scheduleScaleData) {
                        // Progress values are fixed marks posted as each stage begins, not
                        // measured fractions. They are 0 for to-do pages, 5 for the plan-basic
                        // scale, 20 for its pages, 45 for the extra scale and 50 for its pages.
                        // Then come 57 for state parameters, 60 for the state pull, 63 for the
                        // special list, 70 for the festival list, 80 for the sort scale, 88 for
                        // its pages and 96 for the special-state scale. 100 is posted on finish.
                        postProgress(0);
                        // The scale is null when there is no cache and the server request failed.
                        // In that case canSync rejects it and addScale emits one null, so the
                        // chain goes on to plan basics rather than stopping.
                        return addScale(scheduleScaleData);
                    }
                }).concatMap(new Func1<Object, Observable<ScheduleScaleData>>() {
            @Override
            public Observable<ScheduleScaleData> call(Object o) {
                postProgress(5);
                // The item from the to-do stage is ignored. Only its arrival matters, because it
                // comes after the last to-do page has been handled.
                return fetchScaleHistory();
            }
        }).concatMap(new Func1<ScheduleScaleData, Observable<Object>>() {
            @Override
            public Observable<Object> call(ScheduleScaleData scheduleScaleData) {
                postProgress(20);
                // Plan basics are paged and stored here, ahead of the extra and state stages.
                // Those stages build their plan-id filters from localStore.queryPlanBasicIds, and
                // this order makes that query run after these saves.
                return updateScale(scheduleScaleData);
            }
        }).concatMap(new Func1<Object, Observable<ScheduleScaleData>>() {
            @Override
            public Observable<ScheduleScaleData> call(Object o) {
                postProgress(45);
                // fetchScaleDetail collects plan ids when it is subscribed. concatMap does that
                // only after updateScale has emitted, so the id list is taken after this run's
                // plan-basic saves.
                return fetchScaleDetail();
            }
        }).concatMap(new Func1<ScheduleScaleData, Observable<Object>>() {
            @Override
            public Observable<Object> call(ScheduleScaleData scheduleScaleData) {
                postProgress(50);
                // deleteScale pages plan extras using the plan ids that fetchScaleDetail attached
                // to the scale it emitted.
                return deleteScale(scheduleScaleData);
            }
        }).concatMap(new Func1<Object, Observable<ScheduleScaleData>>() {
            @Override
            public Observable<ScheduleScaleData> call(Object o) {
                postProgress(57);
                // fetchCurrentScale asks the server for nothing. It always emits a parameter
                // object, built from the STATE_SUFFIX record or from scratch, so this step cannot
                // be skipped for lack of a cache.
                return fetchCurrentScale();
            }
        }).concatMap(new Func1<ScheduleScaleData, Observable<?>>() {
            @Override
            public Observable<?> call(ScheduleScaleData scheduleScaleData) {
                postProgress(60);
                // enableScale makes one unpaged state request and emits null whatever the
                // response.
                return enableScale(scheduleScaleData);
            }
        }).concatMap(new Func1<Object, Observable<Object>>() {
            @Override
            public Observable<Object> call(Object o) {
                postProgress(63);
                // The special list and then the festival list are single requests. Their to-dos
                // and plans are stored through syncTodoPlanChanges.
                return syncScales();
            }
        }).concatMap(new Func1<Object, Observable<Object>>() {
            @Override
            public Observable<Object> call(Object o) {
                postProgress(70);
                // refreshScales computes its year at this moment, when the special-list item
                // arrives, not when the chain was assembled.
                return refreshScales();
            }
        }).concatMap(new Func1<Object, Observable<ScheduleScaleData>>() {
            @Override
            public Observable<ScheduleScaleData> call(Object o) {
                postProgress(80);
                // Sort states follow the same scale-then-pages pattern as to-dos, keyed by
                // SORT_SUFFIX.
                return fetchScaleSettings();
            }
        }).concatMap(new Func1<ScheduleScaleData, Observable<Object>>() {
            @Override
            public Observable<Object> call(ScheduleScaleData scheduleScaleData) {
                postProgress(88);
                return disableScale(scheduleScaleData);
            }
        }).concatMap(new Func1<Object, Observable<ScheduleScaleData>>() {
            @Override
            public Observable<ScheduleScaleData> call(Object o) {
                postProgress(96);
                // The special-state scale is the last scale step. Its pages are fetched by
                // resetScale below, which posts no progress of its own.
                return fetchScaleList();
            }
        }).concatMap(new Func1<ScheduleScaleData, Observable<Object>>() {
            @Override
            public Observable<Object> call(ScheduleScaleData scheduleScaleData) {
                // This is the final stage. Its single emitted item is what triggers onNext below.
                return resetScale(scheduleScaleData);
            }
        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(SmartToolApplication.getScheduler())
                .subscribe(new ErrorLoggingSubscriber<Object>() {
                    // Reached when any stage signals an error, such as a failed request inside a
                    // stage's Observable. An error ends the chain, so later stages do not run in
                    // that run.
                    @Override
                    public void onError(Throwable throwable) {
                        // -1 tells progress listeners the run failed. The sticky post keeps the
                        // failure event so subscribers that register later still receive it.
                        postProgress(-1);
                        EventBus.getDefault().postSticky(new EventActionBean("event_key_sync_net_fail"));
                        LogUtils.Logger.e("sync", "同步异常");
                        super.onError(throwable);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Reached when the special-state stage emits. A stage skipped by canSync
                        // still emits null, so this also runs when some stages had no rows or no
                        // network. It records success for this user and posts both refresh keys.
                        LogUtils.Logger.d("sync", "finish");
                        postProgress(100);
                        UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + ALL_SUCC_SUFFIX, "1");
                        EventBus.getDefault().post("refresh_schedule");
                        EventBus.getDefault().post("event_key_refresh_plan_list"); // 计划列表
                    }
                });
    }

    /**
     * Chain entry with no subscriber. Failures therefore reach no ApiSubscriber, and only
     * canSync's bus post signals a missing network.
     */
    @Override
    public Observable<Object> addScale(ScheduleScaleData scaleData) {
        return addScaleRemote(null, scaleData);
    }

    /**
     * Pages through the to-do records the scale describes and stores each page. The first request
     * asks for scaleData's currpage, so a resumed record starts at its saved page. The loop then
     * chains pages 2 to pagecount. Each request is made inside the handler of the previous
     * response, after that response has been stored. For example, with pagecount 3: page 1 is
     * requested and stored, then page 2 is requested and stored, then page 3 is requested and
     * handled by the final map.
     */
    @Override
    public Observable<Object> addScaleRemote(ApiSubscriber subscriber, ScheduleScaleData scaleData) {
        if (canSync(subscriber, basicSubscription, scaleData)) {
            ApiObservable todoChain = uploadService.getTodoPage(scaleData.getStarttime(), scaleData.getEndtime(),
                    scaleData.getCurrpage(), scaleData.getMinimize());
            // Starts at 2 because the request above already covers the first page. With pagecount
            // 1 no flatMap is added, and the final map handles the only response.
            for (int i = 2; i <= scaleData.getPagecount(); i++) {
                todoPage = i;
                final int page = i;
                todoChain = todoChain.flatMap(new ApiObservable.Mapper<BaseNewResult<BasePullDataList<TodoData>>,
                        BaseNewResult<BasePullDataList<TodoData>>>() {
                    @Override
                    public ApiObservable<BaseNewResult<BasePullDataList<TodoData>>> map(BaseNewResult<BasePullDataList<TodoData>> response) {
                        ApiObservable<BaseNewResult<BasePullDataList<TodoData>>> todoResponse = null;
                        // When a response is present but unsuccessful, no next request is built
                        // and the Mapper returns null. A subscriber, when one was passed, is told
                        // which page was about to be fetched.
                        if (null != response && !response.isSuccessful()) {
                            if (null != subscriber) {
                                subscriber.onError(new NetErrors.ApiException(com.calvovo.smarttool.AppConfig.sessionCount, "请求日程第" + page + "页数据失败..."));
                            }
                            todoSubscription = null;
                        } else {
                            // The records of the page just received are stored before the next
                            // page is requested, so a stop midway keeps every page already
                            // handled.
                            BasePullDataList<TodoData> todoDataList = response.getData().getResult();

                            if (null != todoDataList) {
                                // The resume record written here carries page, the page about to
                                // be requested. If the run stops before that page arrives, a later
                                // run that reads this record (not flagged fullsync) starts its
                                // first request at that page. Window, page count and row count are
                                // copied so the resumed paging covers the same span.
                                ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                scaleData1.setStarttime(scaleData.getStarttime());
                                scaleData1.setEndtime(scaleData.getEndtime());
                                scaleData1.setPagecount(scaleData.getPagecount());
                                scaleData1.setRowcount(scaleData.getRowcount());
                                scaleData1.setCurrpage(page);

                                String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + TODO_SUFFIX, todoJsonData);

                                // Folder names and logos arrive in a separate folderInfo list.
                                // Each folder is matched by id against every record's
                                // taskfolderid, and matching to-dos get the folder's name and
                                // logo. This takes folders × records comparisons; for example, 5
                                // folders and 40 records give 200.
                                if (todoDataList.getFolderInfo() != null && todoDataList.getFolderInfo().size() > 0) {
                                    for (int i = 0; i < todoDataList.getFolderInfo().size(); i++) {
                                        Object folderInfo = todoDataList.getFolderInfo().get(i);
                                        if (folderInfo instanceof UnConfirmFolderListBean) {
                                            UnConfirmFolderListBean folder = (UnConfirmFolderListBean) folderInfo;

                                            for (int j = 0; j < todoDataList.getRecords().size(); j++) {
                                                Object todo = todoDataList.getRecords().get(j);
                                                if (todo instanceof TodoData) {
                                                    TodoData t = (TodoData) todo;
                                                    if (folder.getId() == t.getTaskfolderid()) {
                                                        t.setTaskfoldername(folder.getFoldername());
                                                        t.setTaskfolderlogo(folder.getLogo());
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                                // Stored after the folder fields are filled, so the saved rows
                                // include folder name and logo. Records without a matching folder
                                // are saved unchanged.
                                saveTodos(todoDataList.getRecords());
                            }

                            // The next request keeps the same window and minimize as the first,
                            // and only the page number changes.
                            todoResponse = uploadService.getTodoPage(
                                    scaleData.getStarttime(), scaleData.getEndtime(), page, scaleData.getMinimize());
                        }
                        return todoResponse;
                    }
                });
            }

            todoChain.getObservable().subscribeOn(SmartToolApplication.getScheduler())
                    .observeOn(SmartToolApplication.getScheduler());

            // The final map receives the last response of the chain: page pagecount, or the single
            // currpage response when pagecount is 1. Unlike the loop, it skips quietly on an
            // unsuccessful response or missing data. It returns null in every case, and that null
            // is the item the next stage waits for.
            return todoChain.getObservable()
                    .map(new Func1<BaseNewResult<BasePullDataList<TodoData>>, Object>() {
                        @Override
                        public Object call(BaseNewResult<BasePullDataList<TodoData>> todoPullData) {
                            // All four checks guard the getter chain. Any failure means this last
                            // page is neither stored nor recorded in the cache.
                            if (null != todoPullData && todoPullData.isSuccessful() &&
                                    todoPullData.getData() != null && todoPullData.getData().getResult() != null) {

                                BasePullDataList<TodoData> todoDataList = todoPullData.getData().getResult();

                                if (null != todoDataList) {
                                    ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                    scaleData1.setStarttime(scaleData.getStarttime());
                                    scaleData1.setEndtime(scaleData.getEndtime());
                                    scaleData1.setPagecount(scaleData.getPagecount());
                                    scaleData1.setRowcount(scaleData.getRowcount());
                                    scaleData1.setCurrpage(todoPage);
                                    scaleData1.setMinimize(1);

                                    String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                    UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + TODO_SUFFIX, todoJsonData);

                                    // Same folder matching as in the loop, applied to the last
                                    // page before it is saved.
                                    if (todoDataList.getFolderInfo() != null && todoDataList.getFolderInfo().size() > 0) {
                                        for (int i = 0; i < todoDataList.getFolderInfo().size(); i++) {
                                            Object folderInfo = todoDataList.getFolderInfo().get(i);
                                            if (folderInfo instanceof UnConfirmFolderListBean) {
                                                UnConfirmFolderListBean folder = (UnConfirmFolderListBean) folderInfo;

                                                for (int j = 0; j < todoDataList.getRecords().size(); j++) {
                                                    Object todo = todoDataList.getRecords().get(j);
                                                    if (todo instanceof TodoData) {
                                                        TodoData t = (TodoData) todo;
                                                        if (folder.getId() == t.getTaskfolderid()) {
                                                            t.setTaskfoldername(folder.getFoldername());
                                                            t.setTaskfolderlogo(folder.getLogo());
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }

                                    saveTodos(todoDataList.getRecords());
                                }
                            }

                            return null;
                        }
                    });
        } else {
            // When canSync fails, this one-item Observable carrying null lets concatMap move on to
            // the next stage instead of ending the run.
            return Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onNext(null);
                }
            });
        }
    }

    /**
     * Chain entry for plan basics, with no subscriber to report to.
     */
    @Override
    public Observable<Object> updateScale(ScheduleScaleData scaleData) {
        return updateScaleRemote(null, scaleData);
    }

    /**
     * Same paging scheme as addScaleRemote, over plan basic pages. Records go to queuePlanUploads,
     * progress is stored under BASIC_SUFFIX, and there is no folder step. The scale comes from
     * fetchScaleHistory.
     */
    @Override
    public Observable<Object> updateScaleRemote(ApiSubscriber subscriber, ScheduleScaleData scaleData) {
        if (canSync(subscriber, basicSubscription, scaleData)) {
            ApiObservable basicChain = uploadService.getPlanBasicPage(scaleData.getStarttime(), scaleData.getEndtime(),
                    scaleData.getCurrpage(), scaleData.getMinimize());
            // Pages 2 to pagecount are chained one after another. basicPage ends at the last page
            // for the final record.
            for (int i = 2; i <= scaleData.getPagecount(); i++) {
                basicPage = i;
                final int page = i;
                basicChain = basicChain.flatMap(new ApiObservable.Mapper<BaseNewResult<BasePullDataList<PlanBasicData>>,
                        BaseNewResult<BasePullDataList<PlanBasicData>>>() {
                    @Override
                    public ApiObservable<BaseNewResult<BasePullDataList<PlanBasicData>>> map(
                            BaseNewResult<BasePullDataList<PlanBasicData>> response) {
                        ApiObservable<BaseNewResult<BasePullDataList<PlanBasicData>>> todoResponse = null;
                        // An unsuccessful page ends the chaining with a null Mapper result, after
                        // an optional error to the subscriber.
                        if (null != response && !response.isSuccessful()) {
                            if (null != subscriber) {
                                subscriber.onError(new NetErrors.ApiException(com.calvovo.smarttool.AppConfig.sessionCount, "请求日程第" + page + "页数据失败..."));
                            }
                            todoSubscription = null;
                        } else {
                            BasePullDataList<PlanBasicData> todoDataList = response.getData().getResult();

                            if (null != todoDataList) {
                                ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                scaleData1.setStarttime(scaleData.getStarttime());
                                scaleData1.setEndtime(scaleData.getEndtime());
                                scaleData1.setPagecount(scaleData.getPagecount());
                                scaleData1.setRowcount(scaleData.getRowcount());
                                scaleData1.setCurrpage(page);

                                String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                // The resume record points at the next page to request, so a later
                                // run that reads an unflagged BASIC_SUFFIX record starts there.
                                UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + BASIC_SUFFIX, todoJsonData);

                                // Plan basics are stored page by page. The extra and state stages
                                // later read their plan ids from localStore, after this stage has
                                // finished.
                                queuePlanUploads(todoDataList.getRecords());
                            }

                            todoResponse = uploadService.getPlanBasicPage(scaleData.getStarttime(), scaleData.getEndtime(),
                                    page, scaleData.getMinimize());
                        }
                        return todoResponse;
                    }
                });
            }

            basicChain.getObservable().subscribeOn(SmartToolApplication.getScheduler())
                    .observeOn(SmartToolApplication.getScheduler());

            // Handles the last plan-basic page. It stores the records and writes a record with
            // currpage basicPage and minimize 1, then emits null either way.
            return basicChain.getObservable()
                    .map(new Func1<BaseNewResult<BasePullDataList<PlanBasicData>>, Object>() {
                        @Override
                        public Object call(BaseNewResult<BasePullDataList<PlanBasicData>> todoPullData) {
                            if (null != todoPullData && todoPullData.isSuccessful() &&
                                    todoPullData.getData() != null && todoPullData.getData().getResult() != null) {

                                BasePullDataList<PlanBasicData> todoDataList = todoPullData.getData().getResult();

                                if (null != todoDataList) {
                                    ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                    scaleData1.setStarttime(scaleData.getStarttime());
                                    scaleData1.setEndtime(scaleData.getEndtime());
                                    scaleData1.setPagecount(scaleData.getPagecount());
                                    scaleData1.setRowcount(scaleData.getRowcount());
                                    // basicPage holds the last chained page here, because the loop
                                    // has completed before any response arrives.
                                    scaleData1.setCurrpage(basicPage);
                                    scaleData1.setMinimize(1);

                                    String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                    UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + BASIC_SUFFIX, todoJsonData);

                                    queuePlanUploads(todoDataList.getRecords());
                                }
                            }

                            return null;
                        }
                    });
        } else {
            // A plan-basic stage skipped by canSync still yields one null item, so the extra stage
            // runs.
            return Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onNext(null);
                }
            });
        }
    }

    /**
     * Pulls plan states in one request for the window and plan ids that fetchCurrentScale built.
     * There is no paging and no canSync check, so it runs even with no network or rows and then
     * depends on the request itself. The request window is stored under STATE_SUFFIX only when at
     * least one state record arrives. An empty or failed pull leaves the old record in place, so
     * the next run asks for the same span again.
     */
    @Override
    public Observable<Object> enableScale(ScheduleScaleData scaleData) {
        return uploadService.getPlanStatePage(scaleData.getStarttime(), scaleData.getEndtime(),
                scaleData.getMinimize(), scaleData.getPlanids())
                .getObservable().flatMap(new Func1<BaseNewResult<BasePullDataList<PlanStateData>>,
                        Observable<Object>>() {
                    @Override
                    public Observable<Object> call(BaseNewResult<BasePullDataList<PlanStateData>> response) {
                        // Whatever the response, the flatMap returns a one-item null Observable,
                        // so a failed state pull does not end the run.
                        if (null != response && response.isSuccessful()) {
                            BasePullDataList<PlanStateData> stateList = response.getData().getResult();

                            if (null != stateList && stateList.getRecords().size() > 0) {
                                queueStateUploads(stateList.getRecords());

                                // scaleData is the parameter object from fetchCurrentScale, whose
                                // endtime is the moment it was built. The next fetchCurrentScale
                                // starts 1 ms after that time.
                                String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData);
                                UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + STATE_SUFFIX, todoJsonData);
                            }
                        }

                        return Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                subscriber.onNext(null);
                            }
                        });
                    }
                });
    }

    /**
     * Chain entry for plan extras, with no subscriber.
     */
    @Override
    public Observable<Object> deleteScale(ScheduleScaleData scaleData) {
        return deleteScaleRemote(null, scaleData);
    }

    /**
     * Pages plan extras filtered by the planids that fetchScaleDetail attached. Every request in
     * the chain, first to last, sends the same id list, and progress is stored under EXTRA_SUFFIX.
     */
    @Override
    public Observable<Object> deleteScaleRemote(ApiSubscriber subscriber, ScheduleScaleData scaleData) {
        if (canSync(subscriber, extraSubscription, scaleData)) {
            // The first request uses currpage, so a resumed EXTRA_SUFFIX record starts at its
            // saved page with its saved plan ids.
            ApiObservable extraChain = uploadService.getPlanExtraPage(scaleData.getStarttime(), scaleData.getEndtime(),
                    scaleData.getCurrpage(), scaleData.getMinimize(), scaleData.getPlanids());
            for (int i = 2; i <= scaleData.getPagecount(); i++) {
                extraPage = i;
                final int page = i;
                extraChain = extraChain.flatMap(new ApiObservable.Mapper<BaseNewResult<BasePullDataList<PlanExtraData>>,
                        BaseNewResult<BasePullDataList<PlanExtraData>>>() {
                    @Override
                    public ApiObservable<BaseNewResult<BasePullDataList<PlanExtraData>>> map(BaseNewResult<BasePullDataList<PlanExtraData>> response) {
                        ApiObservable<BaseNewResult<BasePullDataList<PlanExtraData>>> todoResponse = null;
                        if (null != response && !response.isSuccessful()) {
                            if (null != subscriber) {
                                subscriber.onError(new NetErrors.ApiException(com.calvovo.smarttool.AppConfig.sessionCount, "请求日程第" + page + "页数据失败..."));
                            }
                            todoSubscription = null;
                        } else {
                            BasePullDataList<PlanExtraData> todoDataList = response.getData().getResult();

                            if (null != todoDataList) {
                                ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                // The per-page record keeps the window, counts, page reached and
                                // planids, so a run that resumes from it asks with the same filter.
                                scaleData1.setStarttime(scaleData.getStarttime());
                                scaleData1.setEndtime(scaleData.getEndtime());
                                scaleData1.setPagecount(scaleData.getPagecount());
                                scaleData1.setRowcount(scaleData.getRowcount());
                                scaleData1.setCurrpage(page);
                                scaleData1.setPlanids(scaleData.getPlanids());

                                String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + EXTRA_SUFFIX, todoJsonData);

                                // Extra records from this page are stored before the next page is
                                // requested.
                                queueExtraUploads(todoDataList.getRecords());
                            }

                            // The next request repeats window, minimize and plan ids, changing
                            // only the page.
                            todoResponse = uploadService.getPlanExtraPage(scaleData.getStarttime(), scaleData.getEndtime(),
                                    page, scaleData.getMinimize(), scaleData.getPlanids());
                        }
                        return todoResponse;
                    }
                });
            }

            extraChain.getObservable().subscribeOn(SmartToolApplication.getScheduler())
                    .observeOn(SmartToolApplication.getScheduler());

            // Handles the last extra page. It stores the records and writes a record with currpage
            // extraPage and minimize 1, then emits null in every case.
            return extraChain.getObservable()
                    .map(new Func1<BaseNewResult<BasePullDataList<PlanExtraData>>, Object>() {
                        @Override
                        public Object call(BaseNewResult<BasePullDataList<PlanExtraData>> todoPullData) {
                            if (null != todoPullData && todoPullData.isSuccessful() &&
                                    todoPullData.getData() != null && todoPullData.getData().getResult() != null) {

                                BasePullDataList<PlanExtraData> todoDataList = todoPullData.getData().getResult();

                                if (null != todoDataList) {
                                    ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                    scaleData1.setStarttime(scaleData.getStarttime());
                                    scaleData1.setEndtime(scaleData.getEndtime());
                                    scaleData1.setPagecount(scaleData.getPagecount());
                                    scaleData1.setRowcount(scaleData.getRowcount());
                                    scaleData1.setCurrpage(extraPage);
                                    scaleData1.setMinimize(1);

                                    String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                    UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + EXTRA_SUFFIX, todoJsonData);

                                    queueExtraUploads(todoDataList.getRecords());
                                }
                            }

                            return null;
                        }
                    });
        } else {
            // A skipped extra stage emits one null so the state stage still runs.
            return Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onNext(null);
                }
            });
        }
    }

    /**
     * One-request state pull like enableScale, but written as a map. Records from a successful
     * response are stored, nothing is written under STATE_SUFFIX, and a null is emitted either
     * way. The next fetchCurrentScale window is therefore unaffected by this call.
     */
    @Override
    public Observable<Object> enableScaleRemote(ApiSubscriber subscriber, ScheduleScaleData scaleData) {
        return uploadService.getPlanStatePage(scaleData.getStarttime(), scaleData.getEndtime(),
                scaleData.getMinimize(), scaleData.getPlanids())
                .getObservable().map(new Func1<BaseNewResult<BasePullDataList<PlanStateData>>,
                        Object>() {
                    @Override
                    public Object call(BaseNewResult<BasePullDataList<PlanStateData>> response) {
                        if (null != response && response.isSuccessful() &&
                                response.getData() != null && response.getData().getResult() != null) {

                            BasePullDataList<PlanStateData> todoDataList = response.getData().getResult();

                            if (null != todoDataList) {
                                queueStateUploads(todoDataList.getRecords());
                            }
                        }

                        return null;
                    }
                });
    }

    /**
     * Chain entry for sort states, with no subscriber.
     */
    @Override
    public Observable<Object> disableScale(ScheduleScaleData scaleData) {
        return disableScaleRemote(null, scaleData);
    }

    /**
     * Pages sort states from the scale given by fetchScaleSettings. Records go to
     * queueSortStateUploads, and progress is stored under SORT_SUFFIX with the same
     * next-page-to-request rule as the other paging stages.
     */
    @Override
    public Observable<Object> disableScaleRemote(ApiSubscriber subscriber, ScheduleScaleData scaleData) {
        if (canSync(subscriber, sortSubscription, scaleData)) {
            ApiObservable sortChain = uploadService.getSortPage(scaleData.getStarttime(), scaleData.getEndtime(),
                    scaleData.getCurrpage(), scaleData.getMinimize());
            // Pages 2 to pagecount; sortPage ends at pagecount for the final record.
            for (int i = 2; i <= scaleData.getPagecount(); i++) {
                sortPage = i;
                final int page = i;
                sortChain = sortChain.flatMap(new ApiObservable.Mapper<BaseNewResult<BasePullDataList<TodoSortState>>,
                        BaseNewResult<BasePullDataList<TodoSortState>>>() {
                    @Override
                    public ApiObservable<BaseNewResult<BasePullDataList<TodoSortState>>> map(
                            BaseNewResult<BasePullDataList<TodoSortState>> response) {
                        ApiObservable<BaseNewResult<BasePullDataList<TodoSortState>>> todoResponse = null;
                        // An unsuccessful page ends the chaining with a null Mapper result, after
                        // an optional error naming the page.
                        if (null != response && !response.isSuccessful()) {
                            if (null != subscriber) {
                                subscriber.onError(new NetErrors.ApiException(com.calvovo.smarttool.AppConfig.sessionCount, "请求日程第" + page + "页数据失败..."));
                            }
                            sortSubscription = null;
                        } else {
                            BasePullDataList<TodoSortState> todoDataList = response.getData().getResult();

                            if (null != todoDataList) {
                                ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                scaleData1.setStarttime(scaleData.getStarttime());
                                scaleData1.setEndtime(scaleData.getEndtime());
                                scaleData1.setPagecount(scaleData.getPagecount());
                                scaleData1.setRowcount(scaleData.getRowcount());
                                scaleData1.setCurrpage(page);

                                String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + SORT_SUFFIX, todoJsonData);

                                // Sort states are stored before the next sort page is requested.
                                queueSortStateUploads(todoDataList.getRecords());
                            }

                            todoResponse = uploadService.getSortPage(scaleData.getStarttime(), scaleData.getEndtime(),
                                    page, scaleData.getMinimize());
                        }
                        return todoResponse;
                    }
                });
            }

            sortChain.getObservable().subscribeOn(SmartToolApplication.getScheduler())
                    .observeOn(SmartToolApplication.getScheduler());

            // Handles the last sort page, records sortPage with minimize 1 and emits null whether
            // or not storing happened.
            return sortChain.getObservable()
                    .map(new Func1<BaseNewResult<BasePullDataList<TodoSortState>>, Object>() {
                        @Override
                        public Object call(BaseNewResult<BasePullDataList<TodoSortState>> todoPullData) {
                            if (null != todoPullData && todoPullData.isSuccessful() &&
                                    todoPullData.getData() != null && todoPullData.getData().getResult() != null) {

                                BasePullDataList<TodoSortState> todoDataList = todoPullData.getData().getResult();

                                if (null != todoDataList) {
                                    ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                    scaleData1.setStarttime(scaleData.getStarttime());
                                    scaleData1.setEndtime(scaleData.getEndtime());
                                    scaleData1.setPagecount(scaleData.getPagecount());
                                    scaleData1.setRowcount(scaleData.getRowcount());
                                    scaleData1.setCurrpage(sortPage);
                                    scaleData1.setMinimize(1);

                                    String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                    UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + SORT_SUFFIX, todoJsonData);

                                    queueSortStateUploads(todoDataList.getRecords());
                                }
                            }

                            return null;
                        }
                    });
        } else {
            // A skipped sort stage emits one null so the special-state stage still runs.
            return Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onNext(null);
                }
            });
        }
    }

    /**
     * Chain entry for special states. This is the last stage, whose item reaches the final onNext.
     */
    @Override
    public Observable<Object> resetScale(ScheduleScaleData scaleData) {
        return resetScaleRemote(null, scaleData);
    }

    /**
     * Pages special states from the scale given by fetchScaleList. Records go to
     * queueSpecialStateUploads, and progress is stored under SPEC_STATE_SUFFIX.
     */
    @Override
    public Observable<Object> resetScaleRemote(ApiSubscriber subscriber, ScheduleScaleData scaleData) {
        if (canSync(subscriber, specialStateSubscription, scaleData)) {
            ApiObservable specialStateChain = uploadService.getSpecStatePage(scaleData.getStarttime(), scaleData.getEndtime(),
                    scaleData.getCurrpage(), scaleData.getMinimize());
            // Pages 2 to pagecount; specialStatePage ends at pagecount for the final record.
            for (int i = 2; i <= scaleData.getPagecount(); i++) {
                specialStatePage = i;
                final int page = i;
                specialStateChain = specialStateChain.flatMap(new ApiObservable.Mapper<BaseNewResult<BasePullDataList<SpecialTodoState>>,
                        BaseNewResult<BasePullDataList<SpecialTodoState>>>() {
                    @Override
                    public ApiObservable<BaseNewResult<BasePullDataList<SpecialTodoState>>> map(
                            BaseNewResult<BasePullDataList<SpecialTodoState>> response) {
                        ApiObservable<BaseNewResult<BasePullDataList<SpecialTodoState>>> todoResponse = null;
                        if (null != response && !response.isSuccessful()) {
                            if (null != subscriber) {
                                subscriber.onError(new NetErrors.ApiException(com.calvovo.smarttool.AppConfig.sessionCount, "请求日程第" + page + "页数据失败..."));
                            }
                            specialStateSubscription = null;
                        } else {
                            BasePullDataList<SpecialTodoState> todoDataList = response.getData().getResult();

                            if (null != todoDataList) {
                                ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                scaleData1.setStarttime(scaleData.getStarttime());
                                scaleData1.setEndtime(scaleData.getEndtime());
                                scaleData1.setPagecount(scaleData.getPagecount());
                                scaleData1.setRowcount(scaleData.getRowcount());
                                scaleData1.setCurrpage(page);

                                String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + SPEC_STATE_SUFFIX, todoJsonData);

                                // Special states from this page are stored before the next one is
                                // requested.
                                queueSpecialStateUploads(todoDataList.getRecords());
                            }

                            todoResponse = uploadService.getSpecStatePage(scaleData.getStarttime(), scaleData.getEndtime(),
                                    page, scaleData.getMinimize());
                        }
                        return todoResponse;
                    }
                });
            }

            specialStateChain.getObservable().subscribeOn(SmartToolApplication.getScheduler())
                    .observeOn(SmartToolApplication.getScheduler());

            // Handles the last special-state page and emits null. That null becomes the onNext
            // item that marks the whole run finished.
            return specialStateChain.getObservable()
                    .map(new Func1<BaseNewResult<BasePullDataList<SpecialTodoState>>, Object>() {
                        @Override
                        public Object call(BaseNewResult<BasePullDataList<SpecialTodoState>> todoPullData) {
                            if (null != todoPullData && todoPullData.isSuccessful() &&
                                    todoPullData.getData() != null && todoPullData.getData().getResult() != null) {

                                BasePullDataList<SpecialTodoState> todoDataList = todoPullData.getData().getResult();

                                if (null != todoDataList) {
                                    ScheduleScaleData scaleData1 = new ScheduleScaleData();
                                    scaleData1.setStarttime(scaleData.getStarttime());
                                    scaleData1.setEndtime(scaleData.getEndtime());
                                    scaleData1.setPagecount(scaleData.getPagecount());
                                    scaleData1.setRowcount(scaleData.getRowcount());
                                    scaleData1.setCurrpage(specialStatePage);
                                    scaleData1.setMinimize(1);

                                    String todoJsonData = JsonUtils.getInstance().getFormatter().toJson(scaleData1);
                                    UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + SPEC_STATE_SUFFIX, todoJsonData);

                                    queueSpecialStateUploads(todoDataList.getRecords());
                                }
                            }

                            return null;
                        }
                    });
        } else {
            // Even a skipped final stage emits one null, so the run still ends in onNext rather
            // than onError.
            return Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onNext(null);
                }
            });
        }
    }

    // 特殊处理的
    @Override
    public Observable<Object> syncScales() {
        // One unpaged request. A successful result's to-dos and plans are stored through
        // syncTodoPlanChanges, while a failed or empty one is passed over. A null is emitted
        // either way, so the festival step still runs.
        return uploadService.getSpecialSchedule().getObservable()
                .map(new Func1<BaseNewResult<BasePullData>, Object>() {
                    @Override
                    public Object call(BaseNewResult<BasePullData> planPullData) {
                        // All four checks guard the getter chain; any null or unsuccessful link
                        // skips storing.
                        if (null != planPullData && planPullData.isSuccessful() &&
                                planPullData.getData() != null && planPullData.getData().getResult() != null) {
                            LogUtils.Logger.d("sync", "special");
                            BasePullData pullData = planPullData.getData().getResult();
                            syncTodoPlanChanges(pullData.getTodolist(),
                                    pullData.getPlanlist(),
                                    0L,
                                    null,
                                    null,
                                    true);
                        }

                        return null;
                    }
                });
    }

    @Override
    public Observable<Object> refreshScales() {
        // 拉取本年度的数据
        DateTime endTime = DateTime.now()
                .plusYears(1);
        return uploadService.getFestivalSchedule(endTime.getYear()).getObservable()
                .map(new Func1<BaseNewResult<BasePullData>, Object>() {
                    @Override
                    public Object call(BaseNewResult<BasePullData> planPullData) {
                        // Same storing rule as syncScales: only a successful response with a
                        // result is stored, and null is emitted regardless.
                        if (null != planPullData && planPullData.isSuccessful() &&
                                planPullData.getData() != null && planPullData.getData().getResult() != null) {
                            BasePullData pullData = planPullData.getData().getResult();
                            syncTodoPlanChanges(pullData.getTodolist(),
                                    pullData.getPlanlist(),
                                    0L,
                                    null,
                                    null,
                                    false);
                        }

                        return null;
                    }
                });
    }

    @Override
    public Observable<ScheduleScaleData> fetchScaleData() {
        return Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
            @Override
            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                // Read inside Observable.create, so the cache is read when the chain subscribes,
                // not when this method is called.
                String todoJsonData =
                        UserPrefs.getDefaultInstance().getString(cacheKeyPrefix + TODO_SUFFIX);
                // An empty or missing string and a JSON result of null both lead to the full
                // first-run request below.
                if (!TextUtils.isEmpty(todoJsonData)) {
                    Type type = new TypeToken<ScheduleScaleData>() {
                    }.getType();
                    ScheduleScaleData scaleData1 =
                            JsonUtils.getInstance().getFormatter().fromJson(todoJsonData, type);
                    if (null != scaleData1) {
                        LogUtils.Logger.d("sync", "检查---- 有TodoData缓存数据 : " + scaleData1.toString());
                        subscriber.onNext(scaleData1);
                    } else {
                        subscriber.onNext(null);
                    }
                } else {
                    subscriber.onNext(null);
                }
            }
        }).flatMap(new Func1<ScheduleScaleData, Observable<ScheduleScaleData>>() {
            @Override
            public Observable<ScheduleScaleData> call(final ScheduleScaleData scaleData) {
                Observable<ScheduleScaleData> todoData = null;
                if (null != scaleData) {
                    // A fullsync flag marks a finished earlier pull, so only the time since then
                    // is requested.
                    if (scaleData.isFullsync()) {
                        // The new window begins 1 ms after the cached end. For example, cached
                        // endtime 1000 gives starttime 1001.
                        scaleData.setStarttime(new DateTime(scaleData.getEndtime()).plusMillis(1).getMillis());
                        scaleData.setEndtime(DateTime.now().getMillis());
                        // The server's answer, not this adjusted scaleData, is cached and emitted.
                        // The adjusted window serves only as request input.
                        todoData = uploadService.getTodoTotalScale(
                                scaleData.getStarttime(),
                                DateTime.now().getMillis(), scaleData.getMinimize())
                                .getObservable()
                                .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                    @Override
                                    public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {
                                        ScheduleScaleData scaleData1 = null;

                                        if (null != response && response.isSuccessful() &&
                                                null != response.getData() && null != response.getData().getResult()) {
                                            LogUtils.Logger.d("sync", "拉取TodoData增量规模数据 : " + response.getData().getResult().toString());
                                            String todoJsonData = JsonUtils.getInstance().toJson(response.getData().getResult());
                                            // The fresh scale replaces the cached record before
                                            // paging begins. Each paging write then overwrites it
                                            // with the page reached.
                                            UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + TODO_SUFFIX, todoJsonData);

                                            scaleData1 = response.getData().getResult();
                                        }

                                        return scaleData1;
                                    }
                                });
                    } else {
                        // A cached record without the fullsync flag is passed on as it is, and
                        // addScale starts at its currpage.
                        todoData = Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
                            @Override
                            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                                subscriber.onNext(scaleData);
                            }
                        });
                    }
                } else {
                    // First run for this user, or an unreadable cache: the whole history from 0 to
                    // now, with minimize 0.
                    todoData = uploadService.getTodoTotalScale(0L, DateTime.now().getMillis(), 0)
                            .getObservable()
                            .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                @Override
                                public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {

                                    ScheduleScaleData scaleData1 = null;
                                    if (null != response && response.isSuccessful() &&
                                            null != response.getData() && null != response.getData().getResult()) {
                                        LogUtils.Logger.d("sync", "拉取TodoData全量规模数据 : " + response.getData().getResult().toString());
                                        String todoJsonData = JsonUtils.getInstance().toJson(response.getData().getResult());
                                        UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + TODO_SUFFIX, todoJsonData);

                                        scaleData1 = response.getData().getResult();
                                    }

                                    return scaleData1;
                                }
                            });
                }
                return todoData;
            }
        });
    }

    /**
     * Same three-way choice as fetchScaleData, for plan basics. It reads and writes BASIC_SUFFIX
     * and asks getPlanBasicTotalScale for the server scale.
     */
    @Override
    public Observable<ScheduleScaleData> fetchScaleHistory() {
        return Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
            @Override
            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                // Read when subscribed, which in the chain happens after the to-do stage emits.
                String planJsonData =
                        UserPrefs.getDefaultInstance().getString(cacheKeyPrefix + BASIC_SUFFIX);
                if (!TextUtils.isEmpty(planJsonData)) {
                    Type type = new TypeToken<ScheduleScaleData>() {
                    }.getType();
                    ScheduleScaleData scaleData1 =
                            JsonUtils.getInstance().getFormatter().fromJson(planJsonData, type);
                    if (null != scaleData1) {
                        subscriber.onNext(scaleData1);
                    } else {
                        subscriber.onNext(null);
                    }
                } else {
                    subscriber.onNext(null);
                }
            }
        }).flatMap(new Func1<ScheduleScaleData, Observable<ScheduleScaleData>>() {

            @Override
            public Observable<ScheduleScaleData> call(final ScheduleScaleData scaleData) {
                Observable<ScheduleScaleData> basicData = null;
                if (null != scaleData) {
                    // A fullsync record asks for the span from its endtime + 1 ms to now.
                    if (scaleData.isFullsync()) {
                        scaleData.setStarttime(new DateTime(scaleData.getEndtime()).plusMillis(1).getMillis());
                        scaleData.setEndtime(DateTime.now().getMillis());
                        basicData = uploadService.getPlanBasicTotalScale(
                                scaleData.getStarttime(),
                                DateTime.now().getMillis(), scaleData.getMinimize())
                                .getObservable()
                                .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                    @Override
                                    public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {
                                        ScheduleScaleData scaleData1 = null;

                                        if (null != response && response.isSuccessful() &&
                                                null != response.getData() && null != response.getData().getResult()) {
                                            String todoJsonData = JsonUtils.getInstance().toJson(response.getData().getResult());
                                            UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + BASIC_SUFFIX, todoJsonData);

                                            scaleData1 = response.getData().getResult();
                                        }

                                        return scaleData1;
                                    }
                                });
                    } else {
                        // An unflagged record is emitted as it is, so updateScale resumes at its
                        // currpage.
                        basicData = Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
                            @Override
                            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                                subscriber.onNext(scaleData);
                            }
                        });
                    }
                } else {
                    // No usable record: the whole plan-basic history from 0 to now, with minimize
                    // 0.
                    basicData = uploadService.getPlanBasicTotalScale(0L, DateTime.now().getMillis(), 0)
                            .getObservable()
                            .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                @Override
                                public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {

                                    ScheduleScaleData scaleData1 = null;
                                    if (null != response && response.isSuccessful() &&
                                            null != response.getData() && null != response.getData().getResult()) {
                                        String todoJsonData = JsonUtils.getInstance().toJson(response.getData().getResult());
                                        UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + BASIC_SUFFIX, todoJsonData);

                                        scaleData1 = response.getData().getResult();
                                    }

                                    return scaleData1;
                                }
                            });
                }
                return basicData;
            }
        });
    }

    /**
     * Works like fetchScaleData for plan extras, with one addition. The server scale is requested
     * only for the plan ids found among the locally stored plan basics. That id list is set on the
     * returned scale and cached with it, so deleteScale pages with the same filter. A cached
     * record without the fullsync flag is emitted with the planids it was stored with.
     */
    @Override
    public Observable<ScheduleScaleData> fetchScaleDetail() {
        return Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
            @Override
            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                String todayJsonData =
                        UserPrefs.getDefaultInstance().getString(cacheKeyPrefix + EXTRA_SUFFIX);
                if (!TextUtils.isEmpty(todayJsonData)) {
                    Type type = new TypeToken<ScheduleScaleData>() {
                    }.getType();
                    ScheduleScaleData scaleData1 =
                            JsonUtils.getInstance().getFormatter().fromJson(todayJsonData, type);
                    if (null != scaleData1) {
                        subscriber.onNext(scaleData1);
                    } else {
                        subscriber.onNext(null);
                    }
                } else {
                    subscriber.onNext(null);
                }
            }
        }).flatMap(new Func1<ScheduleScaleData, Observable<ScheduleScaleData>>() {

            @Override
            public Observable<ScheduleScaleData> call(final ScheduleScaleData scaleData) {
                Observable<ScheduleScaleData> todayData = null;
                if (null != scaleData) {
                    if (scaleData.isFullsync()) {
                        // Ids are gathered when this flatMap runs, after the plan-basic stage. An
                        // empty store gives an empty list, which is still sent with the request.
                        List<PlanBasicData> pendingPlans = localStore.queryPlanBasicIds();
                        final List<Long> pendingIds = new ArrayList<>();
                        for (PlanBasicData plan : pendingPlans) {
                            pendingIds.add(plan.getId());
                        }

                        // The incremental window starts 1 ms after the cached endtime and ends
                        // now.
                        scaleData.setStarttime(new DateTime(scaleData.getEndtime()).plusMillis(1).getMillis());
                        scaleData.setEndtime(DateTime.now().getMillis());
                        todayData = uploadService.getPlanExtraTotalScale(
                                scaleData.getStarttime(),
                                DateTime.now().getMillis(), scaleData.getMinimize(),
                                pendingIds)
                                .getObservable()
                                .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                    @Override
                                    public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {
                                        ScheduleScaleData scaleData1 = null;

                                        if (null != response && response.isSuccessful() &&
                                                null != response.getData() && null != response.getData().getResult()) {
                                            scaleData1 = response.getData().getResult();

                                            // The plan ids are put on the server's answer before
                                            // caching, so the cached record and deleteScale both
                                            // carry the filter this request used.
                                            scaleData1.setPlanids(pendingIds);
                                            String todoJsonData = JsonUtils.getInstance().toJson(scaleData1);
                                            UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + EXTRA_SUFFIX, todoJsonData);
                                        }

                                        return scaleData1;
                                    }
                                });
                    } else {
                        // An unflagged record is emitted unchanged, keeping its stored page and
                        // plan ids.
                        todayData = Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
                            @Override
                            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                                subscriber.onNext(scaleData);
                            }
                        });
                    }
                } else {
                    // First run, or an unreadable cache: ids are gathered the same way for a
                    // request from 0 to now with minimize 0.
                    List<PlanBasicData> pendingPlans = localStore.queryPlanBasicIds();
                    final List<Long> pendingIds = new ArrayList<>();
                    for (PlanBasicData plan : pendingPlans) {
                        pendingIds.add(plan.getId());
                    }

                    todayData = uploadService.getPlanExtraTotalScale(
                            0L, DateTime.now().getMillis(), 0, pendingIds)
                            .getObservable()
                            .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                @Override
                                public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {

                                    ScheduleScaleData scaleData1 = null;
                                    if (null != response && response.isSuccessful() &&
                                            null != response.getData() && null != response.getData().getResult()) {
                                        scaleData1 = response.getData().getResult();

                                        scaleData1.setPlanids(pendingIds);
                                        String todoJsonData = JsonUtils.getInstance().toJson(scaleData1);
                                        UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + EXTRA_SUFFIX, todoJsonData);
                                    }

                                    return scaleData1;
                                }
                            });
                }
                return todayData;
            }
        });
    }

    /**
     * Builds the plan-state request parameters locally, with no server scale request and no
     * fullsync check. With a readable STATE_SUFFIX record, the window runs from its endtime + 1 ms
     * to now with minimize 1. With no record, or one that parses to null, the window runs from 0
     * to now with minimize 0. Either way planids are freshly taken from the local plan basics.
     * Nothing is cached here, because enableScale stores the object after a non-empty pull.
     */
    @Override
    public Observable<ScheduleScaleData> fetchCurrentScale() {
        return Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
            @Override
            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                String stateJsonData = UserPrefs.getDefaultInstance().getString(cacheKeyPrefix + STATE_SUFFIX);
                if (!TextUtils.isEmpty(stateJsonData)) {
                    Type type = new TypeToken<ScheduleScaleData>() {
                    }.getType();
                    ScheduleScaleData scaleData1 =
                            JsonUtils.getInstance().getFormatter().fromJson(stateJsonData, type);
                    if (null != scaleData1) {
                        // Plan ids are always gathered anew, so plans added since the last run are
                        // included in the state request.
                        List<PlanBasicData> pendingPlans = localStore.queryPlanBasicIds();
                        List<Long> pendingIds = new ArrayList<>();
                        for (PlanBasicData plan : pendingPlans) {
                            pendingIds.add(plan.getId());
                        }

                        scaleData1.setPlanids(pendingIds);
                        scaleData1.setStarttime(
                                new DateTime(scaleData1.getEndtime()).plusMillis(1).getMillis());
                        scaleData1.setEndtime(DateTime.now().getMillis());
                        scaleData1.setMinimize(1);
                    } else {
                        // A record that parses to null is treated like no record: a full window
                        // from 0 with minimize 0.
                        scaleData1 = new ScheduleScaleData();
                        scaleData1.setStarttime(0L);
                        scaleData1.setEndtime(DateTime.now().getMillis());
                        scaleData1.setMinimize(0);

                        List<PlanBasicData> pendingPlans = localStore.queryPlanBasicIds();
                        List<Long> pendingIds = new ArrayList<>();
                        for (PlanBasicData plan : pendingPlans) {
                            pendingIds.add(plan.getId());
                        }

                        scaleData1.setPlanids(pendingIds);
                    }

                    subscriber.onNext(scaleData1);
                } else {
                    // No record at all: the same full-window parameters as the branch above.
                    ScheduleScaleData scaleData1 = new ScheduleScaleData();
                    scaleData1.setStarttime(0L);
                    scaleData1.setEndtime(DateTime.now().getMillis());
                    scaleData1.setMinimize(0);

                    List<PlanBasicData> pendingPlans = localStore.queryPlanBasicIds();
                    List<Long> pendingIds = new ArrayList<>();
                    for (PlanBasicData plan : pendingPlans) {
                        pendingIds.add(plan.getId());
                    }

                    scaleData1.setPlanids(pendingIds);

                    subscriber.onNext(scaleData1);
                }
            }
        });
    }

    /**
     * Same three-way choice as fetchScaleData, for sort states. It reads and writes SORT_SUFFIX
     * and asks getSortTotalScale for the server scale.
     */
    @Override
    public Observable<ScheduleScaleData> fetchScaleSettings() {
        return Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
            @Override
            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                String todoJsonData =
                        UserPrefs.getDefaultInstance().getString(cacheKeyPrefix + SORT_SUFFIX);
                if (!TextUtils.isEmpty(todoJsonData)) {
                    Type type = new TypeToken<ScheduleScaleData>() {
                    }.getType();
                    ScheduleScaleData scaleData1 =
                            JsonUtils.getInstance().getFormatter().fromJson(todoJsonData, type);
                    if (null != scaleData1) {
                        LogUtils.Logger.d("sync", "检查---- 有Todo缓存数据 : " + scaleData1.toString());
                        subscriber.onNext(scaleData1);
                    } else {
                        subscriber.onNext(null);
                    }
                } else {
                    subscriber.onNext(null);
                }
            }
        }).flatMap(new Func1<ScheduleScaleData, Observable<ScheduleScaleData>>() {
            @Override
            public Observable<ScheduleScaleData> call(final ScheduleScaleData scaleData) {
                Observable<ScheduleScaleData> todoData = null;
                if (null != scaleData) {
                    // A fullsync record asks for the span from its endtime + 1 ms to now.
                    if (scaleData.isFullsync()) {
                        scaleData.setStarttime(new DateTime(scaleData.getEndtime()).plusMillis(1).getMillis());
                        scaleData.setEndtime(DateTime.now().getMillis());
                        todoData = uploadService.getSortTotalScale(
                                scaleData.getStarttime(),
                                DateTime.now().getMillis(), scaleData.getMinimize())
                                .getObservable()
                                .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                    @Override
                                    public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {
                                        ScheduleScaleData scaleData1 = null;

                                        if (null != response && response.isSuccessful() &&
                                                null != response.getData() && null != response.getData().getResult()) {
                                            LogUtils.Logger.d("sync", "拉取增量规模数据 : " + response.getData().getResult().toString());
                                            String todoJsonData = JsonUtils.getInstance().toJson(response.getData().getResult());
                                            UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + SORT_SUFFIX, todoJsonData);

                                            scaleData1 = response.getData().getResult();
                                        }

                                        return scaleData1;
                                    }
                                });
                    } else {
                        // An unflagged record is emitted unchanged so disableScale resumes at its
                        // currpage.
                        todoData = Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
                            @Override
                            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                                subscriber.onNext(scaleData);
                            }
                        });
                    }
                } else {
                    // No usable record: sort states from 0 to now, with minimize 0.
                    todoData = uploadService.getSortTotalScale(0L, DateTime.now().getMillis(), 0)
                            .getObservable()
                            .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                @Override
                                public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {
                                    ScheduleScaleData scaleData1 = null;
                                    if (null != response && response.isSuccessful() &&
                                            null != response.getData() && null != response.getData().getResult()) {
                                        LogUtils.Logger.d("sync", "拉取全量规模数据 : " + response.getData().getResult().toString());
                                        String todoJsonData = JsonUtils.getInstance().toJson(response.getData().getResult());
                                        UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + SORT_SUFFIX, todoJsonData);

                                        scaleData1 = response.getData().getResult();
                                    }

                                    return scaleData1;
                                }
                            });
                }
                return todoData;
            }
        });
    }

    /**
     * Same three-way choice as fetchScaleData, for special states. It reads and writes
     * SPEC_STATE_SUFFIX and asks getSpecStateTotalScale for the server scale.
     */
    @Override
    public Observable<ScheduleScaleData> fetchScaleList() {
        return Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
            @Override
            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                String todoJsonData =
                        UserPrefs.getDefaultInstance().getString(cacheKeyPrefix + SPEC_STATE_SUFFIX);
                if (!TextUtils.isEmpty(todoJsonData)) {
                    Type type = new TypeToken<ScheduleScaleData>() {
                    }.getType();
                    ScheduleScaleData scaleData1 =
                            JsonUtils.getInstance().getFormatter().fromJson(todoJsonData, type);
                    if (null != scaleData1) {
                        LogUtils.Logger.d("sync", "检查---- 有Todo缓存数据 : " + scaleData1.toString());
                        subscriber.onNext(scaleData1);
                    } else {
                        subscriber.onNext(null);
                    }
                } else {
                    subscriber.onNext(null);
                }
            }
        }).flatMap(new Func1<ScheduleScaleData, Observable<ScheduleScaleData>>() {
            @Override
            public Observable<ScheduleScaleData> call(final ScheduleScaleData scaleData) {
                Observable<ScheduleScaleData> todoData = null;
                if (null != scaleData) {
                    // A fullsync record asks for the span from its endtime + 1 ms to now.
                    if (scaleData.isFullsync()) {
                        scaleData.setStarttime(new DateTime(scaleData.getEndtime()).plusMillis(1).getMillis());
                        scaleData.setEndtime(DateTime.now().getMillis());
                        todoData = uploadService.getSpecStateTotalScale(
                                scaleData.getStarttime(),
                                DateTime.now().getMillis(), scaleData.getMinimize())
                                .getObservable()
                                .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                    @Override
                                    public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {
                                        ScheduleScaleData scaleData1 = null;

                                        if (null != response && response.isSuccessful() &&
                                                null != response.getData() && null != response.getData().getResult()) {
                                            LogUtils.Logger.d("sync", "拉取增量规模数据 : " + response.getData().getResult().toString());
                                            String todoJsonData = JsonUtils.getInstance().toJson(response.getData().getResult());
                                            UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + SPEC_STATE_SUFFIX, todoJsonData);

                                            scaleData1 = response.getData().getResult();
                                        }

                                        return scaleData1;
                                    }
                                });
                    } else {
                        // An unflagged record is emitted unchanged so resetScale resumes at its
                        // currpage.
                        todoData = Observable.create(new Observable.OnSubscribe<ScheduleScaleData>() {
                            @Override
                            public void call(Subscriber<? super ScheduleScaleData> subscriber) {
                                subscriber.onNext(scaleData);
                            }
                        });
                    }
                } else {
                    // No usable record: special states from 0 to now, with minimize 0.
                    todoData = uploadService.getSpecStateTotalScale(0L, DateTime.now().getMillis(), 0)
                            .getObservable()
                            .map(new Func1<BaseNewResult<ScheduleScaleData>, ScheduleScaleData>() {
                                @Override
                                public ScheduleScaleData call(BaseNewResult<ScheduleScaleData> response) {
                                    ScheduleScaleData scaleData1 = null;
                                    if (null != response && response.isSuccessful() &&
                                            null != response.getData() && null != response.getData().getResult()) {
                                        LogUtils.Logger.d("sync", "拉取全量规模数据 : " + response.getData().getResult().toString());
                                        String todoJsonData = JsonUtils.getInstance().toJson(response.getData().getResult());
                                        UserPrefs.getDefaultInstance().putString(cacheKeyPrefix + SPEC_STATE_SUFFIX, todoJsonData);

                                        scaleData1 = response.getData().getResult();
                                    }

                                    return scaleData1;
                                }
                            });
                }
                return todoData;
            }
        });
    }

    /**
     * Posts an EventActionBean under event_key_sync_progress, carrying the percentage in a map
     * under "progress". -1 marks failure and 100 marks completion. A new map is built for every
     * call, so each event holds its own value.
     */
    private void postProgress(int progress) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("progress", progress);
        EventBus.getDefault().post(
                new EventActionBean("event_key_sync_progress", map));
    }

    /**
     * The pulled records below are the server's: each is stored as it is, replacing the local row
     * of the same id, and none is queued for upload again.
     */
    private void saveTodos(List<TodoData> todos) {
        // Makes one localStore call per record, in list order. An empty list writes nothing, and a
        // null list throws a NullPointerException from the for-each, which is why
        // syncTodoPlanChanges checks for null first.
        for (TodoData todo : todos) {
            localStore.saveTodoLocal(todo);
        }
    }

    private void queuePlanUploads(List<PlanBasicData> plans) {
        // One savePlanBasic call per record, in list order. The plan-id filters of the extra and
        // state stages are later read through localStore.queryPlanBasicIds.
        for (PlanBasicData plan : plans) {
            localStore.savePlanBasic(plan);
        }
    }

    private void queueExtraUploads(List<PlanExtraData> extras) {
        // One savePlanExtra call per record, in list order; an empty page writes nothing.
        for (PlanExtraData extra : extras) {
            localStore.savePlanExtra(extra);
        }
    }

    private void queueStateUploads(List<PlanStateData> states) {
        // One savePlanState call per record, in list order; an empty list writes nothing.
        for (PlanStateData state : states) {
            localStore.savePlanState(state);
        }
    }

    private void queueSortStateUploads(List<TodoSortState> states) {
        // One saveTodoSortState call per record, in list order; an empty list writes nothing.
        for (TodoSortState state : states) {
            localStore.saveTodoSortState(state);
        }
    }

    private void queueSpecialStateUploads(List<SpecialTodoState> states) {
        // One saveSpecialTodoState call per record, in list order; an empty list writes nothing.
        for (SpecialTodoState state : states) {
            localStore.saveSpecialTodoState(state);
        }
    }

    /**
     * The special (all) or the year's festival to-dos and plans, stored like the pulled pages.
     */
    private void syncTodoPlanChanges(List<TodoData> todos, List<PlanBasicData> plans, long linkId,
                                     String linkCode, String subType, boolean special) {
        // Either list may be null in a pulled result, and each is stored only when present, to-dos
        // first and then plans.
        if (todos != null) {
            saveTodos(todos);
        }
        if (plans != null) {
            queuePlanUploads(plans);
        }
    }
}
