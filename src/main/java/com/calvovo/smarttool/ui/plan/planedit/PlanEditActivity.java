package com.calvovo.smarttool.ui.plan.planedit;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanBlockListData;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.model.PlanEditBean;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.plan.frequency.widget.IconPickerDialog;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.ModifyConfirmDialog;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.RelationPickerDialog;
import com.calvovo.smarttool.widght.datepicker.DatePickerDialog3;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;
import com.calvovo.smarttool.widght.plan.EditPlanCalenderView;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen controller for the plan editor. Every presenter call casts the base presenter field to
 * PlanEditPresenter, which holds because createPresenter returns createPlanEditPresenter().
 */
public class PlanEditActivity extends BaseMvpActivity implements PlanEditContract.PlanEditView {
    private ImageView planIconView;
    private EditText planNameEdit;
    private LinearLayout festivalLayout;
    private TextView switchButton;
    private TextView viewText;
    private EditPlanCalenderView editCalendar;
    private TextView saveText;
    private TextView startTimeText;
    private TextView nowTimeText;
    private TextView endTimeText;
    private TextView timesText;
    private LinearLayout dayLayout;
    private LinearLayout weekLayout;
    private LinearLayout monthLayout;
    private TextView planShowText;
    private TextView timeNoticeText;
    private LinearLayout frequencyLayout;
    private View dividerView;
    private TextView rateText;
    private LinearLayout noticeDayNumsLayout;
    private TextView noticeHeaderDayText;
    private TextView dayText;
    private LinearLayout noticeTimeLayout;
    private TextView noticeHeaderTimeText;
    private RecyclerView dayFrequencyList;
    private PlanDayAdapter dayAdapter;
    private TextView weekRateText;
    private TextView weekNoticeHeaderText;
    private RecyclerView weekFrequencyList;
    private LinearLayout weekFrequencyLayout;
    private LinearLayout weekTimeLayout;
    private LinearLayout monthFrequencyLayout;
    private TextView monthRateText;
    private LinearLayout monthNoticeLayout;
    private LinearLayout monthTimeLayout;
    private ImageView monthExpandImage;
    private CommonIosDialog confirmDialog;
    private RelationPickerDialog repeatTypeDialog;
    private FrequencyAdapter weekAdapter;
    private TimeChooseDialog dayPicker;
    private NoticeDialog tipDialog;
    private DatePickerDialog3 startDatePicker;
    private DatePickerDialog3 endDatePicker;
    private CustomFrequencyDialog multiDatePicker;
    /**
     * startPickerFresh and endPickerFresh make each date picker seed its wheels from the plan's
     * dates only on its first showing. Later openings keep whatever the user last scrolled to.
     */
    private boolean startPickerFresh = true;
    private boolean endPickerFresh = true;
    /**
     * In the custom case, holds the first block of each reminder-time group that bindCustomData
     * builds, giving one list row per time.
     */
    private List<PlanDateBlock> weekBlocks;
    private List<PlanDateBlock> customBlocks;
    /**
     * Open week blocks (closestate "1") parsed by bindWeekData. The field starts null and stays
     * null for other repeat types.
     */
    private List<PlanDateBlock> weekBlockList = null;
    private List<PlanDateBlock> dayBlocks;
    private WeekTimeDialog reminderDialog;
    private WeekShowDialog weekRepeatDialog;
    private MonthShowDialog monthRepeatDialog;
    /**
     * Month blocks shown in the month section. They are replaced by month events and passed to
     * PlanMonthEditActivity, MonthShowDialog and submitPlan. The field stays null until a month
     * plan is bound or a month event arrives.
     */
    private List<PlanDateBlock> monthBlocks;
    private FrequencyDialog intervalDialog;
    private PlanDateBlock currentBlock;

    /**
     * Plan parcel read from the intent extra plan_data. It is bound once in setUpDatas and rebuilt
     * from the editor state in showPlanDetail.
     */
    private PlanBasicData plan;
    /**
     * Working start and end dates. The pickers and showDateRange rewrite them, and comparisons
     * strip the time of day with withTimeAtStartOfDay.
     */
    private DateTime startDate;
    private DateTime endDate;
    //计划重复类型
    private String todoType;
    //是否为自定义
    private int customized;
    //是否为长期
    private int isForever;

    /**
     * Built on the first exit with unsaved changes and reused afterwards.
     */
    private ModifyConfirmDialog exitDialog;
    /**
     * Milliseconds of the last submitted save. It starts at zero, so the first click always passes
     * the 1500 ms check.
     */
    private long lastSaveClickTime;

    /**
     * Icon entry picked in the icon dialog. It is null until showIconPicker runs and is passed to
     * fillPlanData and isPlanChanged.
     */
    public CommonMenuBean iconMenuBean;
    /**
     * Set to true on every repeat-type switch and passed to isPlanChanged when leaving.
     */
    private boolean dataChanged = false;//数据是否改变

    /**
     * Base-class hook that returns the PlanEditPresenter the casts in this class depend on.
     */
    @Override
    public BasePresenter createPresenter() {
        return createPlanEditPresenter();
    }

    /**
     * Setup runs in order: register for events, show the delete button, attach both adapters, then
     * bind the plan. The adapters must exist before bindPlanData, because the binders call
     * setNewData on them.
     */
    @Override
    protected void setUpDatas() {
        mTitle.setText("编辑计划");

        // Registered here and unregistered in onDestroy. Without this, onEventBusPostCakkBack
        // receives no frequency-change events.
        EventBus.getDefault().register(this);

        rlRight.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.icon_delate_edit_task);
        rightButton.setVisibility(View.VISIBLE);

        // Both adapters start with no items; the binders fill them with blocks plus an add entry.
        dayAdapter = new PlanDayAdapter(null);
        dayFrequencyList.setLayoutManager(new LinearLayoutManager(context));
        dayFrequencyList.setAdapter(dayAdapter);

        weekAdapter = new FrequencyAdapter(null);
        weekFrequencyList.setLayoutManager(new LinearLayoutManager(context));
        weekFrequencyList.setAdapter(weekAdapter);

        if (getIntent().getExtras() != null) {
            plan = getIntent().getExtras().getParcelable("plan_data");

            bindPlanData(plan);
        }

