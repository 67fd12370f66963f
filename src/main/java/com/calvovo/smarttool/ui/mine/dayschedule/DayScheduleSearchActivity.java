package com.calvovo.smarttool.ui.mine.dayschedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.DayScheduleTime;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.MultiDaySchedule;
import com.calvovo.smarttool.model.ScheduleSearchBean;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.mine.unconfirm.UnConfirmSearchAdapter;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.necer.ncalendar.model.PlanBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Relies on setUpViews running before setUpDatas, and setUpDatas before setListenner: setUpDatas
 * uses the bound views, and setListenner attaches to the adapter that setUpDatas creates.
 */
public class DayScheduleSearchActivity extends BaseTitleActivity{
    private EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;

    private GridView typeGrid;
    private LinearLayout emptyLayout;
    private TextView emptyNotice;
    private RecyclerView resultList;
    private LinearLayout labelLayout;
    private DayScheduleAdapter resultAdapter;
    private String lastQuery;
    /**
     * One reusable Runnable, created on the first text change; each change removes its pending
     * post first, so only the text that stays unchanged for 800 ms is searched.
     */
    private SearchTask searchTask;
    /**
     * Title of the last tapped category; the text watcher compares new text against it so that
     * writing the title into the box does not also start a keyword search.
     */
    private String selectedTitle;
    private UnConfirmSearchAdapter classifyAdapter;
    /**
     * Set by loadClassifies to midnight on the first day of the month of the first item; stays
     * null when no list was handed over, and reloadRangeSchedules then does nothing.
     */
    private DateTime rangeStart = null;
    /**
     * Last millisecond of the month of the last item, e.g. a last item on 20 May gives 1 May
     * 00:00, plus one month, minus 1 ms, which is 31 May 23:59:59.999.
     */
    private DateTime rangeEnd = null;
    private static final int MAX_RESULT_COUNT = 10;
    /**
     * Source list for every filter; replaced wholesale when reloadRangeSchedules gets a non-empty
     * result.
     */
    private List<TodoUnitData> scheduleList;
    /**刷新数据需要 */
    private TodoUnitData selectedItem;
    /**
     * Adapter position of the last row click; refresh() replaces the row at this index, so it must
     * still match the list shown when the event arrives.
     */
    private int selectedPosition;
    /**-1 从默认
     * 1 分类
     * 2 title
     */
    private int searchMode=-1;
    /**
     * Kept so that a reload can rerun the same category filter while searchMode is 1.
     */
    private ScheduleSearchBean selectedClassify;
    /**
     * Last keyword actually run by SearchTask, rerun after a reload whenever searchMode is not 1;
     * it stays null until a keyword search has run.
     */
    private String keyword;
    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_search;
    }

    @Override
    protected void setUpDatas() {
        // Registered here and unregistered in onDestroy; refresh() is the only subscriber method
        // and takes EventActionBean events.
        EventBus.getDefault().register(this);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        resultAdapter = new DayScheduleAdapter(null,this);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        resultList.setAdapter(resultAdapter);
        // Needs typeGrid bound by setUpViews, because the category adapter is set on it here.
        loadClassifies();
    }

    @Override
    protected void setListenner() {
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Recorded before the bounds check and for header rows too, so a later refresh
                // event targets whichever index was tapped last.
                selectedPosition = position;
                if (resultAdapter.getData() != null && resultAdapter.getData().size() > position) {
                    MultiItemEntity multiItemEntity = resultAdapter.getItem(position);
                    if (multiItemEntity instanceof TodoUnitData) {
                        TodoUnitData todoData = (TodoUnitData) multiItemEntity;
                        Intent intent = new Intent();
                        TodoIconHelper.openTodoDetailWithIntent(context, todoData,intent);
                    }
                }
            }
        });
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                ScheduleSearchBean classify = (ScheduleSearchBean) classifyAdapter.getItem(position);
                // selectedTitle is set before setText because setText fires afterTextChanged at
                // once; the watcher then sees the text equal to selectedTitle and returns without
                // posting a keyword search. It has already cancelled any pending one.
                selectedTitle = classify.getTitle();
                searchInput.setText(classify.getTitle());
                // Puts the cursor after the inserted title, e.g. at index 2 for a two-character
                // title.
                searchInput.setSelection(searchInput.getText().toString().length());
                // Filters by the cell's id only; the empty title means the keyword branch in
                // filterSchedules is never reached.
                filterSchedules(classify.getId(), "");
                searchMode = 1;
                selectedClassify = classify;
                hideSoftInput(context);
                HideKeyboard(searchInput);
                // Sends a click analytics event keyed by grid position; positions not listed send
                // nothing.
                switch(position){
                    case 0:
                        BehaviorTracker.trackClick(context,"personal_center_all_agenda_search_all_bt","单击“全部”分类");
                        break;
                    case 1:
                        BehaviorTracker.trackClick(context,"personal_center_all_agenda_search_default_bt","单击”默认“分类");
                        break;
                    case 2:
                        BehaviorTracker.trackClick(context,"personal_center_all_agenda_search_work_bt","单击”工作“分类");
                        break;
                    case 3:
                        BehaviorTracker.trackClick(context,"personal_center_all_agenda_search_privacy_bt","单击”私事“分类");
                        break;
                    case 4:
                        BehaviorTracker.trackClick(context,"personal_center_all_agenda_search_health_bt","单击”健康“分类");
                        break;
                    case 5:
                        BehaviorTracker.trackClick(context,"personal_center_all_agenda_search_anniversary_bt","单击”纪念日“分类");
                        break;
                    default:
                        break;
                }
            }
        });

        resultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's item becomes selectedItem, which toggleFinish and its result callback
                // read and modify; selectedPosition is not updated here.
                selectedItem = (TodoUnitData) resultAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.schedule_status:
                        // Finish state 0 is tracked as completing the task, any other value as
                        // cancelling completion.
                        if (selectedItem.getFinishstate() == 0) {
                            BehaviorTracker.trackClick(context, "personal_center_all_agenda_complete_bt", "全部日程”完成“任务");
                        } else {
                            BehaviorTracker.trackClick(context, "personal_center_all_agenda_cancel_bt", "全部日程”取消完成“任务");
                        }
                        // System items are not toggled from this list; the tap opens their detail
                        // screen instead.
                        if (selectedItem.isSystem()) {
                            TodoIconHelper.openTodoDetail(context, selectedItem);
                        } else {
                            // Blocks further taps while the toggle request runs; the timer
                            // re-enables after 1200 ms, and a successful result re-enables even
                            // earlier.
                            resultAdapter.setEnabled(false);
                            toggleFinish(position);
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resultAdapter.setEnabled(true);
                                }
                            }, 1200);
                        }
                        break;
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shadows the keyword field, which is only written when SearchTask actually runs.
                String keyword = editable.toString();
                if(searchTask==null){
                    searchTask = new SearchTask();
                }
                // Cancels any pending search before checking the text, so clearing the box or
                // retyping the category title also drops a search still waiting to run.
                mUiHandler.removeCallbacks(searchTask);
                clearButton.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
                if (keyword.length() > 0) {
                    if (lastQuery != null && lastQuery.equals(keyword)) {
                        return;
                    }

                    // Trimmed comparison, so the category title with trailing spaces still counts
                    // as the category and starts no keyword search.
                    if (selectedTitle != null && selectedTitle.trim().equals(keyword.trim())) {
                        return;
                    }
                    // Once the text differs from the category title, the title is forgotten;
                    // typing that same title later then runs as a keyword search.
                    if (!TextUtils.isEmpty(selectedTitle)) {
                        selectedTitle = null;
                    }
                    searchTask.setKeyword(keyword);
                    // Debounce: typing "a" then "ab" within 800 ms cancels the first post, so only
                    // "ab" is searched.
                    mUiHandler.postDelayed(searchTask, 800);

                } else {
                    // Empty text returns to the category view, empties the adapter, hides both the
                    // list and the empty notice, and clears the adapter's keyword; searchMode is
                    // left as it was.
                    labelLayout.setVisibility(View.VISIBLE);
                    resultAdapter.setNewData(new ArrayList());
                    resultList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    resultAdapter.setSearchKeyword("");
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the text watcher's empty-text branch, which resets the results
                // view.
                searchInput.setText("");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
            }
        });
    }

    @Override
    protected void setUpViews() {
        // Binds every view used by the other setup methods, so it has to run before them.
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.et_clear);
        cancelButton = (TextView) findViewById(R.id.et_cancel);

        emptyNotice = (TextView) findViewById(R.id.empty_notice);
        labelLayout = (LinearLayout) findViewById(R.id.search_label_linear);
        typeGrid = (GridView) findViewById(R.id.flow_type);

        resultList = (RecyclerView) findViewById(R.id.search_result);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_linear);
        emptyNotice = (TextView) findViewById(R.id.empty_notice);
        emptyNotice.setText("当前暂无日程");
    }

    /**
     * 根据分类过滤
     */
    private void filterSchedules(String classifyId, String title) {
        // Hides the category labels for every outcome, including the empty-result paths.
        labelLayout.setVisibility(View.GONE);
        // No source list: the empty notice shows instead of the results list.
        if (scheduleList == null || scheduleList.size() == 0) {
            resultAdapter.addData((Collection) new ArrayList());
            emptyLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            return;
        }
        List<TodoUnitData> result = new ArrayList<>();
        for (TodoUnitData schedule : scheduleList) {
            // A non-empty classifyId takes precedence and is compared as a string, e.g. "1"
            // matches a classify id of 1. Otherwise a non-empty title is matched as a
            // case-sensitive substring. When both are empty nothing matches. A null classifyId, as
            // SearchTask passes, counts as empty.
            if (!TextUtils.isEmpty(classifyId)) {
                if (classifyId.equals(schedule.getTodoclassifyid() + "")) {
                    result.add(schedule);
                } else {
                    continue;
                }
            } else if (!TextUtils.isEmpty(title)) {
                if (schedule.getTitle().indexOf(title) != -1) {
                    result.add(schedule);
                }
            }
        }

        // An empty result shows the empty notice and hides the list.
        if (result == null || result.size() == 0) {
            resultAdapter.addData((Collection) new ArrayList());
            emptyLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // Grouping keeps the order of result, so days and their items appear in source-list
            // order.
            LinkedHashMap<Long, List<TodoUnitData>> listLinkedHashMap = groupByDate(result);
            List<MultiItemEntity> entities = flattenGroups(listLinkedHashMap);
            if (entities != null) {
                resultAdapter.setNewData(entities);
            } else {
                resultAdapter.addData((Collection) new ArrayList());
                emptyLayout.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载分类
     */
    private void loadClassifies() {
        // The list arrives through the application's shared extras rather than the Intent; when it
        // is absent or empty, the grid stays empty and the date range stays null.
        if (SmartToolApplication.getInstance().hasExtra("schedule_bean")) {
            List<TodoUnitData> todoUnitDatas = (List<TodoUnitData>) SmartToolApplication.getInstance().getExtra("schedule_bean");
            if (todoUnitDatas == null || todoUnitDatas.size() == 0) {
                return;
            }
            scheduleList = todoUnitDatas;
            // Uses the first and last elements as the range ends, so the range covers whole
            // calendar months from the first item's month to the last item's month.
            rangeStart = new DateTime(todoUnitDatas.get(0).getTodotime()).withDayOfMonth(1).withTimeAtStartOfDay();
            rangeEnd = new DateTime(todoUnitDatas.get(todoUnitDatas.size() - 1).getTodotime()).withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).plusMillis(-1);
            if (scheduleList == null || scheduleList.size() == 0) {
                List<ScheduleSearchBean> classifies = buildEmptyClassifies();
                classifyAdapter = new UnConfirmSearchAdapter(classifies, context, R.layout.item_search_schedule);
                typeGrid.setAdapter(classifyAdapter);
            } else {
                // The grid shows one cell per category with its unfinished and finished counts
                // taken from the full list.
                List<ScheduleSearchBean> classifies = buildClassifyCounts(scheduleList);
                classifyAdapter = new UnConfirmSearchAdapter(classifies, context, R.layout.item_search_schedule);
                typeGrid.setAdapter(classifyAdapter);
            }

        }

    }

    /**
     * 将日程按照规则将数据分组
     */
    private LinkedHashMap<Long, List<TodoUnitData>> groupByDate(List<TodoUnitData> scheduleList) {
        // An empty or null input returns null, and flattenGroups turns that into null too.
        if (scheduleList == null || scheduleList.size() == 0)
            return null;
        LinkedHashMap<Long, List<TodoUnitData>> results = new LinkedHashMap<>();
        for (TodoUnitData scheduleItem : scheduleList) {
            // The key is midnight of the item's day in the default time zone, so items at 09:00
            // and 21:00 on one day share a key.
            DateTime calendar = new DateTime(scheduleItem.getTodotime()).withTimeAtStartOfDay();
            // LinkedHashMap keeps keys in first-seen order: items on days A, B, A give A with the
            // first and third items, then B with the second.
            if (results.containsKey(calendar.getMillis())) {
                results.get(calendar.getMillis()).add(scheduleItem);
            } else {
                List<TodoUnitData> todoUnitDatas = new ArrayList<>();
                todoUnitDatas.add(scheduleItem);
                results.put(calendar.getMillis(), todoUnitDatas);
            }
        }

        return results;
    }

    /**
     * 扁平条目
     */
    private List<MultiItemEntity> flattenGroups(LinkedHashMap<Long, List<TodoUnitData>> groupMap) {
        // For a null or empty map this returns null rather than an empty list.
        if (groupMap == null || groupMap.keySet().size() == 0) {
            return null;
        }
        List<MultiItemEntity> datas = new ArrayList<>();
        Iterator iter = groupMap.keySet().iterator();
        while (iter.hasNext()) {
            Long key = (Long) iter.next();
            // Each day emits a DayScheduleTime header holding the day key, then that day's items,
            // e.g. [header A, a1, a3, header B, b2].
            DayScheduleTime time = new DayScheduleTime();
            time.setTime(key);
            datas.add(time);
            datas.addAll(groupMap.get(key));
        }
        return datas;
    }

    /**
     * 构建分类的统计结构
     */
    private List<ScheduleSearchBean> buildClassifyCounts(List<TodoUnitData> scheduleList) {
        // Finish state 0 adds to a category's unfinished count and any other state to its finished
        // count; despite the variable names, the *All counters end up in setUnfinished and the
        // *Finish counters in setFinished.
        List<ScheduleSearchBean> classifies = new ArrayList<>();
        int allCount = 0;
        int finishComplete = 0;
        int defaultAll = 0;
        int defaultFinish = 0;
        int workAll = 0;
        int workFinish = 0;
        int studyAll = 0;
        int studyFinish = 0;
        int healthAll = 0;
        int healthFinish = 0;
        int anniversaryAll = 0;
        int anniversaryFinish = 0;
        for (TodoUnitData schedule : scheduleList) {
            if (schedule.getFinishstate() == 0) {
                finishComplete++;
                // Only classify ids 5, 1, 2, 3 and 4 are counted per category; other ids fall
                // through to continue. E.g. items (id 1, state 0), (id 1, state 1) and (id 7,
                // state 0) give work 1 unfinished and 1 finished, and id 7 appears in no cell.
                if (schedule.getTodoclassifyid() == 5) {
                    defaultAll++;
                } else if (schedule.getTodoclassifyid() == 1) {
                    workAll++;
                } else if (schedule.getTodoclassifyid() == 2) {
                    studyAll++;
                } else if (schedule.getTodoclassifyid() == 3) {
                    healthAll++;
                } else if (schedule.getTodoclassifyid() == 4) {
                    anniversaryAll++;
                } else {
                    continue;
                }
            } else {
                allCount++;
                if (schedule.getTodoclassifyid() == 5) {
                    defaultFinish++;
                } else if (schedule.getTodoclassifyid() == 1) {
                    workFinish++;
                } else if (schedule.getTodoclassifyid() == 2) {
                    studyFinish++;
                } else if (schedule.getTodoclassifyid() == 3) {
                    healthFinish++;
                } else if (schedule.getTodoclassifyid() == 4) {
                    anniversaryFinish++;
                } else {
                    continue;
                }
            }

        }
        // Grid order is fixed as ids 5, 1, 2, 3, 4, so position 0 is id 5; the click handler reads
        // the id from the cell, not from its position.
        ScheduleSearchBean defaultClassify = new ScheduleSearchBean();
        defaultClassify.setTitle("私事");
        defaultClassify.setId("5");
        defaultClassify.setDrawableRes(R.drawable.search_class_icon_default);
        defaultClassify.setUnfinished(defaultAll);
        defaultClassify.setFinished(defaultFinish);
        classifies.add(defaultClassify);
        ScheduleSearchBean workClassify = new ScheduleSearchBean();
        workClassify.setTitle("工作");
        workClassify.setId("1");
        workClassify.setDrawableRes(R.drawable.search_class_icon_work);
        workClassify.setUnfinished(workAll);
        workClassify.setFinished(workFinish);
        classifies.add(workClassify);

        ScheduleSearchBean studyClassify = new ScheduleSearchBean();
        studyClassify.setTitle("学习");
        studyClassify.setId("2");
        studyClassify.setDrawableRes(R.drawable.search_class_icon_thing);
        studyClassify.setUnfinished(studyAll);
        studyClassify.setFinished(studyFinish);
        classifies.add(studyClassify);

        ScheduleSearchBean healthClassify = new ScheduleSearchBean();
        healthClassify.setTitle("健康");
        healthClassify.setId("3");
        healthClassify.setDrawableRes(R.drawable.search_class_icon_health);
        healthClassify.setUnfinished(healthAll);
        healthClassify.setFinished(healthFinish);
        classifies.add(healthClassify);

        ScheduleSearchBean anniversaryScheduleSearchBean = new ScheduleSearchBean();
        anniversaryScheduleSearchBean.setTitle("娱乐");
        anniversaryScheduleSearchBean.setId("4");
        anniversaryScheduleSearchBean.setDrawableRes(R.drawable.search_class_icon_anniversary);
        anniversaryScheduleSearchBean.setUnfinished(anniversaryAll);
        anniversaryScheduleSearchBean.setFinished(anniversaryFinish);
        classifies.add(anniversaryScheduleSearchBean);
        return classifies;
    }

    /**
     * Same five cells, ids, titles and icons in the same order as buildClassifyCounts, with every
     * count at zero.
     */
    private List<ScheduleSearchBean> buildEmptyClassifies() {
        List<ScheduleSearchBean> classifies = new ArrayList<>();
        ScheduleSearchBean defaultClassify = new ScheduleSearchBean();
        defaultClassify.setTitle("私事");
        defaultClassify.setId("5");
        defaultClassify.setDrawableRes(R.drawable.search_class_icon_default);
        defaultClassify.setUnfinished(0);
        defaultClassify.setFinished(0);
        classifies.add(defaultClassify);
        ScheduleSearchBean workClassify = new ScheduleSearchBean();
        workClassify.setTitle("工作");
        workClassify.setId("1");
        workClassify.setDrawableRes(R.drawable.search_class_icon_work);
        workClassify.setUnfinished(0);
        workClassify.setFinished(0);
        classifies.add(workClassify);

        ScheduleSearchBean studyClassify = new ScheduleSearchBean();
        studyClassify.setTitle("学习");
        studyClassify.setId("2");
        studyClassify.setDrawableRes(R.drawable.search_class_icon_thing);
        studyClassify.setUnfinished(0);
        studyClassify.setFinished(0);
        classifies.add(studyClassify);

        ScheduleSearchBean healthClassify = new ScheduleSearchBean();
        healthClassify.setTitle("健康");
        healthClassify.setId("3");
        healthClassify.setDrawableRes(R.drawable.search_class_icon_health);
        healthClassify.setUnfinished(0);
        healthClassify.setFinished(0);
        classifies.add(healthClassify);

        ScheduleSearchBean anniversaryScheduleSearchBean = new ScheduleSearchBean();
        anniversaryScheduleSearchBean.setTitle("娱乐");
        anniversaryScheduleSearchBean.setId("4");
        anniversaryScheduleSearchBean.setDrawableRes(R.drawable.search_class_icon_anniversary);
        anniversaryScheduleSearchBean.setUnfinished(0);
        anniversaryScheduleSearchBean.setFinished(0);
        classifies.add(anniversaryScheduleSearchBean);
        return classifies;
    }

    /**
     * 完成或者取消日程
     */
    private void toggleFinish(int position) {
        TodoPlanRepository.getInstance().toggleFinishState(selectedItem,
                new DateTime(selectedItem.getTodotime()), context)
                .subscribe(new ErrorLoggingSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // The emitted value is cast to UserCheckResultNew, the only type handled
                        // here.
                        handleCheckResult((UserCheckResultNew) o);
                    }

                    public void handleCheckResult(UserCheckResultNew ucrn) {
                        // Re-enables taps as soon as a result arrives, before the 1200 ms timer
                        // fires.
                        resultAdapter.setEnabled(true);
                        switch (ucrn.getType()) {//返回类型
                            // Common item: flips finish state between 0 and 1 locally (any
                            // non-zero value becomes 0) and redraws just that row.
                            case UserCheckResultNew.TYPE_COMMON:
                                EventBus.getDefault().post("refresh_schedule");
                                selectedItem.setFinishstate(selectedItem.getFinishstate() == 0 ? 1 : 0);
                                resultAdapter.notifyItemChanged(position);
                                break;
                            case UserCheckResultNew.TYPE_PLAN_SIGN://是计划
                                // A plan item is flipped only when the result reports the plan
                                // finished; when a "p0" plan item ends up at state 0, every child
                                // in its son list is also set to 0.
                                if (ucrn.isPlanFinish()) {
                                    selectedItem.setFinishstate(selectedItem.getFinishstate() == 0 ? 1 : 0);
                                    resultAdapter.notifyItemChanged(position);
                                    if ("p0".equals(selectedItem.getPlansubtype())//特殊计划（子日程）
                                            && selectedItem.getFinishstate() == 0) {
                                        List<TodoUnitData> sons = selectedItem.getSonlist();
                                        if (sons != null && sons.size() > 0) {
                                            for (TodoUnitData son : sons) {
                                                son.setFinishstate(0);
                                            }
                                        }
                                    }
                                }
                                // The sign-in dialog is shown only when the result carries plan
                                // data.
                                HashMap<String, PlanBean> planBeans = ucrn.getDatas();
                                if (planBeans != null) {
                                    //弹出计划签到框
                                    final PlanSignDialog planSignDialog = new PlanSignDialog(context, selectedItem,
                                            new DateTime(selectedItem.getTodotime()));
                                    // Shows the dialog first, then loads its impression, date and
                                    // plans into it.
                                    planSignDialog.show();
                                    planSignDialog.loadImpression();
                                    planSignDialog.setDate(new DateTime(selectedItem.getTodotime()));
                                    planSignDialog.setPlans(planBeans);
                                    planSignDialog.setDetailClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //跳转计划详情
                                            Bundle bundle = new Bundle();
                                            // Opens the plan detail screen with the item's basic
                                            // plan data under "plan_data", then dismisses the
                                            // dialog.
                                            bundle.putParcelable("plan_data", selectedItem.getPlanBasicData());
                                            DayScheduleSearchActivity.this.startActivity(PlanDetailActivity.class, bundle);
                                            planSignDialog.dismiss();
                                        }
                                    });
                                }
                                break;
                            // Child-schedule sign: only a refresh is broadcast; the row is not
                            // changed locally.
                            case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                                EventBus.getDefault().post("refresh_schedule");
                                break;
                            // Any other result type is handled the same way as a common item.
                            default:
                                EventBus.getDefault().post("refresh_schedule");
                                selectedItem.setFinishstate(selectedItem.getFinishstate() == 0 ? 1 : 0);
                                resultAdapter.notifyItemChanged(position);
                                break;
                        }
                        //刷新banner
                        EventActionBean actionBean = new EventActionBean("event_key_refresh_home_banner");
                        EventBus.getDefault().post(actionBean);
                        EventBus.getDefault().post("EVENT_REFRESH_DAY_SCHEDULE_LIST");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only delegates to the base subscriber; the adapter is re-enabled only by
                        // the 1200 ms timer in this case.
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in setUpDatas so the bus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新列表
     */
    @Subscribe
    public void refresh(EventActionBean event) {
        // Other action keys are ignored.
        if ("refresh_schedule_with_extra".equals(event.getAction_key())) {
            TodoUnitData todoData = (TodoUnitData) event.getAction_data().get("refresh_data");
            // Needs the event's item and an adapter with more than selectedPosition entries, so an
            // out-of-range stored position does nothing.
            if (todoData != null && resultAdapter != null
                    && resultAdapter.getData().size() > selectedPosition) {
                if (todoData.getDataType() == TodoDataType.TYPE_TODO) {
                    resultAdapter.setData(selectedPosition, todoData);
                } else {
                    reloadRangeSchedules();
                }
            }
        }
    }

    /**
     * 重新加载时间范围内的数据
     */
    private void reloadRangeSchedules() {
        // Without a range, meaning no list was handed over at start, there is nothing to reload.
        if (rangeStart == null || rangeEnd == null)
            return;
        showLoadingDialog();
        // Queries the database on the application's scheduler and delivers on the main thread; the
        // loading dialog is hidden on both the result and the error path.
        TimeSequenceDatabase.getSortManager().getMultiDaySchedules(context, rangeStart.getMillis(), rangeEnd.getMillis())
                .subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSchedules((ArrayList<MultiDaySchedule>) o);
                    }

                    public void handleSchedules(ArrayList<MultiDaySchedule> result) {
                        hideLoadingDialog();
                        // An empty or null result leaves the current list and grid untouched.
                        if (result != null && result.size() > 0) {
                            Collections.sort(result, new Comparator<MultiDaySchedule>() {
                                @Override
                                public int compare(MultiDaySchedule lftSource, MultiDaySchedule rhtSource) {
                                    return compareSchedules(lftSource, rhtSource);
                                }

                                public int compareSchedules(MultiDaySchedule lhs, MultiDaySchedule rhs) {
                                    // Sorts days ascending by day value using comparisons rather
                                    // than subtraction, e.g. 5 vs 9 gives -1.
                                    return lhs.getDayLong() == rhs.getDayLong() ? 0 : (lhs.getDayLong() < rhs.getDayLong() ? -1 : 1);
                                }
                            });
                            List<TodoUnitData> resultData = toTodoUnits(result);
                            // The reloaded list replaces the source for later filters and category
                            // counts.
                            scheduleList = resultData;
                            if (scheduleList != null && scheduleList.size() != 0) {
                                List<ScheduleSearchBean> classifies = buildClassifyCounts(resultData);
                                classifyAdapter = new UnConfirmSearchAdapter(classifies, context, R.layout.item_search_schedule);
                                typeGrid.setAdapter(classifyAdapter);
                            }
                            //分类筛选
                            if (searchMode == 1) {
                                filterSchedules("" + Integer.parseInt(selectedClassify.getId()), "");
                                searchMode = 1;
                            } else {
                                // Any other mode reruns the last keyword and switches to mode 2,
                                // even from -1; a null keyword with no classifyId matches nothing
                                // and shows the empty notice.
                                filterSchedules("", keyword);
                                searchMode = 2;
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * 展开日程并排序
     */
    public List<TodoUnitData> toTodoUnits(ArrayList<MultiDaySchedule> schedules) {
        if (schedules == null || schedules.size() == 0) {
            return null;
        }
        List<TodoUnitData> todoUnitDatas = new ArrayList<>();
        for (MultiDaySchedule daySchedule : schedules) {
            List<TodoUnitData> todoList = daySchedule.getTodoUnitData();
            List<TodoUnitData> newTodoList = TodoIconHelper.sortTodoUnits(todoList);
            todoUnitDatas.addAll(newTodoList);
        }
        return todoUnitDatas;
    }

    /**
     * Posted with an 800 ms delay by the text watcher; the keyword it runs with is the last one
     * set before it fires.
     */
    class SearchTask implements Runnable {
        String keyword = "";

        public void setKeyword(String key) {
            this.keyword = key;
        }

        @Override
        public void run() {
            // The adapter receives the keyword, and the outer field stores it so a reload can
            // repeat the search.
            resultAdapter.setSearchKeyword(keyword);
            DayScheduleSearchActivity.this.keyword = keyword;
            searchMode=2;
            // Passing null as classifyId sends filterSchedules straight to substring matching on
            // titles.
            filterSchedules(null, keyword);
            BehaviorTracker.trackClick(context,"personal_center_all_agenda_search_input_bt","输入关键字搜索");
        }
    }

}
