package com.calvovo.smarttool.database;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api.impl.ScheduleApiImpl;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.schedule.ScheduleLocalDataSource;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.DownloadVoiceBean;
import com.calvovo.smarttool.model.DownloadVoiceBean_Table;
import com.calvovo.smarttool.model.MonthlyBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanBasicData_Table;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.UploadCacheModel;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.PlanChildStateData;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailPresenter;
import com.calvovo.smarttool.ui.schedule.handwrite.AddTodoDataService;
import com.necer.ncalendar.model.PlanBean;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

import rx.Scheduler;
import rx.Subscriber;
import rx.Observable;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's schedules, to-dos and plans as the screens use them: read and written in the
 * per-user database (localStore), with every local change queued as an upload record that
 * syncPendingUploads sends to the server (uploadService). One instance per opened database, kept
 * by DataManager.
 */
public class TodoPlanRepository {
    /**
     * Upload record states: the to-do is not on the server yet, or it is and has changed.
     */
    static final int UPLOAD_ADD = 0;
    static final int UPLOAD_CHANGE = 2;

    /**
     * This database's upload runs take turns on this one thread, so two started close together send
     * no record twice; a run of an earlier database's repository never holds up this one's.
     */
    private final Scheduler uploads = Schedulers.from(Executors.newSingleThreadExecutor());

    protected ScheduleLocalDataSource localStore = new ScheduleLocalDataSource();
    protected ScheduleApiImpl uploadService = new ScheduleApiImpl();

    protected TodoPlanRepository() {
    }

    public static TodoPlanRepository getInstance() {
        return DataManager.getRepository();
    }

    public TodoData getLocalTodo(long id) {
        return localStore.queryTodoById(id);
    }

    public TodoData getTodoByLocalId(long localId) {
        return localStore.queryTodoByLocalId(localId);
    }

    public List<TodoData> getSubTodos(long parentId) {
        return localStore.queryChildTodos(parentId);
    }

    /**
     * Stores the to-do as it is and queues its upload.
     */
    public TodoData saveTodo(TodoData todo) {
        localStore.upsertTodo(todo);
        queueUpload(todo);
        return todo;
    }

    /**
     * Queues the to-do for upload: a to-do the server does not know yet (id not above 0, or a
     * pending add) is sent as an add, any other as a change. Children travel inside their parent.
     */
    protected void queueUpload(TodoData todo) {
        String key = String.valueOf(todo.getLocalid());
        UploadCacheModel pending = localStore.queryUploadCacheById(key);
        boolean add = todo.getId() <= 0 || todo.getId() == todo.getLocalid()
                || (pending != null && pending.getStatus() == UPLOAD_ADD);
        localStore.saveUploadCache(key, JsonUtils.getInstance().getGson().toJson(todo),
                add ? UPLOAD_ADD : UPLOAD_CHANGE, UploadCacheModel.TYPE_SCHEDULE);
    }

    /**
     * Sends the to-do to the server at once: as an add when the server does not know it yet, else
     * as a change. The subscriber hears the server's reply.
     */
    @SuppressWarnings("unchecked")
    public void createTodoRemote(TodoData todo, ApiSubscriber subscriber) {
        String json = JsonUtils.getInstance().getGson().toJson(todo);
        (todo.getId() <= 0 || todo.getId() == todo.getLocalid()
                ? uploadService.addTodo(json) : uploadService.changeTodo(json)).subscribe(subscriber);
    }

    public List<UploadCacheModel> getPendingUploads() {
        return localStore.queryUploadCachesByTime();
    }

    public int getUnuploadedCount() {
        return getPendingUploads().size();
    }

