package com.calvovo.smarttool.ui.schedule.handwrite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.menses.KeyboardUtil;
import com.calvovo.smarttool.ui.schedule.handwrite.adapter.SubtaskEditAdapter;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.greenrobot.eventbus.EventBus;

/**
 * @description 清单添加子任务
 */
public class AddSubTasksActivity extends Activity implements View.OnClickListener {

    private static final String logTag = AddSubTasksActivity.class.getSimpleName();
    /**
     * Extra key shared by newIntent and initData, so a parent put in by one is read back by the
     * other.
     */
    private static String todoDataExtraKey = "todo_data";

    private EditText titleEdit;
    private RecyclerView subTaskList;
    private RelativeLayout toolLayout;
    private ImageView timeIcon;
    private TextView cancelView;
    private TextView sendView;

    /**
     * Its data list is the live list of subtask rows; send filters and numbers this same list
     * before it becomes the parent's sonlist.
     */
    private SubtaskEditAdapter subTaskAdapter;
    /**
     * The header holds the title EditText and the footer acts as the "add row" button; both are
     * attached to the adapter in initAdapter.
     */
    private View headerView;
    private View footerView;

    /**
     * The list being edited: the title watcher writes into it, and send copies its classify id,
     * importance, call type and aheadtype into every titled child.
     */
    private TodoData parentTodo;
    /**
     * Subtask row that last gained focus. It is null until a row is focused, and is reset to null
     * when title focus leaves no rows; the footer click and the time icon depend on it.
     */
    private TodoData selectedTodoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_manifest_add_subtask);
            // The order is required: initViews must create titleEdit, footerView and sendView
            // before initAdapter, because setting the title text there fires the watcher, which
            // touches all three.
            initData();
            initViews();
            initAdapter();
            initListeners();
    }

    private void initData() {
            // Null when the intent carries no parent (newIntent also accepts null). A new parent
            // gets one fresh local id used as both id and localid, default type, state and
            // classification values, and createtime equal to updatetime, taken from one clock
            // read.
            parentTodo = (TodoData) this.getIntent().getSerializableExtra(todoDataExtraKey);
            if (parentTodo == null) {
                    parentTodo = new TodoData();
                    long localid = PlanTodoUtils.newLocalId();
                    parentTodo.setId(localid);
                    parentTodo.setLocalid(localid);
                    parentTodo.setTodotype("t");
                    parentTodo.setTodosubtype("t");
                    parentTodo.setFinishstate(0);
                    parentTodo.setDelstate(1);
                    // Only the aheadtype comes from the user's stored preferences; the other
                    // defaults are fixed in code.
                    parentTodo.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
                    parentTodo.setCallType("p");
                    parentTodo.setTodoclassifyid(5);
                    parentTodo.setImportance(2);
                    parentTodo.setTaskfolderid(-1L);
                    long currentTimeMillis = System.currentTimeMillis();
                    parentTodo.setCreatetime(currentTimeMillis);
                    parentTodo.setUpdatetime(currentTimeMillis);

            }
    }

    private void initViews() {
            subTaskList = (RecyclerView) findViewById(R.id.add_subtask_rv);
            subTaskList.setLayoutManager(new LinearLayoutManager(this));
            float itemHeight = getResources().getDimension(R.dimen.h_42);
            // The list height is fixed at four rows. The cast applies to itemHeight before the
            // multiply, so a dimension of 42.6 px becomes 42 and the list is 168 px high.
            subTaskList.getLayoutParams().height = (int) itemHeight * 4;
            cancelView = (TextView) findViewById(R.id.add_subtask_cancle_tv);
            cancelView.setOnClickListener(this);
            sendView = (TextView) findViewById(R.id.add_subtask_send_tv);
            sendView.setOnClickListener(this);

            toolLayout = (RelativeLayout) findViewById(R.id.rl_subtask_tool);
            // Stays hidden until a subtask row gets focus or the keyboard appears.
            toolLayout.setVisibility(View.INVISIBLE);
            timeIcon = (ImageView) findViewById(R.id.imv_pick_subtask_todotime);
            timeIcon.setOnClickListener(this);

            // Inflated without a parent view; the adapter adds them as header and footer in
            // initAdapter.
            headerView = LayoutInflater.from(this).inflate(R.layout.layout_add_manifest_head, null);
            titleEdit = (EditText) headerView.findViewById(R.id.edt_subtask_title);
            footerView = LayoutInflater.from(this).inflate(R.layout.layout_add_sub_manifest_foot, null);
    }

    private void initAdapter() {
            subTaskAdapter = new SubtaskEditAdapter(new ArrayList<TodoData>());
            subTaskList.setAdapter(subTaskAdapter);
            subTaskAdapter.bindToRecyclerView(subTaskList);
            subTaskAdapter.setHeaderView(headerView);
            subTaskAdapter.setFooterView(footerView);
            titleEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                            if (s.length() == 0) {
                                    footerView.setAlpha(0.6f);
                                    setAddRowEnabled(false);
                                    sendView.setEnabled(false);
                            } else {
                                    setAddRowEnabled(true);
                                    footerView.setAlpha(1f);
                                    sendView.setEnabled(true);
                            }
                            parentTodo.setTitle(s.toString());
                            parentTodo.setShorttitle(s.toString());
                    }
            });
            // setText fires the watcher right away, which sets the initial enabled state; an empty
            // title leaves send disabled. With an existing title, one blank subtask row is added
            // so typing can begin at once.
            if (TextUtils.isEmpty(parentTodo.getTitle())) {
                    titleEdit.setText("");
            } else {
                    titleEdit.setText(parentTodo.getTitle());
                    //to start adding subtask, add one empty subtask
                    TodoData emptyData = new TodoData();
                    long localid = PlanTodoUtils.newLocalId();
                    emptyData.setId(localid);
                    emptyData.setLocalid(localid);
                    long currentTimeMillis = System.currentTimeMillis();
                    emptyData.setCreatetime(currentTimeMillis);
                    emptyData.setUpdatetime(currentTimeMillis);
                    subTaskAdapter.addSubtask(emptyData);
            }
    }

    private void initListeners() {
            subTaskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            if (view.getId() == R.id.tv_subtask_todotime) {
                                    //select time
                                    TodoData todoData = (TodoData) adapter.getData().get(position);
                                    showDatePicker(todoData);
                            } else if (view.getId() == R.id.imv_delete) {
                                    //remove item
                                    adapter.getData().remove(position);
                                    adapter.notifyDataSetChanged();
                            }
                    }
            });
            subTaskAdapter.setFocusListener(new SubtaskEditAdapter.OnItemFocusListener() {
                    @Override
                    public void onItemFocused(TodoData data) {
                            if (toolLayout.getVisibility() != View.VISIBLE) toolLayout.setVisibility(View.VISIBLE);
                            selectedTodoData = data;

                            //set time icon
                            if (data.getTodotime() == 0) {
                                    timeIcon.setImageResource(R.drawable.plant_icon_time);
                            } else {
                                    timeIcon.setImageResource(R.drawable.icon_time_sel);
                            }
                            if (!TextUtils.isEmpty(data.getTitle())) {
                                    subTaskAdapter.removeEmptySubtasks();
                            }
                            if(!KeyboardUtil.isKeyboardShowing(AddSubTasksActivity.this)){
                                    KeyboardUtil.showKeyboard(AddSubTasksActivity.this);
                            }
                    }
            });
            titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                            // Focusing the title hides the subtask tools and prunes blank rows.
                            // When none remain the selection is cleared, so a footer tap then
                            // always adds a row.
                            if (hasFocus) {
                                    //hide the tool layout
                                    toolLayout.setVisibility(View.INVISIBLE);
                                    subTaskAdapter.removeEmptySubtasks();
                                    if (subTaskAdapter.getData().size() == 0) {
                                            //make sure the selectedTodoData is null
                                            selectedTodoData = null;
                                    }
                            }
                    }
            });
            KeyboardUtil.setKeyboardListener(this, new KeyboardUtil.OnKeyboardChangeListener() {
                    @Override
                    public void onKeyboardHeightChanged(int keyboardHeight) {
                            // Keyboard height 0 hides the tool bar and a positive height shows it;
                            // each branch only acts when the visibility actually has to change.
                            if (keyboardHeight == 0 && toolLayout.getVisibility() == View.VISIBLE) {
                                    //hide the additional layout
                                    toolLayout.setVisibility(View.INVISIBLE);
                            } else if (keyboardHeight > 0 && toolLayout.getVisibility() == View.INVISIBLE) {
                                    //show the additional layout
                                    toolLayout.setVisibility(View.VISIBLE);
                            }
                    }
            });
    }

    @Override
    protected void onDestroy() {
            // The keyboard listener is removed before super.onDestroy, so KeyboardUtil no longer
            // calls back into this finished activity.
            KeyboardUtil.removeKeyboardListener(this);
            super.onDestroy();
    }

    @Override
    public void onClick(View v){
            switch (v.getId()) {
                    case R.id.add_subtask_cancle_tv:
                            finish();
                            break;
                    case R.id.add_subtask_send_tv:
                            if(KeyboardUtil.isKeyboardShowing(this)){
                                    KeyboardUtil.hideKeyboard(this);
                            }
                            List<TodoData> childrenList = subTaskAdapter.getData();
                            if(childrenList.size() > 0){
                                    // Removing the current row shifts later rows down, so i--
                                    // makes the loop read the same index again. For titles "a",
                                    // "", "b": "a" gets sort 1, "" is removed at i=1, i goes back
                                    // to 0 then 1, and "b" gets sort 2, keeping the numbering
                                    // gapless.
                                    for (int i = 0; i < childrenList.size(); i++) {
                                            TodoData childData = childrenList.get(i);
                                            if(TextUtils.isEmpty(childData.getTitle())){
                                                    //remove this item and fix the count
                                                    childrenList.remove(childData);
                                                    i--;
                                            }else{
                                                    //update the subtask type according to the time setting
                                                    childData.setShorttitle(childData.getTitle());
                                                    childData.setTodoclassifyid(parentTodo.getTodoclassifyid());
                                                    childData.setTodotype("p1");
                                                    childData.setParenttodoid(parentTodo.getId());
                                                    childData.setTodosubtype("t");
                                                    childData.setImportance(parentTodo.getImportance());
                                                    childData.setFinishstate(0);
                                                    childData.setDelstate(1);
                                                    childData.setCallType(parentTodo.getCallType());
                                                    childData.setAheadtype(parentTodo.getAheadtype());
                                                    childData.setTodosort(i + 1);
                                                    childData.setRecycleItemType(1);
                                                    if (childData.getTodotime() != 0) {
                                                            childData.setTodosubtype("s");
                                                    }
                                            }
                                    }
                                    parentTodo.setSonlist(childrenList);
                                    if (childrenList.size() > 0) {
                                            parentTodo.setTodotype("p0");
                                    }
                                    parentTodo.setTodotime(parentTodo.getTodotime() == 0 ? System.currentTimeMillis() : parentTodo.getTodotime());
                            }
                            TimeSequenceDatabase.getTodoManager().addTodo(parentTodo, new ApiSubscriber(){
                                    @Override
                                    public void onNext(Object o) {
                                            onTodoSaved((TodoData) o);
                                    }

                                    @Override
                                    public void onError(NetErrors.ApiException e) {
                                            Log.e(logTag, "onError: " + e.getMessage());
                                    }
                                    // On success the refresh event is sent first, then the toast,
                                    // the upload sync service, RESULT_OK and finish.
                                    public void onTodoSaved(TodoData data) {
                                            onSubTasksSaved(data);
                                            ToastUtils.showShortToastIfContextSet("清单添加成功！");
                                            startService(new Intent(AddSubTasksActivity.this,AddTodoDataService.class));
                                            setResult(RESULT_OK);
                                            finish();
                                    }
                            });
                            break;
                    case R.id.imv_pick_subtask_todotime:
                            if(selectedTodoData != null){
                                    showDatePicker(selectedTodoData);
                            }
                            break;
            }
    }

        /**
         * 显示日期选择框
         * @param todoData  the todo data
         */
        private void showDatePicker(final TodoData todoData){
                KeyboardUtil.hideKeyboard(this);
                new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder(this)
                        .setOffset(Gravity.BOTTOM)
                        .setShowYear(true)
                        .setIncludeFuture(false)
                        .setIncludePast(false)
                        .setBaseDate(new DateTime(todoData.getTodotime() == 0 ? System.currentTimeMillis() : todoData.getTodotime()))

                        .setListener(new UnrelatedDatePickerDialog2.UnrelatedDatePickedListener() {
                                @Override
                                public void onDatePicked(DatePickerBean pickDateInfo) {
                                        // Starts from the current moment in the default zone,
                                        // replaces date and hour/minute with the picked values and
                                        // zeroes seconds and millis. Picking 09:30 therefore
                                        // stores that day at 09:30:00.000.
                                        DateTime calendarDay = new DateTime().withYear(pickDateInfo.getYear()).withMonthOfYear(pickDateInfo.getMonth()).withDayOfMonth(pickDateInfo.getDay())
                                                .withHourOfDay(pickDateInfo.getHour()).withMinuteOfHour(pickDateInfo.getMinute()).withSecondOfMinute(0).withMillisOfSecond(0);
                                        calendarDay.withZone(DateTimeZone.getDefault());
                                        todoData.setTodotime(calendarDay.getMillis());
                                        // The edited row is made the focused position and the list
                                        // redrawn. Clearing title focus keeps it from holding the
                                        // cursor, and after 300 ms the row's title view is looked
                                        // up and the keyboard reopened on it.
                                        subTaskAdapter.setFocusedPosition(subTaskAdapter.positionOf(todoData));
                                        subTaskAdapter.notifyDataSetChanged();
                                        titleEdit.clearFocus();
                                        new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                        View titleView = subTaskAdapter.findTitleView(todoData);
                                                        KeyboardUtil.showKeyboard(titleView);
                                                }
                                        }, 300);
                                }
                        })
                        .build()
                        .show();
        }

        /**
         * return an intent to start this activity with a parent todo data
         * @param context   app context
         * @param parentTodoData the parent todo data to manage
         * @return  an intent to start AddSubTasksActivity
         */
        public static Intent newIntent(Context context, @Nullable TodoData parentTodoData) {
                // A null parent is allowed; initData then builds a fresh parent.
                Intent intent = new Intent(context, AddSubTasksActivity.class);
                intent.putExtra(todoDataExtraKey, parentTodoData);
                return intent;
        }

        /**
         * set add row enabled
         * @param enabled true if the row allows click, otherwise false
         */
        private void setAddRowEnabled(boolean enabled) {
                // A tap with no selected row always adds a blank subtask. With a selection, a row
                // is added only if the selected one has a title, so blank rows don't pile up
                // behind an unfinished one. Disabling clears the listener, so footer taps do
                // nothing.
                if (enabled)
                        footerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        if (null == selectedTodoData) {
                                                //no subtask selected yet, add a new one
                                                TodoData todo = new TodoData();
                                                int localid = PlanTodoUtils.newLocalId();
                                                todo.setId(localid);
                                                todo.setLocalid(localid);
                                                long currentTimeMillis = System.currentTimeMillis();
                                                todo.setCreatetime(currentTimeMillis);
                                                todo.setUpdatetime(currentTimeMillis);
                                                subTaskAdapter.addSubtask(todo);
                                        } else if (!TextUtils.isEmpty(selectedTodoData.getTitle())) {
                                                //add a new subtask only if the selected one has a title
                                                TodoData todo = new TodoData();
                                                int localid = PlanTodoUtils.newLocalId();
                                                todo.setId(localid);
                                                todo.setLocalid(localid);
                                                long currentTimeMillis = System.currentTimeMillis();
                                                todo.setCreatetime(currentTimeMillis);
                                                todo.setUpdatetime(currentTimeMillis);
                                                subTaskAdapter.addSubtask(todo);
                                        }
                                }
                        });
                else footerView.setOnClickListener(null);
        }

        /**
         * Copies sonlist into the sub-items and posts a "refresh_schedule" EventBus event carrying
         * the saved bean and the add flags. If PopupHelper.showPopupIfAllowed with TYPE_WEIXIN
         * returns false, the bind tips are shown instead.
         */
        private void onSubTasksSaved(TodoData data) {
                /**
                 * refresh todo data
                 */
				data.setmSubItems(data.getSonlist());
                EventActionBean eventActionBean = new EventActionBean("refresh_schedule");
                eventActionBean.setAction_data("tododata_bean", data);
                eventActionBean.setAction_data("schedule_bean_add", true);
                eventActionBean.setAction_data("ADD", true);
                EventBus.getDefault().post(eventActionBean);
                if (data != null && !PopupHelper.showPopupIfAllowed(AddSubTasksActivity.this, false, PopupHelper.TYPE_WEIXIN)) {
                        PopupHelper.showWxBindTips(getApplicationContext());
                }
        }
}
