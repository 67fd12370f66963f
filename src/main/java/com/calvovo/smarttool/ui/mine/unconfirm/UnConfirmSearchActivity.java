package com.calvovo.smarttool.ui.mine.unconfirm;

import android.content.Intent;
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
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.ScheduleSearchBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.InputMethodUtils;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索界面
 *
 */
public class UnConfirmSearchActivity extends BaseTitleActivity {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private EditText searchEditText;

    private ImageView clearImage;

    private TextView cancelView;

    private LinearLayout searchLabelLayout;

    private GridView typeGridView;

    /**
     * Null until the category query in loadCategories returns. The grid has no adapter before
     * then, so the grid click listener cannot fire while this is null.
     */
    private UnConfirmSearchAdapter classAdapter;

    private RecyclerView resultRecyclerView;

    private LinearLayout emptyLayout;

    private TextView emptyNoticeView;

    /**
     * Compared with the new text in afterTextChanged so that identical text does not queue another
     * search; while it is null, any non-empty text passes that check.
     */
    private String lastKeyword;

    /**
     * Created once, on the first text change, and reused, so that removeCallbacks can cancel the
     * search that is still pending. This gives the debounce.
     */
    private SearchRunnable searchRunnable;

    private UnconfirmPlanAdapter resultAdapter;

    /**
     * Set by a grid tap and cleared when the typed text stops matching selectedTitle. Its string
     * id is parsed to an int whenever a search is rerun while searchMode is 1.
     */
    private ScheduleSearchBean selectedClass;

    /**
     * Title that a grid tap writes into the search box. afterTextChanged compares the text with
     * it, so the tap's own setText does not also start a keyword search.
     */
    private String selectedTitle;

    /**
     * The result item most recently tapped. The asynchronous toggle callbacks change its fields
     * after the request completes, not at tap time.
     */
    private TodoData selectedTodo;