    /**
     * Sends every queued record, oldest first. A record the server accepts is removed and the
     * to-do takes the server's copy (its id); a failed one stays for the next run. The subscriber,
     * if any, hears once when all are done. One run at a time reads and sends the queue.
     */
    public void syncPendingUploads(final ApiSubscriber subscriber) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> rxSubscriber) {
                int sent = 0;
                for (UploadCacheModel cache : getPendingUploads()) {
                    try {
                        BaseNewResult<TodoData> result = (cache.getStatus() == UPLOAD_ADD
                                ? uploadService.addTodoWithCache(cache.getRecordJson(), cache)
                                : uploadService.changeTodoWithCache(cache.getRecordJson(), cache))
                                .getObservable().toBlocking().first();
                        if (result != null && result.isSuccessful()) {
                            localStore.deleteUploadCacheById(cache.getId());
                            if (result.isResultNoEmpty()) {
                                storeServerCopy(Long.parseLong(cache.getId()), result.getData().getResult());
                            }
                            sent++;
                        }
                    } catch (RuntimeException e) {
                        rxSubscriber.onError(e);
                        return;
                    }
                }
                rxSubscriber.onNext(sent);
                rxSubscriber.onCompleted();
            }
        }).subscribeOn(uploads).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<Integer>() {
            @Override
            public void onNext(Integer sent) {
                if (subscriber != null) {
                    subscriber.onNext(sent);
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                if (subscriber != null) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The server's copy replaces the local row (and its children) of the same local id, in one
     * transaction, so that no reader finds the row gone.
     */
    private void storeServerCopy(long localId, TodoData server) {
        localStore.beginTransaction();
        try {
            localStore.deleteTodoByLocalId(localId);
            server.setLocalid(localId);
            localStore.upsertTodo(server);
            if (server.getSonlist() != null) {
                for (TodoData child : server.getSonlist()) {
                    localStore.deleteTodoByLocalId(child.getLocalid());
                    child.setParenttodoid(server.getId());
                    localStore.upsertTodo(child);
                }
            }
            localStore.commitTransaction();
        } finally {
            localStore.closeTransaction();
        }
    }

    /**
     * Ticks an item done or undone on the given day. A plan is signed for that day (or the sign
     * removed). A to-do flips its finish state and time; a parent takes its subtasks along, and a
     * subtask finishes or reopens its parent when it makes all of them finished or not. Every
     * changed to-do is queued for upload, and the upload service is started.
     */
    public Observable<UserCheckResultNew> toggleFinishState(final TodoUnitData unit, final DateTime day, final Context context) {
        return Observable.create(new Observable.OnSubscribe<UserCheckResultNew>() {
            @Override
            public void call(Subscriber<? super UserCheckResultNew> subscriber) {
                UserCheckResultNew result = unit.getDataType() == TodoDataType.TYPE_PLAN
                        ? togglePlanSign(unit, day)
                        : toggleTodo(unit);
                if (context != null) {
                    context.startService(new Intent(context, AddTodoDataService.class));
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Signs the plan for the day on the server (PlanSign, or PlanSignCancel for an untick), as the
     * plan detail's check-in does; once the server takes it the day's check flips locally too. A
     * sign hands back the plan's month (day -> PlanBean) for the check-in dialog.
     */
    private UserCheckResultNew togglePlanSign(TodoUnitData unit, DateTime day) {
        DateTime time = new DateTime(unit.getTodotime());
        if (day != null) {
            time = day.withHourOfDay(time.getHourOfDay()).withMinuteOfHour(time.getMinuteOfHour());
        }
        UserCheckResultNew result = new UserCheckResultNew(UserCheckResultNew.TYPE_PLAN_SIGN);
        int state = unit.getFinishstate() == 1 ? 0 : 1;
        Map<String, String> params = new HashMap<>();
        params.put("planid", unit.getId() + "");
        params.put("blockid", unit.getBlockid() + "");
        params.put("todotime", time.toString("HHmm"));
        params.put("checkday", time.toString("yyyyMMdd"));
        params.put("finishstate", state + "");
        params.put("isconfirm", "0");
        PlanBasicData plan = unit.getPlanBasicData();
        if (plan != null && plan.getSonlist() != null && plan.getSonlist().size() > 0) {
            params.put("subidlist", JsonUtils.getInstance().getConverter().toJson(plan.getSonlist()));
        }
        BaseNewResult<PlanStateData> reply = SmartToolApplication.getLoginNetClient().fetchPlanState(
                RequestParams.buildParams((state == 1 ? ApiCode.PlanSign : ApiCode.PlanSignCancel).getNo(),
                        JsonUtils.getInstance().getConverter().toJson(params), null, null))
                .getObservable().toBlocking().first();
        if (reply == null || !reply.isSuccessful()) {
            return result;
        }
        result.setPlanFinish(toggleCheck(unit.getId(), unit.getBlockid(), null, time) == 1);
        if (result.isPlanFinish()) {
            DateTime month = new DateTime(time.getMillis()).withDayOfMonth(1).withTimeAtStartOfDay();
            List<PlanBasicData> plans = queryPlans(unit.getId(), -1, -1, month.getMillis(), month.plusMonths(1).getMillis() - 1);
            result.setDatas((HashMap<String, PlanBean>) PlanDetailPresenter.buildCalendarMarks(
                    PlanDetailPresenter.groupPlansByDate(plans)).get("calender_map"));
        }
        return result;
    }

    /**
     * Flips the check of one plan occurrence (subId null) or of one of its subtasks on that day,
     * in the day's state record (todochecks), where the plan occurrences read it back. Returns the
     * new finish state.
     */
    private int toggleCheck(long planId, String blockId, String subId, DateTime time) {
        int dayCode = Integer.parseInt(time.toString("yyyyMMdd"));
        PlanStateData state = localStore.queryPlanStateByDay(planId, dayCode);
        if (state == null) {
            state = new PlanStateData();
            state.setPlanid(planId);
            state.setCheckday(dayCode);
        }
        List<PlanChildStateData> checks = null;
        if (!TextUtils.isEmpty(state.getTodochecks())) {
            checks = JsonUtils.getInstance().getGson().fromJson(state.getTodochecks(),
                    new TypeToken<List<PlanChildStateData>>() {
                    }.getType());
        }
        if (checks == null) {
            checks = new ArrayList<>();
        }
        String block = TextUtils.isEmpty(blockId) ? "0" : blockId;
        String sub = TextUtils.isEmpty(subId) ? "0" : subId;
        String hhmm = time.toString("HHmm");
        PlanChildStateData check = null;
        for (PlanChildStateData c : checks) {
            if (block.equals(TextUtils.isEmpty(c.getBlockid()) ? "0" : c.getBlockid())
                    && sub.equals(TextUtils.isEmpty(c.getSubid()) ? "0" : c.getSubid()) && hhmm.equals(c.getTodotime())) {
                check = c;
            }
        }
        if (check == null) {
            check = new PlanChildStateData();
            check.setBlockid(block);
            check.setSubid(sub);
            check.setTodotime(hhmm);
            checks.add(check);
        }
        check.setFinishstate(check.getFinishstate() == 1 ? 0 : 1);
        check.setFinishtime(check.getFinishstate() == 1 ? System.currentTimeMillis() : 0);
        state.setTodochecks(JsonUtils.getInstance().getGson().toJson(checks));
        localStore.savePlanState(state);
        return check.getFinishstate();
    }

    /**
     * Ticks one subtask of a plan occurrence on the given day.
     */
    public void checkPlan(final Subscriber<UserCheckResultNew> subscriber, final UserCheckResultNew result,
                          final TodoUnitData plan, final PlanBasicData subTask, final DateTime day,
                          boolean fromNotice, boolean fromWidget, int position, Object extra, Context context) {
        Observable.create(new Observable.OnSubscribe<UserCheckResultNew>() {
            @Override
            public void call(Subscriber<? super UserCheckResultNew> rxSubscriber) {
                int state = toggleCheck(plan.getId(), plan.getBlockid(), subTask.getSubid(), day);
                result.setType(UserCheckResultNew.TYPE_PLAN_SIGN);
                result.setPlanFinish(state == 1);
                rxSubscriber.onNext(result);
                rxSubscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Ticks a special item (birthday, alarm, bill, card...) done or undone for the day on the
     * server, and keeps the state the server confirms for the day lists. The subscriber hears the
     * result.
     */
    @SuppressWarnings("unchecked")
    public void checkIn(final TodoUnitData unit, final ApiSubscriber subscriber, final UserCheckResultNew result, DateTime day) {
        final SpecialTodoState state = new SpecialTodoState();
        state.setType(Long.parseLong(unit.getSpecialtype()));
        state.setFinishday(day.toString("yyyyMMdd"));
        state.setFinishstate(unit.getFinishstate() == 1 ? 0 : 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", unit.getSpecialtype());
        params.put("finishday", state.getFinishday());
        params.put("finishstate", String.valueOf(state.getFinishstate()));
        if ("2".equals(unit.getSpecialtype()) || "6".equals(unit.getSpecialtype())) {
            state.setLinkcode(unit.getLinkcode());
            params.put("linkcode", unit.getLinkcode());
        } else {
            state.setLinkid(String.valueOf(unit.getLinkid()));
            params.put("linkid", state.getLinkid());
        }
        // One row per day and item, so ticking the same item again replaces its state.
        state.setId(PlanTodoUtils.stringHash(state.getFinishday() + state.getType() + state.getLinkid() + state.getLinkcode()));
        Map<String, String> request = RequestParams.buildParams(ApiCode.SpecialTodoFinishState.getNo(),
                JsonUtils.getInstance().getGson().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchSpecialTodoFinish(request)
                .subscribe(new ApiSubscriber<BaseNewResult<SpecialTodoState.Finishinfo>>() {
                    @Override
                    public void onNext(BaseNewResult<SpecialTodoState.Finishinfo> reply) {
                        if (reply.isSuccessful()) {
                            SpecialTodoState saved = reply.isResultNoEmpty() && reply.getData().getResult().getFinishinfo() != null
                                    ? reply.getData().getResult().getFinishinfo() : state;
                            localStore.saveSpecialTodoState(saved);
                            unit.setFinishstate(saved.getFinishstate());
                            result.setType(UserCheckResultNew.TYPE_SPECIAL_UPLOAD_SUCCESSFUL);
                        } else {
                            result.setType(UserCheckResultNew.TYPE_SPECIAL_UPLOAD_FAILURE);
                        }
                        subscriber.onNext(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        subscriber.onError(e);
                    }
                });
    }

    /**
     * The special items take the finish state stored for their day: matched by type, then by
     * link code for types 2 and 6 and by link id for the others.
     */
    protected List<TodoUnitData> applySpecialStates(List<SpecialTodoState> states, List<TodoUnitData> units) {
        if (states == null || states.isEmpty()) {
            return units;
        }
        for (TodoUnitData unit : units) {
            String type = unit.getSpecialtype();
            if (TextUtils.isEmpty(type) || "0".equals(type)) {
                continue;
            }
            String day = new DateTime(unit.getTodotime()).toString("yyyyMMdd");
            for (SpecialTodoState state : states) {
                boolean sameLink = "2".equals(type) || "6".equals(type)
                        ? TextUtils.equals(state.getLinkcode(), unit.getLinkcode())
                        : TextUtils.equals(state.getLinkid(), String.valueOf(unit.getLinkid()));
                if (type.equals(String.valueOf(state.getType())) && day.equals(state.getFinishday()) && sameLink) {
                    unit.setFinishstate(state.getFinishstate());
                }
            }
        }
        return units;
    }

    /**
     * The plans' occurrences between from and to, each plan with its extra (operation) records
     * and day states read from the database, so the occurrences show their checks.
     */
    protected List<PlanBasicData> attachPlanDetails(List<PlanBasicData> plans, long from, long to) {
        if (plans != null) {
            for (PlanBasicData plan : plans) {
                plan.setExtralist(localStore.queryPlanExtrasByPlanId(plan.getId()));
                plan.setStatelist(localStore.queryPlanStatesByPlanId(plan.getId()));
            }
        }
        return PlanTodoUtils.expandPlansInRange(plans, from, to);
    }

    private UserCheckResultNew toggleTodo(TodoUnitData unit) {
        TodoData todo = localStore.queryTodoByLocalId(unit.getLocalid());
        if (todo == null) {
            todo = localStore.queryTodoById(unit.getId());
        }
        UserCheckResultNew result = new UserCheckResultNew(UserCheckResultNew.TYPE_COMMON);
        if (todo == null) {
            return result;
        }
        int state = todo.getFinishstate() == 1 ? 0 : 1;
        setFinished(todo, state);
        result.setCurrent(todo);
        if ("p0".equals(todo.getTodotype())) {
            List<TodoData> children = localStore.queryChildTodos(todo.getId());
            for (TodoData child : children) {
                setFinished(child, state);
            }
            todo.setSonlist(children);
            result.setType(state == 1 ? UserCheckResultNew.TYPE_PARENT_MYSELF_FINISH
                    : UserCheckResultNew.TYPE_PARENT_MYSELF_UNFINISH);
        } else if ("p1".equals(todo.getTodotype())) {
            TodoData parent = localStore.queryTodoById(todo.getParenttodoid());
            if (parent != null) {
                List<TodoData> children = localStore.queryChildTodos(parent.getId());
                boolean allFinished = true;
                for (TodoData child : children) {
                    allFinished &= child.getFinishstate() == 1;
                }
                result.setChild(todo);
                result.setParnet(parent);
                result.setChildList(children);
                if (allFinished && parent.getFinishstate() == 0) {
                    setFinished(parent, 1);
                    result.setType(UserCheckResultNew.TYPE_PARENT_FINISH);
                } else if (!allFinished && parent.getFinishstate() == 1) {
                    setFinished(parent, 0);
                    result.setType(UserCheckResultNew.TYPE_PARENT_UNFINISH);
                } else {
                    result.setType(UserCheckResultNew.TYPE_CHILD_CHANGE);
                }
                result.setParentFinish(parent.getFinishstate() == 1);
                parent.setSonlist(children);
                queueUpload(parent);
                return result;
            }
        }
        queueUpload(todo);
        return result;
    }

    private void setFinished(TodoData todo, int state) {
        todo.setFinishstate(state);
        todo.setFinishtime(state == 1 ? System.currentTimeMillis() : 0);
        todo.setUpdatetime(System.currentTimeMillis());
        todo.update();
    }

    /**
     * Deletes a to-do (with its subtasks) through the to-do repository: on the server when it is
     * there, and in the local database.
     */
    public Observable<DeleteResultNew> deleteTodo(Context context, final TodoUnitData unit) {
        return Observable.create(new Observable.OnSubscribe<DeleteResultNew>() {
            @Override
            public void call(final Subscriber<? super DeleteResultNew> subscriber) {
                TodoData found = localStore.queryTodoByLocalId(unit.getLocalid());
                final TodoData todo = found != null ? found : unit.getTodoData();
                if ("p0".equals(todo.getTodotype())) {
                    todo.setSonlist(localStore.queryChildTodos(todo.getId()));
                }
                TimeSequenceDatabase.getTodoManager().deleteTodo(todo, new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        DeleteResultNew deleted = new DeleteResultNew("p0".equals(todo.getTodotype())
                                ? DeleteResultNew.TYPE_PARENT_DELETE : DeleteResultNew.TYPE_COMMON);
                        deleted.setDeleteTodo(todo);
                        subscriber.onNext(deleted);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    public TodoSortState getTodoSortState(String day) {
        return localStore.querySortStateByDay(day);
    }

    public void saveSortStates(List<TodoSortState> states) {
        for (TodoSortState state : states) {
            state.setUpdatetime(System.currentTimeMillis());
            localStore.saveTodoSortState(state);
        }
    }

    /**
     * The plans (one entry per occurrence) between from and to; planId, classifyId and importance
     * narrow them when not negative (planId when above 0).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<PlanBasicData> queryPlans(long planId, int classifyId, int importance, long from, long to) {
        HashMap filters = new HashMap<Property<Object>, Object>();
        if (planId > 0) {
            filters.put(PlanBasicData_Table.id, planId);
        }
        if (classifyId >= 0) {
            filters.put(PlanBasicData_Table.todoclassifyid, classifyId);
        }
        if (importance >= 0) {
            filters.put(PlanBasicData_Table.importance, importance);
        }
        return attachPlanDetails(localStore.queryPlanBasicByRangeAndFilter(from, to, filters), from, to);
    }

    public void submitTodoAndPlanChanges(List<TodoData> todos, List<PlanBasicData> plans, long linkId,
                                         String linkCode, String subType, Subscriber subscriber) {
        submitChangesWithStates(todos, plans, null, linkId, linkCode, subType, subscriber);
    }

    /**
     * Stores what a mini program's server reply carries for one linked item (a birthday, alarm,
     * bill, card...): the local to-dos and plans of that link (subType with linkId, or linkCode)
     * are replaced by the given ones, and the given finish states are kept. The subscriber, if
     * any, then hears the to-dos on the main thread.
     */
    @SuppressWarnings("unchecked")
    public void submitChangesWithStates(final List<TodoData> todos, final List<PlanBasicData> plans,
                                        final List<SpecialTodoState> states, final long linkId,
                                        final String linkCode, final String subType, Subscriber subscriber) {
        Observable<Object> stored = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> rxSubscriber) {
                localStore.deleteTodoByType(linkId, linkCode, subType, 0L);
                localStore.deletePlanBasicByLink(linkId, linkCode, subType);
                if (todos != null) {
                    for (TodoData todo : todos) {
                        localStore.saveTodo(todo);
                    }
                }
                if (plans != null) {
                    for (PlanBasicData plan : plans) {
                        localStore.upsertPlanBasic(plan);
                    }
                }
                if (states != null) {
                    for (SpecialTodoState state : states) {
                        localStore.saveSpecialTodoState(state);
                    }
                }
                rxSubscriber.onNext(todos);
                rxSubscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (subscriber != null) {
            stored.subscribe(subscriber);
        } else {
            stored.subscribe();
        }
    }

    /**
     * Stores what the server sent back for plans: the plans, their extra (operation) data and
     * their day states, then the to-dos.
     */
    public Observable<String> savePullData(final List<TodoData> todos, final List<PlanBasicData> plans,
                                    final List<PlanExtraData> extras, final List<PlanStateData> states) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (plans != null) {
                    for (PlanBasicData plan : plans) {
                        savePlanData(plan);
                    }
                }
                if (extras != null) {
                    for (PlanExtraData extra : extras) {
                        saveLocalPlanExtra(extra);
                    }
                }
                if (states != null) {
                    for (PlanStateData state : states) {
                        saveLocalPlanState(state);
                    }
                }
                if (todos != null) {
                    for (TodoData todo : todos) {
                        saveTodo(todo);
                    }
                }
                // Callers only wait for the import to finish; the value carries nothing.
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public void savePlanData(PlanBasicData plan) {
        if (plan != null) {
            localStore.savePlanBasic(plan);
        }
    }

    public void saveLocalPlanExtra(PlanExtraData extra) {
        if (extra != null) {
            localStore.savePlanExtra(extra);
        }
    }

    public void saveLocalPlanState(PlanStateData state) {
        localStore.savePlanState(state);
    }

    public PlanBasicData queryPlan(long id) {
        return localStore.queryPlanBasicById(id);
    }

    /**
     * A plan the server has deleted moves to the recycle bin (delstate 0).
     */
    public void removePlan(long planId) {
        localStore.restorePlanBasic(planId);
    }

    public void deleteRecord(long localId) {
        localStore.deleteTodoByLocalId(localId);
    }

    public void updatePlanImportance(long planId, int importance) {
        PlanBasicData plan = localStore.queryPlanBasicById(planId);
        if (plan != null) {
            localStore.setPlanImportance(plan, importance);
        }
    }

    public Observable<List<TodoData>> loadTodosByFilter(final int classifyId, final String title) {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {
            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                subscriber.onNext(localStore.queryTaskTodos(classifyId, title));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The plans that run between from and to, with their blocks, extras and day states read.
     */
    public Observable<List<PlanBasicData>> loadPlans(final long from, final long to) {
        return Observable.create(new Observable.OnSubscribe<List<PlanBasicData>>() {
            @Override
            public void call(Subscriber<? super List<PlanBasicData>> subscriber) {
                List<PlanBasicData> plans = localStore.queryPlanBasicByRangeAndFilter(from, to, null);
                for (PlanBasicData plan : plans) {
                    plan.setExtralist(localStore.queryPlanExtrasByPlanId(plan.getId()));
                    plan.setStatelist(localStore.queryPlanStatesByPlanId(plan.getId()));
                }
                PlanTodoUtils.parseBlockCaches(plans);
                PlanTodoUtils.loadExtraAndStateCaches(plans);
                subscriber.onNext(plans);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The plans with their progress (occurrences and check-ins) counted between from and to.
     */
    public List<PlanBasicData> filterPlansWithProgress(List<PlanBasicData> plans, long from, long to) {
        return PlanTodoUtils.updateProgressCounts(plans, from, to);
    }

    /**
     * The plans without a time (type "ns"), shown in every month.
     */
    public List<PlanBasicData> getAllPlans() {
        return localStore.queryNoTimePlans();
    }

    /**
     * The month's to-dos and plan occurrences of one importance (quadrant).
     */
    public List<TodoUnitData> queryMonthUnits(long date, int importance) {
        DateTime first = new DateTime(date).withTimeAtStartOfDay().withDayOfMonth(1);
        return queryUnits(first.getMillis(), first.plusMonths(1).getMillis(), importance);
    }

    /**
     * The week's (Monday to Sunday) to-dos and plan occurrences of one importance (quadrant).
     */
    public List<TodoUnitData> queryWeekUnits(long date, int importance) {
        DateTime day = new DateTime(date).withTimeAtStartOfDay();
        DateTime monday = day.plusDays(-(day.getDayOfWeek() - 1));
        return queryUnits(monday.getMillis(), monday.plusDays(7).getMillis(), importance);
    }

    /**
     * The week from weekStart: its to-dos and plan occurrences by time.
     */
    public Observable<List<TodoUnitData>> getTodosSortedByTime(final long weekStart) {
        return Observable.create(new Observable.OnSubscribe<List<TodoUnitData>>() {
            @Override
            public void call(Subscriber<? super List<TodoUnitData>> subscriber) {
                DateTime start = new DateTime(weekStart).withTimeAtStartOfDay();
                List<TodoUnitData> units = queryUnits(start.getMillis(), start.plusDays(7).getMillis(), -1);
                Collections.sort(units, new Comparator<TodoUnitData>() {
                    @Override
                    public int compare(TodoUnitData a, TodoUnitData b) {
                        return Long.compare(a.getTodotime(), b.getTodotime());
                    }
                });
                subscriber.onNext(units);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * To-dos timed in [from, to) and plan occurrences in that range, importance narrowing both
     * when not negative.
     */
    private List<TodoUnitData> queryUnits(long from, long to, int importance) {
        List<TodoUnitData> units = new ArrayList<>();
        for (TodoData todo : localStore.queryTodoByRangeClassify(from, to, -1, importance).queryList()) {
            units.add(new TodoUnitData(todo));
        }
        List<PlanBasicData> plans = queryPlans(0, -1, importance, from, to - 1);
        if (plans != null) {
            for (PlanBasicData plan : plans) {
                units.add(new TodoUnitData(plan));
            }
        }
        return units;
    }

    /**
     * Deletes the whole plan on the server, then moves it to the recycle bin locally.
     */
    public Observable<DeleteResultNew> deletePlan(Context context, final TodoUnitData plan) {
        HashMap<String, Long> params = new HashMap<>();
        params.put("id", plan.getId());
        Map<String, String> request = RequestParams.buildParams(ApiCode.PlanDelete.getNo(),
                JsonUtils.getInstance().getGson().toJson(params), null, null);
        return SmartToolApplication.getLoginNetClient().fetchLongMap(request).getObservable()
                .map(new Func1<BaseNewResult<Map<String, Long>>, DeleteResultNew>() {
                    @Override
                    public DeleteResultNew call(BaseNewResult<Map<String, Long>> reply) {
                        if (!reply.isSuccessful()) {
                            throw new IllegalStateException(reply.getMsg());
                        }
                        removePlan(plan.getId());
                        return new DeleteResultNew(DeleteResultNew.TYPE_REPEAT_DELETE_ALL);
                    }
                });
    }

    /**
     * Deletes a cell of the week grid: a plan as a whole, a to-do with its subtasks.
     */
    public Observable<DeleteResultNew> deleteUnit(String userId, TodoUnitData unit) {
        return unit.getDataType() == TodoDataType.TYPE_PLAN ? deletePlan(null, unit) : deleteTodo(null, unit);
    }

    /**
     * The month of date for the month grid: its to-dos and plan occurrences by day (yyyy-MM-dd).
     */
    public Observable<MonthlyBean> queryMonthly(long date) {
        return loadMonth(date, true);
    }

    /**
     * The month of date for the plan calendar: its plan occurrences by day (yyyy-MM-dd).
     */
    public Observable<MonthlyBean> loadMonthlyPlans(long date) {
        return loadMonth(date, false);
    }

    private Observable<MonthlyBean> loadMonth(final long date, final boolean withTodos) {
        return Observable.create(new Observable.OnSubscribe<MonthlyBean>() {
            @Override
            public void call(Subscriber<? super MonthlyBean> subscriber) {
                DateTime first = new DateTime(date).withTimeAtStartOfDay().withDayOfMonth(1);
                long from = first.getMillis();
                long to = first.plusMonths(1).getMillis();
                List<TodoUnitData> units = new ArrayList<>();
                if (withTodos) {
                    for (TodoData todo : localStore.queryScheduledTodos(from, to)) {
                        units.add(new TodoUnitData(todo));
                    }
                }
                List<PlanBasicData> plans = queryPlans(0, -1, -1, from, to - 1);
                if (plans != null) {
                    for (PlanBasicData plan : plans) {
                        units.add(new TodoUnitData(plan));
                    }
                }
                List<MonthlyBean.TodoBean> days = new ArrayList<>();
                HashMap<String, MonthlyBean.TodoBean> dayMap = new HashMap<>();
                Map<String, List<TodoUnitData>> byDay = PlanTodoUtils.groupTodosByDayMap(units);
                if (byDay != null) {
                    for (Map.Entry<String, List<TodoUnitData>> day : byDay.entrySet()) {
                        MonthlyBean.TodoBean bean = new MonthlyBean.TodoBean(day.getKey(), day.getValue());
                        days.add(bean);
                        dayMap.put(day.getKey(), bean);
                    }
                }
                MonthlyBean month = new MonthlyBean();
                month.setTodolist(days);
                month.setTodoMap(dayMap);
                subscriber.onNext(month);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void saveSpecialState(SpecialTodoState state) {
        localStore.saveSpecialTodoState(state);
    }

    public DownloadVoiceBean findVoiceByName(String url) {
        return localStore.queryPendingVoiceByUrl(url);
    }

    public void saveVoice(DownloadVoiceBean voice) {
        localStore.insertDownloadVoice(voice);
    }

    public void deleteVoice(String url) {
        SQLite.delete(DownloadVoiceBean.class).where(DownloadVoiceBean_Table.url.eq(url)).execute();
    }
}
