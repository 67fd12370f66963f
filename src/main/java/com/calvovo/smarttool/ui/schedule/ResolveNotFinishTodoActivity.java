package com.calvovo.smarttool.ui.schedule;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BatchDeleteBean;
import com.calvovo.smarttool.model.BatchDeletePlanTodoReq;
import com.calvovo.smarttool.model.BatchIgnoreEntity;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoDataItems;
import com.calvovo.smarttool.model.plan.AdapterItemType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.adapter.UnfinishedTodoAdapter;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.widght.RelationPickerDialog;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.decoration.DateHeaderDecoration;
import com.calvovo.smarttool.widght.decoration.DateTextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 历史未完成日程
 */
public class ResolveNotFinishTodoActivity extends BaseTitleActivity {
    private RecyclerView recyclerView;
    private LinearLayout selectAllLayout;
    private ImageView selectIcon;
    private Button finishButton;
    private Button migrateButton;
    private Button deleteButton;
    private Button ignoreButton;
    private UnfinishedTodoAdapter adapter;
    private DateHeaderDecoration dateHeaderDecoration;
    /**
     * Filled and returned by buildDateRelations; it is the same list handed to the date picker
     * dialog.
     */
    private List<RelationResult> dateRelations;
    /**
     * Built once with every date from today to the end of next year; picking a date starts a move
     * of the currently selected rows.
     */
    private RelationPickerDialog datePickerDialog;

    @Override
    protected void setUpViews() {
        recyclerView = findViewById(R.id.rv_list);
        selectAllLayout = findViewById(R.id.ll_select_all);
        selectIcon = findViewById(R.id.imv_select_icon);
        finishButton = findViewById(R.id.btn_finish);
        migrateButton = findViewById(R.id.btn_migrate);
        deleteButton = findViewById(R.id.btn_delete);
        ignoreButton = findViewById(R.id.btn_ignore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The listener reads adapter.getSelectedItems() when a date is picked, not when the dialog
        // is built, so it sees the selection made after setUpViews; the relation code is the
        // yyyyMMdd string made in buildDateRelations.
        datePickerDialog = new RelationPickerDialog(context, buildDateRelations())
                .setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
                    @Override
                    public void onRelationSelected(RelationResult relation) {
                        // 将选中的日程移动到指定日期
                        moveTodos(adapter.getSelectedItems(), relation.getCode());
                    }
                });
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("历史未完成日程");

