package com.calvovo.smarttool.ui.schedule.handwrite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.OptionMenuList;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.adapter.TipsPaddingAdapter;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.TextLinkUtils;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.ViewGeometry;
import com.calvovo.smarttool.utils.keyboard.helper.KeyboardHelper;
import com.calvovo.smarttool.utils.keyboard.helper.KeyboardPanelHelper;
import com.calvovo.smarttool.utils.keyboard.widget.KPSwitchPanelFrameLayout;
import com.calvovo.smarttool.speech.VoiceRecognizer;
import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.speech.model.RecognitionResult;
import com.calvovo.smarttool.widght.CategoryPickerView;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.CreatePlanGroupDialog;
import com.calvovo.smarttool.widght.ImportantLevelPickerView;
import com.calvovo.smarttool.widght.TodotimePickerView;
import com.calvovo.smarttool.widght.VoiceAnimator;
import com.calvovo.smarttool.widght.adapter.CategoryPickerAdapter;
import com.calvovo.smarttool.widght.adapter.ImportantLevelViewAdapter;
import com.necer.ncalendar.calendar.MonthCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The view half of HandWriteContract: the presenter made in createPresenter delivers parsed
 * results and option lists back through the show methods below.
 */
public class AddScheduleOrMainfestActivity extends BaseMvpActivity<HandWritePresenterImpl>
        implements HandWriteContract.HandWriteView {

    private static final int INPUT_MODE_VOICE = 1;
    private static final int INPUT_MODE_SEND = 2;

    private ImageView backButton;
    private FrameLayout parentLayout;
    private LinearLayout functionLayout;
    private ImageView confirmButton;
    private TextView showDateText;
    private LinearLayout tipsHeader;
    private TextView tipsContentText;
    private ScrollView finalScrollView;
    private LinearLayout finalDateLayout;
    private TextView finalDateText;
    private EditText contentEdit;
    private ImageView pickTimeButton;
    private ImageView importantLevelButton;
    private ImageView categoryButton;
    private LinearLayout chooseDateLayout;
    private MonthCalendar monthCalendar;
    private TodotimePickerView todoTimePicker;
    private ImportantLevelPickerView importantLevelPicker;
    private TextView finalTitleText;
    private LinearLayout finalTitleLayout;
    private CategoryPickerView categoryPicker;
    private VoiceAnimator voiceAnimator;
    private ImageView guideShowImage;
    private TextView cancelTipsText;
    private KPSwitchPanelFrameLayout panelRoot;
    /**
     * The record being built. It is created in initTodoData, filled by showResult, the pickers and
     * the folder dialogs, and replaced as a whole by the sub-tasks screen's result in
     * onActivityResult.
     */
    private TodoData todoData;

    /**
     * Output for {@link TodotimePickerView}
     */
    private DateTime selectedTime;
    /**
     * These start as the defaults the presenter passes to showNumberOptions and showRemarkOptions.
     * When non-null, their codes override the importance and class parsed in showResult and are
     * applied again on send.
     */
    private OptionMenuBean selectedImportance;
    private OptionMenuBean selectedCategory;
    private OptionMenuList menuList;
    private ArrayList<OptionMenuBean> categoryList;
    private ArrayList<OptionMenuBean> importantLevelList;
    private CategoryPickerAdapter categoryAdapter;
    private ImportantLevelViewAdapter importantLevelAdapter;
    private LinearLayout selectLayout;
    private TextView finalDateLabel;
    /**
     * Set by the folder dialog or a newly created folder. With no selectedTime, a non-null value
     * makes resetSelection return to manifest mode and sends showResult down its second branch.
     */
    private UnConfirmFolderListBean selectedFolder;
    private CreatePlanGroupDialog logoPickerDialog;
    private FolderChooseDialog folderPickerDialog;
    private ImageView subtasksButton;

    /**
     * Mark user has input text by edit text. We should prevent showing suggest view repeatedly.
     */
    private boolean hasInputText = false;
    private boolean isDialogShown = false;

    /**
     * 当输入框自动更改为有下划线样式的内容时，存储待更改的时间表达式
     */
    private String pendingTimeExpression = "";

    private boolean isDialogShown2 = false;

    /**
     * Passed to presenter.loadNumberOptions, and null when the launching intent has no
     * extra_important key.
     */
    private String importantExtra = null;

    /**
     * Mark schedule is from voice or not
     */
    private boolean isVoiceInput = false;
    private boolean isPaused;

    /**
     * Request code for the sub-tasks screen, checked in onActivityResult.
     */
    private static final int REQUEST_SUB_TASKS = 0x67;

    /**
     * If current is recording or not
     */
    private boolean isRecording = false;

    /**
     * Starts in voice mode because the input box is empty until the text watcher first fires.
     */
    private int inputMode = INPUT_MODE_VOICE;

    /**
     * A null addMode means no mode is chosen yet: resetMode sets it back to null, and
     * showScheduleTime and switchToManifest set SCHEDULE and MAINFEST.
     */
    enum AddMode { SCHEDULE, MAINFEST }

    private AddMode addMode;
    private LinearLayout tipsLayout;
    private RecyclerView tipsRecyclerView;
    private TipsPaddingAdapter tipsAdapter;
    private List<OptionMenuBean> menuItems = null;
    private ArrayList<RelativeLayout> tipsLayouts;

    private VoiceRecognizer voiceRecognizer;
    private KeyboardHeightWatcher utilHelper;
    private int state;
    private InputTextWatcher textWatcher;
    private View addScheduleView2;
    private View addManifestView2;
    /**
     * Set by the time picker's clear action and reset in resetMode. While it is true in MAINFEST
     * mode, the text watcher writes typed text straight into the title and skips loadLocalSuggest.
     */
    private boolean manifestTimeCleared;
    private String extraContent;

    @Override
    public int generateLayout() {
        return R.layout.activity_add_schedule_manifest;
    }

    @Override
    public HandWritePresenterImpl createPresenter() {
        return new HandWritePresenterImpl(this);
    }

    /**
     * Binds every view, focuses the input box and picks a hint from the current hour.
     */
    @Override
    protected void setUpViews() {
        backButton = (ImageView) findViewById(R.id.imv_back);
        showDateText = (TextView) findViewById(R.id.tv_show_date);
        tipsHeader = (LinearLayout) findViewById(R.id.ll_tips_header);
        tipsContentText = (TextView) findViewById(R.id.tv_tips_content);
        finalScrollView = (ScrollView) findViewById(R.id.sv_final_container);
        finalDateLayout = (LinearLayout) findViewById(R.id.ll_final_date);
        finalDateText = (TextView) findViewById(R.id.tv_final_date);
        // The tag on finalDateText holds the selected folder id as a Long, and -1 stands for the
        // default folder. The code reads it back with a (long) cast, so a Long tag must be set
        // before any click or send reads it.
        finalDateText.setTag(-1L);
        finalTitleLayout = (LinearLayout) findViewById(R.id.ll_final_title);
        finalTitleText = (TextView) findViewById(R.id.tv_final_title);
        contentEdit = (EditText) findViewById(R.id.edt_content);
        pickTimeButton = (ImageView) findViewById(R.id.imv_pick_time);
        importantLevelButton = (ImageView) findViewById(R.id.imv_important_level);
        categoryButton = (ImageView) findViewById(R.id.imv_schedule_category);
        chooseDateLayout = (LinearLayout) findViewById(R.id.ll_choose_date);
        monthCalendar = (MonthCalendar) findViewById(R.id.mc_choose);
        confirmButton = (ImageView) findViewById(R.id.imv_confirm);
        parentLayout = (FrameLayout) findViewById(R.id.fl_parent);
        functionLayout = (LinearLayout) findViewById(R.id.ll_function);
        todoTimePicker = (TodotimePickerView) findViewById(R.id.layout_todotime);
        importantLevelPicker = (ImportantLevelPickerView) findViewById(R.id.layout_important_level);
        categoryPicker = (CategoryPickerView) findViewById(R.id.layout_category);
        voiceAnimator = (VoiceAnimator) findViewById(R.id.voiceAnimator);
        voiceAnimator.setAnimationMode(VoiceAnimator.AnimationMode.ANIMATION);
        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips2);
        tipsRecyclerView = (RecyclerView) findViewById(R.id.rv_tips2);
        guideShowImage = (ImageView) findViewById(R.id.imv_guide_show);
        cancelTipsText = (TextView) findViewById(R.id.tv_cancel_tips);
        panelRoot = (KPSwitchPanelFrameLayout) findViewById(R.id.panel_root);
        selectLayout = (LinearLayout) findViewById(R.id.ll_schedule_manifest_select);
        addScheduleView2 = findViewById(R.id.tv_to_add_schedule);
        addManifestView2 = findViewById(R.id.tv_to_add_manifest);
        finalDateLabel = (TextView) findViewById(R.id.tv_final_date_lable);
        subtasksButton = (ImageView) findViewById(R.id.imv_manifest_subtasks);
        UserPrefs.getDefaultInstance().isGuideShow3();
        guideShowImage.setVisibility(View.GONE);

        // Horizontal row of example chips filled by showNumberSuggestions.
        tipsRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        tipsAdapter = new TipsPaddingAdapter();
        tipsRecyclerView.setAdapter(tipsAdapter);
        tipsLayouts = new ArrayList<>();

        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        // The hint depends only on the hour, because the minute value stored in day is never above
        // 59. Hours 5 to 9 get the first hint, hours up to 2 or from 22 get the second, and the
        // rest get the generic one. For example, 23:10 matches 22 <= hour.
        DateTime tempDay = DateTime.now();
        int hour = tempDay.getHourOfDay();
        int day = tempDay.getMinuteOfHour();
        if (5 <= hour && 9 >= hour && day <= 59) {
            contentEdit.setHint("早安！请输入内容~");
        } else if (2 >= hour && day <= 59 || 22 <= hour) {
            contentEdit.setHint("早点休息，不要熬夜。");
        } else {
            contentEdit.setHint("请输入内容~");
        }
        todoTimePicker.setClearVisibility(View.VISIBLE);
    }

    /**
     * Registers with EventBus first; onDestroy unregisters it. is_voice is read only when
     * extra_content is present, so a voice flag without content stays false.
     */
    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("extra_content")) {
                extraContent = bundle.getString("extra_content");
                isVoiceInput = bundle.getBoolean("is_voice");
            }
            if (bundle.containsKey("extra_important")) {
                importantExtra = bundle.getString("extra_important");
            }
        }

        initTodoData();

        // Start state: the schedule/manifest selector shows and the result card stays hidden until
        // a mode is chosen.
        finalScrollView.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);

        presenter.loadRemarkOptions((Context) this);
        presenter.loadNumberOptions(this, importantExtra);
    }

    /**
     * Gives the new record one fresh local id as both id and localid, a finish state of 0, a del
     * state of 1, the user's default ahead type, call type "p", and the same timestamp for created
     * and updated.
     */
    private void initTodoData() {
        todoData = new TodoData();
        long local = PlanTodoUtils.newLocalId();
        todoData.setId(local);
        todoData.setLocalid(local);
        todoData.setFinishstate(0);
        todoData.setDelstate(1);
        todoData.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
        todoData.setCallType("p");
        long timetamp = System.currentTimeMillis();
        todoData.setCreatetime(timetamp);
        todoData.setUpdatetime(timetamp);
    }

    /**
     * Builds the recognizer first, because the long-press handler and onDestroy both use
     * voiceRecognizer without a null check.
     */
    @Override
    protected void setListenner() {
        initVoiceRecognizer();

        // In schedule mode, tapping the date row reopens the time picker through pickTimeButton's
        // panel binding. Otherwise, including when no mode is chosen yet, it opens the folder
        // chooser with the current tag id preselected.
        finalDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addMode == AddMode.SCHEDULE) {
                    pickTimeButton.performClick();
                } else {
                    showFolderDialog((long) finalDateText.getTag());
                }
            }
        });

        // The same watcher instance has to stay attached, because later code removes and re-adds
        // exactly this object around its own setText calls.
        if (null == textWatcher) {
            textWatcher = new InputTextWatcher();
        }
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVoiceInput) {//语音输入后，用户修改文字时
                    BehaviorTracker.trackClick(context,
                            "add_agenda_edit_voice_bt",
                            "语音录入后，用户修改输入框文字");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        finalTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.showKeyboard(contentEdit);
            }
        });

        // The picker result replaces year, month, day, hour and minute on the current time.
        // Seconds and milliseconds are kept from the moment of confirming, so picking 9:30 gives
        // 9:30 plus the current clock's seconds.
        todoTimePicker.setPickItemListener(new TodotimePickerView.PickListener() {
            @Override
            public void onConfirm(DatePickerBean result) {
                selectedTime = new DateTime().withYear(result.getYear()).withMonthOfYear(result.getMonth())
                        .withDayOfMonth(result.getDay()).withHourOfDay(result.getHour()).withMinuteOfHour(result.getMinute());

                todoTimePicker.setClearVisibility(View.VISIBLE);
                showKeyboard(contentEdit);

                pickTimeButton.setImageResource(R.drawable.icon_time_sel);
                tipsLayout.setVisibility(View.GONE);//点击时间后隐藏例子视图
                if (null != todoData) {
                    todoData.setTodotime(selectedTime.getMillis());
                    todoData.setShorttitle(todoData.getTitle());
                    showFinalTitle(todoData.getShorttitle());
                }
                // Confirming a time always puts the screen into schedule mode.
                showScheduleTime(selectedTime);
            }

            @Override
            public void onClear() {
                tipsLayout.setVisibility(View.GONE);
                todoTimePicker.setClearVisibility(View.GONE);
                manifestTimeCleared = true;

                if (selectedTime != null) {
                    selectedTime = null;
                }
                if (null != todoData) {
                    todoData.setTodotime(0);
                    showFinalTitle(todoData.getTitle());
                    todoData.setShorttitle(todoData.getTitle());

                    // Re-colors the whole text white with a span. The watcher is detached around
                    // setText so the rewrite does not start another parse, and the cursor moves to
                    // the end.
                    SpannableString spannable = new SpannableString(contentEdit.getText());
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0,
                            contentEdit.getText().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentEdit.removeTextChangedListener(textWatcher);
                    contentEdit.setText(spannable);
                    contentEdit.setSelection(contentEdit.getText().length());
                    contentEdit.addTextChangedListener(textWatcher);
                }

                switchToManifest();
                pickTimeButton.setImageResource(R.drawable.plant_icon_time);
                contentEdit.setTextColor(Color.WHITE);
                showKeyboard(contentEdit);
            }

            @Override
            public void onCancel() {
                // Cancel keeps the picker visible and brings the keyboard back.
                showTodoTimePicker();
                showKeyboard(contentEdit);
            }
        });

        // The detector tells a tap from a long press on the confirm button; onTouch below feeds it
        // every event.
        final GestureDetector gestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        HideKeyboard(contentEdit);//收起键盘

                        if (INPUT_MODE_VOICE == inputMode) {//语音状态时短按
                            ToastUtils.showShortToast("请长按说话");
                        } else {//发送状态，发送输入的文字
                            if (null != selectedCategory) {
                                todoData.setTodoclassifyid(TextHelper.parseIntSafe(selectedCategory.getCode()));
                            }
                            if (null != selectedImportance) {
                                todoData.setImportance(TextHelper.parseIntSafe(selectedImportance.getCode()));
                            }
                            // A title over 72 characters is also stored in full as the remark, and
                            // the short title is cut to its first 72 characters. For example, a
                            // 100-character title keeps all 100 in remark and the first 72 in
                            // shorttitle, if shorttitle is itself that long.
                            if (todoData.getTitle().length() > 72) {
                                todoData.setRemark(todoData.getTitle());
                                if (todoData.getShorttitle().length() > 72) {
                                    todoData.setShorttitle(todoData.getShorttitle().substring(0, 72));
                                }
                            }
                            if (null != selectedTime) {
                                todoData.setTodotime(selectedTime.getMillis());
                            }
                            // Manifest entries take their folder id and name from finalDateText,
                            // which showManifestFolder, the folder dialog and folder creation keep
                            // in step with selectedFolder.
                            if ("t".equals(todoData.getTodosubtype())) {
                                todoData.setTaskfolderid((long) finalDateText.getTag());
                                todoData.setTaskfoldername(finalDateText.getText().toString());
                            }

                            if (todoData.getSonlist() != null && todoData.getSonlist().size() > 0) {
                                todoData.setTodotype("p0");
                                todoData.setmSubItems(todoData.getSonlist());
                                for (TodoData sub : todoData.getSonlist()) {
                                    sub.setTodotype("p1");
                                    sub.setImportance(todoData.getImportance());
                                    sub.setTodoclassifyid(todoData.getTodoclassifyid());
                                    sub.setTodosubtype("t");
                                    sub.setTaskfolderid(todoData.getTaskfolderid());//子任务添加到与所分配文件夹
                                    sub.setTaskfoldername(todoData.getTaskfoldername());
                                }
                            } else {
                                todoData.setTodotype(todoData.getTodosubtype());
                            }
                            saveTodoData(todoData);
                        }
                        return super.onSingleTapUp(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Recording starts only in voice mode with the audio permission granted.
                        // Otherwise the permission dialog is shown and nothing else changes.
                        if (inputMode == INPUT_MODE_VOICE) {
                            if (ContextCompat.checkSelfPermission(getActivityContext(),
                                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                PopupHelper.showMicrophonePermissionDialog(AddScheduleOrMainfestActivity.this);
                            } else {
                                isRecording = true;
                                inputMode = INPUT_MODE_VOICE;
                                LogUtils.Logger.d("HandWrite", "开始录音");
                                // Hides the selector, result card and chips while recording. The
                                // recognizer's error and cancel callbacks restore the selector or
                                // the result card depending on addMode.
                                finalScrollView.setVisibility(View.GONE);
                                selectLayout.setVisibility(View.GONE);
                                voiceAnimator.setVisibility(View.VISIBLE);
                                tipsLayout.setVisibility(View.GONE);//语音状态时隐藏例子视图
                                cancelTipsText.setVisibility(View.VISIBLE);
                                voiceRecognizer.start();

                                BehaviorTracker.trackPress(context, "add_agenda_voice_press",
                                        "长按“麦克风“语音录入");
                            }
                        }
                        super.onLongPress(e);
                    }
                });
        // Returns true so the button receives the whole gesture stream. The detector sees each
        // event before handleTouchEvent, which runs only in voice mode.
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                if (INPUT_MODE_VOICE == inputMode) {
                    handleTouchEvent(event);
                }
                return true;
            }
        });

        tipsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The next-month chip opens the calendar already paged one month ahead and hides
                // the text-result views. Any other chip appends its value to the text, which fires
                // the watcher and a new parse.
                if (adapter.getData().size() > 0) {
                    OptionMenuBean bean = (OptionMenuBean) adapter.getData().get(position);
                    if ("下个月".equals(bean.getValue())) {//显示日历
                        chooseDateLayout.setVisibility(View.VISIBLE);
                        showDateText.setVisibility(View.VISIBLE);
                        tipsHeader.setVisibility(View.GONE);
                        tipsLayout.setVisibility(View.GONE);

                        monthCalendar.setDateTime(DateTime.now());
                        monthCalendar.toNextPager();
                        showDateText.setText(DateUtils.getChineseMonth(DateTime.now().plusMonths(1).getMonthOfYear()) + "月");

                        finalScrollView.setVisibility(View.GONE);
                        selectLayout.setVisibility(View.GONE);
                    } else {//添加文本
                        String content = contentEdit.getText().toString() + bean.getValue();
                        contentEdit.setText(content);
                        contentEdit.setSelection(content.length());
                        tipsLayout.setVisibility(View.GONE);
                    }

                    BehaviorTracker.trackClick(context,
                            "add_agenda_prompt_bt", "点击”提示“中的例子");
                }
            }
        });
        monthCalendar.setOnMonthCalendarChangedListener(new MonthCalendar.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateTime date, boolean isClick, boolean isRefresh) {
                // Paging (not a click) only updates the month label. A click closes the calendar
                // and appends the date as month, "月", day, "日"; for example month 3 day 5 appends
                // "3月5日", which the watcher then parses.
                if (!isClick) {
                    showDateText.setText(DateUtils.getChineseMonth(date.getMonthOfYear()) + "月");
                } else {
                    chooseDateLayout.setVisibility(View.GONE);
                    showDateText.setVisibility(View.GONE);
                    tipsHeader.setVisibility(View.VISIBLE);

                    String content = contentEdit.getText().toString() + date.getMonthOfYear() + "月" + date.getDayOfMonth() + "日";
                    contentEdit.setText(content);
                    contentEdit.setSelection(content.length());

                    finalScrollView.setVisibility(View.VISIBLE);
                }
            }
        });

        KeyboardHelper.bindKeyboardStateListener(this, panelRoot, new KeyboardHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean shown) {
                Log.d(TAG, String.format("Keyboard is %s", shown ? "showing" : "hiding"));
            }
        });

        // Each picker panel is bound to its button, so tapping the button swaps the keyboard for
        // that panel inside panelRoot.
        KeyboardPanelHelper.PickerKeyboardBinder binder1 = new KeyboardPanelHelper.PickerKeyboardBinder(todoTimePicker, pickTimeButton);
        KeyboardPanelHelper.PickerKeyboardBinder binder2 = new KeyboardPanelHelper.PickerKeyboardBinder(importantLevelPicker, importantLevelButton);
        KeyboardPanelHelper.PickerKeyboardBinder binder3 = new KeyboardPanelHelper.PickerKeyboardBinder(categoryPicker, categoryButton);
        KeyboardPanelHelper.bindPickers(panelRoot, contentEdit, new KeyboardPanelHelper.KeyboardFocusListener() {
            @Override
            public void onFocusChange(View targetView, boolean hasFocus) {
                if (targetView == pickTimeButton) {
                    if (null != selectedTime) {
                        todoTimePicker.setDefaultShowItem(selectedTime);
                    } else if (null != todoData && 0 != todoData.getTodotime()) {
                        todoTimePicker.setDefaultShowItem(new DateTime(todoData.getTodotime()));
                    } else {
                        todoTimePicker.setDefaultShowItem(DateTime.now());
                    }

                    //单击”修改时间“图标
                    BehaviorTracker.trackClick(context,
                            "add_agenda_time_icon_bt", "单击”修改时间“图标");
                } else if (targetView == importantLevelButton) {
                    //单击”重要程度“图标
                    BehaviorTracker.trackClick(context,
                            "add_agenda_importance_icon_bt", "单击”重要程度“图标");
                } else if (targetView == categoryButton) {
                    //单击”修改分类“图标
                    BehaviorTracker.trackClick(context,
                            "add_agenda_sort_icon_bt", "单击”修改分类“图标");
                }

            }
        }, binder1, binder2, binder3);

        subtasksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(NewAddSubTasksActivity.newIntent(AddScheduleOrMainfestActivity.this,
                        todoData), REQUEST_SUB_TASKS);
            }
        });

        // Fires the input box's click listener 300 ms after setup.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentEdit.performClick();
            }
        }, 300);

        // Prefilled text goes through setText, so the watcher fires and starts a parse. With no
        // prefill, suggestions are requested for the empty text instead.
        if (!TextUtils.isEmpty(extraContent)) {
            contentEdit.setText(extraContent);
            contentEdit.setSelection(extraContent.length());
        } else {
            presenter.suggestTextSilently(this, contentEdit.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer and unregisters from EventBus before the base class tears down,
        // matching the setup in setListenner and setUpDatas.
        voiceRecognizer.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the activity closes.
        HideKeyboard(contentEdit);
        super.onBackPressed();
    }

    /**
     * Ends a recording. Releasing inside the confirm button's bounds, tested with raw screen
     * coordinates, calls stop, while releasing anywhere else or a system cancel calls cancel. Both
     * paths hide the animator and cancel hint and clear isRecording.
     */
    private void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (ViewGeometry.isPointInView(confirmButton, event.getRawX(), event.getRawY())) {
                    voiceRecognizer.stop();
                } else {
                    voiceRecognizer.cancel();
                }
                voiceAnimator.setVisibility(View.GONE);
                cancelTipsText.setVisibility(View.GONE);
                isRecording = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                voiceRecognizer.cancel();
                voiceAnimator.setVisibility(View.GONE);
                cancelTipsText.setVisibility(View.GONE);
                isRecording = false;
                break;
        }
    }

    @Override
    public void showSuggestions(List<OptionMenuBean> items) {

    }

    @Override
    public void showOptionMenus(OptionMenuList list) {

    }

    @Override
    public void showNumberSuggestions(List<OptionMenuBean> items) {
        // A non-empty list shows the chip row and the tips header and hides the calendar, month
        // label and title row. A null or empty list hides the chips and shows the title row
        // instead.
        menuItems = items;
        if (null != menuItems && menuItems.size() > 0) {
            tipsAdapter.setNewData(menuItems);
            tipsLayout.setVisibility(View.VISIBLE);
            chooseDateLayout.setVisibility(View.GONE);
            tipsHeader.setVisibility(View.VISIBLE);
            showDateText.setVisibility(View.GONE);
            finalTitleLayout.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.GONE);
            finalTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRemarkOptions(List<OptionMenuBean> remarks, OptionMenuBean selected) {
        // The cast requires the presenter to pass an ArrayList. Picking an item updates the icon
        // and hides both the picker and the panel, returning to the keyboard.
        categoryList = (ArrayList<OptionMenuBean>) remarks;

        selectedCategory = selected;
        categoryAdapter = new CategoryPickerAdapter(AddScheduleOrMainfestActivity.this, categoryList);
        categoryAdapter.setOnItemSelectListener(new CategoryPickerAdapter.OnCategorySelectListener() {
            @Override
            public void onItemSelected(int pos, OptionMenuBean item) {
                selectedCategory = item;
                categoryButton.setImageResource(TodoIconHelper.getLabelIcon(selectedCategory.getCode()));
                categoryPicker.setVisibility(View.GONE);
                KeyboardPanelHelper.hidePanel(panelRoot, contentEdit);
            }
        });
        categoryPicker.setAdapter(categoryAdapter);
    }

    @Override
    public void showNumberOptions(List<OptionMenuBean> numbers, OptionMenuBean selected) {
        // Same cast rule as showRemarkOptions. The importance icon is set at once when a default
        // is supplied, and again on every pick.
        importantLevelList = (ArrayList<OptionMenuBean>) numbers;

        selectedImportance = selected;
        if (null != selectedImportance) {
            importantLevelButton.setImageResource(TodoIconHelper.getLevelIconValue(selectedImportance.getCode()));
        }
        importantLevelAdapter = new ImportantLevelViewAdapter(AddScheduleOrMainfestActivity.this, importantLevelList);
        importantLevelAdapter.setOnItemSelectListener(new ImportantLevelViewAdapter.OnImportantLevelSelectListener() {
            @Override
            public void onItemSelected(int pos, OptionMenuBean item) {
                selectedImportance = item;
                importantLevelButton.setImageResource(TodoIconHelper.getLevelIconValue(selectedImportance.getCode()));
                importantLevelPicker.setVisibility(View.GONE);
                KeyboardPanelHelper.hidePanel(panelRoot, contentEdit);
            }
        });
        importantLevelPicker.setAdapter(importantLevelAdapter);
    }

    @Override
    public void showResult(String content, boolean isFromVoice) {
        tipsLayout.setVisibility(View.GONE);

        TodoData tempData = JsonUtils.getInstance().getGson().fromJson(content, TodoData.class);
        todoData.setTitle(contentEdit.getText().toString());
        todoData.setShorttitle(contentEdit.getText().toString());
        todoData.setTodotime(tempData.getTodotime());
        todoData.setImportance(tempData.getImportance());
        todoData.setTodoclassifyid(tempData.getTodoclassifyid());
        todoData.setTimeexpression(tempData.getTimeexpression());
        todoData.setTitle(tempData.getTitle());
        todoData.setShorttitle(tempData.getShorttitle());
        // Manual choices override the parsed importance and class, and an empty short title falls
        // back to the full title.
        if (null != selectedCategory) {
            todoData.setTodoclassifyid(TextHelper.parseIntSafe(selectedCategory.getCode()));
        }
        if (null != selectedImportance) {
            todoData.setImportance(TextHelper.parseIntSafe(selectedImportance.getCode()));
        }

        if (TextUtils.isEmpty(todoData.getShorttitle())) {
            todoData.setShorttitle(todoData.getTitle());
        }

        // With no manual time or folder, a parsed time of 0 selects manifest mode, and any other
        // parsed time selects schedule mode. The short title is shown only if it differs from the
        // time expression, so text made only of a time shows no title.
        if (null == selectedTime && null == selectedFolder) {//手动选择选择词库时间自动选中，并且准备好todoData
            if (0 == tempData.getTodotime()) {
                finalTitleLayout.setVisibility(View.VISIBLE);
                showFinalTitle(todoData.getTitle());
                switchToManifest();
            } else {
                if (!todoData.getShorttitle().equals(todoData.getTimeexpression())) {//过滤已经选择的时间文本
                    showFinalTitle(todoData.getShorttitle());
                }

                showScheduleTime(new DateTime(tempData.getTodotime()));
            }
        } else {
            if (null == selectedTime) {
                finalTitleLayout.setVisibility(View.VISIBLE);
                showFinalTitle(todoData.getTitle());
                switchToManifest();
            } else {
                todoData.setTodotime(selectedTime.getMillis());

                if (!todoData.getShorttitle().equals(todoData.getTimeexpression())) {//过滤已经选择的时间文本
                    showFinalTitle(todoData.getTitle());
                    todoData.setShorttitle(todoData.getTitle());
                }

                showScheduleTime(selectedTime);
            }
        }

        // Every branch above has set addMode, so this writes the final type and subtype: "t" for
        // manifest and "s" for schedule.
        if (addMode == AddMode.MAINFEST) {
            todoData.setTodotype("t");
            todoData.setTodosubtype("t");
            todoData.setShorttitle(todoData.getTitle());
        } else {
            todoData.setTodotype("s");
            todoData.setTodosubtype("s");
        }

        finalScrollView.setVisibility(View.VISIBLE);
        chooseDateLayout.setVisibility(View.GONE);
        tipsHeader.setVisibility(View.VISIBLE);
        showDateText.setVisibility(View.GONE);


        // Only schedule mode gets a date line. Times in the current year omit the year from the
        // pattern, and other years include it; a zero time shows the unset label.
        if (addMode != AddMode.MAINFEST) {//非清单只有日程一种类型
            if (0 == todoData.getTodotime()) {
                showFinalDate(null);
                pickTimeButton.setImageResource(R.drawable.plant_icon_time);
            } else {
                DateTime day = new DateTime(todoData.getTodotime());

                DateTime current = new DateTime(System.currentTimeMillis());
                if (day.getYear() == current.getYear()) {
                    showFinalDate(day.toString("MM月dd日 E HH:mm"));
                } else {
                    showFinalDate(day.toString("yyyy年MM月dd日 E HH:mm"));
                }

                pickTimeButton.setImageResource(R.drawable.icon_time_sel);
            }

            // When a real time expression was parsed and no time was picked by hand, it is stored
            // and highlighted in the box with the watcher detached. The watcher also ignores text
            // carrying an UnderlineSpan.
            if (!TextUtils.isEmpty(todoData.getTitle()) && !TextUtils.isEmpty(todoData.getTimeexpression())
                    && !"undefined".equals(todoData.getTimeexpression())) {
                if (null == selectedTime) {//手动选择选择词库时间自动选中
                    pendingTimeExpression = todoData.getTimeexpression();
                    contentEdit.removeTextChangedListener(textWatcher);
                    TextLinkUtils.highlightText(contentEdit, todoData.getTimeexpression());
                    contentEdit.addTextChangedListener(textWatcher);
                } else if (!TextUtils.isEmpty(pendingTimeExpression)) {//过滤已经选择的时间文本
                    contentEdit.removeTextChangedListener(textWatcher);
                    int cursor = contentEdit.getSelectionStart();
                    contentEdit.setText(todoData.getTitle());
                    contentEdit.setSelection(cursor<0?0:cursor);
                    contentEdit.addTextChangedListener(textWatcher);
                    pendingTimeExpression = "";
                }
            } else if (!TextUtils.isEmpty(pendingTimeExpression) && !TextUtils.isEmpty(todoData.getTitle())) {//过滤高亮的时间文本
                contentEdit.removeTextChangedListener(textWatcher);
                int cursor = contentEdit.getSelectionStart();
                contentEdit.setText(todoData.getTitle());
                contentEdit.setSelection(cursor<0?0:cursor);
                contentEdit.addTextChangedListener(textWatcher);
                pendingTimeExpression = "";
            }

            presenter.suggestTextSilently(this, todoData.getShorttitle());
        }
    }

    /**
     * Save todo data into local
     */
    private void saveTodoData(final TodoData data) {
        TimeSequenceDatabase.getTodoManager().updateTodoRemote(data, new ApiSubscriber<TodoData>() {
            @Override
            public void onNext(TodoData saved) {
                handleSaved(saved);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                Log.e(TAG, "onError: " + e.getMessage());
            }

            public void handleSaved(TodoData saved) {
                if (saved.getTodotime() == 0) {
                    saved.setTodotime(System.currentTimeMillis());
                }

                broadcastTodoAdded(saved);

                AddScheduleOrMainfestActivity.this.startService(new Intent(AddScheduleOrMainfestActivity.this,
                        AddTodoDataService.class));

                finish();
            }
        });
    }

    private void broadcastTodoAdded(TodoData data) {
        // Posts a refresh_schedule event carrying the saved record and add flags. For schedule
        // subtype "s", it shows the WeChat binding tips whenever PopupHelper.showPopupIfAllowed
        // returns false.
        EventActionBean addTodoAction = new EventActionBean("refresh_schedule");
        addTodoAction.setAction_data("tododata_bean", data);
        addTodoAction.setAction_data("schedule_bean_add", true);
        addTodoAction.setAction_data("ADD", true);
        EventBus.getDefault().post(addTodoAction);

        if (null != data && "s".equals(data.getTodosubtype()) && !PopupHelper.showPopupIfAllowed(context, false, PopupHelper.TYPE_WEIXIN)) {
            PopupHelper.showWxBindTips(context);
        }
    }

    private void showTodoTimePicker() {
        todoTimePicker.setVisibility(View.VISIBLE);
    }

    /**
     * Update ImageView according to current {@link #inputMode}
     */
    private void updateConfirmIcon() {
        if (INPUT_MODE_VOICE == inputMode) {
            confirmButton.setImageResource(R.drawable.selector_plant_icon_voice);
        } else if (INPUT_MODE_SEND == inputMode) {
            confirmButton.setImageResource(R.drawable.plant_icon_sent);
        }
    }

    /**
     * Display or hide related view
     *
     * @param text Maybe null or empty
     */
    private void showFinalTitle(String text) {
        // Non-empty text also forces the result container visible. Empty text hides only the title
        // row and leaves the container as it was.
        if (!TextUtils.isEmpty(text)) {
            finalScrollView.setVisibility(View.VISIBLE);
            finalTitleLayout.setVisibility(View.VISIBLE);
            finalTitleText.setText(text);
        } else {
            finalTitleLayout.setVisibility(View.GONE);
            finalTitleText.setText("");
        }
    }

    private void showFinalDate(String text) {
        // Showing a date line also hides the mode selector until resetMode brings it back. An
        // empty or null text shows the unset label and hides the picker's clear button, so an
        // unset time cannot be cleared.
        if (View.GONE == finalScrollView.getVisibility()) {
            finalScrollView.setVisibility(View.VISIBLE);
        }
        selectLayout.setVisibility(View.GONE);
        finalDateText.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(text)) {
            finalDateText.setText(text);
            todoTimePicker.setClearVisibility(View.VISIBLE);
        } else {
            finalDateText.setText("未设置");
            todoTimePicker.setClearVisibility(View.GONE);
        }
    }

    private void showManifestFolder() {
        if (View.GONE == finalScrollView.getVisibility()) {
            finalScrollView.setVisibility(View.VISIBLE);
        }
        selectLayout.setVisibility(View.GONE);
        finalDateText.setVisibility(View.VISIBLE);

        // Keeps the text and the Long tag of finalDateText in step with selectedFolder, falling
        // back to the default folder name and -1.
        if (null != selectedFolder) {
            finalDateText.setText(selectedFolder.getFoldername());
            finalDateText.setTag(selectedFolder.getId());
        } else {
            finalDateText.setText(AddManifestActivity.DEFAULT_FOLDER_NAME);
            finalDateText.setTag(-1L);
        }
    }

    private void showScheduleTime(DateTime time) {
        addMode = AddMode.SCHEDULE;
        finalDateLabel.setText("提醒时间");
        tipsContentText.setText("添加日程");

        if (null != todoData) {
            todoData.setTodotype("s");
            todoData.setTodosubtype("s");
        }
        finalDateLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_addtask_txtime, 0, 0, 0);

        presenter.suggestTextSilently(this, contentEdit.getText().toString());

        DateTime day = time;
        DateTime current = new DateTime(System.currentTimeMillis());
        if (day.getYear() == current.getYear()) {
            showFinalDate(day.toString("MM月dd日 E HH:mm"));
        } else {
            showFinalDate(day.toString("yyyy年MM月dd日 E HH:mm"));
        }
    }

    private void switchToManifest() {
        addMode = AddMode.MAINFEST;
        tipsContentText.setText("添加清单");
        finalDateLabel.setText("清单文件夹");
        if (null != todoData) {
            todoData.setTodotype("t");
            todoData.setTodosubtype("t");
            todoData.setTodotime(0);
        }
        finalDateLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_addtask_folder, 0, 0, 0);
        pickTimeButton.setImageResource(R.drawable.plant_icon_time);

        showManifestFolder();
    }

    private void resetMode() {
        // Returns to the undecided state: no mode, the cleared-time flag reset, the selector shown
        // and the result card hidden.
        addMode = null;
        manifestTimeCleared = false;
        tipsContentText.setText("添加");
        finalScrollView.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);

        presenter.suggestTextSilently(this, contentEdit.getText().toString());
    }

    private void resetSelection() {
        // Runs when the text becomes empty. A picked time keeps schedule mode, otherwise a picked
        // folder keeps manifest mode, otherwise the screen resets; in every case the title row is
        // cleared.
        if (null == selectedTime) {
            if (null != selectedFolder) {
                switchToManifest();
            } else {
                resetMode();
            }
        } else {
            showScheduleTime(selectedTime);
        }
        showFinalTitle("");
    }

    private void initVoiceRecognizer() {
        voiceRecognizer = new VoiceRecognizer.VoiceRecognizerBuilder(this)
                .setCallback(new RecognizeCallback() {
                    @Override
                    public void onVolumeChanged(final int level, int second) {
                        super.onVolumeChanged(level, second);
                        // Volume updates go through the UI handler after 25 ms, and the level is
                        // scaled by 1/100. For example, level 40 becomes 0.4 on the animator.
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceAnimator.setValue(((float) level) / 100);
                            }
                        }, 25);
                    }

                    @Override
                    public void onFinalResult(String[] raw, RecognitionResult result) {
                        super.onFinalResult(raw, result);
                        // Appends the first recognized string to the existing text. setText fires
                        // the watcher, which switches to send mode and starts a parse.
                        // isVoiceInput only drives the edit-after-voice click tracking.
                        String content = contentEdit.getText().toString() + raw[0];
                        contentEdit.setText(content);
                        int len = !TextUtils.isEmpty(content)?content.length():0;
                        contentEdit.setSelection(len);

                        cancelTipsText.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(content)) {
                            isVoiceInput = true;
                        }
                    }

                    @Override
                    public void onError(int error, int subcode, String detail, String suggest, RecognitionResult result) {
                        super.onError(error, subcode, detail, suggest, result);

                        if (error == 9) {
                            ToastUtils.showShortToast("没有获得权限,请进入手机设置->应用管理->权限,进行设置");
                        }
                        // Restores the view that the long press hid: the selector when no mode is
                        // chosen, otherwise the result card. Clearing the text also discards
                        // anything typed before recording and, through the watcher, resets the
                        // selection.
                        if (null == addMode) {
                            selectLayout.setVisibility(View.VISIBLE);
                        } else {
                            finalScrollView.setVisibility(View.VISIBLE);
                        }
                        contentEdit.setText("");
                        cancelTipsText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        // Same restore and clear as the error path.
                        if (null == addMode) {
                            selectLayout.setVisibility(View.VISIBLE);
                        } else {
                            finalScrollView.setVisibility(View.VISIBLE);
                        }
                        contentEdit.setText("");
                        cancelTipsText.setVisibility(View.GONE);
                    }
                }).build();
    }

    /**
     * Receive and handle event from {@link org.greenrobot.eventbus.EventBus}
     *
     * @param event Delivered event
     */
    @Subscribe
    public void eventCallback(EventActionBean event) {
        // Refreshes the examples only while the box is empty, since hasInputText is kept by the
        // watcher. This uses the presenter's suggestText rather than the silent variant.
        if ("event_key_fresh_hand_write_example".equals(event.getAction_key()) && !hasInputText) {
            presenter.suggestText(this, contentEdit.getText().toString());
        }
    }

    private void showTimeNotSetDialog() {
        CommonIosDialog dialog = new CommonIosDialog(this.getActivityContext());
        dialog.setTitle("发送失败");
        dialog.setContent("提醒时间未设置");
        dialog.setButtonsVisibility(View.GONE);
        dialog.setConfirmText("我知道了");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (todoData == null) {
                    todoData = new TodoData();

                    long id = PlanTodoUtils.newLocalId();
                    todoData.setId(id);
                    todoData.setLocalid(id);
                    todoData.setTitle(contentEdit.getText().toString());
                    todoData.setShorttitle(contentEdit.getText().toString());
                    todoData.setTodotype("s");
                    todoData.setTodosubtype("s");
                    todoData.setFinishstate(0);
                    todoData.setDelstate(1);
                    todoData.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
                    todoData.setCallType("p");
                    long timetamp = System.currentTimeMillis();
                    todoData.setCreatetime(timetamp);
                    todoData.setUpdatetime(timetamp);
                }
                todoData.setTodotype("s");

                pickTimeButton.performClick();
            }
        });
        dialog.show();
    }

    private void showFolderDialog(long currentFolderId) {
        folderPickerDialog = new FolderChooseDialog(this);
        folderPickerDialog.setSelectedId(currentFolderId);
        folderPickerDialog.setListener(new FolderChooseDialog.FolderChooseListener() {
            @Override
            public void onFolderSelected(Dialog dialog, UnConfirmFolderListBean bean) {
                selectedFolder = bean;
                if (null != todoData) {
                    todoData.setTaskfoldername(bean.getFoldername());
                    todoData.setTaskfolderid(bean.getId());
                    todoData.setTaskfolderlogo(bean.getLogo());
                }
                finalDateText.setText(bean.getFoldername());
                finalDateText.setTag(bean.getId());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardHelper.showKeyboard(contentEdit);
                        KeyboardPanelHelper.hidePanel(panelRoot, contentEdit);
                    }
                }, 300);
            }

            @Override
            public void onAddFolder(Dialog dialog) {
                showLogoPickerDialog();
            }
        });
        folderPickerDialog.show();
    }

    private void showLogoPickerDialog() {
        // Only the entered name and the chosen logo's title go to addUnconfirmFolder; the
        // description is not used.
        logoPickerDialog = new CreatePlanGroupDialog(this, null);
        logoPickerDialog.setOnConfirmListener(new CreatePlanGroupDialog.OnPlanGroupConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String name, String desc, UnConfirmLogoBean result) {
                addUnconfirmFolder(name, result.getTitle());
            }
        });
        logoPickerDialog.show();
    }

    public void addUnconfirmFolder(String folderName, String logo) {
        // The loading dialog opened here is hidden on both the success and the error path.
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create().putParam("foldername", folderName).
                putParam("logo", logo).
                setAction(ApiCode.UnFirmAddOrModified.getNo()).buildParams();
        //开始请求
        SmartToolApplication.getLoginNetClient().addUnConfirmFolder(params).subscribe(new ApiSubscriber<BaseNewResult<UnConfirmFolderAddBean>>() {
            @Override
            public void onNext(BaseNewResult<UnConfirmFolderAddBean> result) {
                handleResult(result);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
                hideLoadingDialog();
            }

            public void handleResult(BaseNewResult<UnConfirmFolderAddBean> result) {
                hideLoadingDialog();
                // Only a fully populated response, with result, data, its result and the task
                // folder all non-null, selects the new folder and closes both dialogs. Otherwise
                // the server message is shown when there is one, and the dialogs stay open.
                if (result != null && result.getData() != null && result.getData().getResult() != null && result.getData().getResult().getTaskFolder() != null) {
                    UnConfirmFolderListBean item = result.getData().getResult().getTaskFolder();

                    selectedFolder = item;
                    if (null != todoData) {
                        todoData.setTaskfoldername(item.getFoldername());
                        todoData.setTaskfolderid(item.getId());
                        todoData.setTaskfolderlogo(item.getLogo());
                    }
                    finalDateText.setText(item.getFoldername());
                    finalDateText.setTag(item.getId());

                    if (null != logoPickerDialog && logoPickerDialog.isShowing()) {
                        logoPickerDialog.dismiss();
                    }
                    if (null != folderPickerDialog && folderPickerDialog.isShowing()) {
                        folderPickerDialog.dismiss();
                    }
                } else {
                    if (result != null) {
                        ToastUtils.showShortToast(result.getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SUB_TASKS && null != data) {
            todoData = NewAddSubTasksActivity.parseTodoData(data);
            if (null != todoData && null != todoData.getSonlist() && todoData.getSonlist().size() > 0) {
                subtasksButton.setImageResource(R.drawable.plant_icon_zrw_sel);
            } else {
                subtasksButton.setImageResource(R.drawable.plant_icon_zrw_def);
            }
        }
    }

    /**
     * Scans every span across the whole text and returns true at the first UnderlineSpan found.
     */
    private boolean hasUnderlineSpan(Editable editable) {
        boolean result = false;
        Object[] spans = editable.getSpans(0, editable.length(), Object.class);
        if (null != spans) {
            for (Object span : spans) {
                if (span instanceof UnderlineSpan) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only afterTextChanged does any work. While any UnderlineSpan is in the text, the watcher
     * does nothing, so highlighting the parsed time does not start another parse or change the
     * mode or icon.
     */
    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!hasUnderlineSpan(s)) {
                String text = s.toString();
                chooseDateLayout.setVisibility(View.GONE);

                // Empty text resets the mode or selection, returns to voice mode and blanks both
                // titles.
                if (TextUtils.isEmpty(text)) {
                    showDateText.setVisibility(View.GONE);
                    tipsHeader.setVisibility(View.VISIBLE);
                    resetSelection();

                    voiceAnimator.setVisibility(View.GONE);
                    cancelTipsText.setVisibility(View.GONE);
                    inputMode = INPUT_MODE_VOICE;
                    todoData.setTitle("");
                    todoData.setShorttitle("");
                } else {
                    // Non-empty text enters send mode. In manifest mode after a time clear, the
                    // text becomes the title directly. Otherwise it is sent to loadLocalSuggest
                    // for parsing.
                    inputMode = INPUT_MODE_SEND;
                    if (addMode == AddMode.MAINFEST && manifestTimeCleared) {
                        todoData.setTitle(text);
                        todoData.setShorttitle(text);
                        showFinalTitle(text);
                    } else {
                        presenter.loadLocalSuggest(AddScheduleOrMainfestActivity.this, text, false);
                    }
                }
                // Kept here so eventCallback refreshes examples only while the box is empty. The
                // confirm icon is then redrawn to match inputMode.
                hasInputText = !TextUtils.isEmpty(text);

                voiceAnimator.setVisibility(View.GONE);
                updateConfirmIcon();
            }
        }
    }
}