    /**
     * Static, so its value is shared across instances and outlives this activity. The code here
     * only increments, decrements and clamps it, and the toggle handler uses it as an insert
     * index.
     */
    public static int pendingCount = -1;//未确认的todo数量

    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_search;
    }

    /**
     * Registers on EventBus so that refresh receives posts. Creates the result adapter with null
     * data, passing this activity as its second argument, and then starts the asynchronous
     * category load that fills the grid.
     */
    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        resultAdapter = new UnconfirmPlanAdapter(null, UnConfirmSearchActivity.this);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        resultRecyclerView.setAdapter(resultAdapter);

        loadCategories();
    }

    /**
     * Reads resultAdapter straight away, so it relies on setUpDatas having already created the
     * adapter.
     */
    @Override
    protected void setListenner() {


        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Bounds check so that a tap arriving after the data shrank does not read past the
                // end of the list.
                if (resultAdapter.getData() != null && resultAdapter.getData().size() > position) {
                    MultiItemEntity clickedItem = (MultiItemEntity) resultAdapter.getItem(position);
                    selectedTodo = resultAdapter.getItem(position);
                    if ("p1".equals(selectedTodo.getTodotype())) {
                        //如果是父todo需要获取所有子todo
                        List<TodoData> sonTodos = TodoPlanRepository.getInstance().getSubTodos(selectedTodo.getParenttodoid());
                        TodoData parentTodo = TodoPlanRepository.getInstance().getLocalTodo(selectedTodo.getParenttodoid());
                        parentTodo.setSonlist(sonTodos);//设置子todo
                        TodoIconHelper.openTodoDetailWithIntent(context, new TodoUnitData(parentTodo), new Intent());
                    } else {
                        TodoIconHelper.openTodoDetailWithIntent(context, new TodoUnitData( selectedTodo), new Intent());
                    }
                }
            }
        });

        resultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectedTodo = resultAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.schedule_status:
                        // Disables the adapter before the request so repeated taps cannot send
                        // overlapping toggles. It is enabled again in onError, or by the 2000 ms
                        // timer below.
                        resultAdapter.setEnabled(false);
                        TodoPlanRepository.getInstance().toggleFinishState(new TodoUnitData(selectedTodo),new DateTime(selectedTodo.getTodotime()),context).subscribe(new ErrorLoggingSubscriber(){
                            @Override
                            public void onNext(Object o) {
                                handleToggleResult((UserCheckResultNew) o);
                            }

                            public void handleToggleResult(UserCheckResultNew userCheckResultNew) {
                                switch (userCheckResultNew.getType()) {
                                    // Plain result: the item's state is flipped and it is moved in
                                    // the list without a new query. The ring plays only in this
                                    // case and in the two parent cases below.
                                    case UserCheckResultNew.TYPE_COMMON:
                                        //网络正常的操作界面刷新
                                        ReminderHelper.playScheduleFinishRing(context);
                                        // Flips 1 to 0 and any other value to 1. Only a change to
                                        // finished stamps finishtime; reopening keeps the old
                                        // finishtime.
                                        selectedTodo.setFinishstate(selectedTodo.getFinishstate() == 1 ? 0 : 1);
                                        if (selectedTodo.getFinishstate() == 1) {
                                            selectedTodo.setFinishtime(System.currentTimeMillis() );
                                        }
                                        // The item is removed before it is reinserted, so the
                                        // insert index is counted over the list that no longer
                                        // contains it.
                                        resultAdapter.remove(position);
                                        // pendingCount is read as the number of unfinished items
                                        // at the top of the list. A finished item goes to index
                                        // getData().size(), the end of the list. An unfinished one goes
                                        // to index pendingCount, the end of the unfinished block.
                                        // For example, with pendingCount 3, finishing an item
                                        // gives 2 and reopening one gives 4.
                                        if (selectedTodo.getFinishstate() == 1) {//已办理
                                            resultAdapter.addData(resultAdapter.getData().size(), selectedTodo);
                                            pendingCount--;
                                            // Clamp keeps the count at zero or above when more
                                            // items are finished than the count held.
                                            if (pendingCount < 0)
                                                pendingCount = 0;
                                        } else {
                                            resultAdapter.addData(pendingCount, selectedTodo);
                                            pendingCount++;
                                        }
                                        break;
                                    // A parent-related result can change other rows, so the whole
                                    // last search runs again. searchMode 1 reruns the category
                                    // query with an empty title; any other mode reruns the keyword
                                    // in lastQuery.
                                    case UserCheckResultNew.TYPE_PARENT_MYSELF_UNFINISH:
                                        ReminderHelper.playScheduleFinishRing(context);
                                        //必须重新查询，因为待办清单有可能也需要更新
                                        if (searchMode == 1) {
                                            searchTodos(Integer.parseInt(selectedClass.getId()), "");
                                            searchMode = 1;
                                        } else {
                                            searchTodos(-1, lastQuery);
                                            searchMode = 2;
                                        }
                                        break;
                                    // Posts "refresh_schedule", which this activity's own refresh
                                    // method also receives and answers by rerunning the search.
                                    // The early return skips the status-list event below.
                                    case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                                        EventBus.getDefault().post("refresh_schedule");
                                        return;
                                    case UserCheckResultNew.TYPE_PARENT_FINISH:
                                        ReminderHelper.playScheduleFinishRing(context);
                                        if (searchMode == 1) {
                                            searchTodos(Integer.parseInt(selectedClass.getId()), "");
                                            searchMode = 1;
                                        } else {
                                            searchTodos(-1, lastQuery);
                                            searchMode = 2;
                                        }
                                        break;
                                }
                                // Reached after every case except the early return, including
                                // result types that no case matches.
                                EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_STATUS_LIST");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // Re-enables taps on failure so that the adapter is not left
                                // disabled.
                                resultAdapter.setEnabled(true);
                            }
                        });

                        //如果服务器没有返回，假设请求任务完成恢复勾勾点击
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Fires 2000 ms after the tap whatever the outcome, so taps can be
                                // enabled again before a slow response arrives.
                                resultAdapter.setEnabled(true);
                            }
                        }, 2000);
                        break;
                    // In-place variant: the ring plays for every result type, and plain or
                    // unmatched results update the row with notifyItemChanged instead of moving
                    // it.
                    case R.id.fl_status:
                        resultAdapter.setEnabled(false);
                        TodoPlanRepository.getInstance().toggleFinishState(new TodoUnitData(selectedTodo), null,null).subscribe(new ErrorLoggingSubscriber(){
                            @Override
                            public void onNext(Object o) {
                                handleToggleResult((UserCheckResultNew) o);
                            }
                            public void handleToggleResult(UserCheckResultNew userCheckResultNew) {
                                ReminderHelper.playScheduleFinishRing(context);
                                switch (userCheckResultNew.getType()) {
                                    case UserCheckResultNew.TYPE_COMMON:
                                        //网络正常的操作界面刷新
                                        selectedTodo.setFinishstate(selectedTodo.getFinishstate() == 1 ? 0 : 1);
                                        if (selectedTodo.getFinishstate() == 1) {
                                            selectedTodo.setFinishtime(System.currentTimeMillis() );
                                        }
                                        resultAdapter.notifyItemChanged(position);
                                        break;
                                    case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                                        EventBus.getDefault().post("refresh_schedule");
                                        return;
                                    // Both parent results discard the local change and rerun the
                                    // last search, as in the schedule_status path.
                                    case UserCheckResultNew.TYPE_PARENT_FINISH:
                                        if (searchMode == 1) {
                                            searchTodos(Integer.parseInt(selectedClass.getId()), "");
                                            searchMode = 1;
                                        } else {
                                            searchTodos(-1, lastQuery);
                                            searchMode = 2;
                                        }
                                        break;
                                    case UserCheckResultNew.TYPE_PARENT_UNFINISH:
                                        if (searchMode == 1) {
                                            searchTodos(Integer.parseInt(selectedClass.getId()), "");
                                            searchMode = 1;
                                        } else {
                                            searchTodos(-1, lastQuery);
                                            searchMode = 2;
                                        }
                                        break;
                                    // Any result type not listed gets the same in-place flip as
                                    // TYPE_COMMON.
                                    default:
                                        selectedTodo.setFinishstate(selectedTodo.getFinishstate() == 1 ? 0 : 1);
                                        if (selectedTodo.getFinishstate() == 1) {
                                            selectedTodo.setFinishtime(System.currentTimeMillis() );
                                        }
                                        resultAdapter.notifyItemChanged(position);
                                        break;
                                }
                                EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_STATUS_LIST");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                resultAdapter.setEnabled(true);
                            }
                        });

                        //如果服务器没有返回，假设请求任务完成恢复勾勾点击
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultAdapter.setEnabled(true);
                            }
                        }, 1200);
                        break;
                    // Only items with sub items react. The expanded flag is set after expand or
                    // collapse so that the next tap takes the opposite branch.
                    case R.id.ff_time:
                        if (selectedTodo.getSubItems() != null && selectedTodo.getSubItems().size() > 0) {
                            if (selectedTodo.isExpanded()) {
                                resultAdapter.collapse(position);
                                selectedTodo.setExpanded(false);
                            } else {
                                resultAdapter.expand(position);
                                selectedTodo.setExpanded(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Grid tap: runs a category search by the bean's id with an empty title and puts the
        // category title in the search box.
        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedClass = (ScheduleSearchBean) classAdapter.getItem(position);
                // Must be set before setText on the next line. setText fires afterTextChanged at
                // once, and that method skips the keyword search only when the text equals
                // selectedTitle.
                selectedTitle = selectedClass.getTitle();
                searchEditText.setText(selectedClass.getTitle());
                searchEditText.setSelection(searchEditText.getText().toString().length());
                // The query is asynchronous, so searchMode is already 1 by the time the results
                // arrive.
                searchTodos(Integer.parseInt(selectedClass.getId()), "");
                searchMode = 1;
                hideSoftInput(context);
                HideKeyboard(searchEditText);
                // Positions 0 to 5 each send their own tracking event; a position with no case
                // sends none.
                switch (position) {
                    case 0:
                        BehaviorTracker.trackClick(context, "personal_center_backlog_search_all_bt", "单击“全部”分类");
                        break;
                    case 1:
                        BehaviorTracker.trackClick(context, "personal_center_backlog_search_default_bt", "单击”默认“分类");
                        break;
                    case 2:
                        BehaviorTracker.trackClick(context, "personal_center_backlog_search_work_bt", "单击”工作“分类");
                        break;
                    case 3:
                        BehaviorTracker.trackClick(context, "personal_center_backlog_search_privacy_bt", "单击”私事“分类");
                        break;
                    case 4:
                        BehaviorTracker.trackClick(context, "personal_center_backlog_search_health_bt", "单击”健康“分类");
                        break;
                    case 5:
                        BehaviorTracker.trackClick(context, "personal_center_backlog_search_anniversary_bt", "单击”纪念日“分类");
                        break;
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Debounce: each change cancels the pending search and posts a new one 800 ms later.
            // For example, typing "a" and then "b" within 800 ms cancels the "a" search and queues
            // only one search, for "ab".
            @Override
            public void afterTextChanged(Editable s) {
                String mKeyWord = s.toString();
                if (searchRunnable == null) {
                    searchRunnable = new SearchRunnable();
                }
                mUiHandler.removeCallbacks(searchRunnable);
                clearImage.setVisibility(mKeyWord.length() > 0 ? View.VISIBLE : View.GONE);
                if (mKeyWord.length() > 0) {
                    // Skips the search when the text equals lastKeyword, or equals selectedTitle
                    // once both are trimmed. For example, with selectedTitle "工作", the text "工作 "
                    // queues nothing.
                    if ((lastKeyword == null || !lastKeyword.equals(mKeyWord)) &&
                            (selectedTitle == null || !selectedTitle.trim().equals(mKeyWord.trim()))) {
                        // When the text no longer matches the chosen category, that selection is
                        // dropped, so later reruns follow the keyword.
                        if (!TextUtils.isEmpty(selectedTitle)) {
                            selectedTitle = null;
                            selectedClass = null;
                        }
                        searchRunnable.setKeyword(mKeyWord);
                        mUiHandler.postDelayed(searchRunnable, 800);
                    }
                } else {
                    // Empty text restores the category grid and hides both the results and the
                    // empty notice. Any pending search was already removed above.
                    searchLabelLayout.setVisibility(View.VISIBLE);
                    resultAdapter.setNewData(new ArrayList<TodoData>());
                    resultRecyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    resultAdapter.setKeyword("");
                }
            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through afterTextChanged, which then takes the empty-text branch.
                searchEditText.setText("");
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
    }

    /**
     * Keyword of the last keyword search, set by SearchRunnable; it is null until one has run.
     */
    private String lastQuery;

    /**
     * -1 before any search, 1 after a category search, 2 after a keyword search. Reruns treat
     * every value other than 1 as a keyword rerun, -1 included.
     */
    private int searchMode = -1;



    /**
     * Binds the views and sets the empty-notice text once here, so each empty result shows the
     * same message.
     */
    @Override
    protected void setUpViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearImage = (ImageView) findViewById(R.id.et_clear);
        cancelView = (TextView) findViewById(R.id.et_cancel);
        searchLabelLayout = (LinearLayout) findViewById(R.id.search_label_linear);
        typeGridView = (GridView) findViewById(R.id.flow_type);
        resultRecyclerView = (RecyclerView) findViewById(R.id.search_result);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_linear);
        emptyNoticeView = (TextView) findViewById(R.id.empty_notice);
        emptyNoticeView.setText("未搜索到相关清单");
    }

    /**
     * Queries on the io scheduler and delivers on the main thread. A planClassId of -1 with a
     * title searches by keyword; a class id with "" searches by category.
     */
    private void searchTodos(int planClassId, String inputTitle) {
        TodoPlanRepository.getInstance().loadTodosByFilter(planClassId,inputTitle).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorLoggingSubscriber(){
            @Override
            public void onNext(Object o) {
                handleSearchResults((List<TodoData>) o);
            }
            public void handleSearchResults(List<TodoData> todoDatas) {
                hideLoadingDialog();
                // Once any result arrives, the category grid gives way to either the list or the
                // empty notice.
                searchLabelLayout.setVisibility(View.GONE);
                // Both a null and an empty list show the empty notice and hide the list.
                if (todoDatas == null || todoDatas.size() == 0) {
                    resultAdapter.addData((Collection) new ArrayList<TodoData>());
                    emptyLayout.setVisibility(View.VISIBLE);
                    resultRecyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    // Replaces the whole list, so rows from an earlier search do not remain.
                    resultAdapter.setNewData(todoDatas);
                }

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideLoadingDialog();
            }
        });
    }

    private void loadCategories() {
        TimeSequenceDatabase.getSortManager().getAllTodos().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorLoggingSubscriber(){
            @Override
            public void onNext(Object o) {
                handleCategories((List<TodoData>) o);
            }

            public void handleCategories(List<TodoData> totalTodos) {
                if (totalTodos == null || totalTodos.size() == 0) {
                    List<ScheduleSearchBean> dataList = createDefaultClasses();
                    classAdapter = new UnConfirmSearchAdapter(dataList, context, R.layout.item_search_schedule);
                    typeGridView.setAdapter(classAdapter);
                } else {
                    List<ScheduleSearchBean> dataList = buildClassBeans(totalTodos);
                    classAdapter = new UnConfirmSearchAdapter(dataList, context, R.layout.item_search_schedule);
                    typeGridView.setAdapter(classAdapter);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Builds the five categories with ids "5", "1", "2", "3", "4" in that order, all with zero
     * counts. The titles, order and icons are the same as in buildClassBeans, so the grid looks
     * the same either way.
     */
    private List<ScheduleSearchBean> createDefaultClasses() {
        List<ScheduleSearchBean> scheduleSearchBeans = new ArrayList<>();
        ScheduleSearchBean searchBean = new ScheduleSearchBean();
        searchBean.setTitle("私事");
        searchBean.setId("5");
        searchBean.setDrawableRes(R.drawable.search_class_icon_default);
        searchBean.setUnfinished(0);
        searchBean.setFinished(0);
        scheduleSearchBeans.add(searchBean);

        searchBean = new ScheduleSearchBean();
        searchBean.setTitle("工作");
        searchBean.setId("1");
        searchBean.setDrawableRes(R.drawable.search_class_icon_work);
        searchBean.setUnfinished(0);
        searchBean.setFinished(0);
        scheduleSearchBeans.add(searchBean);

        searchBean = new ScheduleSearchBean();
        searchBean.setTitle("学习");
        searchBean.setId("2");
        searchBean.setDrawableRes(R.drawable.search_class_icon_thing);
        searchBean.setUnfinished(0);
        searchBean.setFinished(0);
        scheduleSearchBeans.add(searchBean);


        searchBean = new ScheduleSearchBean();
        searchBean.setTitle("健康");
        searchBean.setId("3");
        searchBean.setDrawableRes(R.drawable.search_class_icon_health);
        searchBean.setUnfinished(0);
        searchBean.setFinished(0);
        scheduleSearchBeans.add(searchBean);

        searchBean = new ScheduleSearchBean();
        searchBean.setTitle("娱乐");
        searchBean.setId("4");
        searchBean.setDrawableRes(R.drawable.search_class_icon_anniversary);
        searchBean.setUnfinished(0);
        searchBean.setFinished(0);
        scheduleSearchBeans.add(searchBean);
        return scheduleSearchBeans;
    }

    private List<ScheduleSearchBean> buildClassBeans(List<TodoData> originPlans) {
        List<ScheduleSearchBean> scheduleSearchBeans = new ArrayList<>();
        int unfinishedCount = 0, finishedCount = 0;
        int personalUnfinished = 0, workUnfinished = 0, studyUnfinished = 0, healthUnfinished = 0, leisureUnfinished = 0;
        int personalFinished = 0, workFinished = 0, studyFinished = 0, healthFinished = 0, leisureFinished = 0;
        for (TodoData entity : originPlans) {
            if (entity.getFinishstate() == 0) {//未完成
                unfinishedCount++;
                if (entity.getTodoclassifyid() == 5) {//私事
                    personalUnfinished++;
                } else if (entity.getTodoclassifyid() == 1) {//工作
                    workUnfinished++;
                } else if (entity.getTodoclassifyid() == 2) {//学习
                    studyUnfinished++;
                } else if (entity.getTodoclassifyid() == 3) {//健康
                    healthUnfinished++;
                } else if (entity.getTodoclassifyid() == 4) {//娱乐
                    leisureUnfinished++;
                }
            } else {//已完成
                finishedCount++;
                if (entity.getTodoclassifyid() == 5) {//私事
                    personalFinished++;
                } else if (entity.getTodoclassifyid() == 1) {//工作
                    workFinished++;
                } else if (entity.getTodoclassifyid() == 2) {//学习
                    studyFinished++;
                } else if (entity.getTodoclassifyid() == 3) {//健康
                    healthFinished++;
                } else if (entity.getTodoclassifyid() == 4) {//娱乐
                    leisureFinished++;
                }
            }
        }

        // Beans are added in the same fixed order as in createDefaultClasses, so grid positions
        // stay the same whatever the counts.
        ScheduleSearchBean searchBean = new ScheduleSearchBean();
        searchBean.setTitle("私事");
        searchBean.setId("5");
        searchBean.setDrawableRes(R.drawable.search_class_icon_default);
        searchBean.setUnfinished(personalUnfinished);
        searchBean.setFinished(personalFinished);
        scheduleSearchBeans.add(searchBean);

        searchBean = new ScheduleSearchBean();
        searchBean.setTitle("工作");
        searchBean.setId("1");
        searchBean.setDrawableRes(R.drawable.search_class_icon_work);
        searchBean.setUnfinished(workUnfinished);
        searchBean.setFinished(workFinished);
        scheduleSearchBeans.add(searchBean);

        searchBean = new ScheduleSearchBean();
        searchBean.setTitle("学习");
        searchBean.setId("2");
        searchBean.setDrawableRes(R.drawable.search_class_icon_thing);
        searchBean.setUnfinished(studyUnfinished);
        searchBean.setFinished(studyFinished);
        scheduleSearchBeans.add(searchBean);

        searchBean = new ScheduleSearchBean();
        searchBean.setTitle("健康");
        searchBean.setId("3");
        searchBean.setDrawableRes(R.drawable.search_class_icon_health);
        searchBean.setUnfinished(healthUnfinished);
        searchBean.setFinished(healthFinished);
        scheduleSearchBeans.add(searchBean);

        searchBean = new ScheduleSearchBean();
        searchBean.setTitle("娱乐");
        searchBean.setId("4");
        searchBean.setDrawableRes(R.drawable.search_class_icon_anniversary);
        searchBean.setUnfinished(leisureUnfinished);
        searchBean.setFinished(leisureFinished);
        scheduleSearchBeans.add(searchBean);

        return scheduleSearchBeans;
    }

    /**
     * Holds the latest keyword and runs on mUiHandler, so the search starts on the UI thread.
     */
    class SearchRunnable implements Runnable {
        String keyword = "";

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // The adapter receives the keyword before the query runs. searchMode and lastQuery are
            // recorded so that later reruns repeat this keyword search.
            resultAdapter.setKeyword(keyword);
            searchMode = 2;
            lastQuery = keyword;
            searchTodos(-1, keyword);
            BehaviorTracker.trackClick(context,"personal_center_backlog_search_inpu_bt","输入关键字搜索");
        }
    }

    /**
     * EventBus handler; it acts only on "refresh_schedule", which this activity's own toggle
     * handlers also post. It reruns the last search in the same way the toggle handlers do.
     */
    @Subscribe
    public void refresh(String type) {
        if ("refresh_schedule".equals(type)) {//重新获取本地更新的数据
            if (searchMode == 1) {
                searchTodos(Integer.parseInt(selectedClass.getId()), "");
                searchMode = 1;
            } else {
                searchTodos(-1, lastQuery);
                searchMode = 2;
            }
        }
    }

    /**
     * Unregisters from EventBus, matching the registration in setUpDatas, so that refresh is not
     * called after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        InputMethodUtils.clearInputMethodViewRefs(context);
    }

}