        // Created with no data; later code clears and refills adapter.getData() in place, so it
        // relies on the adapter keeping a non-null list of its own.
        adapter = new UnfinishedTodoAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_not_finish_history_empty);
        dateHeaderDecoration = DateHeaderDecoration.Builder.create(this, new DateTextFormatter() {
            @Override
            public String getHeaderText(int position) {
                List<TodoUnitData> data = adapter.getData();
                // Positions outside the data, such as -1 or a position equal to the list size, get
                // a null header instead of an IndexOutOfBoundsException.
                if (data.size() > position && position > -1) {
                    TodoUnitData item = data.get(position);
                    return DateTime.now().withMillis(item.getTodotime()).toString("yyyy/MM/dd");
                }
                return null;
            }
        }).build();

        recyclerView.addItemDecoration(dateHeaderDecoration);
        recyclerView.setAdapter(adapter);

        // Runs last so the adapter, empty view and decoration are all in place before rows arrive.
        loadData();
    }

    @Override
    protected void setListenner() {
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the icon's current state: a lit icon clears every row, an unlit
                // one selects every row.
                setAllSelected(!selectIcon.isSelected());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on a row's selection icon are handled; other child views of the row
                // are ignored here.
                switch (view.getId()) {
                    case R.id.imv_select_icon:
                        toggleItemSelect(position);
                        break;
                }
            }
        });

        /***
         * 标记完成
         */
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishTodos itself shows the toast when nothing is selected.
                finishTodos(adapter.getSelectedItems());
            }
        });

        migrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 迁移
                if (adapter.getSelectedItems().size() == 0) {
                    ToastUtils.showShortToastIfContextSet("请选择一个日程");
                } else {
                    datePickerDialog.show();
                    datePickerDialog.setCyclic(false);
                    datePickerDialog.setTips("请选择日期");
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除
                deleteTodos(adapter.getSelectedItems());
            }
        });

        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忽略
                if (UserPrefs.getDefaultInstance().isUnfinishShowIgnoreDialog()) {
                    showIgnoreTip();
                } else {
                    ignoreTodos(adapter.getSelectedItems());
                }
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_resolve_not_finish;
    }

    /**
     * 设置所有item选中状态
     */
    private void setAllSelected(boolean selected) {
        // With no rows the select-all icon is left as it was and only a toast is shown.
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            selectIcon.setSelected(selected);
            for (TodoUnitData todoUnitData : adapter.getData()) {
                todoUnitData.setSelect(selected);
            }
            adapter.notifyDataSetChanged();
            refreshButtonState();
        } else {
            ToastUtils.showShortToastIfContextSet("您的未完成日程为空, 不需要处理哦~");
        }
    }

    /**
     * Selecting a row scans the whole list to decide whether the select-all icon should light;
     * deselecting any row always turns it off. Example: with three rows and two already selected,
     * selecting the third leaves no unselected row, so allSelect stays true.
     */
    private void toggleItemSelect(int position) {
        TodoUnitData unitData = adapter.getData().get(position);
        if (!unitData.isSelect()) {
            unitData.setSelect(true);
            boolean allSelect = true;
            for (TodoUnitData unitData1 : adapter.getData()) {
                if (!unitData1.isSelect()) {
                    allSelect = false;
                    break;
                }
            }
            selectIcon.setSelected(allSelect);
        } else {
            unitData.setSelect(false);
            selectIcon.setSelected(false);
        }
        // The full redraw refreshes every row's icon, and refreshButtonState follows because the
        // selection count may have crossed zero.
        adapter.notifyDataSetChanged();
        refreshButtonState();
    }

    private void refreshButtonState() {
        // One flag drives all four buttons, so they are enabled together as soon as a single row
        // is selected and disabled together when none is.
        boolean enable = adapter.getSelectedItems().size() > 0;
        finishButton.setEnabled(enable);
        migrateButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
        ignoreButton.setEnabled(enable);

        // Disabled buttons all share the _dddddd text colour and outline; enabled ones get
        // per-button colours and outlines, with delete and ignore styled apart from finish and
        // migrate.
        if (!enable) {
            finishButton.setTextColor(getResources().getColor(R.color._dddddd));
            migrateButton.setTextColor(getResources().getColor(R.color._dddddd));
            deleteButton.setTextColor(getResources().getColor(R.color._dddddd));
            ignoreButton.setTextColor(getResources().getColor(R.color._dddddd));
            finishButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dddddd_stroke_180));
            migrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dddddd_stroke_180));
            deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dddddd_stroke_180));
            ignoreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dddddd_stroke_180));
        } else {
            finishButton.setTextColor(getResources().getColor(R.color._4e8bff));
            migrateButton.setTextColor(getResources().getColor(R.color._4e8bff));
            deleteButton.setTextColor(getResources().getColor(R.color._fe424f));
            ignoreButton.setTextColor(getResources().getColor(R.color._999999));
            finishButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_4e8bff_stroke_180));
            migrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_4e8bff_stroke_180));
            deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fe424f_stroke_180));
            ignoreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_999999_stroke_180));
        }
    }

    /**
     * Clears the select flag on every row, kept ones included, and drops rows whose id is in the
     * server-returned list; a null list returns early and leaves the selection untouched.
     */
    private void removeIgnoredItems(List<String> setIgnored) {
        if (setIgnored == null) {
            return;
        }

        List<TodoUnitData> todoUnitDataList = adapter.getData();
        for (int i = 0; i < todoUnitDataList.size(); i++) {
            // Every visited row is deselected before the id test, so after this loop no row stays
            // selected.
            todoUnitDataList.get(i).setSelect(false);
            if (containsTodoId(todoUnitDataList.get(i).getTodoData(), setIgnored)) {
                todoUnitDataList.remove(i);
                // Stepping i back after a removal makes the loop look again at the row that slid
                // into slot i. Example: in [A, B, C] with B ignored, B is removed at i = 1, i
                // drops to 0, and the next pass checks C at index 1.
                i--;
            }
        }
        selectIcon.setSelected(false);
        adapter.notifyDataSetChanged();
        refreshButtonState();
    }

    /**
     * Removes every row still flagged as selected, using the same step-back so shifted rows are
     * not skipped; the select-all icon is not reset here.
     */
    private void removeSelectedItems() {
        List<TodoUnitData> todoUnitDataList = adapter.getData();
        for (int i = 0; i < todoUnitDataList.size(); i++) {
            if (todoUnitDataList.get(i).isSelect()) {
                todoUnitDataList.remove(i);
                i--;
            }
        }
        adapter.notifyDataSetChanged();
        refreshButtonState();
    }

    /**
     * 获取所有未完成日程
     */
    private void loadData() {
        // The loading dialog is closed by bindTodoUnits on success or by onError below.
        showLoadingDialog();

        DateTime today = new DateTime(System.currentTimeMillis());
        DateTime day = (today.getHourOfDay() < 6) ?
                today.plusDays(-1).withTimeAtStartOfDay() : today.withTimeAtStartOfDay();

        // queryTodosOfDay has no subscribeOn, so its database read runs on the subscribing thread;
        // the ignored list is then fetched on the application scheduler and delivered on the main
        // thread before filtering.
        queryTodosOfDay(day).flatMap(new Func1<List<TodoData>, Observable<List<TodoData>>>() {
            @Override
            public Observable<List<TodoData>> call(final List<TodoData> todos) {
                return fetchIgnoredList().flatMap(new Func1<BaseNewResult<BatchIgnoreEntity>, Observable<List<TodoData>>>() {
                    @Override
                    public Observable<List<TodoData>> call(BaseNewResult<BatchIgnoreEntity> entity) {
                        if (entity.isSuccessful() && entity.isResultNoEmpty()) {
                            List<String> setIgnored = entity.getData().getResult().getTodoids();

                            // 过滤掉忽略的日程
                            for (int i = 0; i < todos.size(); i++) {
                                if (containsTodoId(todos.get(i), setIgnored)) {
                                    todos.remove(i);
                                    i--;
                                }
                            }
                        }
                        // Emits the filtered list once with onNext and never calls onCompleted, so
                        // only onNext and onError matter to the subscriber below.
                        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {
                            @Override
                            public void call(Subscriber<? super List<TodoData>> subscriber) {
                                subscriber.onNext(todos);
                            }
                        });
                    }
                });
            }
        }).subscribe(new ErrorLoggingSubscriber<List<TodoData>>() {
            @Override
            public void onNext(List<TodoData> todos) {
                // bindTodoUnits also hides the loading dialog and resets selection state.
                bindTodoUnits(todos);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }
        });
    }

    private void bindTodoUnits(List<TodoData> list) {
        List<TodoUnitData> unitDataList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            TodoData thisTodo = list.get(i);
            long prevDateMills = -1, nextDateMills = -1, todayDateMills = thisTodo.getTodotime();
            if (i > 0) {
                TodoData prevItem = list.get(i - 1);
                prevDateMills = prevItem.getTodotime();
            }

            if (i + 1 < list.size()) {
                TodoData nextItem = list.get(i + 1);
                nextDateMills = nextItem.getTodotime();
            }

            todayDateMills = list.get(i).getTodotime();

            TodoUnitData unitData = new TodoUnitData(thisTodo);
            // First row: SINGLE when the next row is on a later date, otherwise HEAD, because it
            // opens a group that continues.
            if (prevDateMills == -1) {
                if (DateUtils.compareDates(nextDateMills, todayDateMills) > 0) {
                    unitData.setNotFinishAdapterItemType(AdapterItemType.SINGLE);
                } else {
                    unitData.setNotFinishAdapterItemType(AdapterItemType.HEAD);
                }
                unitDataList.add(unitData);
            } else if (nextDateMills == -1) {
                if (DateUtils.compareDates(todayDateMills, prevDateMills) > 0) {
                    unitData.setNotFinishAdapterItemType(AdapterItemType.SINGLE);
                } else {
                    unitData.setNotFinishAdapterItemType(AdapterItemType.FOOT);
                }
                unitDataList.add(unitData);
            } else {
                // 正常情况
                int compare1 = DateUtils.compareDates(todayDateMills, prevDateMills);
                int compare2 = DateUtils.compareDates(nextDateMills, todayDateMills);
                if (compare1 > 0) {
                    if (compare2 <= 0) {
                        unitData.setNotFinishAdapterItemType(AdapterItemType.HEAD);
                    } else {
                        unitData.setNotFinishAdapterItemType(AdapterItemType.SINGLE);
                    }
                } else {
                    if (compare2 <= 0) {
                        unitData.setNotFinishAdapterItemType(AdapterItemType.BODY);
                    } else {
                        unitData.setNotFinishAdapterItemType(AdapterItemType.FOOT);
                    }
                }
                unitDataList.add(unitData);
            }
        }

        // 调整布局, 更新UI
        adapter.getData().clear();
        adapter.getData().addAll(unitDataList);
        adapter.notifyDataSetChanged();
        selectIcon.setSelected(false);
        refreshButtonState();
        hideLoadingDialog();
    }

    /**
     * 完成任务
     */
    private void finishTodos(final List<TodoUnitData> todoUnitDatas) {
        // An empty selection only shows a toast and sends no request.
        if (todoUnitDatas.size() == 0) {
            ToastUtils.showShortToastIfContextSet("请选择一个日程");
        } else {
            List<TodoData> todoDatas = new ArrayList<>();
            for (TodoUnitData data : todoUnitDatas) {
                todoDatas.add(data.getTodoData());
            }
            showLoadingDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("items", todoDatas);
            Map<String, String> bodyParams = RequestParams.buildParams(ApiCode.TodoBatchFinish.getNo(), JsonUtils.getInstance().getGson().toJson(params), null, null);
            SmartToolApplication.getLoginNetClient().fetchTodoDataItems(bodyParams)
                    .subscribe(new ApiSubscriber<BaseNewResult<TodoDataItems>>() {
                        @Override
                        public void onError(NetErrors.ApiException ex) {
                            ToastUtils.showShortToastIfContextSet(ex.getMessage());
                        }

                        @Override
                        public void onNext(BaseNewResult<TodoDataItems> result) {
                            handleFinishResult(result);
                        }
                    });
        }
    }

    private void handleFinishResult(BaseNewResult<TodoDataItems> result) {
        if (result.isSuccessful()) {
            if (result.getData() == null) {
                return;
            }
            TodoDataItems todoDatas = result.getData().getResult();
            if (todoDatas != null && todoDatas.getTodolist() != null) {
                for (TodoData todoData : todoDatas.getTodolist()) {
                    TodoData localTodo = TodoPlanRepository.getInstance().getLocalTodo(todoData.getId());
                    if (localTodo != null) {
                        localTodo.setFinishstate(todoData.getFinishstate());
                        TodoPlanRepository.getInstance().saveTodo(localTodo);
                    }

                    // Only the first entry of the parent list is synced.
                    if (todoData.getParentlist() != null && todoData.getParentlist().size() > 0) {
                        TodoData parent = TodoPlanRepository.getInstance().getLocalTodo(todoData.getParentlist().get(0).getId());
                        if (parent != null) {
                            parent.setFinishstate(todoData.getParentlist().get(0).getFinishstate());
                            TodoPlanRepository.getInstance().saveTodo(parent);
                        }

                    }
                }
            }
            // The broadcast lets other schedule screens refresh, and loadData re-queries so the
            // list matches the saved state.
            EventBus.getDefault().post("refresh_schedule");
            loadData();
        } else {
            ToastUtils.showShortToastIfContextSet(result.getMsg());
        }
    }

    /**
     * Asks the server for the ids the user has already ignored, using the same "type" value that
     * ignoreTodos sends; the request runs on the application scheduler and its result arrives on
     * the main thread.
     */
    private Observable<BaseNewResult<BatchIgnoreEntity>> fetchIgnoredList() {
        Map<String, String> rawBodyMap = new HashMap<>();
        rawBodyMap.put("type", "s");
        String rawBody = JsonUtils.getInstance().toJson(rawBodyMap);
        Map<String, String> bodyParams = ReportRequestBuilder.create()
                .setAction(ApiCode.IgnoreTodoDataList.getNo())
                .setRawBody(rawBody)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().batchIgnore(bodyParams).getObservable()
                .subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the selected ids as strings, because the server's ignore lists are compared as strings
     * in containsTodoId.
     */
    private void ignoreTodos(List<TodoUnitData> todoUnitDatas) {
        if (todoUnitDatas.size() == 0) {
            ToastUtils.showShortToastIfContextSet("请选择一个日程");
            return;
        }
        showLoadingDialog();
        List<String> ids = new ArrayList<>();
        for (TodoUnitData todoUnitData : todoUnitDatas) {
            ids.add(String.valueOf(todoUnitData.getId()));
        }
        // 批量忽略
        Map<String, Object> rawBodyMap = new HashMap<>();
        rawBodyMap.put("type", "s");
        rawBodyMap.put("todoids", ids);
        String rawBody = JsonUtils.getInstance().toJson(rawBodyMap);
        Map<String, String> bodyParams = ReportRequestBuilder.create()
                .setAction(ApiCode.BulkIgnoreTodoData.getNo())
                .setRawBody(rawBody)
                .buildParams();
        SmartToolApplication.getLoginNetClient().batchIgnore(bodyParams).getObservable()
                .subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseNewResult<BatchIgnoreEntity>>() {
                    @Override
                    public void onNext(BaseNewResult<BatchIgnoreEntity> result) {
                        // The rows removed come from the ids the server returns, not from the
                        // local selection.
                        handleIgnoreResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted closes the loading dialog after a normal result; onError
                        // below covers the failure path.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast("忽略失败！");
                        Log.w(TAG, "onError: " + e.getMessage());
                    }
                });
    }

    /**
     * Only a successful, non-empty result changes the list; otherwise rows and selection stay as
     * they are.
     */
    private void handleIgnoreResult(BaseNewResult<BatchIgnoreEntity> result) {
        if (result.isSuccessful() && result.isResultNoEmpty()) {
            List<String> ignoredIds = result.getData().getResult().getTodoids();
            hideLoadingDialog();
            removeIgnoredItems(ignoredIds);
        }
    }

    /**
     * date is the yyyyMMdd code chosen in the picker, for example year followed by "0307" for the
     * 7th of March.
     */
    private void moveTodos(List<TodoUnitData> todoUnitDatas, String date) {
        if (todoUnitDatas.size() == 0) {
            ToastUtils.showShortToastIfContextSet("请选择一个日程");
        } else {
            List<TodoData> todoDataList = new ArrayList<>();
            for (TodoUnitData unitData : todoUnitDatas) {
                todoDataList.add(unitData.getTodoData());
            }
            showLoadingDialog();
            Map<String, Object> rawBodyMap = new HashMap<>();
            rawBodyMap.put("items", todoDataList);
            rawBodyMap.put("tododate", date);
            String rawBody = JsonUtils.getInstance().toJson(rawBodyMap);
            Map<String, String> bodyParams = ReportRequestBuilder.create()
                    .setAction(ApiCode.BulkMoveTodoData.getNo())
                    .setRawBody(rawBody)
                    .buildParams();
            SmartToolApplication.getLoginNetClient().fetchTodoDataItems(bodyParams).getObservable()
                    .subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseNewResult<TodoDataItems>>() {
                        @Override
                        public void onNext(BaseNewResult<TodoDataItems> result) {
                            handleMoveResult(result);
                        }

                        @Override
                        public void onCompleted() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingDialog();
                            ToastUtils.showShortToast("移动失败！");
                        }
                    });
        }
    }

    private void handleMoveResult(BaseNewResult<TodoDataItems> result) {
        if (result.isSuccessful()) {
            if (result.getData() == null) {
                return;
            }
            TodoDataItems todoDatas = result.getData().getResult();
            if (todoDatas != null) {
                List<TodoDataItems.TodoToday> todoTodays = todoDatas.getItems();

                if (todoTodays != null) {
                    for (TodoDataItems.TodoToday todoToday : todoTodays) {
                        TodoData localTodo = TodoPlanRepository.getInstance().getLocalTodo(todoToday.getId());
                        if (localTodo != null) {
                            localTodo.setTodotime(todoToday.getTodotime());
                            localTodo.update();
                        }

                        if (todoToday.getParentlist() != null && todoToday.getParentlist().size() > 0) {
                            TodoData localParent = TodoPlanRepository.getInstance().getLocalTodo(todoToday.getParentlist().get(0).getId());
                            if (localParent != null) {
                                localParent.setTodotime(todoToday.getTodotime());
                                localParent.update();
                            }
                        }
                    }
                }

            }
            // Reached even when the result list is null, so a successful move always triggers a
            // refresh and reload.
            EventBus.getDefault().post("refresh_schedule");
            loadData();
        } else {
            ToastUtils.showShortToastIfContextSet(result.getMsg());
        }
    }

    private void deleteTodos(List<TodoUnitData> todoUnitDatas) {
        if (todoUnitDatas.size() == 0) {
            ToastUtils.showShortToastIfContextSet("请选择一个日程");
        } else {
            showLoadingDialog();
            BatchDeletePlanTodoReq planTodoReq = new BatchDeletePlanTodoReq();
            List<BatchDeletePlanTodoReq.Item> items = new ArrayList<>();
            for (TodoUnitData data : todoUnitDatas) {
                BatchDeletePlanTodoReq.Item item = new BatchDeletePlanTodoReq.Item();
                // The request carries only the id and type; markDeletedLocally later uses the same
                // type string to pick which returned items to apply.
                item.setId(data.getId());
                item.setType("todo");
                items.add(item);
            }
            planTodoReq.setItems(items);
            requestDelete(planTodoReq);
        }
    }

    /**
     * Sends the bulk delete; onCompleted drops the selected rows from the list through
     * onDeleteFinished before closing the loading dialog.
     */
    private void requestDelete(BatchDeletePlanTodoReq planTodoReq) {
        showLoadingDialog();
        String rawBody = JsonUtils.getInstance().toJson(planTodoReq);

        Map<String, String> bodyParams = ReportRequestBuilder.create()
                .setAction(ApiCode.BulkDeleteTodoDataOrPlan.getNo())
                .setRawBody(rawBody)
                .buildParams();
        SmartToolApplication.getLoginNetClient().batchDelete(bodyParams).getObservable()
                .subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseNewResult<BatchDeleteBean>>() {
                    @Override
                    public void onNext(BaseNewResult<BatchDeleteBean> result) {
                        handleDeleteResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        // The select flags still hold the user's choice at this point, so
                        // removeSelectedItems drops exactly the rows that were sent.
                        onDeleteFinished();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast("删除失败！");
                        onDeleteFinished();
                    }
                });
    }

    /**
     * Local records are only changed when the server reports success with a result; the broadcast
     * follows the local update so listeners read the new state.
     */
    private void handleDeleteResult(BaseNewResult<BatchDeleteBean> result) {
        if (result.isSuccessful() && result.isResultNoEmpty()) {
            BatchDeleteBean bean = result.getData().getResult();
            markDeletedLocally(bean);
            EventBus.getDefault().post("refresh_schedule");
        }
    }

    private void onDeleteFinished() {
        removeSelectedItems();
    }

    private void markDeletedLocally(BatchDeleteBean bean) {
        TodoData todoLocal;
        if (bean.getTodolist() != null && bean.getTodolist().size() > 0) {
            for (BatchDeletePlanTodoReq.Item item : bean.getTodolist()) {
                if ("todo".equalsIgnoreCase(item.getType())) {
                    todoLocal = TodoPlanRepository.getInstance().getLocalTodo((item.getId()));
                    todoLocal.setDelstate(0);
                    TodoPlanRepository.getInstance().saveTodo(todoLocal);
                    if ("p0".equalsIgnoreCase(todoLocal.getTodotype())) {
                        List<TodoData> list = TodoPlanRepository.getInstance().getSubTodos(todoLocal.getId());
                        for (TodoData subTodo : list) {
                            subTodo.setDelstate(0);
                            TodoPlanRepository.getInstance().saveTodo(subTodo);
                        }
                    }
                }
            }
        }

        if (bean.getParentlist() != null && bean.getParentlist().size() > 0) {
            for (BatchDeletePlanTodoReq.Item item : bean.getParentlist()) {
                if ("todo".equalsIgnoreCase(item.getType())) {
                    todoLocal = TodoPlanRepository.getInstance().getLocalTodo(item.getId());
                    todoLocal.setDelstate(0);
                    TodoPlanRepository.getInstance().saveTodo(todoLocal);
                    if ("p0".equalsIgnoreCase(todoLocal.getTodotype())) {
                        List<TodoData> list = TodoPlanRepository.getInstance().getSubTodos(todoLocal.getId());
                        for (TodoData subTodo : list) {
                            subTodo.setDelstate(0);
                            TodoPlanRepository.getInstance().saveTodo(subTodo);
                        }
                    }
                }
            }
        }
    }

    /**
     * The range runs from one year and one day before the start of day up to the start of day.
     * Example: for day D the query starts at the start of D minus one year minus one day and ends
     * at the start of D.
     */
    private Observable<List<TodoData>> queryTodosOfDay(final DateTime day) {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {
            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                // withTimeAtStartOfDay keeps the bound at midnight even if a caller passes a time
                // within the day.
                DateTime todayEnd = day.withTimeAtStartOfDay();
                DateTime start = todayEnd.plusYears(-1).plusDays(-1).withTimeAtStartOfDay();
                List<TodoData> todoDatas = TimeSequenceDatabase.getSortManager()
                        .getTodoListInRange(start.getMillis(), todayEnd.getMillis());
                // Emits the database result once and never completes, matching the single onNext
                // that loadData expects.
                subscriber.onNext(todoDatas);
            }
        });
    }

    private boolean containsTodoId(TodoData data, List<String> ids) {
        if (ids != null) {
            for (String id : ids) {
                if (String.valueOf(data.getId()).equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds picker entries from today to 31 December of next year, each carrying a yyyyMMdd code;
     * it also stores the list in dateRelations.
     */
    private List<RelationResult> buildDateRelations() {
        dateRelations = new ArrayList<>();

        DateTime start = DateTime.now();
        // end is at midnight while start keeps the current time of day, so the isSameDay check in
        // the loop is what lets 31 December into the list.
        DateTime end = new DateTime(start.plusYears(1).getYear(), 12, 31, 0, 0, 0);

        RelationResult now = new RelationResult();
        now.setValue("今天");
        // %02d pads month and day to two digits, so a date in March on the 7th gives the year
        // followed by "0307".
        now.setCode(String.format("%d%02d%02d", start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()));
        dateRelations.add(now);

        start = start.plusDays(1);

        // Each step adds one day; the loop stops after the first date past end, which makes the
        // last entry 31 December of next year.
        while (start.isBefore(end) || DateUtils.isSameDay(start, end)) {
            RelationResult dateResult = new RelationResult();
            // Only 1 January entries show the year, marking where a new year starts in the list.
            if (start.getMonthOfYear() == 1 && start.getDayOfMonth() == 1) {
                //同一年内时间不显示年份
                dateResult.setValue(start.getYear() + "年" + start.getMonthOfYear() +
                        "月" + start.getDayOfMonth() + "日");
            } else {
                dateResult.setValue(start.getMonthOfYear() +
                        "月" + start.getDayOfMonth() + "日");
            }

            dateResult.setCode(String.format("%d%02d%02d", start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()));
            dateRelations.add(dateResult);

            start = start.plusDays(1);
        }
        return dateRelations;
    }

    /**
     * Shows a one-time explanation before ignoring; the dialog cannot be dismissed by touching
     * outside, and its confirm action turns the tip off for good before ignoring the current
     * selection.
     */
    public void showIgnoreTip() {
        CommonIosDialog dialog = new CommonIosDialog(this);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("选择“忽略”后，将不会再出现在\n历史未完成日程中");
        dialog.setContent(null);
        // The secondary buttons are hidden, leaving the confirm button as the only action.
        dialog.setButtonsVisibility(View.GONE);
        dialog.setConfirmText("我知道了");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is cleared before ignoreTodos so later ignore presses skip this
                // dialog even if the request fails.
                UserPrefs.getDefaultInstance().setUnfinishShowIgnoreDialog(false);
                ignoreTodos(adapter.getSelectedItems());
            }
        });
    }
}
