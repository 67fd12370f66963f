/*
 * Shows the user's countdown entries, switches between the unfinished and finished lists, and
 * edits one entry at a time in a pop-up card. A CountdownPresenter does the loading, saving,
 * deleting and sorting. It reports back through the CountdownView callbacks showCountdown,
 * updateCountdown, removeItem and onSortSuccess, which refresh countdownBean and the displayed
 * countdownList. countdownList is the single list handed to CountdownAdapter, so toggles, drag
 * swaps and removals change it in place and then notify the adapter. The card form is filled by
 * resetForm or showDetail, and closing the card saves through saveIfChanged unless a delete caused
 * the close.
 */
package com.calvovo.smarttool.ui.miniprogram.countdown;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.util.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CountdownBean;
import com.calvovo.smarttool.model.CountdownData;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.memorial.MemorialDragImageView;
import com.calvovo.smarttool.ui.plan.main.PlanDragHelper;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.PopCardParentView;
import com.calvovo.smarttool.widght.datepicker.DatePickerDialog2;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class CountdownActivity extends BasePermissionsActivity implements CountdownView{

    private RelativeLayout titleLayout;
    private TextView dateText;
    private TextView yearText;
    private ImageView backButton;
    private ImageView filterButton;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private MemorialDragImageView addButton;
    private FrameLayout addMenuLayout;
    private RelativeLayout helpHealthLayout;
    private PopCardParentView popCardParent;
    private RelativeLayout closeLayout;
    private ImageView endImage;
    private TextView titleText;
    private TextView todayText;
    private TextView label1Text;
    private LinearLayout dayLayout;
    private TextView label2Text;
    private EditText titleEdit;
    private LinearLayout timeLayout;
    private TextView timeText;
    private EditText remarkEdit;
    private TextView createTimeText;
    private View deleteView;

    private CountdownPresenter presenter;
    /**
     * Last bean delivered by the presenter, holding the unfinished list, the finished list and a
     * current time. It is public because CountdownAdapter reads that current time to compute each
     * row's progress.
     */
    public CountdownBean countdownBean;
    /**
     * Rows shown by the adapter: a copy of one of the bean's two lists. It is emptied and refilled
     * in place, so the adapter keeps holding the same object.
     */
    private ArrayList<CountdownData> countdownList;
    /**
     * Entry open in the card, or null while the card creates a new entry. saveIfChanged,
     * updateCountdown and the delete paths branch on it.
     */
    private CountdownData selectedData;
    private CountdownAdapter adapter;
    private DatePickerDialog2 datePicker;
    /**
     * A value of 0 means no date has been picked yet, and saveIfChanged treats that as a missing
     * date.
     */
    private long endTime;//选择的时间截
    /**
     * Public because the adapter reads it and dims ended rows only while the unfinished list is
     * shown.
     */
    public int listMode = MODE_UNFINISHED;//用来区分当前未完成列表（MODE_UNFINISHED）或者已完成列表（MODE_FINISHED）的标识
    /**
     * Set by the delete button just before the card closes, so the close callback skips saving
     * once and then clears the flag.
     */
    private boolean isDeleting;
    private PlanDragHelper dragHelper;
    /**
     * Attached in setListenner and detached in onDestroy.
     */
    private KeyboardHeightWatcher keyboardWatcher;
    //adapter数据拖拽回调
    com.chad.library.adapter.base.listener.OnItemDragListener dragListener = new com.chad.library.adapter.base.listener.OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            //拖动起始位置
            TodoIconHelper.vibrateDevice(context, 100L);

        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder target, int to) {
            //拖动过程中 to-from 代表位移
        }

        // Sends the whole reordered list to the presenter once, when the drag ends, rather than on
        // every intermediate move.
        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            //拖动终止位置，排序
            presenter.sortCountdowns(countdownList);
        }
    };

    @Override
    protected int generateLayout() {
        return R.layout.activity_countdown;
    }

    @Override
    protected void setUpViews() {
        titleLayout = findViewById(R.id.countdown_title_layout);
        dateText = findViewById(R.id.countdown_title_date);
        yearText = findViewById(R.id.countdown_title_year);
        backButton = findViewById(R.id.countdown_title_back);
        filterButton = findViewById(R.id.countdown_title_change);
        // Stays hidden until bindData finds at least one finished entry.
        filterButton.setVisibility(View.INVISIBLE);
        emptyLayout = findViewById(R.id.countdown_no_layout);
        recyclerView = findViewById(R.id.countdown_recyclerView);
        // gridLayout is only passed on to the drag helper when a long press starts a drag.
        gridLayout = findViewById(R.id.base_plan_grid_layout);
        addButton = findViewById(R.id.countdown_add);
        // Starts with the list visible; bindData switches to the empty layout when there is
        // nothing to show.
        setEmptyState(false);
        addMenuLayout = findViewById(R.id.countdown_flAddMenu);
        addMenuLayout.setVisibility(View.GONE);
        popCardParent = findViewById(R.id.countdown_popCardParentView);
        closeLayout = findViewById(R.id.countdown_closeView);
        helpHealthLayout = findViewById(R.id.countdown_help_health);
        endImage = findViewById(R.id.countdown_end);
        titleText = findViewById(R.id.countdown_title);
        todayText = findViewById(R.id.countdown_today);
        label1Text = findViewById(R.id.countdown_label_1);
        dayLayout = findViewById(R.id.countdown_day_layout);
        label2Text = findViewById(R.id.countdown_label_2);
        titleEdit = findViewById(R.id.countdown_et_title);
        timeLayout = findViewById(R.id.countdown_llTime);
        timeText = findViewById(R.id.countdown_tv_time);
        createTimeText = findViewById(R.id.countdown_create_time);
        deleteView = findViewById(R.id.countdown_del);
        switchLayout = findViewById(R.id.countdown_switch_layout);
        remarkEdit = findViewById(R.id.countdown_et_remark);
        // The presenter receives this activity as its view and answers through the CountdownView
        // callbacks.
        presenter = new CountdownPresenterImpl(this);
    }

    @Override
    protected void setUpDatas() {
        dragHelper = new PlanDragHelper();
        // The 20 dp icon size is converted to pixels by the screen density, for example 60 px at
        // density 3.
        addButton.styleIcon(R.drawable.dsr_icon_add, R.drawable.shape_dsr_btn_add,
                (int) (20.0f * AppConfig.getDensity(this)));

        //加载用户所有的倒数日信息
        presenter.loadCountdowns();
        // Shows the device date until bindData replaces it with the bean's current time.
        showDate(0);
    }

    /**
     * Writes the header as month and day, then year and weekday. An argument of 0 means "use the
     * device clock", which is also how a bean without a current time is handled.
     */
    private void showDate(long currentTime) {
        long timeInMillis = currentTime;
        if (timeInMillis == 0) {
            DateTime today = DateTime.now();
            timeInMillis = today.getMillis();
        }
        DateTime selectDate = new DateTime(timeInMillis);
        int yearOfCalendar = selectDate.getYear();
        int monthOfCalendar = selectDate.getMonthOfYear();
        int dayOfDate = selectDate.getDayOfMonth();
        int dayOfWeek = selectDate.getDayOfWeek();
        String week = getWeekdayName(dayOfWeek);
        dateText.setText(monthOfCalendar + "月" + dayOfDate + "日");
        yearText.setText(yearOfCalendar + "年 " + week);
    }

    /**
     * 数据展示
     * @param bean
     */
    private void bindData(CountdownBean bean) {
        // Rebuilt on every presenter load. The bean is stored first because the adapter and the
        // card handlers read it later.
        this.countdownBean = bean;
        // A null bean or either list being null shows the empty layout.
        if (countdownBean == null || countdownBean.getList() == null || countdownBean.getFinishList() == null) {//没有倒数日
            setEmptyState(true);
        } else {//有倒数日
            showDate(countdownBean.getCurrentTime());
            // The empty layout appears only when both lists are empty. A bean with only finished
            // entries keeps the list view, so the filter button can switch to them.
            if (countdownBean.getList().size() == 0 && countdownBean.getFinishList().size() == 0) {
                setEmptyState(true);
            } else {
                setEmptyState(false);
            }

        }

        //判断能不能展示已完成按钮
        if (countdownBean.getFinishList() != null && countdownBean.getFinishList().size() > 0) {
            filterButton.setVisibility(View.VISIBLE);
        } else {
            filterButton.setVisibility(View.GONE);
        }

        //显示所有列表的倒数日
        countdownList = new ArrayList<>();
        // Copy rather than share bean.getList(), so toggling and drag sorting can clear and refill
        // this list. onSortSuccess writes the order back to the bean.
        if (bean.getList() != null){
            countdownList.addAll(bean.getList());
        }

        // A new layout manager and adapter are created on each bind, so every reload resets the
        // list to the unfinished entries.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CountdownAdapter(this, countdownList);

        recyclerView.setAdapter(adapter);

        // position indexes countdownList, which is the adapter's own data, so the tapped entry
        // opens in the card.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CountdownData data = countdownList.get(position);
                showDetail(data);
            }
        });
    }

    /**
     * 获取星期名称
     */
    private String getWeekdayName(int dayOfWeek) {
        // Joda numbers the days 1 for Monday through 7 for Sunday; any other value returns an
        // empty string.
        String week = "";
        switch (dayOfWeek) {
            case DateTimeConstants.MONDAY:
                week = "星期一";
                break;
            case DateTimeConstants.TUESDAY:
                week = "星期二";
                break;
            case DateTimeConstants.WEDNESDAY:
                week = "星期三";
                break;
            case DateTimeConstants.THURSDAY:
                week = "星期四";
                break;
            case DateTimeConstants.FRIDAY:
                week = "星期五";
                break;
            case DateTimeConstants.SATURDAY:
                week = "星期六";
                break;
            case DateTimeConstants.SUNDAY:
                week = "星期日";
                break;
            default:
                break;
        }
        return week;
    }

    @Override
    protected void setListenner() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty placeholder and the add button both open a blank card for a new entry.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForm();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForm();
            }
        });

        // Closing here goes through the close listener, which saves any change.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCardParent.requestFocus();
                popCardParent.close();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add menu is hidden 300 ms later, while close() runs at once.
                addMenuLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addMenuLayout.setVisibility(View.GONE);
                    }
                }, 300L);
                // The flag must be set before close(), because the close listener reads it to skip
                // saving.
                isDeleting = true;
                popCardParent.close();
                // A card opened for a new entry has no selectedData, so it just closes without a
                // delete request.
                if (selectedData != null) {
                    presenter.deleteCountdown((int) selectedData.getId());
                }
            }
        });

        popCardParent.setOnCloseListener(new PopCardParentView.OnCloseListener() {
            @Override
            public void onClose() {
                hideSoftInput(CountdownActivity.this.context);
                HideKeyboard(titleEdit);
                // A normal close hides the menu and saves. A close started by delete only resets
                // the flag, so the entry being deleted is not saved again.
                if (!isDeleting) {
                    addMenuLayout.setVisibility(View.GONE);
                    saveIfChanged();
                } else {
                    isDeleting = false;
                }
            }

            @Override
            public void onOpen() {

            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownBean != null) {
                    // The picker is built once and reused. Its range, from the day after the
                    // bean's current time to the last day of 2100, is fixed at first use.
                    if (datePicker == null) {
                        DateTime startDay = new DateTime(countdownBean.getCurrentTime()).plusDays(1);
                        DateTime endDay = new DateTime(2100, 12, 31, 0, 0);
                        datePicker =
                                new DatePickerDialog2.Builder(context)
                                        .setGravity(Gravity.BOTTOM)
                                        .setTips("选择日期")
                                        .setStartTime(startDay.getMillis())
                                        .setEndTime(endDay.getMillis())
                                        .withListener(new DatePickerDialog2.OnDateSelectedListener() {
                                            @Override
                                            public void onDateSelected(DatePickerBean date) {
                                                // 获得被选中时间的时间戳
                                                if (datePicker.isShowing()) {
                                                    datePicker.dismiss();
                                                }
                                                timeText.setText(formatDate(date));
                                            }

                                            /**
                                             * 时间拼接
                                             * @param date
                                             * @return
                                             */
                                            private String formatDate(DatePickerBean date) {
                                                // Midnight of the picked day in the default time
                                                // zone is stored in endTime as a side effect. The
                                                // returned label has unpadded month and day, unlike
                                                // the yyyy年MM月dd日 form used in showDetail.
                                                DateTime calendarDay = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0);
                                                LogUtils.d("dateTime:", calendarDay.toString("yyyy-MM-dd"));
                                                endTime = calendarDay.getMillis();
                                                return date.getYear() + "年" + date.getMonth() + "月" + date.getDay() + "日";
                                            }
                                        })
                                        .build();
                    }
                    datePicker.show();
                }
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFinished();
            }
        });

        //输入法关闭时隐藏光标
        keyboardWatcher = new KeyboardHeightWatcher()
                .setKeyboardStateListener(new KeyboardHeightWatcher.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean hasKeyboardOpen) {
                        if (hasKeyboardOpen) {
                            titleEdit.setCursorVisible(true);
                        } else {
                            titleEdit.setCursorVisible(false);
                        }
                    }
                })
                .attachToActivity(this);

        //长按拖动 点击查看
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {//开始计算拖动
                // A holder that is no longer bound reports position -1, and it is skipped instead
                // of being looked up in the adapter.
                if (holder.getAdapterPosition() >= 0){
                    CountdownData countdown = adapter.getItem(holder.getAdapterPosition());
                    TodoIconHelper.vibrateDevice(context, 80L);
                    // PlanDragHelper runs the drag and reports back through the listener set
                    // below.
                    dragHelper.startDrag(holder, gridLayout,
                            addButton, recyclerView, countdown);
                }
            }
        });

        dragHelper.setDragListener(new PlanDragHelper.DragListener() {
            @Override
            public void onItemMoved(int fromIndex, int toIndex, Object data, int moveType) {
                //给倒数日列表排序
                presenter.sortCountdowns(adapter.getData());
            }

            @Override
            public void onItemDropped(int index, int moveType, Object data) {//删除
                selectedData = (CountdownData) data;
                if (selectedData != null) {
                    presenter.deleteCountdown((int) selectedData.getId());
                }
            }

            @Override
            public boolean canItemMove(int fromIndex, int toIndex, Object data) {
                // Both indices must lie inside the list from adapter.getData(). The swap happens here,
                // so returning true means the data has already changed.
                if (fromIndex >= 0 && fromIndex < adapter.getData().size() && toIndex >= 0 && toIndex < adapter.getData().size()) {
                    Collections.swap(adapter.getData(), fromIndex, toIndex);
                    adapter.notifyItemMoved(fromIndex, toIndex);
                    LogUtils.Logger.d("swipe", "originPosition=" + fromIndex + ",targetPosition=" + toIndex);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching removes the keyboard watcher that setListenner attached to this activity.
        keyboardWatcher.detachFromActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cursor starts hidden on resume; the keyboard listener shows it again when the
        // keyboard opens.
        titleEdit.setCursorVisible(false);
    }

    /**
     * Refills countdownList in place from the bean's other list, then flips listMode and the
     * button's selected state. The adapter holds this same list object, so notifyDataSetChanged is
     * enough. countdownBean must already be set.
     */
    private void toggleFinished() {
        countdownList.clear();
        if (listMode == MODE_UNFINISHED) { //如果当前是未完成的列表
            countdownList.addAll(countdownBean.getFinishList());
            recyclerView.getAdapter().notifyDataSetChanged();
            listMode = MODE_FINISHED;
            filterButton.setSelected(true);
        } else {
            countdownList.addAll(countdownBean.getList());
            recyclerView.getAdapter().notifyDataSetChanged();
            listMode = MODE_UNFINISHED;
            filterButton.setSelected(false);
        }

    }

    private RelativeLayout switchLayout;
    private GridWeekFrameLayout gridLayout;

    /**
     * For an existing entry, an unchanged title, remark and endTime mean no save. For a new entry,
     * an empty title, an empty remark and no date mean the user entered nothing, so closing stays
     * silent. Any other state must have both a title and a date; otherwise a toast explains the
     * failure and nothing is sent.
     */
    private void saveIfChanged() {
        boolean changed = true;
        if (selectedData != null) {
            if (TextUtils.equals(titleEdit.getText().toString(), selectedData.getName()) &&
                    TextUtils.equals(remarkEdit.getText().toString(), selectedData.getContent()) &&
                    endTime == selectedData.getEndtime()) {
                changed = false;
            }
        } else if (TextUtils.isEmpty(titleEdit.getText().toString()) &&
                TextUtils.isEmpty(remarkEdit.getText().toString()) && endTime == 0) {
            changed = false;
        }

        if (changed) {
            String title = titleEdit.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.showShortToastIfContextSet("未设置标题，保存失败");
                return;
            }
            if (endTime == 0) {
                ToastUtils.showShortToastIfContextSet("未设置日期，保存失败");
                return;
            }
            // A fresh object is built from the form. The id is copied only when editing; a new
            // entry keeps the default id of CountdownData.
            CountdownData newData = new CountdownData();
            newData.setName(titleEdit.getText().toString());
            newData.setContent(remarkEdit.getText().toString());
            newData.setEndtime(endTime);
            if (selectedData != null) {
                newData.setId(selectedData.getId());
            }
            presenter.saveCountdown(newData);
        }
    }

    /**
     * Clears the form and hides the views that only make sense for an existing entry. Resetting
     * endTime to 0 and selectedData to null makes saveIfChanged treat the card as a new, empty
     * entry.
     */
    private void resetForm() {
        selectedData = null;
        deleteView.setVisibility(View.GONE);
        endImage.setVisibility(View.GONE);
        todayText.setVisibility(View.GONE);
        label1Text.setVisibility(View.GONE);
        label2Text.setVisibility(View.GONE);
        dayLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleEdit.setText("");
        timeText.setText("");
        remarkEdit.setText("");
        createTimeText.setVisibility(View.GONE);
        endTime = 0;
        showAddMenu();
    }

    /**
     * endTime is preloaded with the entry's own end time, so closing without touching the date
     * does not count as a change.
     */
    private void showDetail(CountdownData countdown) {
        selectedData = countdown;
        deleteView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        createTimeText.setVisibility(View.VISIBLE);
        titleEdit.setText(TextHelper.nullToEmpty(countdown.getName()));
        DateTime calendarDay = new DateTime(countdown.getEndtime());
        endTime = calendarDay.getMillis();
        timeText.setText(calendarDay.toString("yyyy年MM月dd日"));
        remarkEdit.setText(TextHelper.nullToEmpty(countdown.getContent()));
        DateTime createTiem = new DateTime(countdown.getCreateTime());
        createTimeText.setText("创建时间:" + createTiem.toString("yyyy.MM.dd"));
        // Entries that are not sortable get the end marker instead of a day count.
        if (!countdown.isSortable()) {
            label1Text.setVisibility(View.GONE);
            label2Text.setVisibility(View.GONE);
            dayLayout.setVisibility(View.GONE);
            endImage.setVisibility(View.VISIBLE);
            todayText.setVisibility(View.GONE);
        } else {
            endImage.setVisibility(View.GONE);
            String day = countdown.getDesc(); // 天数
            // A description of "0" means the day is today, so the "today" text replaces the digits
            // and labels.
            if (TextUtils.equals(day, "0")) {
                label1Text.setVisibility(View.GONE);
                label2Text.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                todayText.setVisibility(View.VISIBLE);
            } else {
                label1Text.setVisibility(View.VISIBLE);
                label2Text.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                todayText.setVisibility(View.GONE);
                showDayDigits("" + countdown.getDesc());
            }
        }
        showAddMenu();
    }

    /**
     * 显示剩余天数
     *
     * @param dayString
     */
    private void showDayDigits(String dayString) {
        if (dayString == null) {
            dayString = "";
        }
        for (int i = 0; i < dayLayout.getChildCount(); i++) {
            TextView text = (TextView) dayLayout.getChildAt(i);
            if (i < dayString.length()) {
                text.setText(dayString.substring(i, i + 1));
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both card entry points, resetForm and showDetail, end here to show the menu and open the
     * card.
     */
    private void showAddMenu() {
        addMenuLayout.setVisibility(View.VISIBLE);
        popCardParent.open();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void removeItem(int countdownId) {//删除
        removeFromList(countdownBean.getList(), countdownId);
        removeFromList(countdownBean.getFinishList(), countdownId);
        removeFromList(countdownList, countdownId);
        adapter.notifyDataSetChanged();
        setEmptyState(countdownList.size() == 0);
    }

    /**
     * Removes only the first entry with a matching id and stops. A null list or an id of 0 leaves
     * the list unchanged.
     */
    public void removeFromList(ArrayList<CountdownData> list, int countdownId) {
        if (list != null && countdownId != 0) {
            for (int i = 0; i < list.size(); i++) {
                CountdownData countdown = list.get(i);
                if (countdown.getId() == countdownId) {
                    list.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    public void updateCountdown(CountdownData countdown) {
        if (selectedData == null) { // 新建的倒数日需提示
            listMode = MODE_FINISHED;
            toggleFinished(); //展示当前创建的
            presenter.loadCountdowns();//重新拉取数据

            //是否是用户第一次创建
            if (!UserPrefs.getDefaultInstance().getBoolean("countdownTipShown", false)){
                ToastUtils.showShortToastIfContextSet("倒数日将在首页清单列表展示");
                UserPrefs.getDefaultInstance().setFlag("countdownTipShown", true);
            }

        } else {
            replaceInList(countdownBean.getList(), countdown);
            replaceInList(countdownBean.getFinishList(), countdown);
            replaceInList(countdownList, countdown);
            adapter.notifyDataSetChanged();
        }
        setEmptyState(countdownList.size() == 0);
    }

    /**
     * Replaces only the first entry whose id matches; a null list or null countdown leaves the
     * list unchanged.
     */
    public void replaceInList(ArrayList<CountdownData> list, CountdownData countdown) {
        if (list != null && countdown != null) {
            for (int i = 0; i < list.size(); i++) {
                CountdownData old = list.get(i);
                if (old.getId() == countdown.getId()) {
                    list.set(i, countdown);
                    return;
                }
            }
        }
    }

    @Override
    public void showCountdown(CountdownBean bean) {
        CountdownActivity.this.bindData(bean);
    }

    @Override
    public void onSortSuccess() {
        if (countdownBean == null || countdownBean.getList() == null) {
            return;
        }
        countdownBean.getList().clear();
        countdownBean.getList().addAll(countdownList);
    }

    /**
     * The list and the empty layout are always set to opposite visibility.
     */
    private void setEmptyState(boolean showEmpty) {
        recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    public  static final int MODE_UNFINISHED = 0;//未完成
    public static final int MODE_FINISHED = 1;//已完成
}
