package com.calvovo.smarttool.ui.schedule.handwrite;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.database.dao.TodoDataManager;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.utils.ScheduleParser;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.ViewGeometry;
import com.calvovo.smarttool.utils.keyboard.util.KeyboardHelper;
import com.calvovo.smarttool.utils.keyboard.util.KeyboardPanelHelper;
import com.calvovo.smarttool.utils.keyboard.widget.KPSwitchPanelFrameLayout;
import com.calvovo.smarttool.speech.VoiceRecognizer;
import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.speech.model.RecognitionResult;
import com.calvovo.smarttool.widght.CategoryPickerView;
import com.calvovo.smarttool.widght.CreatePlanGroupDialog;
import com.calvovo.smarttool.widght.ImportantLevelPickerView;
import com.calvovo.smarttool.widght.VoiceAnimator;
import com.calvovo.smarttool.widght.adapter.CategoryPickerAdapter;
import com.calvovo.smarttool.widght.adapter.ImportantLevelViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddManifestActivity extends BaseTitleActivity {
    /**
     * The two input modes. In voice mode the confirm icon records on long press. In text mode a
     * tap on it saves. The text watcher switches between them based on whether the trimmed input
     * is empty.
     */
    private static final int MODE_VOICE = 1;
    private static final int MODE_TEXT = 2;
    /**
     * Label shown in the folder row until a folder is picked or created. It is paired with
     * NO_FOLDER_ID, which goes into that row's view tag.
     */
    public static String DEFAULT_FOLDER_NAME = "待办清单";
    public static final long NO_FOLDER_ID = -1L;
    private ImageView backButton;
    private ScrollView scrollContainer;
    private LinearLayout fileLayout;
    private TextView fileText;
    private LinearLayout titleLayout;
    private TextView titleText;
    private EditText contentEdit;
    private ImageView importanceIcon;
    private ImageView categoryIcon;
    private ImageView subtasksIcon;
    private ImageView confirmIcon;
    private LinearLayout tipsHeader;
    private FrameLayout parentFrame;
    private LinearLayout functionLayout;
    private ImportantLevelPickerView importancePicker;
    private CategoryPickerView categoryPicker;
    private VoiceAnimator voiceAnimator;
    private TextView cancelTipsText;
    private KPSwitchPanelFrameLayout keyboardPanel;
    private ArrayList<com.calvovo.smarttool.model.OptionMenuBean> importanceOptions;
    private ArrayList<com.calvovo.smarttool.model.OptionMenuBean> categoryOptions;
    private ImportantLevelViewAdapter importanceAdapter;
    private CategoryPickerAdapter categoryAdapter;
    private VoiceRecognizer voiceRecorder;
    private KeyboardHeightWatcher speechHelper;
    private int inputState;
    private boolean isVoiceInput = false;
    private boolean isRecording = false;
    private boolean isHandled = false;
    /**
     * Starts in voice mode because the edit box is empty. Only the text watcher, the intent
     * prefill and onLongPress assign it.
     */
    private int inputMode = MODE_VOICE;
    private ManifestTextWatcher textWatcher;
    private com.calvovo.smarttool.model.OptionMenuBean selectedImportance;
    private com.calvovo.smarttool.model.OptionMenuBean selectedCategory;
    private String importantExtra;
    /**
     * Lazily built with the same defaults in three places. It is replaced wholesale by the
     * subtasks screen's result, and its title follows the edit box once it exists.
     */
    private TodoData todoData;
    private FolderChooseDialog folderPickerDialog;
    private CreatePlanGroupDialog logoPickerDialog;

    /**
     * Binds the views and sets the initial visible state. The other setup methods use these
     * fields, so this must run before them.
     */
    @Override
    protected void setUpViews() {
        backButton = (ImageView) findViewById(R.id.imv_back);
        scrollContainer = (ScrollView) findViewById(R.id.sv_final_container);
        fileLayout = (LinearLayout) findViewById(R.id.ll_manifest_file);
        fileText = (TextView) findViewById(R.id.tv_manifest_file);
        titleLayout = (LinearLayout) findViewById(R.id.ll_manifest_title);
        titleText = (TextView) findViewById(R.id.tv_manifest_title);
        contentEdit = (EditText) findViewById(R.id.edt_content);
        importanceIcon = (ImageView) findViewById(R.id.imv_manifest_important_level);
        categoryIcon = (ImageView) findViewById(R.id.imv_manifest_category);
        subtasksIcon = (ImageView) findViewById(R.id.imv_manifest_subtasks);
        confirmIcon = (ImageView) findViewById(R.id.imv_confirm);
        tipsHeader = (LinearLayout) findViewById(R.id.ll_tips_header);
        parentFrame = (FrameLayout) findViewById(R.id.fl_parent);
        functionLayout = (LinearLayout) findViewById(R.id.ll_function);
        importancePicker = (ImportantLevelPickerView) findViewById(R.id.layout_important_level);
        categoryPicker = (CategoryPickerView) findViewById(R.id.layout_category);
        voiceAnimator = (VoiceAnimator) findViewById(R.id.voiceAnimator);
        voiceAnimator.setAnimationMode(VoiceAnimator.AnimationMode.ANIMATION);
        cancelTipsText = (TextView) findViewById(R.id.tv_cancel_tips);
        keyboardPanel = (KPSwitchPanelFrameLayout) findViewById(R.id.panel_root);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        // Picks the hint from the current hour. 5 to 9 gives the first hint, 22 to 23 and 0 to 2
        // give the second, and any other hour the third. For example, 23:10 selects the second and
        // 10:00 the third. The minute test is true for every minute.
        DateTime now = DateTime.now();
        int hour = now.getHourOfDay();
        int minute = now.getMinuteOfHour();
        if (5 <= hour && 9 >= hour && minute <= 59) {
            //早上
            contentEdit.setHint("早安！请输入日程内容~");
        } else if (2 >= hour && minute <= 59 ||
                22 <= hour) {
            contentEdit.setHint("早点休息，不要熬夜。");
        } else {
            contentEdit.setHint("请输入清单内容~");
        }
        scrollContainer.setVisibility(View.VISIBLE);
        fileLayout.setVisibility(View.VISIBLE);
        fileText.setText(DEFAULT_FOLDER_NAME);
        fileText.setTag(NO_FOLDER_ID);
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setUpDatas() {
        // Paired with the unregister in onDestroy. EventBus needs this class to declare at least
        // one @Subscribe method, which eventCallback provides.
        EventBus.getDefault().register(this);
        // Reuses one watcher instance, so a repeated call does not create a second watcher object.
        if (textWatcher == null) {
            textWatcher = new ManifestTextWatcher();
        }
        // The watcher is attached before the prefill below. Setting the prefilled text therefore
        // already runs afterTextChanged: text mode, title row and a background parse.
        contentEdit.addTextChangedListener(textWatcher);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Optional prefill from the caller, along with whether it came from voice. Empty
            // content leaves the screen in its default voice state.
            if (bundle.containsKey("extra_content")) {
                String content = bundle.getString("extra_content");
                isVoiceInput = bundle.getBoolean("is_voice");
                if (!TextUtils.isEmpty(content)) {
                    contentEdit.setText(content);
                    int length = TextUtils.isEmpty(content) ? 0 : content.length();
                    contentEdit.setSelection(length);
                    inputMode = MODE_TEXT;
                    updateVoiceIcon();
                    tipsHeader.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }
            // Kept as a string. loadImportanceOptions compares it numerically against each
            // priority key, so a non-empty value must parse as an int.
            if (bundle.containsKey("extra_important")) {
                importantExtra = bundle.getString("extra_important");
            }
        }
        // Builds both picker adapters. Importance is loaded after importantExtra is read so the
        // matching level can start selected.
        loadCategoryOptions();
        loadImportanceOptions(this, importantExtra);
    }

    private void loadImportanceOptions(final Context context, String important) {
        Integer[] priorityKeys = TodoIconHelper.getPriorityKeys();
        com.calvovo.smarttool.model.OptionMenuBean selected = null;
        List<com.calvovo.smarttool.model.OptionMenuBean> options = new ArrayList<>();
        for (int i : priorityKeys) {
            com.calvovo.smarttool.model.OptionMenuBean bean = new com.calvovo.smarttool.model.OptionMenuBean();
            bean.setCode(String.valueOf(i));
            bean.setValue(TodoIconHelper.getPriorityName(bean.getCode()));
            bean.setRemark(TodoIconHelper.getPriorityName(bean.getCode()));
            if (!TextUtils.isEmpty(important) && i == Integer.parseInt(important)) {
                selected = bean;
                selected.setSelected(true);
            } else {
                bean.setSelected(false);
            }
            options.add(bean);
        }
        setImportanceOptions(options, selected);
    }

    /**
     * Stores the options and the preselected entry, then wires the adapter. A pick updates the
     * stored selection and the icon, hides the picker and collapses the keyboard panel. The list
     * must be an ArrayList because of the cast.
     */
    public void setImportanceOptions(List<com.calvovo.smarttool.model.OptionMenuBean> items, com.calvovo.smarttool.model.OptionMenuBean selected) {
        importanceOptions = (ArrayList<com.calvovo.smarttool.model.OptionMenuBean>) items;
        selectedImportance = selected;
        if (selectedImportance != null) {
            importanceIcon.setImageResource(TodoIconHelper.getLevelIconValue(selectedImportance.getCode()));
        }
        importanceAdapter = new ImportantLevelViewAdapter(this, importanceOptions);
        importanceAdapter.setOnItemSelectListener(new ImportantLevelViewAdapter.OnImportantLevelSelectListener() {
            @Override
            public void onItemSelected(int selectIndex, com.calvovo.smarttool.model.OptionMenuBean selected) {
                selectedImportance = selected;
                importanceIcon.setImageResource(TodoIconHelper.getLevelIconValue(selectedImportance.getCode()));
                importancePicker.setVisibility(View.GONE);
                KeyboardPanelHelper.hideKeyboardPanel(keyboardPanel, contentEdit);
            }
        });
        importancePicker.setAdapter(importanceAdapter);
    }

    /**
     * Each entry of the category_remark array is split on "#". Part 0 becomes the value and
     * remark, part 1 the code, so every entry needs at least one "#".
     */
    private void loadCategoryOptions() {
        String[] strings = context.getResources().getStringArray(R.array.category_remark);
        List<com.calvovo.smarttool.model.OptionMenuBean> options = new ArrayList<>();
        for (String string : strings) {
            String[] stringArray = string.split("#");
            com.calvovo.smarttool.model.OptionMenuBean bean = new com.calvovo.smarttool.model.OptionMenuBean();
            bean.setCode(stringArray[1]);
            bean.setValue(stringArray[0]);
            bean.setRemark(stringArray[0]);
            bean.setSelected(false);
            options.add(bean);
        }
        // Pads with empty options until the size is a multiple of three, because options.size() is
        // re-read after each add. Seven entries: 7%3=1, add, giving 8; i=1 < 8%3=2, add, giving 9;
        // i=2 < 0 fails. Five entries give one pad, reaching 6.
        for (int i = 0; i < options.size() % 3; i++) {
            options.add(new OptionMenuBean());
        }
        setCategoryOptions(options, null);
    }

    /**
     * Same wiring as importance, except a pick shows the label icon for the category code. No
     * category starts selected.
     */
    private void setCategoryOptions(List<com.calvovo.smarttool.model.OptionMenuBean> items, com.calvovo.smarttool.model.OptionMenuBean selected) {
        categoryOptions = (ArrayList<com.calvovo.smarttool.model.OptionMenuBean>) items;
        selectedCategory = selected;
        categoryAdapter = new CategoryPickerAdapter(this, categoryOptions);
        categoryAdapter.setOnItemSelectListener(new CategoryPickerAdapter.OnCategorySelectListener() {
            @Override
            public void onItemSelected(int selectIndex, com.calvovo.smarttool.model.OptionMenuBean selected) {
                selectedCategory = selected;
                categoryIcon.setImageResource(TodoIconHelper.getLabelIcon(selectedCategory.getCode()));
                categoryPicker.setVisibility(View.GONE);
                KeyboardPanelHelper.hideKeyboardPanel(keyboardPanel, contentEdit);
            }
        });
        categoryPicker.setAdapter(categoryAdapter);
    }

    /**
     * Sets up the click, touch and keyboard-panel listeners.
     */
    @Override
    protected void setListenner() {
        // Must run before the confirm icon's touch listener can fire, since both the long press
        // and handleTouchEvent use voiceRecorder.
        initVoiceRecorder();
        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFolderPicker((Long) fileText.getTag());
            }
        });
        subtasksIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates the shared item with list defaults (type "t", classify 5, importance 2,
                // the current folder) but without a title. The text watcher fills the title on
                // later edits.
                if (todoData == null) {
                    todoData = new TodoData();
                    long planID = PlanTodoUtils.newLocalId();
                    todoData.setId(planID);
                    todoData.setLocalid(planID);
                    todoData.setTodotype("t");
                    todoData.setTodosubtype("t");
                    todoData.setFinishstate(0);
                    todoData.setDelstate(1);
                    todoData.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
                    todoData.setCallType("p");
                    todoData.setTodoclassifyid(5);
                    todoData.setImportance(2);
                    todoData.setTaskfolderid((Long) fileText.getTag());
                    todoData.setTaskfoldername(fileText.getText().toString());
                    long millisecond = System.currentTimeMillis();
                    todoData.setCreatetime(millisecond);
                    todoData.setUpdatetime(millisecond);
                }
                // Re-applied on every click so picker changes made after creation reach the
                // subtasks screen.
                if (selectedCategory != null) {
                    todoData.setTodoclassifyid(TextHelper.parseIntSafe(selectedCategory.getCode()));
                }
                if (selectedImportance != null) {
                    todoData.setImportance(TextHelper.parseIntSafe(selectedImportance.getCode()));
                }
                Intent intent = NewAddSubTasksActivity.newIntent(AddManifestActivity.this, todoData);
                startActivityForResult(intent, 101);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardHelper.hideKeyboard(contentEdit);
            }
        });
        // Handles taps and long presses on the confirm icon. A tap saves in text mode, and a long
        // press starts recording in voice mode.
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                HideKeyboard(contentEdit);
                // An empty box means voice mode, so a tap only tells the user to long-press.
                if (MODE_VOICE == inputMode) {
                    ToastUtils.showShortToast("请长按说话");
                } else {
                    if (todoData == null) {
                        todoData = new TodoData();
                        long planID = PlanTodoUtils.newLocalId();
                        todoData.setId(planID);
                        todoData.setLocalid(planID);
                        todoData.setTitle(contentEdit.getText().toString().trim());
                        todoData.setShorttitle(contentEdit.getText().toString().trim());
                        todoData.setTodotype("t");
                        todoData.setTodosubtype("t");
                        todoData.setFinishstate(0);
                        todoData.setDelstate(1);
                        todoData.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
                        todoData.setImportance(2);
                        todoData.setTaskfolderid((Long) fileText.getTag());
                        todoData.setTaskfoldername(fileText.getText().toString());
                        todoData.setCallType("p");
                        long millisecond = System.currentTimeMillis();
                        todoData.setCreatetime(millisecond);
                        todoData.setUpdatetime(millisecond);
                    }
                    if (selectedCategory != null) {
                        todoData.setTodoclassifyid(TextHelper.parseIntSafe(selectedCategory.getCode()));
                    }
                    if (selectedImportance != null) {
                        todoData.setImportance(TextHelper.parseIntSafe(selectedImportance.getCode()));
                    }
                    todoData.setTodotime(todoData.getTodotime() == 0 ? System.currentTimeMillis() : todoData.getTodotime());
                    // Having subtasks turns the item into plan type "p0" and each child into "p1"
                    // with subtype "t". Without any subtasks the item stays a plain "t".
                    if (todoData.getSonlist() != null && todoData.getSonlist().size() > 0) {
                        todoData.setTodotype("p0"); //计划类型
                        for (TodoData son : todoData.getSonlist()) {
                            son.setTodotype("p1");  //子任务类型，是计划的子任务
                            son.setTodosubtype("t");
                        }
                    } else {
                        todoData.setTodotype("t");
                    }
                    saveTodo(todoData);
                }
                return super.onSingleTapUp(e);
            }

            // Records only in voice mode, and only with RECORD_AUDIO granted. Otherwise the
            // permission dialog is shown. The input area is hidden while recording. It is shown
            // again by the recognizer's result or error callback.
            @Override
            public void onLongPress(MotionEvent e) {
                if (inputMode == MODE_VOICE) {
                    if (ContextCompat.checkSelfPermission(AddManifestActivity.this,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        PopupHelper.showMicrophonePermissionDialog(AddManifestActivity.this);
                    } else {
                        isRecording = true;
                        inputMode = MODE_VOICE;
                        LogUtils.Logger.info("HandWrite", "开始录音");
                        scrollContainer.setVisibility(View.GONE);
                        voiceAnimator.setVisibility(View.VISIBLE);
                        cancelTipsText.setVisibility(View.VISIBLE);
                        voiceRecorder.start();
                        BehaviorTracker.trackPress(context, "add_agenda_voice_press", "长按“麦克风“语音录入");
                    }
                }
                super.onLongPress(e);
            }
        };
        final GestureDetector detector = new GestureDetector(this, gestureListener);
        // Every event goes to the gesture detector first. In voice mode the same event also
        // reaches handleTouchEvent for release and cancel.
        confirmIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                if (MODE_VOICE == inputMode) {
                    handleTouchEvent(event);
                }
                // Returning true claims the whole touch stream, so the ACTION_UP that ends a
                // long-press recording is delivered here.
                return true;
            }
        });
        // Observes keyboard visibility only to log it.
        KeyboardHelper.attach(this, keyboardPanel, new KeyboardHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Log.d(TAG, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });
        // Each binder pairs a picker view with the icon that toggles it inside the keyboard panel.
        // KeyboardPanelHelper switches between these pickers and the soft keyboard for
        // contentEdit.
        final KeyboardPanelHelper.PickerKeyboardBinder importantLevelBinder =
                new KeyboardPanelHelper.PickerKeyboardBinder(importancePicker, importanceIcon);
        final KeyboardPanelHelper.PickerKeyboardBinder categoryBinder =
                new KeyboardPanelHelper.PickerKeyboardBinder(categoryPicker, categoryIcon);
        // Called on each panel switch. It only reports which icon was pressed to BehaviorTracker.
        KeyboardPanelHelper.KeyboardFocusListener focusListener = new KeyboardPanelHelper.KeyboardFocusListener() {
            @Override
            public void onPanelSwitch(View view, boolean isOpen) {
                if (view == importanceIcon) {
                    BehaviorTracker.trackClick(context, "add_agenda_importance_icon_bt", "单击”重要程度“图标");
                } else if (view == categoryIcon) {
                    BehaviorTracker.trackClick(context, "add_agenda_sort_icon_bt", "单击”修改分类“图标");
                }
            }
        };
        KeyboardPanelHelper.attach(keyboardPanel, contentEdit, focusListener,
                importantLevelBinder, categoryBinder);
    }

    /**
     * Saves asynchronously. On success it broadcasts the new item, starts AddTodoDataService and
     * closes the screen. On error it only logs, leaving the screen open with the item still
     * editable.
     */
    private void saveTodo(TodoData todo) {
        TodoDataManager.getInstance().addTodo(todo, new ApiSubscriber<TodoData>() {
            @Override
            public void onNext(TodoData todoData) {
                notifyTodoAdded(todoData);
                startService(new Intent(AddManifestActivity.this, AddTodoDataService.class));
                finish();
            }

            @Override
            public void onError(NetErrors.ApiException error) {
                Log.e(TAG, "onError: " + error.getMessage());
            }
        });
    }

    private void notifyTodoAdded(TodoData data) {
        data.setTodotime(data.getTodotime() == 0 ? System.currentTimeMillis() : data.getTodotime());
        EventActionBean addTodoAction = new EventActionBean("refresh_schedule");
        addTodoAction.setAction_data("tododata_bean", data);
        addTodoAction.setAction_data("schedule_bean_add", true);
        addTodoAction.setAction_data("ADD", true);
        EventBus.getDefault().post(addTodoAction);
        if (data != null && !PopupHelper.showPopupIfAllowed(context, false, PopupHelper.TYPE_WEIXIN)) {
            PopupHelper.showTodoListTip(context);
        }
    }

    /**
     * Builds the recognizer whose callbacks drive the volume animation and fill the edit box.
     */
    private void initVoiceRecorder() {
        voiceRecorder = new VoiceRecognizer.VoiceRecognizerBuilder(this)
                .setCallback(new RecognizeCallback() {
                    @Override
                    public void onVolumeChanged(final int volume, int data) {
                        super.onVolumeChanged(volume, data);
                        // Applied 25 ms later on the UI handler. Volume is scaled by 1/100, so 40
                        // becomes 0.4 for the animator.
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceAnimator.setValue(volume / 100f);
                            }
                        }, 25);
                    }

                    @Override
                    public void onFinalResult(String[] results, RecognitionResult recognitionResult) {
                        super.onFinalResult(results, recognitionResult);
                        // Appends the first recognized phrase to the trimmed existing text. For
                        // example, "buy milk " plus "tomorrow" gives "buy milktomorrow". setText
                        // fires the text watcher, so mode, title and parsing update as for typing.
                        String targetText = contentEdit.getText().toString().trim() + results[0];
                        contentEdit.setText(targetText);
                        int length = TextUtils.isEmpty(targetText) ? 0 : targetText.length();
                        contentEdit.setSelection(length);
                        scrollContainer.setVisibility(View.VISIBLE);
                        cancelTipsText.setVisibility(View.GONE);
                        // Marks the content as voice-sourced only when there is text to save.
                        if (!TextUtils.isEmpty(targetText)) {
                            isVoiceInput = true;
                        }
                    }

                    @Override
                    public void onError(int type, int data, String message, String errorCode, RecognitionResult recognitionResult) {
                        super.onError(type, data, message, errorCode, recognitionResult);
                        // Error type 9 gets a toast pointing the user to the app permission
                        // settings. Every error then clears the box, which sends the watcher back
                        // to voice mode and restores the input area.
                        if (type == 9) {
                            ToastUtils.showShortToast("没有获得权限,请进入手机设置->应用管理->权限,进行设置");
                        }
                        contentEdit.setText("");
                        scrollContainer.setVisibility(View.VISIBLE);
                        cancelTipsText.setVisibility(View.GONE);
                    }
                })
                .build();
    }

    /**
     * Shows the microphone icon in voice mode and the send icon in text mode. Any other value
     * leaves the icon unchanged.
     */
    private void updateVoiceIcon() {
        if (MODE_VOICE == inputMode) {
            confirmIcon.setImageResource(R.drawable.selector_plant_icon_voice);
        } else if (MODE_TEXT == inputMode) {
            confirmIcon.setImageResource(R.drawable.plant_icon_sent);
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_hand_write_manifest;
    }

    class ManifestTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Whitespace-only input counts as empty and returns to voice mode.
            String text = editable.toString().trim();
            if (TextUtils.isEmpty(text)) {
                titleLayout.setVisibility(View.GONE);
                voiceAnimator.setVisibility(View.GONE);
                cancelTipsText.setVisibility(View.GONE);
                inputMode = MODE_VOICE;
            } else {
                inputMode = MODE_TEXT;
                titleLayout.setVisibility(View.VISIBLE);
                titleText.setText(text);
                // Runs on every non-empty edit, so each keystroke starts a new background parse.
                parseHandWriteImage(AddManifestActivity.this, text);
            }
            // Only updates an existing item. Before one exists, the title is read from the box
            // when the item is created.
            if (todoData != null) {
                todoData.setTitle(text);
                todoData.setShorttitle(text);
            }
            voiceAnimator.setVisibility(View.GONE);
            updateVoiceIcon();
        }
    }

    /**
     * Runs ScheduleParser on the io scheduler and hands the JSON to applyResultJson on the main
     * thread. Errors go to ErrorLoggingSubscriber.
     */
    public void parseHandWriteImage(final Context context, final String content) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String resultJson = ScheduleParser.parseSchedule(context, content);
                LogUtils.Logger.debug("HandWrite", "resultJson : " + resultJson);
                subscriber.onNext(resultJson);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingSubscriber<String>() {
                    @Override
                    public void onNext(String resultJson) {
                        applyResultJson(resultJson);
                    }

                });
    }

    private void applyResultJson(String resultJson) {
        TodoData resultData = JsonUtils.getInstance().getParser().fromJson(resultJson, TodoData.class);
        if (todoData == null) {
            todoData = new TodoData();
            long planID = PlanTodoUtils.newLocalId();
            todoData.setId(planID);
            todoData.setLocalid(planID);
            todoData.setTitle(contentEdit.getText().toString().trim());
            todoData.setShorttitle(contentEdit.getText().toString().trim());
            todoData.setTodotype("t");
            todoData.setTodosubtype("t");
            todoData.setFinishstate(0);
            todoData.setDelstate(1);
            todoData.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
            todoData.setImportance(2);
            todoData.setTaskfolderid((Long) fileText.getTag());
            todoData.setTaskfoldername(fileText.getText().toString());
            todoData.setCallType("p");
            long millisecond = System.currentTimeMillis();
            todoData.setCreatetime(millisecond);
            todoData.setUpdatetime(millisecond);
        }
        if (selectedCategory != null) { //使用用户自己选择的分类
            todoData.setTodoclassifyid(TextHelper.parseIntSafe(selectedCategory.getCode()));
        } else if (resultData != null) {
            todoData.setTodoclassifyid(resultData.getTodoclassifyid());
        }
        if (selectedImportance != null) {//使用用户自己选择的
            todoData.setImportance(TextHelper.parseIntSafe(selectedImportance.getCode()));
        } else if (resultData != null) {
            todoData.setImportance(resultData.getImportance());
        }
    }

    /**
     * Recording starts from onLongPress, not ACTION_DOWN. Release over the confirm icon stops
     * recording, release elsewhere cancels it, and a cancelled gesture always cancels. Each path
     * hides the animator and the tip.
     */
    private void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Uses raw screen coordinates, so the test does not depend on where the icon sits
                // in its parent.
                if (!ViewGeometry.isPointInView(confirmIcon, event.getRawX(), event.getRawY())) {
                    voiceRecorder.cancel();
                    voiceAnimator.setVisibility(View.GONE);
                    cancelTipsText.setVisibility(View.GONE);
                    isRecording = false;
                } else {
                    voiceRecorder.stop();
                    voiceAnimator.setVisibility(View.GONE);
                    cancelTipsText.setVisibility(View.GONE);
                    isRecording = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                voiceRecorder.cancel();
                voiceAnimator.setVisibility(View.GONE);
                cancelTipsText.setVisibility(View.GONE);
                isRecording = false;
                break;
            }
        }
    }

    /**
     * Matches the event_key_fresh_hand_write_example key but takes no action.
     */
    @Subscribe
    public void eventCallback(EventActionBean eb) {
        if ("event_key_fresh_hand_write_example".equals(eb.getAction_key())) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        todoData = NewAddSubTasksActivity.parseTodoData(data);
                        if (todoData != null && todoData.getSonlist() != null && todoData.getSonlist().size() > 0) {
                            subtasksIcon.setImageResource(R.drawable.plant_icon_zrw_sel);
                        } else {
                            subtasksIcon.setImageResource(R.drawable.plant_icon_zrw_def);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens the folder chooser with the current id from the tag. A pick updates the folder row's
     * label and tag, and the item's folder fields if it exists. Adding a folder opens the logo
     * picker.
     */
    private void showFolderPicker(long currentId) {
        folderPickerDialog = new FolderChooseDialog(this);
        folderPickerDialog.setSelectedId(currentId);
        folderPickerDialog.setListener(new FolderChooseDialog.FolderChooseListener() {
            @Override
            public void onFolderSelected(Dialog dialog, UnConfirmFolderListBean unConfirmFolderListBean) {
                fileText.setText(unConfirmFolderListBean.getFoldername());
                fileText.setTag(unConfirmFolderListBean.getId());
                if (todoData != null) {
                    todoData.setTaskfoldername(unConfirmFolderListBean.getFoldername());
                    todoData.setTaskfolderid(unConfirmFolderListBean.getId());
                    todoData.setTaskfolderlogo(unConfirmFolderListBean.getLogo());
                }
                // A new Handler on the calling thread's looper hides the keyboard and panel 300 ms
                // after the pick.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardHelper.hideKeyboard(contentEdit);
                        KeyboardPanelHelper.hideKeyboardPanel(keyboardPanel, contentEdit);
                    }
                }, 300);
            }

            @Override
            public void onAddFolder(Dialog fromDialog) {
                showLogoPicker();
            }
        });
        folderPickerDialog.show();
    }

    /**
     * Collects a name and logo for a new folder. Only the name and the logo's title are sent to
     * createFolder.
     */
    private void showLogoPicker() {
        logoPickerDialog = new CreatePlanGroupDialog(this, null);
        logoPickerDialog.setOnConfirmListener(new CreatePlanGroupDialog.OnPlanGroupConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String foldername, String foldercolor, UnConfirmLogoBean unConfirmLogoBean) {
                createFolder(foldername, unConfirmLogoBean.getTitle());
            }
        });
        logoPickerDialog.show();
    }

    /**
     * Sends a create request with the name, logo and the add-or-modify action code. The loading
     * dialog is hidden on both success and error.
     */
    public void createFolder(String name, String logoStr) {
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("foldername", name)
                .putParam("logo", logoStr)
                .setAction(ApiCode.UnFirmAddOrModified.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().addUnConfirmFolder(params).subscribe(new ApiSubscriber<BaseNewResult<UnConfirmFolderAddBean>>() {
            @Override
            public void onNext(BaseNewResult<UnConfirmFolderAddBean> unConfirmFolderAddBeanBaseNewResult) {
                hideLoadingDialog();
                // A folder object present in the nested reply is applied like a picked folder.
                // Both dialogs are then closed, and a string event asks folder lists to refresh.
                // Otherwise the reply's message is shown as a toast.
                if (unConfirmFolderAddBeanBaseNewResult != null && unConfirmFolderAddBeanBaseNewResult.getData() != null &&
                        unConfirmFolderAddBeanBaseNewResult.getData().getResult() != null
                        && unConfirmFolderAddBeanBaseNewResult.getData().getResult().getTaskFolder() != null) {
                    UnConfirmFolderListBean folder = unConfirmFolderAddBeanBaseNewResult.getData().getResult().getTaskFolder();
                    fileText.setText(folder.getFoldername());
                    fileText.setTag(folder.getId());
                    if (todoData != null) {
                        todoData.setTaskfoldername(folder.getFoldername());
                        todoData.setTaskfolderid(folder.getId());
                        todoData.setTaskfolderlogo(folder.getLogo());
                    }

                    if (logoPickerDialog != null && logoPickerDialog.isShowing()) {
                        logoPickerDialog.dismiss();
                    }
                    if (folderPickerDialog != null && folderPickerDialog.isShowing()) {
                        folderPickerDialog.dismiss();
                    }

                    EventBus.getDefault().post("EVENT_REFRESH_UNCONFIRM_FOLDER_LIST");
                } else if (unConfirmFolderAddBeanBaseNewResult != null) {
                    ToastUtils.showShortToast(unConfirmFolderAddBeanBaseNewResult.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
                hideLoadingDialog();
            }
        });
    }

    /**
     * Unregisters before the base teardown, balancing the registration in setUpDatas.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
