package com.calvovo.smarttool.ui.schedule.edit.todo.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.mvp.BaseMvpFragment;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.plan.frequency.PlanFrequencyActivity;
import com.calvovo.smarttool.ui.schedule.add.ScheduleLocationActivity;
import com.calvovo.smarttool.ui.schedule.edit.todo.ScheduleDetailActivity;
import com.calvovo.smarttool.ui.schedule.edit.todo.TodoDragCallback;
import com.calvovo.smarttool.ui.schedule.edit.todo.adapter.SubtaskAdapter;
import com.calvovo.smarttool.ui.schedule.edit.todo.browse.ScheduleImageBrowseActivity;
import com.calvovo.smarttool.ui.schedule.edit.todo.remind.SelectAheadtimeActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.FolderChooseDialog;
import com.calvovo.smarttool.ui.schedule.notice.ScheduleStartActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.BitmapUtils;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.TextLinkUtils;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.CategoryPickerDialog;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.CreatePlanGroupDialog;
import com.calvovo.smarttool.widght.DeleteConfirmDialog;
import com.calvovo.smarttool.widght.ImportantLevelPopup;
import com.calvovo.smarttool.widght.JumpAskDialog;
import com.calvovo.smarttool.widght.ModifyConfirmDialog;
import com.calvovo.smarttool.widght.MoreSettingPopup;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.RepeatTaskModifyWarningDialog2;
import com.calvovo.smarttool.widght.UploadImageView;
import com.calvovo.smarttool.widght.datepicker.DateChooseDialog;
import com.calvovo.smarttool.widght.datepicker.DeadlineDatePickerDialog;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2;
import com.calvovo.smarttool.widght.highlight.Alignment;
import com.calvovo.smarttool.widght.highlight.HighLight;
import com.calvovo.smarttool.widght.tickview.TickView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditScheduleFragment extends BaseMvpFragment implements View.OnClickListener, TodoEditContract.TodoEditView ,
        TextLinkUtils.LinkClickListener {

    /**
     * Same value as Activity.RESULT_OK, kept here so onActivityResult can compare result codes
     * without the Activity class.
     */
    private final static int RESULT_OK = -1;

    /**
     * Request codes used with startActivityNeedResult or startActivityForResult and matched in
     * onActivityResult; the reminder screen and the plan-frequency screen use the bare codes 4 and
     * 5 instead.
     */
    private final static int REQUEST_LOCATION = 1;
    private final static int REQUEST_PICTURES = 2;
    private final static int REQUEST_DELETE_PICTURES = 3;

    /**
     * Values stored in focusType when the title, the remark or a subtask row takes a touch or
     * focus event.
     */
    private static final int FOCUS_TITLE = 0x01;
    private static final int FOCUS_NOTE = 0x02;
    private static final int FOCUS_SUBTASK = 0x03;
    private static final int FOCUS_NONE = 0x04;
    private static final int FOCUS_OTHER = 0x05;

    private LinearLayout unitContainer;
    private TextView folderText;
    private TextView aheadTimeText;
    private TextView todoTimeText;
    private TextView typeText;
    private EditText titleEdit;
    private ImageView typeBgImage;
    private ImageView importanceImage;
    private ImageView moreSettingImage;
    private LinearLayout planProgressContainer;
    private TextView planProgressText;
    private LinearLayout subtaskContainer;
    private RecyclerView subtaskList;
    private LinearLayout descriptionContainer;
    private EditText descriptionEdit;
    private TextView locationText;
    private TickView finishTick;
    private TextView finishText;
    private RelativeLayout subtaskToolBar;
    private ImageView pickSubtaskTimeImage;
    private ImageView closeKeyboardImage;
    private NestedScrollView scrollView;

    private RelativeLayout categoryContainer;
    private ImageView fingerImage;
    private View backgroundView;
    private LinearLayout pictureContainer;
    private LinearLayout picturePreviewContainer;

    private View subtaskFooterView;
    private ImageView addPictureView;
    private ImageView fakeImportanceGuide;
    private ImageView fakeMoreGuide;

    /**
     * focusType starts at -1 until the first touch. focusSubtaskPos is the index of the subtask
     * that the toolbar time button and the subtask date picker act on, and it is reset to -1 when
     * the title or remark takes focus.
     */
    private int focusType = -1;
    private int focusSubtaskPos = -1;
    /**
     * Updated only by the keyboard watcher callback; it stops long-press drags while typing and
     * decides whether the close-keyboard button does anything.
     */
    private boolean keyboardShown = false;
    /**
     * One entry per picture shown in pictureContainer, in the same order as its child views, with
     * the add button after them. Server pictures have fromIntenet true and a picname, and local
     * ones hold a file path until their upload succeeds. The more menu and the add button stop
     * offering new pictures once there are four.
     */
    private ArrayList<PicUpload> pictures = new ArrayList<>();

    private UnrelatedDatePickerDialog2 startDatePicker;
    /**
     * Keeps the subtask date picker built by the most recent showSubtaskDatePicker call.
     */
    private UnrelatedDatePickerDialog2 subtaskDatePicker;

    private DateChooseDialog pickerHelper;

    private ImportantLevelPopup importancePopup;
    private MoreSettingPopup moreMenuPopup;
    private LinearLayoutManager subtaskLayoutManager;
    private SubtaskAdapter subtaskAdapter;
    private ItemTouchHelper subtaskTouchHelper;
    /**
     * This is the ItemTouchHelper callback that drives drag reordering of subtask rows. Despite
     * its field name, it is not a presenter.
     */
    private TodoDragCallback editPresenterHelper;
    /**
     * Keyboard show/hide watcher, attached to this fragment in setListenner and detached in
     * onDestroyView; it is not an EventBus object.
     */
    private KeyboardHeightWatcher eventBusHelper;

    private RepeatTaskModifyWarningDialog2 repeatWarningAltDialog;
    private RepeatTaskModifyWarningDialog2 repeatWarningDialog;

    private ModifyConfirmDialog loadingDialog;
    private DeleteConfirmDialog confirmDialog;
    private CategoryPickerDialog classifyDialog;
    private DeadlineDatePickerDialog deadlinePickerDialog;
    /**
     * Set by the remark touch listener on each ACTION_UP. It stays true only when the tap's x
     * falls within the text width of the touched line, so a tap in the blank space to the right of
     * a link does not open the link dialog.
     */
    private boolean linkClickable = true;

    private NoticeDialog callPermissionDialog;

    private FolderChooseDialog folderDialog;
    private CreatePlanGroupDialog logoDialog;

    /**
     * Bound to the main looper, so the delayed guide and date-picker runnables posted through it
     * run on the UI thread.
     */
    private Handler mainHandler;

    public EditScheduleFragment () {
        // Created in the constructor, so the handler exists before setUpView posts the guide
        // runnable.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public BasePresenter createPresenter() {
        //绑定presenter
        return newPresenter();
    }

    /**
     * Public factory that builds the presenter around this view; createPresenter delegates to it.
     */
    public TodoEditPresenterImpl newPresenter() {
        return new TodoEditPresenterImpl(this);
    }

    /**
     * Binds every view, sets up the subtask RecyclerView with its layout manager, adapter and drag
     * helper, and registers this fragment with EventBus. The registration is paired with the
     * unregister call in onDestroyView.
     */
    @Override
    protected void setUpView(View view) {
        // While registered, processEventBusAction and callback receive posted events. Their
        // handlers touch views, so registration ends before the view is destroyed.
        EventBus.getDefault().register(this);

        unitContainer = (LinearLayout) view.findViewById(R.id.ll_unit_container);
        folderText = (TextView) view.findViewById(R.id.tv_folder);
        aheadTimeText = (TextView) view.findViewById(R.id.tv_aheadtime);
        todoTimeText = (TextView) view.findViewById(R.id.tv_todotime);
        typeText = (TextView) view.findViewById(R.id.tv_type_text);
        titleEdit = (EditText) view.findViewById(R.id.edt_title);
        typeBgImage = (ImageView) view.findViewById(R.id.imv_type_bg);
        importanceImage = (ImageView) view.findViewById(R.id.imv_important_level);
        moreSettingImage = (ImageView) view.findViewById(R.id.imv_more_setting);
        planProgressContainer = (LinearLayout) view.findViewById(R.id.ll_plan_progress_container);
        planProgressText = (TextView) view.findViewById(R.id.tv_plan_progress);
        subtaskContainer = (LinearLayout) view.findViewById(R.id.ll_subtask_container);
        subtaskList = (RecyclerView) view.findViewById(R.id.rv_subtask_list);
        descriptionEdit = (EditText) view.findViewById(R.id.edt_description);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        finishTick = (TickView) view.findViewById(R.id.tick_finish);
        finishText = (TextView) view.findViewById(R.id.tv_finish);
        subtaskToolBar = (RelativeLayout) view.findViewById(R.id.rl_subtask_tool);
        pickSubtaskTimeImage = (ImageView) view.findViewById(R.id.imv_pick_subtask_todotime);
        closeKeyboardImage = (ImageView) view.findViewById(R.id.imv_close_keyboard);
        scrollView = (NestedScrollView) view.findViewById(R.id.ns_scroll);
        categoryContainer = (RelativeLayout) view.findViewById(R.id.rl_category_container);

        fingerImage = (ImageView) view.findViewById(R.id.ivFinger);

        descriptionContainer = (LinearLayout) view.findViewById(R.id.ll_description);
        backgroundView = view.findViewById(R.id.v_bg);
        // These lookups return the view type directly through the generic findViewById, so no cast
        // is written.
        picturePreviewContainer = view.findViewById(R.id.ll_picture_preview);
        pictureContainer = view.findViewById(R.id.ll_picture_container);
        fakeImportanceGuide = view.findViewById(R.id.iv_fake_importance_guide);
        fakeMoreGuide = view.findViewById(R.id.iv_fake_more_guide);

        // ItemTouchHelper needs its callback at construction, and it is attached to the list
        // below, after the adapter is set.
        editPresenterHelper = new TodoDragCallback();
        subtaskTouchHelper = new ItemTouchHelper(editPresenterHelper);

        subtaskLayoutManager = new LinearLayoutManager(getContext());
        subtaskList.setLayoutManager(subtaskLayoutManager);

        // The adapter starts with no data; showSubtasks later fills it by clearing and adding to
        // getData().
        subtaskAdapter = new SubtaskAdapter(null, false);
        subtaskList.setAdapter(subtaskAdapter);
        // Binding the adapter to the RecyclerView lets getViewByPosition in showSubtasks find a
        // row's child views, and the drag helper is attached once the list has both adapter and
        // layout manager.
        subtaskAdapter.bindToRecyclerView(subtaskList);
        subtaskTouchHelper.attachToRecyclerView(subtaskList);

        // The title cursor stays hidden until the user first lifts a finger on the title, when the
        // touch listener turns it on.
        titleEdit.setCursorVisible(false);

        // The first-run guide is scheduled one second after setup. The flag is cleared only in
        // showGuide's dismiss listener, so the guide returns on each visit until the user
        // dismisses it once.
        if(UserPrefs.getDefaultInstance().isGuideScheduleEdit()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            }, 1000);
        }
    }

    /**
     * Loading reads the host activity's intent extras, not this fragment's arguments, so the
     * activity must start with the item's data in its intent.
     */
    @Override
    protected void setUpData(Bundle savedInstanceState) {
        ((TodoEditPresenterImpl) presenter).loadFromArguments(getActivity().getIntent().getExtras());
    }

    /**
     * Wires click listeners for the header and toolbar views, touch listeners for the title and
     * remark editors, the keyboard watcher, the long-press drag starter and the subtask adapter
     * callbacks.
     */
    @Override
    protected void setListenner() {
        todoTimeText.setOnClickListener(this);
        folderText.setOnClickListener(this);
        aheadTimeText.setOnClickListener(this);
        importanceImage.setOnClickListener(this);
        moreSettingImage.setOnClickListener(this);
        locationText.setOnClickListener(this);
        finishTick.setOnClickListener(this);
        pickSubtaskTimeImage.setOnClickListener(this);
        closeKeyboardImage.setOnClickListener(this);
        categoryContainer.setOnClickListener(this);
        todoTimeText.setOnClickListener(this);

        // On finger lift, the title becomes the focused input, its cursor appears and the subtask
        // toolbar hides. Returning false lets the EditText still handle the touch itself to take
        // focus and place the caret.
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(MotionEvent.ACTION_UP == event.getAction()) {
                    titleEdit.setCursorVisible(true);
                    focusType = FOCUS_TITLE;
                    focusSubtaskPos = -1;
                    subtaskToolBar.setVisibility(View.GONE);

                    BehaviorTracker.trackClick(EditScheduleFragment.this.context,
                            "edit_agenda_title_bt", "修改标题");
                } else {
                    // For down and move events, the parent may intercept again, so a drag that
                    // starts on the title can still scroll the page.
                    titleEdit.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        // On finger lift, this works out which text line was touched to decide linkClickable, then
        // marks the remark as focused, hides the subtask toolbar and expands the pop card.
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(MotionEvent.ACTION_UP == event.getAction()) {
                    Rect mTextBounds = new Rect();
                    int touchLine = 0;
                    for (int i = 0; i < descriptionEdit.getLineCount(); i++) {
                        //获取每一行的外边界矩形(相对于edittext)
                        descriptionEdit.getLayout().getLineBounds(i, mTextBounds);
                        int top = descriptionEdit.getPaddingTop() + mTextBounds.top;
                        int bottom = descriptionEdit.getPaddingTop() + mTextBounds.bottom;
                        //判断是否所选条件
                        if (event.getY() >= top && event.getY() <= bottom) {
                            touchLine = i;
                        }
                    }
                    if (event.getX() < descriptionEdit.getLayout().getLineWidth(touchLine) && event.getX() > 0) {
                        linkClickable = true;
                    } else {
                        linkClickable = false;
                    }

                    focusType = FOCUS_NOTE;
                    focusSubtaskPos = -1;
                    subtaskToolBar.setVisibility(View.GONE);
                    ((ScheduleDetailActivity) getActivity()).getPopCardParent().expand();

                    BehaviorTracker.trackClick(EditScheduleFragment.this.context,
                            "edit_agenda_note_bt", "添加修改备注");
                }
                return false;
            }
        });

        // When the keyboard hides, the subtask toolbar hides, the activity restores its dimmed
        // background and link spans are applied again to the remark. When it shows while the
        // remark has focus, the spans are stripped so the user edits plain text.
        eventBusHelper = new KeyboardHeightWatcher().
                setKeyboardStateListener(new KeyboardHeightWatcher.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean state) {
                        keyboardShown = state;
                        if (!state) {
                            subtaskToolBar.setVisibility(View.GONE);
                            ((ScheduleDetailActivity) getCuActivity()).applyDimmedBackground();
                            TextLinkUtils.applyLinks(descriptionEdit, EditScheduleFragment.this);
                        } else {
                            if (descriptionEdit.hasFocus()) {
                                TextLinkUtils.clearEditTextSpans(descriptionEdit);
                            }
                        }
                    }
                }).attachToFragment(this);

        // Short taps on rows do nothing here. A long press starts a drag only while the keyboard
        // is hidden, and the last adapter position, which holds the add-subtask footer once
        // addSubtaskFooter has run, is not draggable.
        subtaskList.addOnItemTouchListener(new RecyclerTapListener(subtaskList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vHolder) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vHolder) {
                if (!keyboardShown) {
                    if (subtaskAdapter.getItemCount()-1 == vHolder.getAdapterPosition()) {
                        return;
                    }
                    subtaskTouchHelper.startDrag(vHolder);
                }
            }
        });

        subtaskAdapter.setListener(new SubtaskAdapter.SubtaskListener() {
            @Override
            public void onEditDone() {
                refreshHeader();
                ((TodoEditPresenterImpl) presenter).addSubtask(null, -1L);
            }

            @Override
            public void onTitleFocus(final int position) {
                focusSubtaskPos = position;
                refreshHeader();
                subtaskToolBar.setVisibility(View.VISIBLE);
                TodoUnitData subTask = ((TodoEditPresenterImpl) presenter).subTasks.get(position);
                if ("s".equals(subTask.getTodosubtype()) &&
                        subTask.getTodotime() > 0) {
                    pickSubtaskTimeImage.
                            setImageResource(R.drawable.icon_time_sel);
                } else {
                    pickSubtaskTimeImage.
                            setImageResource(R.drawable.plant_icon_time);
                }

                ((ScheduleDetailActivity) getActivity()).getPopCardParent().expand();

                // 300 ms later, this scrolls so the focused row's bottom edge sits above the
                // keyboard and toolbar; if the row has no laid-out holder, it does nothing.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int scrollY = scrollView.getScrollY();
                        RecyclerView.ViewHolder vHolder = subtaskList.findViewHolderForLayoutPosition(position);
                        int[] locat = new int[2];
                        if (vHolder == null || vHolder.itemView == null) {
                            return;
                        }

                        vHolder.itemView.getLocationOnScreen(locat);
                        int panelY = locat[1];
                        panelY+=vHolder.itemView.getHeight();

                        Display defDisplay = context.getWindowManager().getDefaultDisplay();
                        int keyboradHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();

                        // Example: screen 2000, keyboard 800 and toolbar 100 leave 1100 px
                        // visible. With the row bottom at 1400 on screen and scrollY 300, moveY is
                        // 1400+300-1100 = 600, which scrolls 300 px further. It scrolls only when
                        // the row bottom exceeds row height + keyboard + toolbar, here 1000 for a
                        // 100 px row.
                        int moveY = panelY + scrollY - (defDisplay.getHeight() - keyboradHeight - subtaskToolBar.getHeight());

                        if(panelY > (vHolder.itemView.getHeight() + keyboradHeight + subtaskToolBar.getHeight())) {
                            scrollView.smoothScrollTo(0, moveY);
                        }
                    }
                }, 300);
            }

            @Override
            public void onStatusChanged(int position) {
            }
        });

        // Handles the three tappable parts of a subtask row: the time label, the status area and
        // the delete icon. The position i indexes the presenter's subTasks list.
        subtaskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Typed text is saved into the presenter without a server sync before the picker
                // opens, because the picker's result path reads the presenter's subtask at
                // focusSubtaskPos.
                if (view.getId() == R.id.tv_subtask_todotime) {
                    focusSubtaskPos = i;
                    saveEditing(false, null);
                    showSubtaskDatePicker();
                } else if (view.getId() == R.id.fl_status) {
                    // Only subtasks with an id above zero can be toggled; rows with no id yet
                    // ignore taps on the status area.
                    if (((TodoEditPresenterImpl) presenter).subTasks.get(i).getId() > 0) {
                        saveEditing(false, null);
                        ((TodoEditPresenterImpl) presenter).toggleSubtaskFinished(i);
                    }
                } else if (view.getId() == R.id.imv_delete) {
                    // The position is checked against the presenter list, because the adapter
                    // position may no longer exist there.
                    if (i < ((TodoEditPresenterImpl) presenter).subTasks.size()) {
                        ((TodoEditPresenterImpl) presenter).deleteSubtask(i);
                    }
                }
            }
        });
    }

    @Override
    public int generateLayout() {
        return R.layout.fragment_edit_schedule;
    }

    @Override
    protected void loadData() {
    }

    /**
     * The keyboard watcher is detached and EventBus unregistered before the base teardown, so no
     * callback reaches views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        eventBusHelper.detachFromFragment(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        // The toolbar hides and the text is saved first, and the subtask picker opens 400 ms later
        // on the main handler. The EventBus date-pick event reaches this same path through
        // performClick.
        if (v == pickSubtaskTimeImage) {
            subtaskToolBar.setVisibility(View.GONE);
            saveEditing(false, null);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSubtaskDatePicker();
                }
            }, 400);

            BehaviorTracker.trackClick(context, "edit_agenda_subtasks_time_bt", "设置子任务时间");
        } else if (v == closeKeyboardImage) {
            if (keyboardShown) {
                hideKeyboard(v);
            }
        } else if (v == folderText) {
            // Opens the folder chooser with the current folder preselected; a call with enabled
            // true always builds a new dialog.
            showFolderId(true, ((TodoEditPresenterImpl) presenter).todoUnit.getTaskfolderid());
        } else if (v == aheadTimeText) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("schedule_bean", ((TodoEditPresenterImpl) presenter).todoUnit);
            startActivityNeedResult(SelectAheadtimeActivity.class, bundle, 4);
            BehaviorTracker.trackClick(context, "edit_agenda_ahead_bt", "单击“提醒时间”");
        } else if (v == todoTimeText) {
            // Before the main time changes, typed subtask titles are copied into the presenter and
            // the presenter's cleanSubtasks runs, so the time change works on current subtask
            // data.
            refreshHeader();
            ((TodoEditPresenterImpl) presenter).cleanSubtasks();

            showDatePicker();
            BehaviorTracker.trackClick(context, "edit_agenda_time_bt", "单击“开始时间”");
        } else if (v == categoryContainer) {
            // Opens the category picker; the presenter applies the chosen id through
            // setClassifyId.
            showClassifyState(true, ((TodoEditPresenterImpl) presenter).todoUnit.getTodoclassifyid());

            BehaviorTracker.trackClick(context, "edit_agenda_change_sort_bt", "单击“更改分类”");
        } else if (v == importanceImage) {
            // Opens the importance popup; passing true always builds and shows a new popup.
            setImportanceEnabled(true);

            BehaviorTracker.trackClick(context, "edit_agenda_importance_bt", "单击“重要程度”");
        } else if (v == moreSettingImage) {
            showMoreMenu();

            BehaviorTracker.trackClick(context, "edit_agenda_more_bt", "单击“…”更多");
        } else if (v == locationText) {
            // 选择地图
            Bundle bundle = new Bundle();
            // The location screen receives the current address under "extra_task_location", and
            // its result comes back under REQUEST_LOCATION.
            bundle.putString("extra_task_location",
                    ((TodoEditPresenterImpl) presenter).todoUnit.getAddress());
            startActivityNeedResult(ScheduleLocationActivity.class, bundle, REQUEST_LOCATION);
        }
    }

    @Override
    public void onEmailClick(String email) {
    }

    @Override
    public void onUrlClick(String orgUrl) {
        // A link tap is acted on only when the touch listener saw it land on text. The remark
        // loses focus and the URL, wrapped in quotes, becomes the dialog title with link type 0.
        if (linkClickable) {
            descriptionEdit.clearFocus();
            StringBuffer url = new StringBuffer();
            url.append("\"").append(orgUrl).append("\"");
            showLinkOrPhoneDialog(0, url.toString(), "可能是一个网址,你是想?", orgUrl);
        }
    }

    @Override
    public void onPhoneClick(String phoneNumber) {
        // Same as onUrlClick but with dialog type 1 for a phone number, and the keyboard is also
        // hidden so the dialog is not covered.
        if (linkClickable) {
            descriptionEdit.clearFocus();
            StringBuffer pNum = new StringBuffer();
            pNum.append("\"").append(phoneNumber).append("\"");
            showLinkOrPhoneDialog(1, pNum.toString(), "可能是一个电话,你是想?", phoneNumber);
            hideKeyboard(descriptionEdit);
        }
    }

    @Override
    public void onOtherClick(String otherPattern) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; cancelled screens leave every field as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOCATION) {
                // A successful location result with no data clears the location; otherwise the
                // parcelable under "location_callback" is passed on, and it may itself be null.
                if (data == null) {
                    ((TodoEditPresenterImpl) presenter).setLocation((ScheduleLocationBean) null);
                } else {
                    ScheduleLocationBean locationBean = (ScheduleLocationBean) data.getParcelableExtra("location_callback");
                    ((TodoEditPresenterImpl) presenter).setLocation(locationBean);
                }
            } else if (requestCode == REQUEST_PICTURES) {
                // The image selector returns file paths under "selector_results". Each path
                // becomes a local PicUpload added after the existing pictures, the presenter's
                // picture count is updated, and refreshPictureViews then creates upload views for
                // the new entries.
                ArrayList<String> filePaths = data.getStringArrayListExtra("selector_results");
                if (filePaths != null && filePaths.size() > 0) {
                    for (String filePath : filePaths) {
                        PicUpload uploadBean = new PicUpload();
                        uploadBean.setLocalFilePath(filePath);
                        uploadBean.setFromIntenet(false);
                        pictures.add(uploadBean);
                    }
                    ((TodoEditPresenterImpl) presenter).todoUnit.setPicNum(pictures.size());

                    refreshPictureViews();
                }
            } else if (requestCode == REQUEST_DELETE_PICTURES) { // 图片文件中删除图片
                if (data != null) {
                    String deletePosition = data.getStringExtra("deletePostion");
                    if (!TextUtils.isEmpty(deletePosition)) {
                        String[] allPosition = deletePosition.split("#");
                        for(String position : allPosition) {
                            int index = Integer.parseInt(position);

                            View deleteView = pictureContainer.getChildAt(index);
                            if (deleteView != null) {
                                pictureContainer.removeView(deleteView);
                            }
                            if (index < pictures.size()) {
                                pictures.remove(index);
                            }
                        }
                        if(pictures.size() == 0) {
                            picturePreviewContainer.setVisibility(View.GONE);
                        }

                        ((TodoEditPresenterImpl) presenter).todoUnit.setPicNum(pictures.size());
                        // After deletions, the presenter gets the names of the pictures that are
                        // still uploaded, and the add button is re-placed, which brings it back if
                        // the count dropped below four.
                        syncUploadedPictures();
                        updateAddPictureButton();
                    }
                }
            } else if (requestCode == 4) {
                if (data != null) {
                    String aheadtypeJson = data.getStringExtra("aheadtypejson");
                    ArrayList aheadList = (ArrayList) data.getSerializableExtra("aheadtypelist");
                    ((TodoEditPresenterImpl) presenter).setAheadTypes(aheadtypeJson, aheadList);
                }
            } else if (requestCode == 5) { // 计划关闭页面
                ((TodoEditPresenterImpl) presenter).todoUnit.setDelstate(0);
                getActivity().finish();
            }
        }
    }

    /**
     * With animation, the activity's pop card closes itself; without it, the activity finishes at
     * once.
     */
    @Override
    public void finishPage(boolean isAnimation) {
        if(isAnimation) {
            ((ScheduleDetailActivity) getActivity()).getPopCardParent().close();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void setContentVisibility(int visibility) {
        // Only the finger image follows this visibility.
        fingerImage.setVisibility(visibility);
    }

    /**
     * An empty title leaves the existing text alone. A non-empty one replaces it with the caret at
     * the end, and focus is cleared either way so the keyboard does not open on load.
     */
    @Override
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleEdit.
                    setText(title);
            titleEdit.
                    setSelection(titleEdit.getText().
                            toString().length());
        }
        titleEdit.clearFocus();
    }

    /**
     * The folder label takes the given visibility only when a name is present; an empty or null
     * name always hides it and clears its text.
     */
    @Override
    public void setTaskFolderVisibility(int isVisibility, String folderName) {
        folderText.setVisibility(isVisibility);
        if (!TextUtils.isEmpty(folderName)) {
            folderText.setText(folderName);
        } else {
            folderText.setText("");
            folderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAheadVisibility(int isVisibility, String aheadtimetype) {
        // Like the folder label, an empty reminder text overrides the requested visibility with
        // GONE.
        aheadTimeText.setVisibility(isVisibility);
        if (!TextUtils.isEmpty(aheadtimetype)) {
            aheadTimeText.setText(aheadtimetype);
        } else {
            aheadTimeText.setText("");
            aheadTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the time label from type, subtype, time and repeat type. A dated item shows its
     * formatted time, and other items show a tap prompt or a convert-to-schedule prompt. A
     * repeatType of 1 makes the undated label INVISIBLE, keeping its space in the layout.
     */
    @Override
    public void showTimeInfo(String todoType, String todoSubtype, long todoTime, int repeatType) {
        // For type "p0": an empty subtype shows the set-time prompt, subtype "s" with a positive
        // time shows the formatted date, and anything else shows the prompt, hidden when
        // repeatType is 1.
        if (!TextUtils.isEmpty(todoType) && "p0".equals(todoType)) {
            if (TextUtils.isEmpty(todoSubtype)) {
                todoTimeText.setVisibility(View.VISIBLE);
                todoTimeText.setText("轻触设置时间");
            } else if ("s".equals(todoSubtype) && todoTime > 0) {
                todoTimeText.setVisibility(View.VISIBLE);
                // 今年的只显示月日
                if (DateTime.now().getYear() == new DateTime(todoTime).getYear()) {
                    todoTimeText.
                            setText(new DateTime(todoTime).toString("MM月dd日 E HH:mm"));
                } else { // 跨年显示年份
                    todoTimeText.
                            setText(new DateTime(todoTime).toString("yyyy年MM月dd日 E HH:mm"));
                }
            } else {
                if (1 == repeatType) {
                    todoTimeText.setText("轻触设置时间");
                    todoTimeText.setVisibility(View.INVISIBLE);
                } else {
                    todoTimeText.setVisibility(View.VISIBLE);
                    todoTimeText.setText("轻触设置时间");
                }
            }
        } else if (!TextUtils.isEmpty(todoType) && "s".equals(todoType) && todoTime > 0) {
            todoTimeText.setVisibility(View.VISIBLE);
            if (DateTime.now().getYear() == new DateTime(todoTime).getYear()) {
                todoTimeText.
                        setText(new DateTime(todoTime).toString("MM月dd日 E HH:mm"));
            } else { // 跨年显示年份
                todoTimeText.
                        setText(new DateTime(todoTime).toString("yyyy年MM月dd日 E HH:mm"));
            }
        } else if (!TextUtils.isEmpty(todoType) && "t".equals(todoSubtype)) {
            if (1 == repeatType) {
                todoTimeText.setVisibility(View.INVISIBLE);
                todoTimeText.setText("");
            } else {
                todoTimeText.setVisibility(View.VISIBLE);
                todoTimeText.setText("添加时间转为日程");
            }
        } else {
            if (1 == repeatType) {
                todoTimeText.setVisibility(View.INVISIBLE);
                todoTimeText.setText("");
            } else {
                todoTimeText.setVisibility(View.VISIBLE);
                todoTimeText.setText("添加时间转为日程");
            }
        }
    }

    @Override
    public void showClassify(int classifyId) {
        // The category name, the header background and the more-button icon are all looked up by
        // the same classify id, so they always change together.
        typeText.setText(TodoIconHelper.getCategoryNameByIndex(classifyId));
        typeBgImage.setImageResource(TodoIconHelper.getTypeEditBgByIndex(classifyId));
        moreSettingImage.setImageResource(TodoIconHelper.getTaskAddIcon(classifyId));
    }

    @Override
    public void showImportance(int importance) {
        importanceImage.setImageResource(TodoIconHelper.getPriorityIconByIndex(importance));
        importanceImage.setBackgroundColor(getResources().
                getColor(TodoIconHelper.getLightColor(importance)));
    }

    @Override
    public void showAddress(String address) {
        // An empty address hides the location label and restores its placeholder text, so the
        // label is ready if it is shown again before an address is set.
        if (TextUtils.isEmpty(address)) {
            locationText.setVisibility(View.GONE);
            locationText.setText("点击设置位置");
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(address);
        }
    }

    @Override
    public void showRemark(String remark) {
        // The caret moves to the end and link spans are applied at once. The keyboard watcher
        // strips them again while the remark is being edited.
        descriptionEdit.setText(remark);
        descriptionEdit.setSelection(descriptionEdit.getText().length());
        TextLinkUtils.applyLinks(descriptionEdit, this);
    }

    @Override
    public void showPictures(List<String> images) { // 放到列表显示
        // Shows the server picture names passed in. Each one is appended to pictures and gets a
        // thumbnail view inserted before the add button is re-placed; tags equal positions in
        // pictures only when the list was empty before the call.
        if (images == null || images.size() < 0) { // 隐藏图片容器
            picturePreviewContainer.setVisibility(View.GONE);
        } else {
            if (images != null && images.size() > 0) {
                picturePreviewContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < images.size(); i ++) {
                    final String path = images.get(i);
                    final PicUpload picUpload = new PicUpload();
                    picUpload.setPicname(path);
                    picUpload.setFromIntenet(true);
                    pictures.add(picUpload);

                    ImageView previewView = new ImageView(context);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.w_60),
                            getResources().getDimensionPixelSize(R.dimen.w_60));
                    layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.w_10);
                    previewView.setLayoutParams(layoutParams);
                    previewView.setScaleType(ImageView.ScaleType.CENTER);

                    // The thumbnail address is the configured file path, then the picture name,
                    // then the resize suffix, for example the path, then "a.jpg", then
                    // "?x-oss-process=image/resize,w_180/quality,q_80" when the w_60 dimension
                    // resolves to 180 px.
                    ImageLoader.load(AppConfig.systemConfig.getOss_file_path() + path +
                            buildThumbnailSuffix(), previewView);

                    previewView.setTag(i);
                    // A tap opens the browse screen at the tapped index with the whole pictures
                    // list, and deletions made there come back under REQUEST_DELETE_PICTURES.
                    previewView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("choose_pos", (int) v.getTag());
                            bundle.putParcelableArrayList("image_list",
                                    pictures);

                            startActivityNeedResult(ScheduleImageBrowseActivity.class,
                                    bundle, REQUEST_DELETE_PICTURES);
                        }
                    });
                    pictureContainer.addView(previewView);
                }

                ((TodoEditPresenterImpl) presenter).todoUnit.setPicNum(pictures.size());
                updateAddPictureButton();
            }
        }
    }

    @Override
    public void showSubtasks(List<TodoUnitData> subtasks, boolean scrollToEnd) {
        // Replaces the adapter's rows with the given subtasks. Date display on rows is on only
        // when the main item's subtype is "t".
        subtaskAdapter.getData().clear();

        subtaskAdapter.setWithDate("t".equals(((TodoEditPresenterImpl) presenter).todoUnit.getTodosubtype()));
        if (subtasks != null && subtasks.size() > 0) {
            Collections.sort(subtasks, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareTodoUnits((TodoUnitData) o1, (TodoUnitData) o2);
                }

                public int compareTodoUnits(TodoUnitData todoItem01, TodoUnitData todoItem02) {
                    return (todoItem01.getTodosort() >= todoItem02.getTodosort()) ? 1 : -1;
                }
            });

            // A non-empty list shows the container, refills the adapter and ensures the footer
            // exists; an empty list hides the container and removes the footer.
            subtaskContainer.setVisibility(View.VISIBLE);
            subtaskAdapter.getData().addAll(subtasks);
            subtaskAdapter.notifyDataSetChanged();

            addSubtaskFooter();
        } else {
            subtaskContainer.setVisibility(View.GONE);
            subtaskAdapter.notifyDataSetChanged();
            subtaskAdapter.removeFooterView(subtaskFooterView);
        }

        // After the next layout pass, this scrolls so the last row, plus room for two row heights
        // and the toolbar, sits above the keyboard. It then focuses that row's title and opens the
        // keyboard.
        if (scrollToEnd) {
            subtaskList.post(new Runnable() {
                @Override
                public void run() {
                    int scrollY = scrollView.getScrollY();
                    RecyclerView.ViewHolder vHolder = subtaskList.findViewHolderForLayoutPosition(subtaskAdapter.getData().size()-1);
                    int[] locat = new int[2];
                    if (vHolder == null || vHolder.itemView == null) {
                        return;
                    }

                    vHolder.itemView.getLocationOnScreen(locat);
                    int panelY = locat[1];

                    Display defDisplay = context.getWindowManager().getDefaultDisplay();
                    int keyboradHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();

                    // Example: row top at 1200, scrollY 200, row 100, toolbar 100, screen 2000 and
                    // keyboard 800 give 1200+200+200+100-1200 = 500. The scroll runs only when the
                    // row top exceeds row height + keyboard, 900 here.
                    int moveY = panelY+ scrollY + vHolder.itemView.getHeight()*2+
                            subtaskToolBar.getHeight() - (defDisplay.getHeight() - keyboradHeight);
                    if (panelY > (vHolder.itemView.getHeight() + keyboradHeight)) {
                        scrollView.smoothScrollTo(0, moveY);
                    }

                    EditText subtitleText = (EditText) subtaskAdapter.getViewByPosition(subtaskAdapter.getData().
                            size()-1, R.id.edt_subtask_title);
                    if (subtitleText != null) {
                        subtitleText.requestFocus();
                        showKeyboard(subtitleText);
                    }
                }
            });
        }
    }

    @Override
    public void showDatePicker() {
        // The main-time picker is limited to the next year from now and opens on the current
        // moment; the base date and the clear option are added below for subtype "s" only.
        UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder builder = new UnrelatedDatePickerDialog2.
                UnrelatedDatePickerBuilder(this.getContext()).
                setOffset(Gravity.BOTTOM).
                setShowYear(true).
                setIncludeFuture(false).
                setIncludePast(false).
                setRange(DateTime.now(), DateTime.now().plusYears(1)).setSelectedDate(new DateTime())
                .setListener(new UnrelatedDatePickerDialog2.UnrelatedDatePickedListener() {
                    @Override
                    public void onDatePicked(DatePickerBean bean) {
                        // A null result means the user cleared the time. The first clear asks for
                        // confirmation, and later ones switch the presenter to no-time mode
                        // directly.
                        if (bean == null) {
                            if (UserPrefs.getDefaultInstance().isFirstClearTime()) {
                                showClearTimeConfirm();
                            } else {
                                ((TodoEditPresenterImpl) presenter).switchTimeMode(true, 0L);
                            }
                        } else {
                            // The picked fields are applied to the current moment with seconds and
                            // millis zeroed, so hour 9 minute 30 becomes 09:30:00.000 in the
                            // device's zone, and that value is sent as the new time.
                            DateTime calendarDay = new DateTime().
                                    withYear(bean.getYear()).
                                    withMonthOfYear(bean.getMonth()).
                                    withDayOfMonth(bean.getDay()).
                                    withHourOfDay(bean.getHour()).
                                    withMinuteOfHour(bean.getMinute()).
                                    withSecondOfMinute(0).
                                    withMillisOfSecond(0);
                            calendarDay.withZone(DateTimeZone.getDefault());
                            ((TodoEditPresenterImpl) presenter).switchTimeMode(false, calendarDay.getMillis());
                        }
                    }
                });

        // Only items with subtype "s" can clear their time. Their picker starts from the stored
        // time, or from now when the stored time is zero or negative.
        if ("s".equals(((TodoEditPresenterImpl) presenter).todoUnit.getTodosubtype())) {
            builder.setClearable(true);
        }
        if ("s".equals(((TodoEditPresenterImpl) presenter).todoUnit.getTodosubtype())) {
            builder.setBaseDate(((TodoEditPresenterImpl) presenter).todoUnit.getTodotime() <= 0 ?
                    DateTime.now() :
                    new DateTime(((TodoEditPresenterImpl) presenter).todoUnit.getTodotime()));
        }
        builder.build().show();
    }

    @Override
    public void showFolderId(boolean enabled, long defSelectId) {
        // enabled false dismisses and forgets an existing folder dialog. enabled true always
        // builds and shows a fresh one with defSelectId preselected.
        if (folderDialog != null && !enabled) {
            folderDialog.dismiss();
            folderDialog = null;
        } else {
            folderDialog = new FolderChooseDialog(getContext());
            folderDialog.setSelectedId(defSelectId);
            // Choosing a folder sends its id, name and logo to the presenter. The add entry opens
            // the create-folder dialog through setFolderEditing(true).
            folderDialog.setListener(new FolderChooseDialog.FolderChooseListener() {
                @Override
                public void onFolderSelected(Dialog dialog, UnConfirmFolderListBean folderBean) {
                    ((TodoEditPresenterImpl) presenter).
                            setTaskFolder(folderBean.getId(), folderBean.getFoldername(), folderBean.getLogo());
                }

                @Override
                public void onAddFolder(Dialog dialog) {
                    setFolderEditing(true);
                }
            });
            folderDialog.show();
        }
    }

    @Override
    public void setFolderEditing(boolean enabled) {
        // Uses the same dismiss-or-create rule as showFolderId. On confirm, the presenter creates
        // a folder from the entered name and the chosen logo's title.
        if (logoDialog != null && !enabled) {
            logoDialog.dismiss();
            logoDialog = null;
        } else {
            logoDialog = new CreatePlanGroupDialog(getContext(), null);

            logoDialog.setOnConfirmListener(new CreatePlanGroupDialog.OnPlanGroupConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, String folderName, String color, UnConfirmLogoBean logoBean) {
                    ((TodoEditPresenterImpl) presenter).
                            createTaskFolder(folderName, logoBean.getTitle());
                }
            });
            logoDialog.show();
        }
    }


    @Override
    public void showClassifyState(boolean enabled, int typeId) {
        if (classifyDialog != null && !enabled) {
            classifyDialog.dismiss();
            classifyDialog = null;
        } else {
            // The top activity's content view is snapshotted and turned into the dialog backdrop
            // by BitmapUtils. The old drawing cache is discarded first, so the rebuilt cache shows
            // the screen as it is now.
            View topView = ((ViewGroup) SmartToolApplication.getInstance().
                    getTopActivity().findViewById(android.R.id.content)).getChildAt(0);
            topView.destroyDrawingCache();
            topView.buildDrawingCache();
            Bitmap mBitmap = BitmapUtils.toDialogBackground(topView.getDrawingCache());
            classifyDialog = new CategoryPickerDialog.Builder(getContext()).
                    setBackgroundBitmap(mBitmap).
                    setDefaultCategory(((TodoEditPresenterImpl) presenter).todoUnit.getTodoclassifyid()).
                    setCancelableOnTouchOutside(true).
                    setListener(new CategoryPickerDialog.OnCategorySelectedListener() {
                        @Override
                        public void onCategorySelected(int categoryId) {
                            ((TodoEditPresenterImpl) presenter).setClassifyId(categoryId);
                        }
                    }).
                    build();
            classifyDialog.show();
        }
    }

    @Override
    public void setImportanceEnabled(boolean enabled) {
        // The popup is dismissed only when it is showing and enabled is false; any other call
        // builds a new one.
        if (importancePopup != null && importancePopup.isShowing() && !enabled) {
            importancePopup.dismiss();
            importancePopup = null;
        } else {
            importancePopup = new ImportantLevelPopup.Builder(getContext()).
                    setDimBackground(true).
                    setOutsideTouchable(true).
                    setTouchInterceptEnabled(true).
                    setLevelListener(new ImportantLevelPopup.Builder.OnLevelSelectListener() {
                        @Override
                        public void onLevelSelected(int level) {
                            ((TodoEditPresenterImpl) presenter).setImportance(level);
                        }
                    }).
                    setDismissListener(new ImportantLevelPopup.Builder.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundView.setVisibility(View.GONE);
                        }
                    }).
                    build();
            // backgroundView acts as a dim overlay while the popup is open, and the popup's
            // dismiss listener hides it again.
            backgroundView.setVisibility(View.VISIBLE);
            importancePopup.showAsDropDown(importanceImage);
        }
    }

    @Override
    public void refreshHeader() {
        for (int pos=0; pos < subtaskLayoutManager.getChildCount(); pos++) {
            View subtaskView = subtaskLayoutManager.getChildAt(pos).findViewById(R.id.edt_subtask_title);
            if (subtaskView != null) {
                String title= ((EditText) subtaskView).getText().toString().trim();

                if (pos < ((TodoEditPresenterImpl) presenter).subTasks.size()) {
                    TodoUnitData data = ((TodoEditPresenterImpl) presenter).subTasks.get(pos);

                    data.setTitle(title);
                    data.setShorttitle(title);
                    data.setTodoclassifyid(((TodoEditPresenterImpl) presenter).todoUnit.getTodoclassifyid());
                    data.setImportance(((TodoEditPresenterImpl) presenter).todoUnit.getImportance());
                    data.setTodosort(pos+1);
                }
            }
        }
    }

    @Override
    public void showMessageRes(int position) {
        View msgView = subtaskLayoutManager.getChildAt(position).findViewById(R.id.edt_subtask_title);
        if (msgView != null) {
            String title= ((EditText) msgView).getText().toString().trim();

            if (position < ((TodoEditPresenterImpl) presenter).subTasks.size()) {
                TodoUnitData data = ((TodoEditPresenterImpl) presenter).subTasks.get(position);
                data.setTitle(title);
                data.setShorttitle(title);
                data.setTodoclassifyid(((TodoEditPresenterImpl) presenter).todoUnit.getTodoclassifyid());
                data.setImportance(((TodoEditPresenterImpl) presenter).todoUnit.getImportance());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Empty or null messages are dropped, so the presenter can pass an empty message
            // without a toast showing.
            ToastUtils.showShortToastIfContextSet(message);
        }
    }

    @Override
    public void onClose() {
        TimeSequenceDatabase.startAddTodoService(getContext());
    }

    /**
     * Default thread mode delivers on the posting thread, and these handlers touch views, so these
     * events must be posted from the main thread.
     */
    @Subscribe
    public void processEventBusAction(EventActionBean event) {
        if ("event_key_refresh_task_detail_data".equals(event.getAction_key())) {

        } else if ("event_key_focus_subtask_pos".equals(event.getAction_key())) {
            // Same focus handling as onTitleFocus, but it also sets focusType and reads the
            // subtask from the adapter's data, indexed by the "focusPos" entry in the event's
            // data.
            focusSubtaskPos = (int) event.getAction_data().get("focusPos");
            focusType = FOCUS_SUBTASK;
            subtaskToolBar.setVisibility(View.VISIBLE);
            TodoUnitData subTask = subtaskAdapter.getData().get(focusSubtaskPos);

            if ("s".equals(subTask.getTodosubtype()) &&
                    subTask.getTodotime() > 0) {
                pickSubtaskTimeImage.
                        setImageResource(R.drawable.icon_time_sel);
            } else {
                pickSubtaskTimeImage.
                        setImageResource(R.drawable.plant_icon_time);
            }
            ((ScheduleDetailActivity) getActivity()).getPopCardParent().expand();
            // Uses the same 300 ms delayed scroll as onTitleFocus; see the worked example there.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int scrollY = scrollView.getScrollY();
                    RecyclerView.ViewHolder vHolder = subtaskList.findViewHolderForLayoutPosition(focusSubtaskPos);
                    int[] locat = new int[2];
                    if (vHolder == null || vHolder.itemView == null) {
                        return;
                    }

                    vHolder.itemView.getLocationOnScreen(locat);
                    int panelY = locat[1];
                    panelY+=vHolder.itemView.getHeight();

                    Display defDisplay = context.getWindowManager().getDefaultDisplay();
                    int keyboradHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();

                    int moveY = panelY + scrollY - (defDisplay.getHeight() - keyboradHeight - subtaskToolBar.getHeight());

                    if(panelY > (vHolder.itemView.getHeight() + keyboradHeight + subtaskToolBar.getHeight())) {
                        scrollView.smoothScrollTo(0, moveY);
                    }
                }
            }, 300);
        } else if ("event_key_insert_new_subtask_data".equals(event.getAction_key())) {
            // After a subtask is inserted, this scrolls to the last data row right away with the
            // showSubtasks formula. It returns early when that row has no laid-out holder yet.
            List<TodoUnitData> subtaskList = subtaskAdapter.getData();
            ((ScheduleDetailActivity) getActivity()).getPopCardParent().expand();
            int scrollY = scrollView.getScrollY();
            RecyclerView.ViewHolder vHolder = this.subtaskList.findViewHolderForLayoutPosition(subtaskList.size()-1);
            int[] locat = new int[2];
            if (vHolder == null || vHolder.itemView == null) {
                return;
            }

            vHolder.itemView.getLocationOnScreen(locat);
            int panelY = locat[1];

            Display defDisplay = context.getWindowManager().getDefaultDisplay();
            int keyboradHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();

            int moveY = panelY+ scrollY + vHolder.itemView.getHeight()*2+
                    subtaskToolBar.getHeight() - (defDisplay.getHeight() - keyboradHeight);
            if (panelY > (vHolder.itemView.getHeight() + keyboradHeight)) {
                scrollView.smoothScrollTo(0, moveY);
            }
        } else if ("event_key_usercheck_subtask_pos".equals(event.getAction_key())) {
            int usercheckPos = (int) event.getAction_data().get("usercheckPos");

        } else if ("event_key_delete_subtask_data".equals(event.getAction_key())) {
            int deletePos = (int) event.getAction_data().get("deletePos");

        } else if ("event_key_pick_date_subtask_data".equals(event.getAction_key())) {
            // The row index under "pickDatePos" becomes the focused subtask, and performClick runs
            // the toolbar time-button path: save text, hide the toolbar, open the picker 400 ms
            // later.
            focusSubtaskPos = (int) event.getAction_data().get("pickDatePos");
            pickSubtaskTimeImage.performClick();
        }
    }

    /**
     * String events arrive on the main thread; "event_key_refresh_plan_list" is matched but
     * triggers nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callback(String eventAction) {
        if ("event_key_refresh_plan_list".equals(eventAction)) {

        }
    }

    /**
     * Requires focusSubtaskPos to be a valid index into the presenter's subTasks when called. The
     * picker starts from that subtask's time, or from now when it has none.
     */
    private void showSubtaskDatePicker() {
        UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder builder = new UnrelatedDatePickerDialog2.
                UnrelatedDatePickerBuilder(this.getContext());
        builder.setOffset(Gravity.BOTTOM);
        builder.setShowYear(true);
        builder.setIncludeFuture(false);
        builder.setIncludePast(false);
        builder.setBaseDate(((TodoEditPresenterImpl) presenter).subTasks.get(focusSubtaskPos).getTodotime() <= 0 ?
                DateTime.now() :
                new DateTime(((TodoEditPresenterImpl) presenter).subTasks.get(focusSubtaskPos).getTodotime()));
        builder.setListener(new UnrelatedDatePickerDialog2.UnrelatedDatePickedListener() {
            @Override
            public void onDatePicked(DatePickerBean bean) {
                // Builds the picked time as in showDatePicker. The presenter's onEmptyAction runs
                // first, and the index is checked again before the row title is copied and the
                // time set, since the list may have changed while the dialog was open.
                DateTime calendarDay = new DateTime().
                        withYear(bean.getYear()).
                        withMonthOfYear(bean.getMonth()).
                        withDayOfMonth(bean.getDay()).
                        withHourOfDay(bean.getHour()).
                        withMinuteOfHour(bean.getMinute()).
                        withSecondOfMinute(0).
                        withMillisOfSecond(0);
                calendarDay.withZone(DateTimeZone.getDefault());
                ((TodoEditPresenterImpl) presenter).onEmptyAction();
                if (focusSubtaskPos >= 0 && focusSubtaskPos < ((TodoEditPresenterImpl) presenter).subTasks.size()) {
                    showMessageRes(focusSubtaskPos);
                    ((TodoEditPresenterImpl) presenter).setSubtaskTime(focusSubtaskPos, calendarDay.getMillis());
                }
            }
        });

        // For subtype "s", the main item's time is passed as the display date alongside the
        // subtask's own base date.
        if ("s".equals(((TodoEditPresenterImpl) presenter).todoUnit.getTodosubtype())) {
            builder.setDisplayDate(new DateTime(((TodoEditPresenterImpl) presenter).todoUnit.getTodotime()));
        }
        subtaskDatePicker = builder.build();

        subtaskDatePicker.show();
    }

    /**
     * The keyboard hides first, so the popup is not covered. The picture entry is offered only
     * while fewer than four pictures exist, and the dim overlay shows until the popup is
     * dismissed.
     */
    private void showMoreMenu() {
        hideKeyboard(view);
        MoreSettingPopup.MoreSettingBuilder builder = new MoreSettingPopup.
                MoreSettingBuilder(this.getContext());
        builder.setShowPicture(pictures.size() < 4);
        builder.setDimBackground(true).
                setOutsideTouchable(true).
                setInterceptTouch(true).
                setItemClickListener(new MoreSettingPopup.MoreSettingBuilder.ItemClickListener() {
                    @Override
                    public void onItemClick(int action) {
                        onMoreMenuItem(action);
                    }
                }).
                setDismissListener(new MoreSettingPopup.MoreSettingBuilder.DismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundView.setVisibility(View.GONE);
                    }
                });
        backgroundView.setVisibility(View.VISIBLE);
        builder.build().showAsDropDown(moreSettingImage);
    }

    // 0: 网址, 1: 电话
    private void showLinkOrPhoneDialog(final int type, String title, String content, final String target) {
        // The first button reads "打开网址" for type 0 and "拨打电话" for type 1; any other type keeps
        // "预览". The second button copies and the third cancels.
        String confirmText = "预览";
        if (type == 0) {
            confirmText = "打开网址";
        } else if (type == 1) {
            confirmText = "拨打电话";
        }
        new JumpAskDialog.JumpAskBuilder(context).
                setTips(title, content).
                setButtonTexts(confirmText, "复制", "取消").
                setListener(new JumpAskDialog.JumpAskListener() {
                    @Override
                    public void onFirstClick() {
                        if (type == 0) {
                            StringBuffer url = new StringBuffer();
                            if (!target.startsWith("http") && !target.startsWith("https")) {
                                url.append("https://").append(target);
                            } else {
                                url.append(target);
                            }
                            Intent intent = new Intent(context, LoadUrlActivity.class);
                            intent.putExtra("url", url.toString());
                            startActivity(intent);
                        } else if (type == 1) {
                            new CommonIosDialog(context).
                                    setTitleVisibility(View.GONE).
                                    setContent(target).
                                    setContentTopMargin().
                                    setConfirmText("呼叫").
                                    setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callPhone(target);
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onSecondClick() {
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText(null, target));
                        ToastUtils.showShortToast("已复制到粘贴板,直接粘贴即可!");
                    }

                    @Override
                    public void onThirdClick() {
                    }
                }).
                create().show();
    }

    /**
     * Built on the first call and reused, so later calls only show it again.
     */
    private void showModifyConfirmDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(getContext()).
                    setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).
                    build();
        }
        loadingDialog.show();
    }

    /**
     * Built on the first call and reused afterwards, so its listener keeps the isUnfinished value
     * from the call that built it.
     */
    private void showConfirmDialog(final boolean isUnfinished) {
        if (confirmDialog == null) {
            confirmDialog = new DeleteConfirmDialog.
                    Builder(getContext()).
                    setConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (isUnfinished) {

                    }
                }
            }).
                    build();
        }
        confirmDialog.show();
    }

    /**
     * Action codes come from MoreSettingPopup: 1 subtask, 2 repeat, 3 location, 4 delete, 5 start,
     * 6 pictures.
     */
    private void onMoreMenuItem(int action) {
        switch (action) {
            case 1:
                // Typed text is copied into the presenter before a new subtask is added, so the
                // list rebuild does not lose unsaved titles.
                saveEditing(false, null);
                ((TodoEditPresenterImpl) presenter).addSubtask(null, -1L);

                BehaviorTracker.trackClick(context, "edit_agenda_more_subtasks_bt", "单击“子任务”");
                break;
            case 2:
                // The item is saved to the presenter with PAGE_PLAN before the frequency screen
                // opens with the short title and the item data. Its result under code 5 finishes
                // this page.
                saveEditing(true, TodoEditPresenterImpl.EditPage.PAGE_PLAN);
                startActivityForResult(PlanFrequencyActivity.createIntent(context,
                        -1L, ((TodoEditPresenterImpl) presenter).todoUnit.
                        getShorttitle(), "14",
                        ((TodoEditPresenterImpl) presenter).todoUnit.getTodoData()),
                        5);
                BehaviorTracker.trackClick(context, "edit_agenda_repeat_bt", "单击“重复”");
                break;

            case 3:
                Bundle bundle = new Bundle();
                bundle.putString("extra_task_location",
                        ((TodoEditPresenterImpl) presenter).todoUnit.getAddress());
                // Same location flow as tapping the location label.
                startActivityNeedResult(ScheduleLocationActivity.class, bundle, REQUEST_LOCATION);
                BehaviorTracker.trackClick(context, "edit_agenda_location_bt", "单击”位置“");
                break;

            case 4:
                ((TodoEditPresenterImpl) presenter).deleteTodo();
                break;

            case 5:
                // Saves with PAGE_FOCUS. It refuses with a message when any sonlist entry has
                // delstate 1 and no id above zero, or when deletedSubTasks is non-empty; otherwise
                // it opens ScheduleStartActivity with the item and closes this page with
                // animation.
                saveEditing(true, TodoEditPresenterImpl.EditPage.PAGE_FOCUS);
                for(TodoUnitData subtask : ((TodoEditPresenterImpl) presenter).
                        todoUnit.getSonlist()) {
                    if(subtask.getDelstate() == 1 && subtask.getId() <= 0) {
                        showMessage("当前存在未保存的子任务，请下滑保存后重试!");
                        return;
                    }
                }
                if(((TodoEditPresenterImpl) presenter).deletedSubTasks != null &&
                        ((TodoEditPresenterImpl) presenter).deletedSubTasks.size() > 0) {
                    showMessage("当前存在未保存的子任务，请下滑保存后重试!");
                    return;
                }
                Bundle planBundle = new Bundle();
                planBundle.putSerializable("schedule_bean", ((TodoEditPresenterImpl) presenter).todoUnit);

                startActivity(ScheduleStartActivity.class, planBundle);
                finishPage(true);
                break;

            case 6:
                openImagePicker(((TodoEditPresenterImpl) presenter).todoUnit.getPicInfos().size());
                break;

            default:
                break;
        }
    }

    public void addSubtaskFooter() {
        // The footer is inflated once. Its icon and tip color are refreshed from the current
        // category on every call, and it is attached only when the adapter has no footer, so
        // repeated calls never stack footers.
        if (subtaskFooterView == null) {
            subtaskFooterView = View.inflate(this.getContext(), R.layout.layout_subtask_add_footer, null);
        }
        ((ImageView) subtaskFooterView.findViewById(R.id.imv_icon)).setImageResource(TodoIconHelper.
                getAddEditIcon(((TodoEditPresenterImpl) presenter).todoUnit.getTodoclassifyid()));
        ((TextView) subtaskFooterView.findViewById(R.id.tv_tips)).
                setTextColor(this.getResources().getColor(
                        TodoIconHelper.getTypeColorResIdByIndex(
                                ((TodoEditPresenterImpl) presenter).todoUnit.getTodoclassifyid())));
        subtaskFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer syncs typed titles before adding a subtask, for the same reason as
                // onEditDone.
                refreshHeader();
                ((TodoEditPresenterImpl) presenter).addSubtask(null, -1L);

                BehaviorTracker.trackClick(context, "edit_agenda_subtasks_add_bt", "单击“添加子任务”");
            }
        });

        if (subtaskAdapter.getFooterLayoutCount() == 0) {
            subtaskAdapter.setFooterView(subtaskFooterView);
        }
    }

    public void openImagePicker(int size) {
        Intent intent = new Intent(getCuActivity(), ImagesSelectorActivity.class);
        // The selector may return up to four minus the existing count, so one picture leaves room
        // for three more. The camera is offered and nothing is preselected.
        intent.putExtra("selector_max_image_number", 4-size);
        intent.putExtra("selector_min_image_size", 100000);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", null);
        startActivityForResult(intent, REQUEST_PICTURES);
    }

    public void refreshPictureViews() {
        // Only entries not yet uploaded get an UploadImageView, which starts uploading at once,
        // because server pictures already have views from showPictures. On success, the entry is
        // marked uploaded with its server name and the presenter's picture names are synced;
        // failures leave it local.
        if (pictures != null && pictures.size() > 0) {
            picturePreviewContainer.setVisibility(View.VISIBLE); // 先显示容器

            for (int i = 0; i < pictures.size(); i ++) {
                final PicUpload picUpload = pictures.get(i);
                if (! picUpload.isFromIntenet()) {
                    UploadImageView localView = new UploadImageView(context);
                    localView.upload(((TodoEditPresenterImpl) presenter).todoUnit,
                            picUpload.getLocalFilePath(), i, new UploadImageView.UploadResultListener() {
                        @Override
                        public void onUploadSuccess(int index, String uploadPath) {
                            picUpload.setFromIntenet(true);
                            picUpload.setPicname(uploadPath);

                            syncUploadedPictures();
                        }

                        @Override
                        public void onUploadFailed(int code) {

                        }
                    });
                    // The tag is the entry's index in pictures, which the browse screen uses as
                    // the starting position.
                    localView.setTag(i);
                    localView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("choose_pos", (int) v.getTag());
                            bundle.putParcelableArrayList("image_list", pictures);

                            startActivityNeedResult(ScheduleImageBrowseActivity.class,
                                    bundle, REQUEST_DELETE_PICTURES);
                        }
                    });

                    pictureContainer.addView(localView);
                }
            }
            // Re-placing the add button keeps it after the new upload views.
            updateAddPictureButton();
        }
    }

    private void syncUploadedPictures() {
        // Only pictures whose upload finished are sent. With one server picture "a.jpg" and one
        // local picture still uploading, the presenter gets ["a.jpg"].
        final ArrayList<String> uploadedPictures = new ArrayList<>();
        for (PicUpload picUpload : pictures) {
            if(picUpload.isFromIntenet()) {
                uploadedPictures.add(picUpload.getPicname());
            }
        }
        ((TodoEditPresenterImpl) presenter).setPictures(uploadedPictures);
    }

    private void updateAddPictureButton() {
        // The add button is created lazily once. It is removed and re-added on each call, so it is
        // always the last child, and it is left out once four pictures exist.
        if(addPictureView == null) {
            addPictureView = new ImageView(context);
            addPictureView.setScaleType(ImageView.ScaleType.CENTER);
            addPictureView.setBackground(context.getResources().getDrawable(R.drawable.shape_gap_b0b1b5));
            addPictureView.setImageResource(R.drawable.icon_addcard_card);

            addPictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker limit here uses the presenter's picNum, which the picture
                    // handlers set to the pictures list size.
                    openImagePicker(((TodoEditPresenterImpl) presenter).todoUnit.getPicNum());
                }
            });
        }

        pictureContainer.removeView(addPictureView);
        if (pictures.size() < 4) {
            pictureContainer.addView(addPictureView);
        }
    }

    /**
     * OSS 缩略图参数
     * @return
     */
    private String buildThumbnailSuffix() {
        // Requests a server-side resize to the 60-unit thumbnail width in pixels at quality 80,
        // matching the preview views created in showPictures.
        StringBuilder format = new StringBuilder();
        format.append("?x-oss-process=image/resize,");
        format.append("w_").append(getResources().getDimensionPixelSize(R.dimen.w_60));
        format.append("/");
        format.append("quality,q_80");
        return format.toString();
    }

    public void callPhone(final String phoneNum) {
        // ACTION_CALL needs the CALL_PHONE permission. Without it, a notice dialog (created once
        // and reused) is shown, and its confirm button requests the permission on API 23 and
        // higher, dialing once everything is granted. With the permission held, the number is
        // dialed at once.
        final List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.
                checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.CALL_PHONE);
        }

        if (missingPermissions.size() > 0) {
            if (callPermissionDialog ==null) {
                callPermissionDialog = new NoticeDialog(context);
            }
            callPermissionDialog.show();
            callPermissionDialog.setTitleImage(R.drawable.pupup_img_call);
            callPermissionDialog.setTitle("无法拨打电话");
            callPermissionDialog.setDetail("开启号码权限，立即传达幸福");
            callPermissionDialog.setConfirmText("马上开启");
            callPermissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] permissions = new String[missingPermissions.size()];
                    missingPermissions.toArray(permissions);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermissions(null, permissions, 16,
                                new BasePermissionsActivity.PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted(int[] grantResults) {
                                    }

                                    @Override
                                    public void onPermissionAllGranted( ) {
                                        callPermissionDialog.dismiss();
                                        // Starting the call can throw if no activity handles the
                                        // intent; the exception is only printed, and the user sees
                                        // nothing.
                                        try {
                                            Intent dialerIntent = new Intent(Intent.ACTION_CALL);
                                            dialerIntent.setData(Uri.parse("tel:" + phoneNum));
                                            startActivity(dialerIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            });
        } else { // 跳转到拨号
            try {
                Intent dialerIntent = new Intent(Intent.ACTION_CALL);
                dialerIntent.setData(Uri.parse("tel:" + phoneNum));
                startActivity(dialerIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the trimmed title and remark into the presenter, then copies typed subtask titles
     * before cleanSubtasks runs, so that step sees what the rows show. Only when sync is true does
     * the presenter save, with page telling saveTodo which screen follows.
     */
    public void saveEditing(boolean sync, TodoEditPresenterImpl.EditPage page) {
        String textContent = titleEdit.getText().toString().trim();
        ((TodoEditPresenterImpl) presenter).setTitle(textContent);
        String descContent = descriptionEdit.getText().toString().trim();
        ((TodoEditPresenterImpl) presenter).setRemark(descContent);
        refreshHeader();
        ((TodoEditPresenterImpl) presenter).cleanSubtasks();
        if (sync) {
            ((TodoEditPresenterImpl) presenter).saveTodo(page);
        }
    }

    private void showGuide() {
        // The fake importance and more images stay visible under the highlight overlay and hide
        // again when it is dismissed.
        fakeImportanceGuide.setVisibility(View.VISIBLE);
        fakeMoreGuide.setVisibility(View.VISIBLE);

        // Highlights the category label, the unit container, and the importance and more buttons
        // (as circles of radius w_25), each followed by its tip image; a tap anywhere dismisses
        // the guide.
        HighLight builder = new HighLight.Builder().
                addRoundRect(typeText).
                addBottomTip(R.drawable.guide_fenlei_edittask, Alignment.CENTER).
                addRoundRect(unitContainer).
                addCircleWithRadius(importanceImage, getResources().getDimensionPixelSize(R.dimen.w_25)).
                addTopTip(R.drawable.guide_four_edittask, Alignment.START).
                addCircleWithRadius(moreSettingImage, getResources().getDimensionPixelSize(R.dimen.w_25)).
                addBottomTip(R.drawable.guide_more_edittask, Alignment.CENTER).
                enableClickToDismiss().build();
        builder.setDismissListener(new HighLight.DismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing clears the guide flag, so setUpView does not schedule the guide
                // again.
                UserPrefs.getDefaultInstance().setGuideScheduleEdit(false);

                fakeImportanceGuide.setVisibility(View.GONE);
                fakeMoreGuide.setVisibility(View.GONE);
            }
        });
        builder.show(getActivity());
    }

    private void showClearTimeConfirm() {
        // The dialog is shown before its text is set. Confirming switches the presenter to no-time
        // mode and clears the first-clear flag, so later clears in showDatePicker skip this
        // dialog.
        final CommonIosDialog dialog = new CommonIosDialog(getContext());
        dialog.show();
        dialog.setTitle((String) null);
        dialog.setContent("清除时间后, 日程将转变成清单");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TodoEditPresenterImpl) presenter).switchTimeMode(true, 0L);
                UserPrefs.getDefaultInstance().setFirstClearTime(false);
            }
        });
    }
}