        // Sizes the name field for two lines even before any text is laid out.
        adjustNameFieldHeight();
    }

    /**
     * Presenter callback after removePlan, and the result payload is not read. It marks the local
     * plan deleted, writes it back, asks the list screens to refresh, notifies the home-screen
     * widget and closes the editor.
     */
    @Override
    public void showUploadResult(BaseNewResult<Map<String, String>> result) {
        // With plan null, nothing is updated and the screen stays open.
        if (plan != null) {
            plan.setDelstate(PlanBasicData.DELETE_STATE_DELETE);
            plan.update();
            EventBus.getDefault().post("event_key_refresh_plan_delete");
            EventBus.getDefault().post("event_key_refresh_plan_list");

            // The component is set explicitly, so the update action goes only to
            // ScheduleAppWidget.
            Intent widgetUpdate = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
            ComponentName componentName =
                    new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class);
            widgetUpdate.setComponent(componentName);
            SmartToolApplication.getInstance().sendBroadcast(widgetUpdate);

            context.finish();
        }
    }


    /**
     * Presenter callback with pulled server data. It walks result, then data, then result. When
     * all three levels are present, it stores the plan list, the check-state data and the
     * operation data locally, posts two refresh events and finishes. A null at any level leaves
     * the screen open with nothing saved.
     */
    @Override
    public void showPullResult(BaseNewResult<BasePullData> result) {
        if (result != null) {
            ResultData<BasePullData> data = result.getData();
            if (data != null) {
                BasePullData pullData = data.getResult();
                if (pullData != null) {
                    List<PlanBasicData> planList = pullData.getPlanlist();
                    // subscribe() with no arguments starts the save, but its outcome is never
                    // observed before the screen finishes.
                    TodoPlanRepository.getInstance().savePullData(null, planList, null, null).subscribe();

                    //计划完成数据
                    PlanStateData daycheckdata = pullData.getDeletecheckdata();
                    // Check-state and operation data are optional; each is saved only when
                    // present.
                    if (daycheckdata != null) {
                        TodoPlanRepository.getInstance().saveLocalPlanState(daycheckdata);
                    }
                    //计划操作数据
                    PlanExtraData operationdata = pullData.getDeleteoperationdata();
                    if (operationdata != null) {
                        TodoPlanRepository.getInstance().saveLocalPlanExtra(operationdata);
                    }
                    EventBus.getDefault().post("refresh_schedule");
                    EventBus.getDefault().post("event_key_refresh_plan_update");
                    context.finish();
                }
            }
        }
    }

    /**
     * Presenter callback carrying a PlanEditBean. It first folds the current editor state into
     * plan through fillPlanData: dates, type, custom and long-term flags, the switch view, name
     * and icon. It then copies that plan into the bean with buildBasic and saves it. The fill must
     * come first, or buildBasic would see the unedited plan.
     */
    @Override
    public void showPlanDetail(PlanEditBean planDetailBean) {
        plan=((PlanEditPresenter) presenter).fillPlanData(plan,startDate,endDate,todoType,
                customized,isForever,switchButton,planNameEdit,iconMenuBean);
        planDetailBean.buildBasic(plan);
        ((PlanEditPresenter) presenter).savePlan(planDetailBean);
    }

    @Override
    protected void setListenner() {
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom plans lock the start date, and the lock dialog gets argument 1 for start.
                // Otherwise the start may change only while the stored start day is still in the
                // future; today or earlier shows the plan-started dialog.
                if (customized == 1) {
                    ((PlanEditPresenter) presenter).showDateLockDialog(1, context);
                } else {
                    //计划原开始日期已经开始、或者在今天之前
                    if (new DateTime(plan.getStartdate()).withTimeAtStartOfDay().isBefore(DateTime.now().withTimeAtStartOfDay()) ||
                            new DateTime(plan.getStartdate()).withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay())) {
                        ((PlanEditPresenter) presenter).showPlanStartedDialog(context);
                    } else {
                        if (startDatePicker == null) {
                            startDatePicker = new DatePickerDialog3.Builder(context)
                                    .setCyclic(false).setGravity(Gravity.BOTTOM).setTitleText("选择开始时间").setListener(new DatePickerDialog3.DateSelectListener() {
                                        @Override
                                        public void onDateSelected(DatePickerBean date) {
                                            startDatePicker.dismiss();
                                            // Keeps only year, month and day from the picker, at
                                            // the start of that day. Dropping the time keeps the
                                            // later day comparisons exact.
                                            startDate = new DateTime().withDate(date.getYear(), date.getMonth(), date.getDay()).withTimeAtStartOfDay();

                                            ((PlanEditPresenter) presenter).bindDateText(startDate, startTimeText, nowTimeText);
                                            ((PlanEditPresenter) presenter).bindRepeatDaysText(
                                                    startDate,
                                                    endDate,
                                                    timesText,
                                                    isForever);
                                            saveText.setEnabled(true);

                                            // Only daily plans show a day count in dayText. The
                                            // count is inclusive when the end is not before the
                                            // start: if daysBetween gives 2, the text is 3天. A
                                            // negative result is shown as is, for example -2天.
                                            // Long-term plans show 长期 instead.
                                            if ("d".equals(todoType)) {
                                                int dayDifference = Utils.daysBetween(startDate.withTimeAtStartOfDay(), endDate.withTimeAtStartOfDay());
                                                int diff = dayDifference >= 0 ? dayDifference + 1 : dayDifference;
                                                dayText.setText(isForever == 1 ? "长期" : diff + "天");
                                            }
                                        }
                                    }).build();
                        }
                        startDatePicker.show();
                        // Seeding with the plan's date happens only on the first opening, after
                        // show().
                        if (startPickerFresh) {
                            startDatePicker.setDate(startDate);
                            startPickerFresh = false;
                        }
                    }

                }
            }
        });

        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom plans lock the end date too, with argument 2 for end.
                if (customized == 1) {
                    ((PlanEditPresenter) presenter).showDateLockDialog(2, context);
                } else {
                    // Built once, so setRelativeDate receives the start date as it was at the
                    // first opening.
                    if (endDatePicker == null) {
                        endDatePicker = new DatePickerDialog3.Builder(context)
                                .setCyclic(false).setGravity(Gravity.BOTTOM).setTitleText("选择结束时间")
                                .setShowEndTime(true).setRelativeDate(startDate)
                                .setListener(new DatePickerDialog3.DateSelectListener() {
                                    @Override
                                    public void onDateSelected(DatePickerBean date) {
                                        endDatePicker.dismiss();
                                        // Picking forever only sets the flag. endDate keeps its
                                        // previous value, and the day count below and later saves
                                        // still read it.
                                        if (date.isForEver()) {
                                            isForever = 1;
                                        } else {
                                            endDate = new DateTime().withDate(date.getYear(), date.getMonth(), date.getDay()).withTimeAtStartOfDay();

                                            isForever = 0;
                                        }
                                        ((PlanEditPresenter) presenter).bindDurationText(isForever, startDate, endDate, endTimeText, timesText);
                                        saveText.setEnabled(true);

                                        if ("d".equals(todoType)) {
                                            int dayDifference = Utils.daysBetween(startDate.withTimeAtStartOfDay(), endDate.withTimeAtStartOfDay());
                                            int diff = dayDifference >= 0 ? dayDifference + 1 : dayDifference;
                                            dayText.setText(isForever == 1 ? "长期" : diff + "天");
                                        }

                                    }
                                }).build();
                    }
                    endDatePicker.show();
                    if (endPickerFresh) {
                        endDatePicker.setDate(endDate);
                        endPickerFresh = false;
                    }
                }
            }
        });

        // All three rate labels, in the day, month and week sections, lead into the same
        // repeat-type change flow.
        rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmFrequencyChange();
            }
        });
        monthRateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmFrequencyChange();
            }
        });
        weekRateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmFrequencyChange();
            }
        });

        // The day-count cell means different things per type. Interval types (fd, fw, fm) open the
        // interval editor, custom plans open the multi-date calendar, and other types do nothing.
        dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (todoType) {
                    case "fd":
                    case "fw":
                    case "fm":
                        if (intervalDialog == null) {
                            intervalDialog = new FrequencyDialog(context);
                        }
                        intervalDialog.show();
                        // Seeds the dialog with the current interval value and unit after show();
                        // this needs currentBlock to have been set by a binder or event.
                        intervalDialog.setRepeatData("" + currentBlock.getBlockvalue(), currentBlock.getBlocktype());
                        intervalDialog.setConfirmListener(new FrequencyDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(DatePickerBean dateBean, DatePickerBean repeatTypeBean) {
                                intervalDialog.dismiss();

                                todoType = repeatTypeBean.getUnit();
                                currentBlock.setBlockvalue(dateBean.getIntValue());
                                currentBlock.setBlocktype(repeatTypeBean.getUnit());

                                dayText.setText("每" + dateBean.getIntValue() + repeatTypeBean.getStrValue());
                                saveText.setEnabled(true);
                            }
                        });
                        break;
                    default:
                        // Only custom plans reach the calendar. A new dialog is made on each click
                        // from the formatted customBlocks.
                        if (customized == 1) {
                            multiDatePicker = new CustomFrequencyDialog(context,
                                    ((PlanEditPresenter) presenter).formatDates(customBlocks));
                            multiDatePicker.show();
                            // Compares month starts. If the plan starts in a later month than the
                            // current one, the selectable range collapses to now; otherwise it
                            // runs from the start date to now. A plan starting next month can
                            // therefore only pick today.
                            if (startDate.withDayOfMonth(1).withTimeAtStartOfDay().isAfter(DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay())) {
                                multiDatePicker.setCalendarRange(DateTime.now(), DateTime.now());
                            } else {
                                multiDatePicker.setCalendarRange(startDate, DateTime.now());
                            }

                            multiDatePicker.setSaveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty selection shows a toast and leaves the dialog open.
                                    // Otherwise the selection replaces customBlocks, and the
                                    // start, end and duration labels.
                                    List days = multiDatePicker.getSelectList();
                                    if (days.size() == 0) {
                                        ToastUtils.showShortToast("请选择一个时间");
                                        return;
                                    }
                                    multiDatePicker.dismiss();
                                    dayText.setText(days.size() + "天");
                                    // buildDateBlocks is called with null for its other two
                                    // arguments.
                                    customBlocks = PlanEditPresenter.buildDateBlocks(days, null, null);

                                    //显示起始日期
                                    if (customBlocks.size() > 0) {
                                        showDateRange(customBlocks);
                                    }
                                    saveText.setEnabled(true);
                                }
                            });
                        }
                        break;
                }
            }
        });
        // Daily reminder list: tv_add adds a reminder time, and tv_time1 edits or clears an
        // existing one.
        dayAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.tv_add:
                        if (dayPicker == null) {
                            dayPicker = new TimeChooseDialog(context);
                        }
                        dayPicker.show();

                        // Snapshot of the existing blocks at click time. The duplicate check and
                        // the frequency value use this snapshot, not later adapter contents.
                        final List<PlanDateBlock> blocks = ((PlanEditPresenter) presenter).toDateBlockList((List) dayAdapter.getData());
                        dayPicker.setTipsVisibility(View.VISIBLE);
                        // New reminders default to 09:00.
                        dayPicker.selectHour(9);
                        dayPicker.selectMinute(0);
                        dayPicker.setOnTimeChosenListener(new TimeChooseDialog.TimeChosenListener() {
                            @Override
                            public void onConfirm(String hour, String minute) {
                                // A time already in the snapshot shows the same-reminder dialog
                                // and keeps the picker open for another choice. Times are compared
                                // as the hour and minute strings joined, so hour 09 and minute 30
                                // give 0930.
                                if (((PlanEditPresenter) presenter).containsTodoTime(hour + minute, blocks)) {
                                    ((PlanEditPresenter) presenter).showSameReminderDialog(context);
                                } else {
                                    dayPicker.dismiss();

                                    // The new block takes the value firstNonZeroBlockValue returns
                                    // for the existing blocks as its blockvalue.
                                    int frequency=((PlanEditPresenter) presenter).firstNonZeroBlockValue(blocks);

                                    PlanDateBlock newBlock = new PlanDateBlock();
                                    newBlock.setTodotime(hour + minute);
                                    newBlock.setBlockvalue(frequency);

                                    // The block is appended, then the items are replaced by what
                                    // getDayItemsWithAdd builds from the adapter.
                                    dayAdapter.addData(newBlock);
                                    dayAdapter.setNewData(((PlanEditPresenter) presenter).getDayItemsWithAdd(dayAdapter));
                                    saveText.setEnabled(true);
                                }
                            }

                            @Override
                            public void onClear() {
                                saveText.setEnabled(true);
                            }

                            @Override
                            public boolean isValid(String hour, String minute) {
                                return true;
                            }
                        });
                        break;
                    case R.id.tv_time1:
                        // The tapped row's block comes from the view tag, and edits change that
                        // object in place.
                        final PlanDateBlock dateBlock = (PlanDateBlock) view.getTag();

                        if (dayPicker == null) {
                            dayPicker = new TimeChooseDialog(context);
                        }
                        dayPicker.show();
                        final List<PlanDateBlock> shownBlocks = ((PlanEditPresenter) presenter).toDateBlockList((List) dayAdapter.getData());
                        // The tips line shows only while the list holds at most one block.
                        dayPicker.setTipsVisibility(shownBlocks.size() > 1 ? View.GONE : View.VISIBLE);
                        // splitHourMinute yields the hour at index 0 and the minute at index 1;
                        // they preselect the wheels.
                        int[] dayHourMinute = TextHelper.splitHourMinute(dateBlock.getTodotime());
                        dayPicker.selectHour(dayHourMinute[0]);
                        dayPicker.selectMinute(dayHourMinute[1]);
                        dayPicker.setOnTimeChosenListener(new TimeChooseDialog.TimeChosenListener() {
                            @Override
                            public void onConfirm(String hour, String minute) {
                                if (((PlanEditPresenter) presenter).containsTodoTime(hour + minute, shownBlocks)) {
                                    ((PlanEditPresenter) presenter).showSameReminderDialog(context);
                                } else {
                                    // Changes the tagged block directly, then rebuilds the adapter
                                    // items around it.
                                    dateBlock.setTodotime(hour + minute);
                                    dayAdapter.setNewData(((PlanEditPresenter) presenter).getDayItemsWithAdd(dayAdapter));
                                    saveText.setEnabled(true);
                                    dayPicker.dismiss();
                                }
                            }

                            @Override
                            public void onClear() {
                                saveText.setEnabled(true);

                                // Clearing removes the row at the clicked position. If fewer than
                                // three items remain and none is an add entry, an add entry is
                                // restored. contains relies on BaseAddBean's equals.
                                dayAdapter.remove(position);
                                if (dayAdapter.getData().size() < 3
                                        && !dayAdapter.getData().contains(new BaseAddBean())) {
                                    dayAdapter.addData(new BaseAddBean());
                                    dayAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public boolean isValid(String hour, String minute) {
                                return true;
                            }
                        });
                        break;
                }
            }
        });

        // Weekly reminder list. Each block carries a time plus the weekdays it applies to.
        weekAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Snapshot of the current week blocks, taken before either branch opens the
                // dialog.
                final List<PlanDateBlock> blocks = ((PlanEditPresenter) presenter).toDateBlockList((List) weekAdapter.getData());

                switch (view.getId()) {
                    case R.id.tv_add:
                        if (reminderDialog == null) {
                            reminderDialog = new WeekTimeDialog(context);
                        }
                        reminderDialog.show();
                        reminderDialog.setTipsText("添加提醒时间");
                        // The dialog's buttons show only while at most one block exists.
                        reminderDialog.setButtonsVisibility(blocks.size() > 1 ? View.GONE : View.VISIBLE);
                        // A new reminder is preset from the last block in the snapshot.
                        reminderDialog.bindBlockNextHour(blocks.get(blocks.size() - 1));

                        reminderDialog.setListener(new WeekTimeDialog.OnWeekSelectListener() {
                            @Override
                            public void onConfirm(String hour, String minute, List<DatePickerBean> weeks) {
                                // At least one weekday is required; otherwise a toast is shown and
                                // the dialog stays open.
                                if (weeks == null || weeks.size() == 0) {
                                    ToastUtils.showShortToast("请选择一个提醒日");
                                    return;
                                }
                                if (((PlanEditPresenter) presenter).containsTodoTime(hour + minute, blocks)) {
                                    ((PlanEditPresenter) presenter).showSameReminderDialog(context);
                                } else {
                                    reminderDialog.dismiss();
                                    // buildWeekBlock with null makes a fresh block. The edit
                                    // branch passes the existing block instead.
                                    PlanDateBlock newBlock = PlanEditPresenter.buildWeekBlock(hour, minute, weeks, null);
                                    weekAdapter.addData(newBlock);

                                    weekAdapter.setNewData(((PlanEditPresenter) presenter).getWeekItemsWithAdd(weekAdapter));
                                    saveText.setEnabled(true);
                                }
                            }

                            // Clearing while adding has no row to remove.
                            @Override
                            public void onClear() {
                            }
                        });

                        break;
                    case R.id.ll_time1:
                        // Editing branch: the row's block comes from the view tag.
                        final PlanDateBlock reminderBlock = (PlanDateBlock) view.getTag();
                        if (reminderDialog == null) {
                            reminderDialog = new WeekTimeDialog(context);
                        }
                        reminderDialog.show();
                        reminderDialog.setTipsText("修改提醒时间");
                        reminderDialog.setButtonsVisibility(blocks.size() > 1 ? View.GONE : View.VISIBLE);

                        reminderDialog.bindBlock(reminderBlock);
                        reminderDialog.setListener(new WeekTimeDialog.OnWeekSelectListener() {
                            @Override
                            public void onConfirm(String hour, String minute, List<DatePickerBean> weeks) {
                                if (weeks == null || weeks.size() == 0) {
                                    ToastUtils.showShortToast("请选择一个提醒日");
                                    return;
                                }

                                //如果时间已经存在，则提示
                                if (((PlanEditPresenter) presenter).hasOtherSameTime(hour + minute, blocks, weeks, reminderBlock)) {
                                    ((PlanEditPresenter) presenter).showSameReminderDialog(context);
                                } else {
                                    reminderDialog.dismiss();

                                    PlanDateBlock newBlock = PlanEditPresenter.buildWeekBlock(hour, minute, weeks, reminderBlock);
                                    // Replaces and refreshes the row in place before the full item
                                    // list is rebuilt.
                                    weekAdapter.setData(position, newBlock);
                                    weekAdapter.notifyItemChanged(position);
                                    weekAdapter.setNewData(((PlanEditPresenter) presenter).getWeekItemsWithAdd(weekAdapter));
                                    saveText.setEnabled(true);
                                }
                            }

                            @Override
                            public void onClear() {
                                saveText.setEnabled(true);

                                // Same removal rule as the daily list: drop the row, then restore
                                // the add entry when below three items.
                                weekAdapter.remove(position);
                                if (weekAdapter.getData().size() < 3
                                        && !weekAdapter.getData().contains(new BaseAddBean())) {
                                    weekAdapter.addData(new BaseAddBean());
                                    weekAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                        break;
                }
            }
        });

        // Month reminders are edited in PlanMonthEditActivity. monthBlocks travel there as a
        // parcelable list under month_clock_data.
        monthTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putParcelableArrayList("month_clock_data", (ArrayList) monthBlocks);
                startActivity(PlanMonthEditActivity.class,bundle);
            }
        });

        planShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat preview exists only for week and month plans; other types ignore the
                // click.
                switch (todoType) {
                    case "w":
                        if (weekRepeatDialog == null) {
                            weekRepeatDialog = new WeekShowDialog(context);
                        }
                        weekRepeatDialog.show();
                        // The week preview is built from the adapter's current items, so unsaved
                        // edits appear in it.
                        weekRepeatDialog.setWeeks(((PlanEditPresenter) presenter).buildWeekShowBeans(weekAdapter.getData()));
                        break;
                    case "m":
                        if (monthRepeatDialog == null) {
                            monthRepeatDialog = new MonthShowDialog(context);
                        }
                        monthRepeatDialog.show();
                        // The month preview reads monthBlocks.
                        monthRepeatDialog.setBlocks((List) monthBlocks);
                        break;
                }
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch's selected state is the only record of this toggle. fillPlanData and
                // the save read it from the view itself.
                switchButton.setSelected(!switchButton.isSelected());
                saveText.setEnabled(true);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once. Confirming sends the plan id as a string to removePlan.
                if (confirmDialog == null) {
                    confirmDialog = new CommonIosDialog(context);
                }
                confirmDialog.show();
                confirmDialog.setTitle("是否删除计划及其数据").setContentVisibility(View.GONE).setButtonsVisibility(View.VISIBLE)
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (plan != null) {
                                    ((PlanEditPresenter) presenter).removePlan("" + plan.getId());
                                }
                            }
                        });
            }
        });

        planIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIconPicker();
            }
        });
        planNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the name text can scroll, the parent is stopped from intercepting the
                // gesture so the field scrolls its own text. On finger up the parent regains
                // control. Returning false keeps normal EditText touch handling.
                if (ViewCompat.canScrollVertically(planNameEdit, 1) || ViewCompat.canScrollVertically(planNameEdit, -1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        planNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change enables save. Two or more lines switch to 14sp and fewer to
                // 16sp; then the field height is recomputed from the new line height.
                saveText.setEnabled(true);
                if (planNameEdit.getLineCount() >= 2) {
                    planNameEdit.setTextSize(14);
                    adjustNameFieldHeight();
                } else {
                    planNameEdit.setTextSize(16);
                    adjustNameFieldHeight();
                }
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save checks run in order. An end before the start, unless the plan is long-term,
                // shows a dialog. An empty name shows a toast. Only after both checks pass is the
                // plan submitted.
                if (isForever == 0 && endDate.withTimeAtStartOfDay()
                        .isBefore(startDate.withTimeAtStartOfDay())) {
                    ((PlanEditPresenter) presenter).showEndBeforeStartDialog(context);
                    return;
                }
                if (TextUtils.isEmpty(planNameEdit.getText().toString())) {
                    ToastUtils.showShortToastIfContextSet("计划名称不能为空");
                    return;
                }
                // A submit runs only if more than 1500 ms have passed since the last submitted
                // one. Clicks at 0 ms and 1600 ms both submit. One at 1000 ms is ignored and does
                // not move the window.
                if (System.currentTimeMillis() - lastSaveClickTime > 1500) {
                    ((PlanEditPresenter) presenter).submitPlan(monthBlocks, plan, todoType, customized, dayAdapter, weekAdapter,
                            customBlocks);
                    lastSaveClickTime = System.currentTimeMillis();
                }
            }
        });
        // The toolbar back button and the system back key both go through exitWithConfirm.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithConfirm();
            }
        });
    }

    /**
     * super is not called, so the screen closes only through finish in exitWithConfirm or its
     * dialog.
     */
    @Override
    public void onBackPressed() {
        exitWithConfirm();
    }

    private void confirmFrequencyChange() {
        // Ended plans (not long-term ones) get showPlanEndedDialog instead of the repeat-type picker.
        if (isForever == 0 && endDate.withTimeAtStartOfDay().isBefore(DateTime.now().withTimeAtStartOfDay())) {
            ((PlanEditPresenter) presenter).showPlanEndedDialog(context);
        } else if (UserPrefs.getDefaultInstance().isFrequencyChangeNotice()) {
            // The notice warns that changing the frequency type clears today's and later entries.
            // Both of its buttons continue to the repeat-type picker; only the 不再提示 button turns
            // the preference off, so the notice stops appearing.
            final NoticeDialog noticeDialog = new NoticeDialog(context);
            noticeDialog.show();
            noticeDialog.setTitleImage(R.drawable.pupup_img_pinlv_editplan);
            noticeDialog.setTitle("温馨提示");
            noticeDialog.setDetail("修改频率类型\n将清空今天及以后的计划");
            noticeDialog.setConfirmText("不再提示");
            noticeDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPrefs.getDefaultInstance().setFrequencyChangeNotice(false);
                    noticeDialog.dismiss();
                    showRepeatTypeDialog();
                }
            });
            noticeDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    showRepeatTypeDialog();
                }
            });
        } else {
            showRepeatTypeDialog();
        }
    }

    /**
     * Public factory used by createPresenter; the presenter receives this activity as its view.
     */
    public PlanEditPresenter createPlanEditPresenter() {
        return new PlanEditPresenter(this);
    }

    /**
     * A new picker is built on each call, with options from buildRelationOptions for the current
     * type and custom flag. Code d switches to daily in place through a time picker. Codes w, m, f
     * and sp open the matching editor activity with no bundle, and other codes do nothing.
     */
    private void showRepeatTypeDialog() {
        repeatTypeDialog = new RelationPickerDialog(context,
                ((PlanEditPresenter) presenter).buildRelationOptions(todoType, customized))
                .setOnRelationSelectedListener(
                        new RelationPickerDialog.OnRelationSelectedListener() {
                            @Override
                            public void onRelationSelected(RelationResult relationBean) {
                                repeatTypeDialog.dismiss();
                                switch (relationBean.getCode()) {
                                    case "d":
                                        showDailyTimePicker();
                                        break;
                                    case "w":
                                        startActivitywithnoBundle(PlanWeekEditActivity.class);
                                        break;
                                    case "m":
                                        startActivitywithnoBundle(PlanMonthEditActivity.class);
                                        break;
                                    case "f":
                                        startActivitywithnoBundle(PlanFrequencyEditActivity.class);
                                        break;
                                    case "sp":
                                        startActivitywithnoBundle(PlanCustomEditActivity.class);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
        // Cyclic mode and the tips text are set after show().
        repeatTypeDialog.show();
        repeatTypeDialog.setCyclic(false);
        repeatTypeDialog.setTips("修改重复类型");
    }

    /**
     * Closes directly when isPlanChanged reports no change; otherwise it asks whether to save.
     * Confirm reruns the end-date and name checks, but on failure it returns without a message,
     * with the dialog already dismissed. It also submits without the save button's 1500 ms limit.
     * Cancel discards the edits and closes the screen.
     */
    private void exitWithConfirm() {
        if (((PlanEditPresenter) presenter).isPlanChanged(plan, startDate, endDate, todoType,
                customized, isForever, dataChanged, planNameEdit, iconMenuBean, dayAdapter,
                weekAdapter, customBlocks, monthBlocks)) {
            //弹出框
            if (exitDialog == null) {
                exitDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(context)
                        .setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                exitDialog.dismiss();
                                if (isForever == 0 && endDate.withTimeAtStartOfDay().isBefore(startDate.withTimeAtStartOfDay())) {
                                    return;
                                }
                                if (TextUtils.isEmpty(planNameEdit.getText().toString())) {
                                    return;
                                }

                                ((PlanEditPresenter) presenter).submitPlan(monthBlocks, plan, todoType, customized, dayAdapter,
                                        weekAdapter, customBlocks);
                            }

                            @Override
                            public void onCancel() {
                                context.finish();
                            }
                        }).build();
            }
            exitDialog.show();
        } else {
            context.finish();
        }
    }

    /**
     * 设置界面的基本数据
     * 包括计划图标、名称、时间、频率描述、显示时段描述等一般数据
     */
    private void bindPlanData(PlanBasicData planBasicData) {
        // A null plan binds nothing.
        if (planBasicData != null) {
            // bindDateFields below sets the field again, from the plan's title, and that text
            // stays. The posted task then sizes the text for whichever content is current.
            planNameEdit.setText(planBasicData.getShorttitle());
            // Posted so the line count is read after the text has been laid out.
            planNameEdit.post(new Runnable() {
                @Override
                public void run() {
                    if (planNameEdit.getLineCount() >= 2) {
                        planNameEdit.setTextSize(14);
                    } else {
                        planNameEdit.setTextSize(16);
                    }
                    adjustNameFieldHeight();
                }
            });
            // A missing icon id keeps the layout's default image.
            if (!TextUtils.isEmpty(planBasicData.getPlanicon())) {
                planIconView.setImageResource(TodoIconHelper.getPlanKuIcon(planBasicData.getPlanicon()));
            }
            // Working copies of type, custom flag and long-term flag. Later edits change these
            // fields, not the plan object, until fillPlanData runs.
            todoType = planBasicData.getTodotype();
            customized = planBasicData.getCustomized();
            isForever = planBasicData.getIsforever();

            //绑定不依赖频率类型的通用日期信息
            bindDateFields(planBasicData);

            ((PlanEditPresenter) presenter).switchFrequencyLayout(planBasicData.getTodotype(), dayLayout, weekLayout, monthLayout,
                    planShowText, festivalLayout);

            // Each repeat type has its own binder. Types d, fd, fw, fm and custom share dayAdapter
            // and dayText; w uses weekAdapter, and m uses the month layout.
            switch (planBasicData.getTodotype()) {
                case "d":
                    rateText.setText("每天");
                    // Daily plans show 长期 when long-term, and otherwise a positive day count from
                    // the stored start and end dates.
                    dayText.setText(planBasicData.getIsforever() == 1 ? "长期"
                            : Math.abs(Utils.daysBetween(endDate,
                            startDate) + 1) + "天");
                    bindDayData(planBasicData);
                    break;
                case "w":
                    weekRateText.setText("每周");
                    bindWeekData(planBasicData);
                    break;
                case "m":
                    bindMonthData(planBasicData);
                    break;
                case "fd":
                    rateText.setText("间隔");
                    bindDayIntervalData(planBasicData);
                    break;
                case "fw":
                    rateText.setText("间隔");
                    bindWeekIntervalData(planBasicData);
                    break;
                case "fm":
                    rateText.setText("间隔");
                    bindMonthIntervalData(planBasicData);
                    break;
                default:
                    // Any other type binds nothing unless the plan is custom.
                    if (planBasicData.getCustomized() == 1) {
                        rateText.setText("自定义");
                        bindCustomData(planBasicData);
                    }
                    break;
            }
        }
    }

    /**
     * 根据每间隔X天的数据显示
     */
    private void bindDayIntervalData(PlanBasicData data) {
        ((PlanEditPresenter) presenter).resizeDateLayouts(context, frequencyLayout, noticeDayNumsLayout, noticeTimeLayout);
        // Parses the plandateblock JSON into PlanBlockListData; a null parse result skips all
        // binding below.
        String planDateBlockText = data.getPlandateblock();

        Type listType = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData blockList = JsonUtils.getInstance().getGson().fromJson(planDateBlockText, listType);
        if (blockList != null) {
            List<PlanDateBlock> blocks = blockList.getDateblocks();
            List<PlanDateBlock> normalBlocks = new ArrayList<>();
            // Keeps only blocks whose closestate is 1 and whose type is fd. The first kept block
            // becomes currentBlock and sets the label, so a blockvalue of 2 shows 每2天.
            for (PlanDateBlock item : blocks) {
                if ("1".equals(item.getClosestate()) && "fd".equals(item.getBlocktype())) {
                    normalBlocks.add(item);
                }
            }
            if (normalBlocks != null && normalBlocks.size() > 0) {
                currentBlock = normalBlocks.get(0);
                dayText.setText("每" + normalBlocks.get(0).getBlockvalue() + "天");
            }

            // The list gets the kept blocks plus an add entry when there are fewer than three.
            // With none kept, only the add entry shows and currentBlock is not changed.
            List datas = new ArrayList<>();
            datas.addAll(normalBlocks);
            dayAdapter.setNewData(datas);
            if (datas.size() < 3) {
                dayAdapter.addData(new BaseAddBean());
            }
        }
    }

    /**
     * 每间隔X周的数据显示
     */
    private void bindWeekIntervalData(PlanBasicData data) {
        ((PlanEditPresenter) presenter).resizeDateLayouts(context, frequencyLayout, noticeDayNumsLayout, noticeTimeLayout);
        // Same steps as the day-interval binder, but reads the weekblocks of planweekblock, keeps
        // fw blocks and labels the interval in weeks.
        String planDateBlockText = data.getPlanweekblock();

        Type listType = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData blockList = JsonUtils.getInstance().getGson().fromJson(planDateBlockText, listType);
        if (blockList != null) {
            List<PlanDateBlock> blocks = blockList.getWeekblocks();
            List<PlanDateBlock> normalBlocks = new ArrayList<>();
            for (PlanDateBlock item : blocks) {
                if ("1".equals(item.getClosestate()) && "fw".equals(item.getBlocktype())) {
                    normalBlocks.add(item);
                }
            }

            if (normalBlocks != null && normalBlocks.size() > 0) {
                currentBlock = normalBlocks.get(0);
                dayText.setText("每" + normalBlocks.get(0).getBlockvalue() + "周");
            }

            List datas = new ArrayList<>();
            datas.addAll(normalBlocks);
            dayAdapter.setNewData(datas);
            if (datas.size() < 3) {
                dayAdapter.addData(new BaseAddBean());
            }
        }
    }

    /**
     * 每间隔X月的数据显示
     */
    private void bindMonthIntervalData(PlanBasicData data) {
        ((PlanEditPresenter) presenter).resizeDateLayouts(context, frequencyLayout, noticeDayNumsLayout, noticeTimeLayout);
        // Same steps again, but reads the monthblocks of planmonthblock, keeps fm blocks and
        // labels the interval in months.
        String planDateBlockText = data.getPlanmonthblock();

        Type listType = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData blockList = JsonUtils.getInstance().getGson().fromJson(planDateBlockText, listType);
        if (blockList != null) {
            List<PlanDateBlock> blocks = blockList.getMonthblocks();
            List<PlanDateBlock> normalBlocks = new ArrayList<>();
            for (PlanDateBlock item : blocks) {
                if ("1".equals(item.getClosestate()) && "fm".equals(item.getBlocktype())) {
                    normalBlocks.add(item);
                }
            }
            if (normalBlocks != null && normalBlocks.size() > 0) {
                currentBlock = normalBlocks.get(0);
                dayText.setText("每" + normalBlocks.get(0).getBlockvalue() + "月");
            }

            List datas = new ArrayList<>();
            datas.addAll(normalBlocks);
            dayAdapter.setNewData(datas);

            if (datas.size() < 3) {
                dayAdapter.addData(new BaseAddBean());
            }
        }
    }

    /**
     * 每月的数据显示
     */
    private void bindMonthData(PlanBasicData data) {
        // Month plans keep every block with closestate 1, whatever its block type. They go into a
        // fresh monthBlocks list that the month section, the preview, the month editor and the
        // save all read.
        String planDateBlockText = data.getPlanmonthblock();

        Type listType = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData blockList = JsonUtils.getInstance().getGson().fromJson(planDateBlockText, listType);
        if (blockList != null) {
            List<PlanDateBlock> blocks = blockList.getMonthblocks();
            monthBlocks = new ArrayList<>();

            //只有正常的日期才保存到集合
            for (PlanDateBlock item : blocks) {
                if ("1".equals(item.getClosestate())) {
                    monthBlocks.add(item);
                }
            }
            ((PlanEditPresenter) presenter).resizeTwoColumns(context, monthFrequencyLayout, monthNoticeLayout);
            ((PlanEditPresenter) presenter).bindMonthBlocks(context, monthTimeLayout, monthBlocks, monthExpandImage);

        }
    }

    private void bindCustomData(PlanBasicData data) {
        // Custom plans store a plain JSON array of blocks in plancustomized, unlike the wrapped
        // lists the other types use.
        String planCustomizedText = data.getPlancustomized();
        Type listType = new TypeToken<List<PlanDateBlock>>() {}.getType();
        List<PlanDateBlock> datas = JsonUtils.getInstance().getGson().fromJson(planCustomizedText, listType);
        if (datas != null && datas.size() > 0) {
            HashMap<String, List<PlanDateBlock>> map = new HashMap<>();
            List<PlanDateBlock> dateBlocks;
            // Groups blocks that are open and whose modtag is not 1 by reminder time. Each group
            // holds the dates that fire at that time.
            for (PlanDateBlock dateBlock : datas) {
                if ("1".equals(dateBlock.getClosestate()) && dateBlock.getModtag() != 1) {
                    if (map.containsKey(dateBlock.getTodotime())) {
                        map.get(dateBlock.getTodotime()).add(dateBlock);
                    } else {
                        dateBlocks = new ArrayList<>();
                        dateBlocks.add(dateBlock);
                        map.put(dateBlock.getTodotime(), dateBlocks);
                    }
                }
            }
            ((PlanEditPresenter) presenter).resizeDateLayouts(context, frequencyLayout, noticeDayNumsLayout, noticeTimeLayout);

            // keys.get(0) follows HashMap iteration order, so which time's group becomes
            // customBlocks does not depend on the times' order. That group's size is the day count
            // shown.
            List<String> keys = new ArrayList<>(map.keySet());
            if (keys != null && keys.size() > 0) {
                customBlocks = map.get(keys.get(0));
                dayText.setText(customBlocks.size() + "天");
                //排序
                Collections.sort(customBlocks, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        PlanDateBlock b1 = (PlanDateBlock) o1;
                        PlanDateBlock b2 = (PlanDateBlock) o2;

                        return b1.getTododate().compareTo(b2.getTododate());
                    }
                });
                //显示起始日期
                try {
                    // Any exception from showDateRange is printed and binding continues, leaving
                    // the dates from bindDateFields on screen.
                    if (customBlocks.size() > 0) {
                        showDateRange(customBlocks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // One representative block per reminder time fills the list.
                weekBlocks = new ArrayList<>();
                for (String key : keys) {
                    if (map.get(key) != null && map.get(key).size() > 0) {
                        weekBlocks.add(map.get(key).get(0));
                    }
                }

                List<MultiItemEntity> items = new ArrayList<>();
                items.addAll(weekBlocks);
                dayAdapter.setNewData(items);

                if (items.size() < 3) {
                    dayAdapter.addData(new BaseAddBean());
                }
            } else {
                // With no open blocks, the count shows zero days and the list holds just the add
                // entry.
                dayText.setText(0 + "天");
                dayAdapter.addData(new BaseAddBean());
            }

        }
    }

    private void bindWeekData(PlanBasicData data) {
        // Week plans keep the blocks with closestate 1 from the weekblocks of planweekblock. They
        // lay out three columns and then fill weekAdapter, adding an add entry below three items.
        String planWeekBlockText = data.getPlanweekblock();
        Type listType = new TypeToken<PlanBlockListData>() {}.getType();
        PlanBlockListData blockList = JsonUtils.getInstance().getGson().fromJson(planWeekBlockText, listType);

        if (blockList != null) {
            List<PlanDateBlock> blocks = blockList.getWeekblocks();
            weekBlockList = new ArrayList<>();
            for (PlanDateBlock item : blocks) {
                if ("1".equals(item.getClosestate())) {
                    weekBlockList.add(item);
                }
            }
            ((PlanEditPresenter) presenter).resizeThreeColumns(context, weekFrequencyLayout, weekTimeLayout, weekNoticeHeaderText);

            List<MultiItemEntity> datas = new ArrayList<>();
            datas.addAll(weekBlockList);
            weekAdapter.setNewData(datas);

            if (datas.size() < 3) {
                weekAdapter.addData(new BaseAddBean());
            }
        }
    }

    private void bindDayData(PlanBasicData data) {
        // Daily plans keep the blocks with closestate 1 from the dateblocks of plandateblock in
        // dayBlocks, then fill dayAdapter the same way.
        String planDateBlockText = data.getPlandateblock();
        Type listType = new TypeToken<PlanBlockListData>() {
        }.getType();
        PlanBlockListData blockList = JsonUtils.getInstance().getGson().fromJson(planDateBlockText, listType);

        if (blockList != null) {
            List<PlanDateBlock> blocks = blockList.getDateblocks();
            dayBlocks = new ArrayList<>();
            for (PlanDateBlock item : blocks) {
                if ("1".equals(item.getClosestate())) {
                    dayBlocks.add(item);
                }
            }
            ((PlanEditPresenter) presenter).resizeDateLayouts(context, frequencyLayout, noticeDayNumsLayout, noticeTimeLayout);

            List<MultiItemEntity> datas = new ArrayList<>();
            datas.addAll(dayBlocks);
            dayAdapter.setNewData(datas);

            if (datas.size() < 3) {
                dayAdapter.addData(new BaseAddBean());
            }
        }
    }

    private void bindDateFields(PlanBasicData data) {
        // Replaces the name set from the short title with the full title.
        planNameEdit.setText(data.getTitle());

        // The stored start and end values are wrapped in DateTime as they are, keeping any time of
        // day. The checks elsewhere strip it with withTimeAtStartOfDay.
        startDate = new DateTime(data.getStartdate());
        endDate = new DateTime(data.getEnddate());

        ((PlanEditPresenter) presenter).bindDateText(startDate, startTimeText, nowTimeText);
        ((PlanEditPresenter) presenter).bindDurationText(data.getIsforever(), startDate, endDate, endTimeText, timesText);
    }

    private void showDateRange(List<PlanDateBlock> dateBlocks) {
        String start = dateBlocks.get(0).getTododate();
        String end = dateBlocks.get(dateBlocks.size() - 1).getTododate();

        Date startDate1 = DateUtils.parseDate(start, "yyyyMMdd");
        Date endDate1 = DateUtils.parseDate(end, "yyyyMMdd");

        startDate = new DateTime(startDate1);
        endDate = new DateTime(endDate1);

        ((PlanEditPresenter) presenter).bindDateText(startDate, startTimeText, nowTimeText);
        // The end text is set directly, as year, month and day with Chinese unit characters,
        // without going through bindDurationText.
        endTimeText.setText(endDate.toString("yyyy年MM月dd日"));

        int duration = Math.abs(Utils.daysBetween(endDate, startDate));
        timesText.setVisibility(View.VISIBLE);
        timesText.setText("持续" + duration + "天");
    }

    /**
     * EventBus subscriber for EventActionBean. Each branch reads its payload from action_data
     * under calendar_date. The type-switch branches call clearCustomFrequency before switching
     * layouts, because that method reads customized to decide whether to force long-term.
     */
    @Subscribe
    public void onEventBusPostCakkBack(EventActionBean actionbean) {
        if ("event_key_month_frequency_change".equals(actionbean.getAction_key())) {
            //每月数据改变，重新绑定每月控件内容
            ArrayList days = (ArrayList) actionbean.getAction_data().get("calendar_date");
            // Only the month blocks change; the type and layout stay as they are.
            monthBlocks = ((PlanEditPresenter) presenter).toDateBlocks(days);
            ((PlanEditPresenter) presenter).bindMonthBlocks(context, monthTimeLayout, monthBlocks, monthExpandImage);
            saveText.setEnabled(true);
        } else if ("event_key_change_to_month_frequency".equals(actionbean.getAction_key())) {
            // The type is set first so switchFrequencyLayout below lays out the month section.
            todoType = "m";
            clearCustomFrequency();

            //绑定月显示控件
            ((PlanEditPresenter) presenter).resizeTwoColumns(context, monthFrequencyLayout, monthNoticeLayout);
            //切换布局
            ((PlanEditPresenter) presenter).switchFrequencyLayout(todoType, dayLayout, weekLayout, monthLayout,
                    planShowText, festivalLayout);

            //自定义月类型，显示相应数据
            ArrayList days = (ArrayList) actionbean.getAction_data().get("calendar_date");

            monthBlocks = ((PlanEditPresenter) presenter).toDateBlocks(days);

            ((PlanEditPresenter) presenter).bindMonthBlocks(context, monthTimeLayout, monthBlocks, monthExpandImage);
        } else if ("event_key_change_to_week_frequency".equals(actionbean.getAction_key())) {
            todoType = "w";
            clearCustomFrequency();

            //自定义周类型，显示相应数据
            List weekDays = (List) actionbean.getAction_data().get("calendar_date");
            weekRateText.setText("每周");
            ((PlanEditPresenter) presenter).switchFrequencyLayout(todoType, dayLayout, weekLayout, monthLayout,
                    planShowText, festivalLayout);
            ((PlanEditPresenter) presenter).resizeThreeColumns(context, weekFrequencyLayout, weekTimeLayout, weekNoticeHeaderText);

            // Week blocks from the event are shown as they are, plus an add entry when fewer than
            // three.
            List datas = new ArrayList<>();
            datas.addAll(weekDays);
            weekAdapter.setNewData(datas);
            if (datas.size() < 3) {
                weekAdapter.addData(new BaseAddBean());
            }
        } else if ("event_key_change_to_pingci_frequency".equals(actionbean.getAction_key())) {
            clearCustomFrequency();

            currentBlock = (PlanDateBlock) actionbean.getAction_data().get("calendar_date");
            todoType = currentBlock.getBlocktype();

            rateText.setText("间隔");
            ((PlanEditPresenter) presenter).resizeDateLayouts(context, frequencyLayout, noticeDayNumsLayout, noticeTimeLayout);
            //切换布局
            ((PlanEditPresenter) presenter).switchFrequencyLayout(todoType, dayLayout, weekLayout, monthLayout,
                    planShowText, festivalLayout);

            dayText.setText("每" + currentBlock.getBlockvalue() +
                    ((PlanEditPresenter) presenter).getFrequencyUnit(currentBlock.getBlocktype()));
            List<MultiItemEntity> datas = new ArrayList<>();
            datas.add(currentBlock);
            dayAdapter.setNewData(datas);
            if (datas.size() < 3) {
                dayAdapter.addData(new BaseAddBean());
            }

        } else if ("event_key_change_to_custom_frequency".equals(actionbean.getAction_key())) {

            // This branch does not call clearCustomFrequency. It sets the flags itself and leaves
            // isForever unchanged.
            customized = 1;
            dataChanged = true;
            todoType = "sp";

            saveText.setEnabled(true);

            timeNoticeText.setVisibility(View.VISIBLE);
            rateText.setText("自定义");
            //切换布局
            ((PlanEditPresenter) presenter).resizeDateLayouts(context, frequencyLayout, noticeDayNumsLayout, noticeTimeLayout);
            ((PlanEditPresenter) presenter).switchFrequencyLayout(todoType, dayLayout, weekLayout, monthLayout,
                    planShowText, festivalLayout);
            //绑定日显示控件
            customBlocks = (List<PlanDateBlock>) actionbean.getAction_data().get("calendar_date");

            // The event list goes straight to showDateRange, which takes its first and last
            // entries as the start and end.
            showDateRange(customBlocks);

            List datas = new ArrayList<>();
            // Only the first custom block is listed as the reminder row, while dayText counts all
            // dates.
            datas.add(customBlocks.get(0));
            dayAdapter.setNewData(datas);

            dayText.setText(customBlocks.size() + "天");

            if (datas.size() < 3) {
                dayAdapter.addData(new BaseAddBean());
            }
        }
    }

    /**
     * 切换为每天类型，先选择提醒时间
     */
    private void showDailyTimePicker() {
        // Shares the time picker with the daily reminder list; the choice defaults to 09:00.
        if (dayPicker == null) {
            dayPicker = new TimeChooseDialog(context);
        }
        dayPicker.show();
        dayPicker.setTipsVisibility(View.VISIBLE);
        dayPicker.selectHour(9);
        dayPicker.selectMinute(0);
        dayPicker.setOnTimeChosenListener(new TimeChooseDialog.TimeChosenListener() {
            @Override
            public void onConfirm(String hour, String minute) {
                dayPicker.dismiss();

                timeNoticeText.setVisibility(View.VISIBLE);

                // The new daily plan starts with a single reminder block at the chosen time,
                // replacing whatever the day list held.
                PlanDateBlock block = new PlanDateBlock();
                block.setTodotime(hour + minute);
                List defaultBlocks = new ArrayList<>();
                defaultBlocks.add(block);
                dayAdapter.setNewData(defaultBlocks);

                // customized is read here before being reset below. Leaving a custom plan makes
                // the daily plan long-term. A normal plan keeps its dates and shows the inclusive
                // count, so a daysBetween of 6 shows 7天.
                if (customized == 1) {
                    dayText.setText("长期");

                    isForever = 1;
                    ((PlanEditPresenter) presenter).bindDurationText(isForever, startDate, endDate, endTimeText, timesText);
                } else {
                    int dayDifference = Utils.daysBetween(startDate.withTimeAtStartOfDay(), endDate.withTimeAtStartOfDay());
                    int diff = dayDifference >= 0 ? dayDifference + 1 : dayDifference;
                    dayText.setText(isForever == 1 ? "长期" : diff + "天");
                }
                saveText.setEnabled(true);

                //切换到一般类型中
                todoType = "d";
                dataChanged = true;
                customized = 0;
                rateText.setText("每天");
                ((PlanEditPresenter) presenter).switchFrequencyLayout(todoType, dayLayout, weekLayout, monthLayout,
                        planShowText, festivalLayout);
                ((PlanEditPresenter) presenter).resizeDateLayouts(context, frequencyLayout, noticeDayNumsLayout, noticeTimeLayout);
                //添加按钮
                dayAdapter.addData(new BaseAddBean());
                // The add entry is appended without a size check, since the list holds one block
                // at this point.
                dayAdapter.notifyDataSetChanged();

            }

            @Override
            public void onClear() {

            }

            @Override
            public boolean isValid(String hour, String minute) {
                return true;
            }
        });
    }

    /**
     * 清除自定义频率
     */
    private void clearCustomFrequency() {
        // Leaving a custom plan forces long-term and refreshes the end text. For every plan, it
        // then marks the data changed, clears the custom flag, enables save and shows the time
        // notice.
        if (customized == 1) {
            //若选择切换界面，则不视为自定义类型
            isForever = 1;
            ((PlanEditPresenter) presenter).bindDurationText(isForever, startDate, endDate, endTimeText, timesText);
        }
        //切换界面时，需要进行数据保存
        dataChanged = true;
        customized = 0;
        saveText.setEnabled(true);
        timeNoticeText.setVisibility(View.VISIBLE);
    }

    @Override
    protected int generateLayout() {
        // Layout resource for this screen; setUpViews looks up its views by id.
        return R.layout.activity_plan_edit;
    }

    @Override
    protected void setUpViews() {
        // Caches view references by id for the other methods.
        planIconView = (ImageView) findViewById(R.id.iv_planimage);
        planNameEdit = (EditText) findViewById(R.id.tv_planname);
        festivalLayout = (LinearLayout) findViewById(R.id.ll_festival);
        switchButton = (TextView) findViewById(R.id.switch_button);
        viewText = (TextView) findViewById(R.id.tv_view);
        editCalendar = (EditPlanCalenderView) findViewById(R.id.edit_calender);
        dayLayout = (LinearLayout) findViewById(R.id.layout_day);
        weekLayout = (LinearLayout) findViewById(R.id.layout_week);
        monthLayout = (LinearLayout) findViewById(R.id.layout_month);
        planShowText = (TextView) findViewById(R.id.tv_plan_show);
        timeNoticeText = (TextView) findViewById(R.id.tv_plan_timenotice);
        startTimeText = (TextView) findViewById(R.id.tv_startTime);
        nowTimeText = (TextView) findViewById(R.id.tv_nowTime);
        endTimeText = (TextView) findViewById(R.id.tv_endTime);
        timesText = (TextView) findViewById(R.id.tv_times);
        saveText = (TextView) findViewById(R.id.tv_save);
        frequencyLayout = (LinearLayout) findViewById(R.id.ll_frequency);
        dividerView = findViewById(R.id.divider_1);
        rateText = (TextView) findViewById(R.id.tv_rate);
        noticeDayNumsLayout = (LinearLayout) findViewById(R.id.ll_notice_daynums);
        noticeHeaderDayText = (TextView) findViewById(R.id.tv_notice_header_day);
        dayText = (TextView) findViewById(R.id.tv_day);
        noticeTimeLayout = (LinearLayout) findViewById(R.id.ll_notice_time);
        noticeHeaderTimeText = (TextView) findViewById(R.id.tv_notice_header_time);
        dayFrequencyList = (RecyclerView) findViewById(R.id.rc_frequency);
        weekRateText = (TextView) findViewById(R.id.tv_rate_week);
        weekNoticeHeaderText = (TextView) findViewById(R.id.tv_notice_header_2);
        weekFrequencyList = (RecyclerView) findViewById(R.id.rc_week_frequency);
        weekFrequencyLayout = (LinearLayout) findViewById(R.id.ll_frequency_week);
        weekTimeLayout = (LinearLayout) findViewById(R.id.ll_time_week);
        monthFrequencyLayout = (LinearLayout) findViewById(R.id.ll_frequency_month);
        monthRateText = (TextView) findViewById(R.id.tv_rate_month);
        monthNoticeLayout = (LinearLayout) findViewById(R.id.ll_notice_month);
        monthTimeLayout = (LinearLayout) findViewById(R.id.ll_time_parent);
        monthExpandImage = (ImageView) findViewById(R.id.im_expand);
    }

    /**
     * 选择计划图标
     */
    private void showIconPicker() {

        // Builds one entry per icon, with server ids from 1 to the icon count as strings.
        List<CommonMenuBean> menuList = new ArrayList<>();
        int[] planKuIcons = TodoIconHelper.getPlanKuIcons();
        for (int i = 0; i < planKuIcons.length; i++) {
            CommonMenuBean menuBean = new CommonMenuBean();
            menuBean.setServerId(String.valueOf(i + 1));
            // An entry is selected if it matches the previously chosen icon or the plan's stored
            // icon. A matching entry also becomes iconMenuBean, so the dialog's default comes from
            // this list. When both ids are set and differ, both entries are marked and the later
            // one in list order ends up as the default.
            menuBean.setSelected((iconMenuBean != null && menuBean.getServerId().equals(iconMenuBean.getServerId())
                    || menuBean.getServerId().equals(plan.getPlanicon())));
            if(iconMenuBean != null && menuBean.getServerId().equals(iconMenuBean.getServerId())
                    || menuBean.getServerId().equals(plan.getPlanicon())){
                iconMenuBean = menuBean;
            }
            menuList.add(menuBean);
        }
        new IconPickerDialog.IconPickerDialogBuilder(this)
                .setMenuList(menuList)
                .setDefaultBean(iconMenuBean)
                .setListener(new IconPickerDialog.OnIconSelectListener() {
                    @Override
                    public void onIconSelected(int position, CommonMenuBean menuBean) {
                        // Stores the choice for fillPlanData and isPlanChanged, and shows it at
                        // once.
                        iconMenuBean = menuBean;
                        planIconView.setImageResource(TodoIconHelper.getPlanKuIcon(menuBean.getServerId()));
                        saveText.setEnabled(true);
                    }
                })
                .build().show();
    }

    /**
     * Fixes the field at two lines: the height is two line heights plus 10dp, which covers the 5dp
     * top and bottom padding. With 40px lines and a density of 2, 10dp is 20px, so the height is
     * 100px.
     */
    private void adjustNameFieldHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) planNameEdit.getLayoutParams();
        int lines = 2;
        params.height = planNameEdit.getLineHeight() * lines + DensityUtil.dp2px(context, 10);
        planNameEdit.setLayoutParams(params);
        planNameEdit.setPadding(0, DensityUtil.dp2px(context, 5), 0, DensityUtil.dp2px(context, 5));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in setUpDatas, so this screen gets no events once destroyed.
        EventBus.getDefault().unregister(this);
    }
}
