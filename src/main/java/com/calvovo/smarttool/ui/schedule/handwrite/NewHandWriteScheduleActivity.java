package com.calvovo.smarttool.ui.schedule.handwrite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.OptionMenuList;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.speech.VoiceRecognizer;
import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.speech.model.RecognitionResult;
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
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.TodotimePickerView;
import com.calvovo.smarttool.widght.adapter.CategoryPickerAdapter;
import com.calvovo.smarttool.widght.adapter.ImportantLevelViewAdapter;
import com.necer.ncalendar.calendar.MonthCalendar;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewHandWriteScheduleActivity extends BaseMvpActivity implements HandWriteContract.HandWriteView {
    /**
     * Modes of the send button: in MODE_VOICE a long press records speech and a tap only shows a
     * hint, while in MODE_SEND a tap saves the item; updateSendIcon picks the icon from this
     * value.
     */
    private static final int MODE_VOICE = 1;
    private static final int MODE_SEND = 2;
    private com.calvovo.smarttool.widght.CategoryPickerView categoryPicker;
    private com.calvovo.smarttool.widght.VoiceAnimator voiceAnimator;
    private android.widget.ImageView guideIcon;
    private android.widget.TextView cancelTipsText;
    private com.calvovo.smarttool.utils.keyboard.widget.KPSwitchPanelFrameLayout keyboardPanel;
    private com.calvovo.smarttool.widght.adapter.ImportantLevelViewAdapter importantLevelAdapter;
    private com.calvovo.smarttool.widght.adapter.CategoryPickerAdapter categoryAdapter;
    /**
     * Time the user chose in the time picker; null when none was chosen or it was cleared. Where
     * it is set, it takes priority over the time parsed from the text in showResult and on send.
     */
    private DateTime selectedTime;
    /**
     * Item being built: created by showResult, by the time-missing dialog or by the subtask
     * screen, reset to null when the box is emptied, and saved on a single tap.
     */
    private TodoData todoData;
    private OptionMenuBean importanceOption;
    private OptionMenuBean categoryOption;
    private ArrayList<OptionMenuBean> categoryOptions;
    private ArrayList<OptionMenuBean> importanceOptions;
    private java.util.ArrayList<android.widget.RelativeLayout> tipLayouts;
    private com.calvovo.smarttool.ui.schedule.adapter.TipsPaddingAdapter tipsAdapter;
    private VoiceRecognizer voiceRecognizer;
    private KeyboardHeightWatcher mediaHelper;
    private int pendingIndex;
    private ContentWatcher contentWatcher;
    private String draftText;
    private android.widget.ImageView subtasksIcon;
    private OptionMenuList menuList;
    private android.widget.ImageView backButton;
    private android.widget.TextView dateText;
    private android.widget.LinearLayout tipsHeader;
    private android.widget.TextView tipsContent;
    private android.widget.ScrollView finalContainer;
    private android.widget.LinearLayout finalDateLayout;
    private android.widget.TextView finalDateText;
    private android.widget.LinearLayout finalTitleLayout;
    private android.widget.TextView finalTitleText;
    private android.widget.EditText contentEdit;
    private android.widget.ImageView pickTimeIcon;
    private android.widget.ImageView importantLevelIcon;
    private android.widget.ImageView categoryIcon;
    private android.widget.ImageView confirmIcon;
    private android.widget.LinearLayout chooseDateLayout;
    private com.necer.ncalendar.calendar.MonthCalendar monthCalendar;
    private android.widget.LinearLayout secondTipsLayout;
    private android.support.v7.widget.RecyclerView tipsRecycler;
    private android.widget.ImageView sendButton;
    private android.widget.FrameLayout parentLayout;
    private android.widget.LinearLayout functionLayout;
    private com.calvovo.smarttool.widght.TodotimePickerView timePicker;
    private com.calvovo.smarttool.widght.ImportantLevelPickerView importantLevelPicker;


    /**
     * Time words that showResult last highlighted in the edit box; empty when nothing is
     * highlighted. showResult uses it to decide whether to redraw the box as plain text.
     */
    private String timeExpression = "";


    private boolean isSubmitting = false;
    /**
     * True while the edit box holds text. It decides whether suggestions are reparsed locally or
     * shown as example chips, and whether the refresh event is handled.
     */
    private boolean hasContent = false;
    private boolean isRefreshing = false;
    /**
     * Importance code passed in by the launching intent, forwarded to the presenter when it loads
     * the importance options.
     */
    private String importantExtra = null;


    /**
     * Set when the text came from speech, either through the intent or a recognition result, so
     * that later taps on the box are tracked as edits of voice input.
     */
    private boolean fromVoice = false;
    private boolean isRecording = false;
    private boolean isPaused = false;
    private boolean timeCleared = false;
    /**
     * Starts in voice mode because the box starts empty; ContentWatcher and setUpDatas move it to
     * MODE_SEND once text exists.
     */
    private int inputMode = MODE_VOICE;
    /**
     * Latest example chips from the presenter, kept so that showResult can show them again after
     * it redraws the result area.
     */
    private List<OptionMenuBean> pendingOptions = null;


    /**
     * Hands the base class a HandWritePresenterImpl; the rest of the class casts presenter back to
     * that type to call its specific methods.
     */
    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public int generateLayout() {
        return com.calvovo.smarttool.R.layout.activity_new_hand_write_schedule;
    }

    /**
     * Passes this activity as the view, so the presenter's replies come back through the show...
     * callbacks below.
     */
    public HandWritePresenterImpl buildPresenter() {
        return new HandWritePresenterImpl(this);
    }

    /**
     * Binds every view field and sets the initial hint. The other setup methods dereference these
     * fields, so this must run before them.
     */
    @Override
    protected void setUpViews() {
        backButton = (android.widget.ImageView) findViewById(com.calvovo.smarttool.R.id.imv_back);
        dateText = (android.widget.TextView) findViewById(com.calvovo.smarttool.R.id.tv_show_date);
        tipsHeader = (android.widget.LinearLayout) findViewById(com.calvovo.smarttool.R.id.ll_tips_header);
        tipsContent = (android.widget.TextView) findViewById(com.calvovo.smarttool.R.id.tv_tips_content);
        finalContainer = (android.widget.ScrollView) findViewById(com.calvovo.smarttool.R.id.sv_final_container);
        finalDateLayout = (android.widget.LinearLayout) findViewById(com.calvovo.smarttool.R.id.ll_final_date);
        finalDateText = (android.widget.TextView) findViewById(com.calvovo.smarttool.R.id.tv_final_date);
        finalTitleLayout = (android.widget.LinearLayout) findViewById(com.calvovo.smarttool.R.id.ll_final_title);
        finalTitleText = (android.widget.TextView) findViewById(com.calvovo.smarttool.R.id.tv_final_title);
        contentEdit = (android.widget.EditText) findViewById(com.calvovo.smarttool.R.id.edt_content);
        pickTimeIcon = (android.widget.ImageView) findViewById(com.calvovo.smarttool.R.id.imv_pick_time);
        importantLevelIcon = (android.widget.ImageView) findViewById(com.calvovo.smarttool.R.id.imv_important_level);
        categoryIcon = (android.widget.ImageView) findViewById(com.calvovo.smarttool.R.id.imv_schedule_category);
        confirmIcon = (android.widget.ImageView) findViewById(com.calvovo.smarttool.R.id.imv_confirm);
        chooseDateLayout = (android.widget.LinearLayout) findViewById(com.calvovo.smarttool.R.id.ll_choose_date);
        monthCalendar = (com.necer.ncalendar.calendar.MonthCalendar) findViewById(com.calvovo.smarttool.R.id.mc_choose);
        // The send button is the same view as the confirm icon; the gesture handling in
        // setListenner attaches to it.
        sendButton = (android.widget.ImageView) findViewById(com.calvovo.smarttool.R.id.imv_confirm);
        parentLayout = (android.widget.FrameLayout) findViewById(com.calvovo.smarttool.R.id.fl_parent);
        functionLayout = (android.widget.LinearLayout) findViewById(com.calvovo.smarttool.R.id.ll_function);
        timePicker = (com.calvovo.smarttool.widght.TodotimePickerView) findViewById(com.calvovo.smarttool.R.id.layout_todotime);
        importantLevelPicker = (com.calvovo.smarttool.widght.ImportantLevelPickerView) findViewById(com.calvovo.smarttool.R.id.layout_important_level);
        categoryPicker = (com.calvovo.smarttool.widght.CategoryPickerView) findViewById(com.calvovo.smarttool.R.id.layout_category);
        voiceAnimator = (com.calvovo.smarttool.widght.VoiceAnimator) findViewById(com.calvovo.smarttool.R.id.voiceAnimator);
        voiceAnimator.setAnimationMode(com.calvovo.smarttool.widght.VoiceAnimator.AnimationMode.ANIMATION);
        secondTipsLayout = (android.widget.LinearLayout) findViewById(com.calvovo.smarttool.R.id.ll_tips2);
        tipsRecycler = (android.support.v7.widget.RecyclerView) findViewById(com.calvovo.smarttool.R.id.rv_tips2);
        guideIcon = (android.widget.ImageView) findViewById(com.calvovo.smarttool.R.id.imv_guide_show);
        cancelTipsText = (android.widget.TextView) findViewById(com.calvovo.smarttool.R.id.tv_cancel_tips);
        keyboardPanel = (com.calvovo.smarttool.utils.keyboard.widget.KPSwitchPanelFrameLayout) findViewById(com.calvovo.smarttool.R.id.panel_root);
        subtasksIcon = (android.widget.ImageView) findViewById(com.calvovo.smarttool.R.id.imv_manifest_subtasks);
        com.calvovo.smarttool.prefs.UserPrefs.getDefaultInstance().isShowGuide();
        guideIcon.setVisibility(android.view.View.GONE);
        // Example chips scroll sideways in a single row.
        tipsRecycler.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(this, android.support.v7.widget.LinearLayoutManager.HORIZONTAL, false));
        tipsAdapter = new com.calvovo.smarttool.ui.schedule.adapter.TipsPaddingAdapter();
        tipsRecycler.setAdapter(tipsAdapter);
        tipLayouts = new java.util.ArrayList<>();
        contentEdit.setFocusableInTouchMode(true);
        // Focus goes to the edit box at once so the user can start typing.
        contentEdit.requestFocus();
        DateTime dayShow = DateTime.now();
        int hour = dayShow.getHourOfDay();
        int minute = dayShow.getMinuteOfHour();
        // Hint depends on the current hour: from 5 to 9 a morning greeting, from 22 to 23 or from
        // 0 to 2 a reminder to rest, otherwise the plain prompt. For example, 23:30 falls outside
        // 5 to 9 and has hour at least 22, so the rest hint shows; 04:10 matches neither range and
        // gets the plain prompt.
        if (!(hour >= 5 && hour <= 9 && minute <= 59)) {
            if ((hour <= 2 && minute <= 59) || hour >= 22) {
                contentEdit.setHint("早点休息，不要熬夜。");
            } else {
                contentEdit.setHint("请输入日程内容~");
            }
        } else {
            contentEdit.setHint("早安！请输入日程内容~");
        }
    }

    /**
     * Registers for EventBus events, applies any text passed in by the launching intent, and asks
     * the presenter for suggestions and for the category and importance options. The registration
     * here is paired with the unregister in onDestroy.
     */
    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra_content")) {
                String extra = extras.getString("extra_content");
                fromVoice = extras.getBoolean("is_voice");
                // With prefilled text the screen starts in send mode, as if the user had typed it:
                // caret at the end, calendar and month label hidden, tips header shown.
                if (!TextUtils.isEmpty(extra)) {
                    contentEdit.setText(extra);
                    contentEdit.setSelection(extra.length());
                    hasContent = !TextUtils.isEmpty(extra);
                    inputMode = MODE_SEND;
                    updateSendIcon();
                    tipsContent.setText("添加日程");
                    chooseDateLayout.setVisibility(android.view.View.GONE);
                    dateText.setVisibility(android.view.View.GONE);
                    tipsHeader.setVisibility(android.view.View.VISIBLE);
                }
            }
            if (extras.containsKey("extra_important")) {
                importantExtra = extras.getString("extra_important");
            }
        }
        // The result area always starts visible, showing only the tap-to-set-time placeholder; the
        // title row stays hidden until a parse result arrives.
        finalContainer.setVisibility(android.view.View.VISIBLE);
        finalDateLayout.setVisibility(android.view.View.VISIBLE);
        finalDateText.setText("轻触设置时间");
        finalTitleLayout.setVisibility(android.view.View.GONE);
        ((HandWritePresenterImpl) presenter).suggestText(this, contentEdit.getText().toString());
        ((HandWritePresenterImpl) presenter).loadRemarkOptions(this);
        ((HandWritePresenterImpl) presenter).loadNumberOptions(this, importantExtra);
    }

    /**
     * Wires every control. The voice recognizer must be built first because the long-press handler
     * uses it.
     */
    @Override
    protected void setListenner() {
        initVoiceRecognizer();
        // Tapping the shown date acts like tapping the time icon, which the panel binding below
        // links to the time picker panel.
        finalDateLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                pickTimeIcon.performClick();
            }
        });
        // One watcher instance is kept so showResult can remove and re-add this exact listener
        // around its own text edits.
        if (contentWatcher == null) {
            contentWatcher = new ContentWatcher();
        }
        contentEdit.addTextChangedListener(contentWatcher);
        contentEdit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (fromVoice) {
                    BehaviorTracker.trackClick(context, "add_agenda_edit_voice_bt", "语音录入后，用户修改输入框文字");
                }
            }
        });
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();
            }
        });
        finalTitleLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                KeyboardHelper.showKeyboard(contentEdit);
            }
        });
        subtasksIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Opens the subtask editor with the current item. Request code 101 is the one
                // onActivityResult checks.
                startActivityForResult(NewAddSubTasksActivity.newIntent(NewHandWriteScheduleActivity.this, todoData), 101);
            }
        });
        timePicker.setPickItemListener(new TodotimePickerView.PickListener() {
            @Override
            public void onConfirm(DatePickerBean bean) {
                // Builds the time from the current moment with the picked date, hour and minute,
                // so seconds and milliseconds come from now. The exact value matters because
                // showResult compares it with the parsed time to decide which title to show.
                selectedTime = new DateTime().withYear(bean.getYear()).withMonthOfYear(bean.getMonth()).withDayOfMonth(bean.getDay()).withHourOfDay(bean.getHour()).withMinuteOfHour(bean.getMinute());
                showKeyboard(contentEdit);
                pickTimeIcon.setImageResource(com.calvovo.smarttool.R.drawable.icon_time_sel);
                secondTipsLayout.setVisibility(android.view.View.GONE);
                timeCleared = false;
                if (todoData != null) {
                    todoData.setTodotime(selectedTime.getMillis());
                    // A picked time replaces any time parsed from the text, so the short title is
                    // reset to the full title.
                    todoData.setShorttitle(todoData.getTitle());
                    updateTitleText(todoData.getShorttitle());
                }
                updateDateText(selectedTime.toString("MM月dd日 E HH:mm"));
                tipsContent.setText("添加日程");
                String oldText = contentEdit.getText().toString();
                // Setting the same text again fires ContentWatcher, which sends the text back to
                // the presenter for a fresh parse; the caret is then moved back to the end.
                contentEdit.setText(oldText);
                contentEdit.setSelection(contentEdit.getText().toString().length());
            }

            @Override
            public void onClear() {
                timeCleared = true;
                if (selectedTime != null) {
                    selectedTime = null;
                }
                updateDateText((String) null);
                if (todoData != null) {
                    todoData.setTodotime(0l);
                }
                pickTimeIcon.setImageResource(com.calvovo.smarttool.R.drawable.plant_icon_time);
                showKeyboard(contentEdit);
            }

            @Override
            public void onCancel() {
                // Cancel keeps the picker on screen and brings back the keyboard.
                showTimePicker();
                showKeyboard(contentEdit);
            }
        });

        // Decides what a tap or long press on the send button means, based on inputMode.
        final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                NewHandWriteScheduleActivity.this.HideKeyboard(NewHandWriteScheduleActivity.this.contentEdit);
                if (MODE_VOICE == inputMode) {
                    ToastUtils.showShortToast("请长按说话");
                } else {
                    // No item or no time blocks the save: the dialog offers to create the item and
                    // opens the time picker.
                    if (todoData == null || todoData.getTodotime() == 0) {
                        showTimeMissingDialog();
                        return super.onSingleTapUp(e);
                    }
                    // The latest category, importance and picked time are copied onto the item
                    // just before saving, because the user can change them after the parse.
                    if (categoryOption != null) {
                        todoData.setTodoclassifyid(TextHelper.parseIntSafe(categoryOption.getCode()));
                    }
                    if (importanceOption != null) {
                        todoData.setImportance(TextHelper.parseIntSafe(importanceOption.getCode()));
                    }
                    if (selectedTime != null) {
                        todoData.setTodotime(selectedTime.getMillis());
                    }
                    // Titles longer than 72 characters are kept whole in the remark and the short
                    // title is cut to 72. For example, a 100-character title is copied to the
                    // remark, and a short title of the same length keeps its first 72 characters.
                    if (todoData.getTitle().length() > 72) {
                        todoData.setRemark(todoData.getTitle());
                        if (todoData.getShorttitle().length() > 72) {
                            todoData.setShorttitle(todoData.getShorttitle().substring(0, 72));
                        }
                    }

                    // An item with subtasks is saved as a parent of type p0, and each child gets
                    // type p1 and subtype t; without subtasks the type is copied from the subtype.
                    if (todoData.getSonlist() != null && todoData.getSonlist().size() > 0) {
                        todoData.setTodotype("p0");
                        todoData.setmSubItems(todoData.getSonlist());
                        for (TodoData data : todoData.getSonlist()) {
                            data.setTodotype("p1");
                            data.setTodosubtype("t");
                        }
                    } else {
                        todoData.setTodotype(todoData.getTodosubtype());
                    }
                    saveTodo(todoData);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Recording starts only in voice mode and only with microphone permission;
                // otherwise the permission dialog is shown and nothing is recorded.
                if (inputMode == MODE_VOICE) {
                    if (ContextCompat.checkSelfPermission(NewHandWriteScheduleActivity.this.getActivityContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        PopupHelper.showMicrophonePermissionDialog(NewHandWriteScheduleActivity.this);
                    } else {
                        isRecording = true;
                        inputMode = MODE_VOICE;
                        LogUtils.Logger.log("HandWrite", "开始录音");
                        // While recording, the result area and chips are hidden and the volume
                        // animation and the cancel hint are shown.
                        finalContainer.setVisibility(android.view.View.GONE);
                        voiceAnimator.setVisibility(android.view.View.VISIBLE);
                        secondTipsLayout.setVisibility(android.view.View.GONE);
                        cancelTipsText.setVisibility(android.view.View.VISIBLE);
                        voiceRecognizer.start();
                        BehaviorTracker.trackPress(context, "add_agenda_voice_press", "长按\u201c麦克风\u201c语音录入");
                    }
                }
                super.onLongPress(e);
            }
        };
        final GestureDetector gestureDetector = new GestureDetector(this, gestureListener);
        // Every touch goes first to the gesture detector, then in voice mode to handleVoiceTouch
        // so that lifting the finger ends the recording. Returning true claims the whole touch
        // sequence, so the detector receives the up event it needs to report a tap.
        sendButton.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                if (MODE_VOICE == inputMode) {
                    handleVoiceTouch(event);
                }
                return true;
            }
        });
        tipsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // A chip whose value is the next-month keyword opens the month calendar one page
                // ahead and hides the result area; any other chip appends its value to the box,
                // which ContentWatcher then reparses.
                List<OptionMenuBean> list = adapter.getData();
                if (list.size() > 0) {
                    OptionMenuBean bean = list.get(position);
                    if ("下个月".equals(bean.getValue())) {
                        chooseDateLayout.setVisibility(android.view.View.VISIBLE);
                        dateText.setVisibility(android.view.View.VISIBLE);
                        tipsHeader.setVisibility(android.view.View.GONE);
                        secondTipsLayout.setVisibility(android.view.View.GONE);
                        monthCalendar.setDateTime(DateTime.now());
                        monthCalendar.toNextPager();
                        DateTime next = DateTime.now().plusMonths(1);
                        // The month label shows next month's number converted by DateUtils plus
                        // the month character, the same label the calendar listener writes when
                        // the page changes.
                        dateText.setText(DateUtils.getChineseMonth(next.getMonthOfYear()) + "月");
                        finalContainer.setVisibility(android.view.View.GONE);
                    } else {
                        String oldText = contentEdit.getText().toString();
                        String newText = oldText + bean.getValue();
                        contentEdit.setText(newText);
                        contentEdit.setSelection(newText.length());
                        secondTipsLayout.setVisibility(android.view.View.GONE);
                    }
                    BehaviorTracker.trackClick(context, "add_agenda_prompt_bt", "点击\u201d提示\u201c中的例子");
                }
            }
        });

        monthCalendar.setOnMonthCalendarChangedListener(new MonthCalendar.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateTime date, boolean isClick, boolean isScroll) {
                // A scroll only updates the month label. A click closes the calendar and appends
                // the date as month number, month character, day number and day character, so 5
                // March appends 3月5日.
                if (!isClick) {
                    dateText.setText(DateUtils.getChineseMonth(date.getMonthOfYear()) + "月");
                } else {
                    chooseDateLayout.setVisibility(android.view.View.GONE);
                    dateText.setVisibility(android.view.View.GONE);
                    tipsHeader.setVisibility(android.view.View.VISIBLE);
                    String oldText = contentEdit.getText().toString();
                    String newText = oldText + date.getMonthOfYear() + "月" + date.getDayOfMonth() + "日";
                    contentEdit.setText(newText);
                    contentEdit.setSelection(newText.length());
                    finalContainer.setVisibility(android.view.View.VISIBLE);
                }
            }
        });
        KeyboardHelper.attach(this, keyboardPanel, new KeyboardHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardShowing(boolean shown) {
                Log.d(TAG, String.format("Keyboard is %s", shown ? "showing" : "hiding"));
            }

        });
        // Each binder pairs a picker panel with the icon that toggles it, letting
        // KeyboardPanelHelper switch between the keyboard and that panel.
        KeyboardPanelHelper.PanelBinder timeBinder = new KeyboardPanelHelper.PanelBinder(timePicker, pickTimeIcon);
        KeyboardPanelHelper.PanelBinder importantBinder = new KeyboardPanelHelper.PanelBinder(importantLevelPicker, importantLevelIcon);
        KeyboardPanelHelper.PanelBinder categoryBinder = new KeyboardPanelHelper.PanelBinder(categoryPicker, categoryIcon);
        KeyboardPanelHelper.attach(keyboardPanel, contentEdit, new KeyboardPanelHelper.KeyboardFocusListener() {
            @Override
            public void onClickSwitch(View view, boolean isFromPanel) {
                if (view == pickTimeIcon) {
                    // The time picker opens on the picked time if there is one, otherwise on the
                    // item's parsed time if non-zero, otherwise on now.
                    if (selectedTime != null) {
                        timePicker.setDefaultShowItem(selectedTime);
                    } else if (todoData != null && todoData.getTodotime() != 0) {
                        timePicker.setDefaultShowItem(new DateTime(todoData.getTodotime()));
                    } else {
                        timePicker.setDefaultShowItem(DateTime.now());
                    }
                    BehaviorTracker.trackClick(context, "add_agenda_time_icon_bt", "单击\u201d修改时间\u201c图标");
                } else if (view == importantLevelIcon) {
                    BehaviorTracker.trackClick(context, "add_agenda_importance_icon_bt", "单击\u201d重要程度\u201c图标");
                } else if (view == categoryIcon) {
                    BehaviorTracker.trackClick(context, "add_agenda_sort_icon_bt", "单击\u201d修改分类\u201c图标");
                }
            }
        }, timeBinder, importantBinder, categoryBinder);
    }

    /**
     * Releases the recognizer and undoes the EventBus registration made in setUpDatas before the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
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
        // Hides the keyboard before the default back handling closes the screen.
        HideKeyboard(contentEdit);
        super.onBackPressed();
    }

    /**
     * Ends a recording when the finger lifts. Lifting outside the send button cancels it, lifting
     * on it stops it so the final result is delivered, and a cancelled touch also cancels; in
     * every case the animation and hint are hidden.
     */
    private void handleVoiceTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Raw screen coordinates are used because the finger may have moved outside the
                // button, where coordinates relative to the view no longer apply.
                if (!ViewGeometry.isPointInView(sendButton, event.getRawX(), event.getRawY())) {
                    voiceRecognizer.cancel();
                    voiceAnimator.setVisibility(android.view.View.GONE);
                    cancelTipsText.setVisibility(android.view.View.GONE);
                    isRecording = false;
                } else {
                    voiceRecognizer.stop();
                    voiceAnimator.setVisibility(android.view.View.GONE);
                    cancelTipsText.setVisibility(android.view.View.GONE);
                    isRecording = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                voiceRecognizer.cancel();
                voiceAnimator.setVisibility(android.view.View.GONE);
                cancelTipsText.setVisibility(android.view.View.GONE);
                isRecording = false;
                break;
        }
    }

    @Override
    public void showSuggestions(List<OptionMenuBean> list) {
    }

    @Override
    public void showOptionMenus(OptionMenuList optionMenuList) {
    }

    /**
     * Stores the new chips. With text present the presenter is asked to parse it locally instead,
     * and the stored chips are shown later by showResult; with an empty box the chips are shown
     * directly, or hidden when the list is empty.
     */
    @Override
    public void showNumberSuggestions(List<OptionMenuBean> list) {
        pendingOptions = list;
        if (hasContent) {
            String content = contentEdit.getText().toString();
            ((HandWritePresenterImpl) presenter).loadLocalSuggest(this, content, false);
        } else {
            if (pendingOptions != null && pendingOptions.size() > 0) {
                tipsAdapter.setNewData(pendingOptions);
                tipsAdapter.setNewData(pendingOptions);
                secondTipsLayout.setVisibility(android.view.View.VISIBLE);
                chooseDateLayout.setVisibility(android.view.View.GONE);
                tipsHeader.setVisibility(android.view.View.VISIBLE);
                dateText.setVisibility(android.view.View.GONE);
            } else {
                secondTipsLayout.setVisibility(android.view.View.GONE);
            }
        }
    }

    /**
     * Builds the category picker from the presenter's list; the cast needs the list to be an
     * ArrayList. Choosing an entry updates categoryOption and the icon, closes the panel and
     * brings back the keyboard.
     */
    @Override
    public void showRemarkOptions(List<OptionMenuBean> list, OptionMenuBean current) {
        categoryOptions = (ArrayList) list;
        categoryOption = current;
        categoryAdapter = new CategoryPickerAdapter(this, categoryOptions);
        categoryAdapter.setOnItemSelectListener(new CategoryPickerAdapter.OnCategorySelectListener() {
            @Override
            public void onItemSelected(int pos, OptionMenuBean current) {
                categoryOption = current;
                categoryIcon.setImageResource(TodoIconHelper.getLabelIcon(categoryOption.getCode()));
                categoryPicker.setVisibility(android.view.View.GONE);
                KeyboardPanelHelper.showKeyboard(keyboardPanel, contentEdit);
            }
        });
        categoryPicker.setAdapter(categoryAdapter);
    }

    /**
     * Same as the category picker but for importance; the icon is set at once when a current level
     * is given.
     */
    @Override
    public void showNumberOptions(List<OptionMenuBean> list, OptionMenuBean current) {
        importanceOptions = (ArrayList) list;
        importanceOption = current;
        if (importanceOption != null) {
            importantLevelIcon.setImageResource(TodoIconHelper.getLevelIconValue(importanceOption.getCode()));
        }
        importantLevelAdapter = new ImportantLevelViewAdapter(this, importanceOptions);
        importantLevelAdapter.setOnItemSelectListener(new ImportantLevelViewAdapter.OnImportantLevelSelectListener() {
            @Override
            public void onItemSelected(int pos, OptionMenuBean current) {
                importanceOption = current;
                importantLevelIcon.setImageResource(TodoIconHelper.getLevelIconValue(importanceOption.getCode()));
                importantLevelPicker.setVisibility(android.view.View.GONE);
                KeyboardPanelHelper.showKeyboard(keyboardPanel, contentEdit);
            }
        });
        importantLevelPicker.setAdapter(importantLevelAdapter);
    }

    /**
     * Turns the presenter's JSON into the item being built, fills in local defaults, and redraws
     * the title, the time and the highlighted time words. If the JSON gives no object, the item is
     * built from the box text.
     */
    @Override
    public void showResult(String json, boolean fromSmart) {
        secondTipsLayout.setVisibility(android.view.View.GONE);
        todoData = JsonUtils.getInstance().getParser().fromJson(json, TodoData.class);
        if (todoData == null) {
            todoData = new TodoData();
            todoData.setTitle(contentEdit.getText().toString());
            todoData.setShorttitle(contentEdit.getText().toString());
        }
        // One new local id fills both id and localid, so each parse result is a fresh item with a
        // new id.
        long id = PlanTodoUtils.newLocalId();
        todoData.setId(id);
        todoData.setLocalid(id);
        todoData.setTodotype("s");
        todoData.setTodosubtype("s");
        todoData.setFinishstate(0);
        todoData.setDelstate(1);
        todoData.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
        todoData.setCallType("p");
        long time = System.currentTimeMillis();
        todoData.setCreatetime(time);
        todoData.setUpdatetime(time);
        if (categoryOption != null) {
            todoData.setTodoclassifyid(TextHelper.parseIntSafe(categoryOption.getCode()));
        }
        if (importanceOption != null) {
            todoData.setImportance(TextHelper.parseIntSafe(importanceOption.getCode()));
        }
        if (TextUtils.isEmpty(todoData.getShorttitle())) {
            todoData.setShorttitle(todoData.getTitle());
        }
        // A picked time equal to the parsed one keeps the short title. A different picked time
        // wins over the parsed one and the full title is shown, because the time words in the text
        // no longer match the time that will be saved.
        if (selectedTime != null) {
            if (selectedTime.getMillis() == todoData.getTodotime()) {
                updateTitleText(todoData.getShorttitle());
            } else {
                updateTitleText(todoData.getTitle());
                todoData.setTodotime(selectedTime.getMillis());
                todoData.setShorttitle(todoData.getTitle());
            }
        } else {
            updateTitleText(todoData.getShorttitle());
        }
        finalContainer.setVisibility(android.view.View.VISIBLE);
        chooseDateLayout.setVisibility(android.view.View.GONE);
        tipsHeader.setVisibility(android.view.View.VISIBLE);
        dateText.setVisibility(android.view.View.GONE);
        // A zero time shows the placeholder and the plain icon; any other time is shown in the
        // month, day, weekday, hour and minute format with the selected icon.
        if (todoData.getTodotime() == 0) {
            updateDateText((String) null);
            pickTimeIcon.setImageResource(com.calvovo.smarttool.R.drawable.plant_icon_time);
        } else {
            String dateString = new DateTime(todoData.getTodotime()).toString("MM月dd日 E HH:mm");
            updateDateText(dateString);
            pickTimeIcon.setImageResource(com.calvovo.smarttool.R.drawable.icon_time_sel);
        }
        // A result without a title or time expression, where the literal undefined counts as
        // missing, clears any earlier highlight by putting the title back into the box as plain
        // text.
        if (TextUtils.isEmpty(todoData.getTitle()) || TextUtils.isEmpty(todoData.getTimeexpression()) || "undefined".equals(todoData.getTimeexpression())) {
            if (!TextUtils.isEmpty(timeExpression) && !TextUtils.isEmpty(todoData.getTitle())) {
                // The watcher is removed around these edits; otherwise setText would fire
                // afterTextChanged and send the text back to the presenter, starting another
                // parse.
                contentEdit.removeTextChangedListener(contentWatcher);
                int selection = contentEdit.getSelectionStart();
                contentEdit.setText(todoData.getTitle());
                // getSelectionStart is -1 when the box has no selection, so the caret falls back
                // to 0 in that case.
                contentEdit.setSelection(selection >= 0 ? selection : 0);
                contentEdit.addTextChangedListener(contentWatcher);
                timeExpression = "";
            }
        } else {
            // Without a picked time, the parsed time words are highlighted and remembered. With a
            // picked time, an earlier highlight is replaced by the plain title.
            if (selectedTime == null) {
                timeExpression = todoData.getTimeexpression();
                contentEdit.removeTextChangedListener(contentWatcher);
                TextLinkUtils.highlightText(contentEdit, todoData.getTimeexpression());
                contentEdit.addTextChangedListener(contentWatcher);
            } else if (!TextUtils.isEmpty(timeExpression)) {
                contentEdit.removeTextChangedListener(contentWatcher);
                int selection = contentEdit.getSelectionStart();
                contentEdit.setText(todoData.getTitle());
                contentEdit.setSelection(selection >= 0 ? selection : 0);
                contentEdit.addTextChangedListener(contentWatcher);
                timeExpression = "";
            }
        }

        // Stored chips take over the lower area and hide the title row; without chips the title
        // row is shown.
        if (pendingOptions != null && pendingOptions.size() > 0) {
            tipsAdapter.setNewData(pendingOptions);
            secondTipsLayout.setVisibility(android.view.View.VISIBLE);
            finalTitleLayout.setVisibility(android.view.View.GONE);
            chooseDateLayout.setVisibility(android.view.View.GONE);
            tipsHeader.setVisibility(android.view.View.VISIBLE);
            dateText.setVisibility(android.view.View.GONE);
        } else {
            secondTipsLayout.setVisibility(android.view.View.GONE);
            finalTitleLayout.setVisibility(android.view.View.VISIBLE);
        }
    }

    private void saveTodo(TodoData todoData) {
        TimeSequenceDatabase.getTodoManager().addTodo(todoData, new ApiSubscriber<TodoData>() {
            @Override
            public void onNext(TodoData result) {
                handleSaved(result);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                Log.e(TAG, "onError: " + e.getMessage());
            }

            public void handleSaved(TodoData result){
                broadcastTodo(result);
                startService(new Intent(NewHandWriteScheduleActivity.this, AddTodoDataService.class));
                finish();
            }
        });
    }

    /**
     * Posts a refresh_schedule event carrying the new item and add flags for EventBus subscribers,
     * then shows either the allowed popup or the binding tip.
     */
    private void broadcastTodo(TodoData tododata) {
        EventActionBean actionBean = new EventActionBean("refresh_schedule");
        actionBean.setAction_data("tododata_bean", tododata);
        actionBean.setAction_data("schedule_bean_add", true);
        actionBean.setAction_data("ADD", true);
        EventBus.getDefault().post(actionBean);
        if (tododata != null) {
            if (!PopupHelper.showPopupIfAllowed(context, false, PopupHelper.TYPE_WEIXIN)) {
                PopupHelper.showWxBindTips(context);
            }
        }
    }

    private void showTimePicker() {
        timePicker.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Icon follows inputMode; any other value leaves the icon unchanged.
     */
    private void updateSendIcon() {
        if (MODE_VOICE == inputMode) {
            sendButton.setImageResource(com.calvovo.smarttool.R.drawable.selector_plant_icon_voice);
        } else if (MODE_SEND == inputMode) {
            sendButton.setImageResource(com.calvovo.smarttool.R.drawable.plant_icon_sent);
        }
    }

    /**
     * Hides the result area when both texts are empty; otherwise shows it and hands each text to
     * its own updater.
     */
    private void updateFinalTexts(String title, String date) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(date)) {
            finalContainer.setVisibility(android.view.View.GONE);
            finalTitleLayout.setVisibility(android.view.View.GONE);
            chooseDateLayout.setVisibility(android.view.View.GONE);
        } else {
            finalContainer.setVisibility(android.view.View.VISIBLE);
            updateTitleText(title);
            updateDateText(date);
        }
    }

    /**
     * An empty title hides only the title row and leaves the container and date row as they are.
     */
    private void updateTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            finalContainer.setVisibility(android.view.View.VISIBLE);
            finalTitleLayout.setVisibility(android.view.View.VISIBLE);
            finalTitleText.setText(text);
        } else {
            finalTitleLayout.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * The container and date row always end up visible; an empty or null text shows the
     * tap-to-set-time placeholder instead of a date.
     */
    private void updateDateText(String text) {
        if (android.view.View.GONE == finalContainer.getVisibility()) {
            finalContainer.setVisibility(android.view.View.VISIBLE);
        }
        if (!TextUtils.isEmpty(text)) {
            finalContainer.setVisibility(android.view.View.VISIBLE);
            finalDateLayout.setVisibility(android.view.View.VISIBLE);
            finalDateText.setText(text);
        } else {
            finalDateLayout.setVisibility(android.view.View.VISIBLE);
            finalDateText.setText("轻触设置时间");
        }
    }

    /**
     * Builds the recognizer whose callbacks animate the volume, append recognized text and clear
     * the box on error.
     */
    private void initVoiceRecognizer() {
        voiceRecognizer = new VoiceRecognizer.VoiceRecognizerBuilder(this).setCallback(new RecognizeCallback() {
            @Override
            public void onVolumeChanged(final int volume, int wave) {
                super.onVolumeChanged(volume, wave);
                // Volume is scaled by 100 for the animator, so 50 becomes 0.5, and the update is
                // posted 25 ms later on the UI handler.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voiceAnimator.setValue(volume / 100f);
                    }
                }, 25);
            }

            @Override
            public void onFinalResult(String[] results, RecognitionResult end) {
                super.onFinalResult(results, end);
                String oldText = contentEdit.getText().toString();
                // The first result is appended to whatever is already in the box, and that text
                // change switches the screen to send mode through ContentWatcher.
                String newText = oldText + results[0];
                contentEdit.setText(newText);
                contentEdit.setSelection(TextUtils.isEmpty(newText) ? 0 : newText.length());
                cancelTipsText.setVisibility(android.view.View.GONE);
                if (!TextUtils.isEmpty(newText)) {
                    fromVoice = true;
                }
            }

            @Override
            public void onError(int state, int req, String reqLocalId, String serverId, RecognitionResult resultList) {
                super.onError(state, req, reqLocalId, serverId, resultList);
                // 9: recording permission was not granted
                if (state == 9) {
                    ToastUtils.showShortToast("没有获得权限,请进入手机设置->应用管理->权限,进行设置");
                }
                // Any error empties the box, which through ContentWatcher returns the screen to
                // voice mode and drops the item.
                contentEdit.setText("");
                cancelTipsText.setVisibility(android.view.View.GONE);
            }

        }).build();
    }

    /**
     * Refreshes the example chips when the matching event arrives, but only while the box is
     * empty, so suggestions for typed text are not replaced.
     */
    @Subscribe
    public void eventCallback(EventActionBean bean) {
        if ("event_key_fresh_hand_write_example".equals(bean.getAction_key())) {
            if (!hasContent) {
                ((HandWritePresenterImpl) presenter).loadOptionMenus();
                ((HandWritePresenterImpl) presenter).suggestText(this, contentEdit.getText().toString());
            }
        }
    }

    /**
     * Shown when sending without a time. Confirming creates a default item from the box text if
     * none exists and then opens the time picker, whose confirm writes the time into that item.
     */
    private void showTimeMissingDialog() {
        CommonIosDialog mTimeSetAlertDialog = new CommonIosDialog(getActivityContext());
        mTimeSetAlertDialog.setTitle("发送失败");
        mTimeSetAlertDialog.setContent("提醒时间未设置");
        mTimeSetAlertDialog.setButtonsVisibility(android.view.View.GONE);
        mTimeSetAlertDialog.setConfirmText("我知道了");
        mTimeSetAlertDialog.setConfirmListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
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
                    long time = System.currentTimeMillis();
                    todoData.setCreatetime(time);
                    todoData.setUpdatetime(time);
                }
                // Type s is set even on an existing item, which may have been given another type
                // by an earlier send attempt.
                todoData.setTodotype("s");
                pickTimeIcon.performClick();
            }
        });
        mTimeSetAlertDialog.show();
    }

    /**
     * Reacts to every change in the edit box by updating the mode, the visible panels and the
     * presenter's suggestions.
     */
    class ContentWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            chooseDateLayout.setVisibility(android.view.View.GONE);
            if (TextUtils.isEmpty(value)) {
                dateText.setVisibility(android.view.View.GONE);
                tipsHeader.setVisibility(android.view.View.VISIBLE);
                finalDateText.setText("轻触设置时间");
                finalTitleLayout.setVisibility(android.view.View.GONE);
                voiceAnimator.setVisibility(android.view.View.GONE);
                cancelTipsText.setVisibility(android.view.View.GONE);
                if (selectedTime != null) {
                    DateTime date = selectedTime;
                    updateDateText(date.toString("MM月dd日 E HH:mm"));
                    pickTimeIcon.setImageResource(com.calvovo.smarttool.R.drawable.icon_time_sel);
                } else {
                    pickTimeIcon.setImageResource(com.calvovo.smarttool.R.drawable.plant_icon_time);
                }
                inputMode = MODE_VOICE;
                tipsContent.setText("添加日程");
                ((HandWritePresenterImpl) presenter).suggestText(NewHandWriteScheduleActivity.this, value);
                timeCleared = false;
                todoData = null;

            } else {
                // Any text puts the button in send mode and asks the presenter to parse it.
                inputMode = MODE_SEND;
                ((HandWritePresenterImpl) presenter).suggestText(NewHandWriteScheduleActivity.this, value);
            }
            hasContent = !TextUtils.isEmpty(value);
            voiceAnimator.setVisibility(android.view.View.GONE);
            updateSendIcon();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data == null) {
                return;
            }
            todoData = NewAddSubTasksActivity.parseTodoData(data);
            if (todoData != null && todoData.getSonlist() != null && todoData.getSonlist().size() > 0) {
                subtasksIcon.setImageResource(com.calvovo.smarttool.R.drawable.plant_icon_zrw_sel);
            }
            else{
                subtasksIcon.setImageResource(com.calvovo.smarttool.R.drawable.plant_icon_zrw_def);
            }
        }

    }
}
