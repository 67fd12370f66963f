/*
 * Implements the screen for editing a plan schedule and its subtasks, pictures, location,
 * reminder, category, importance and folder, all shown inside the pop card of a
 * PlanScheduleDetailActivity. User input goes from click, touch and adapter listeners into
 * SchedulePlanEditPresenter, whose public schedule object is also read directly here. The
 * presenter answers through the show/set view methods, which redraw the views. Shared state is
 * kept in focusTarget, focusedSubtaskPos, keyboardShown, textClickable and the pictures list,
 * which mirrors the thumbnails in pictureContainer. setUpView registers with EventBus and
 * onDestroyView unregisters, so event callbacks reach processEventBusAction only while the view
 * exists.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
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
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.ui.schedule.add.ScheduleLocationActivity;
import com.calvovo.smarttool.ui.schedule.edit.plan.PlanDragCallback;
import com.calvovo.smarttool.ui.schedule.edit.plan.PlanScheduleDetailActivity;
import com.calvovo.smarttool.ui.schedule.edit.plan.adapter.SubtaskAdapter;
import com.calvovo.smarttool.ui.schedule.edit.plan.remind.PlanSelectAheadtimeActivity;
import com.calvovo.smarttool.ui.schedule.edit.todo.browse.ScheduleImageBrowseActivity;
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
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.calvovo.smarttool.widght.RepeatTaskModifyWarningDialog2;
import com.calvovo.smarttool.widght.UploadImageView;
import com.calvovo.smarttool.widght.datepicker.DateChooseDialog;
import com.calvovo.smarttool.widght.datepicker.DeadlineDatePickerDialog;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2;
import com.calvovo.smarttool.widght.highlight.Alignment;
import com.calvovo.smarttool.widght.highlight.HighLight;
import com.calvovo.smarttool.widght.tickview.TickView;
import com.necer.ncalendar.model.PlanBean;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view (PlanFragmentContract.View2), as the shared click listener for the
 * header and toolbar views, and as the link-click target that TextLinkUtils calls for spans in the
 * description.
 */
public class PlanScheduleEditFragment extends BaseMvpFragment implements View.OnClickListener, PlanFragmentContract.View2,
        TextLinkUtils.LinkClickListener {

    /**
     * Marks "nothing focused" for focusTarget and focusedSubtaskPos; some listeners write the
     * literal -1, which is the same value.
     */
    private static final int NO_VALUE = -1;
    /**
     * Request codes for onActivityResult; they are a separate numbering from the MORE_* popup
     * flags below, even where the values coincide.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_PICTURES = 2;
    private static final int REQUEST_DELETE_PICTURES = 3;
    /**
     * Item flags delivered by MoreSettingPopup to handleMoreAction; flags 5 (start) and 6 (add
     * pictures) are matched there as literals. MORE_START is also reused as the request code for
     * the reminder-time screen.
     */
    private static final int MORE_SUBTASKS = 1;
    private static final int MORE_REPEAT = 2;
    private static final int MORE_LOCATION = 3;
    private static final int MORE_START = 4;
    private LinearLayout unitContainer;
    private TextView folderText;
    private TextView aheadTimeText;
    private TextView todoTimeText;
    private TextView typeText;
    private EditText titleEdit;
    private ImageView importantLevelView;
    private ImageView moreSettingView;
    private LinearLayout progressContainer;
    private TextView progressText;
    private LinearLayout subtaskContainer;
    private RecyclerView subtaskList;
    private EditText descriptionEdit;
    private TextView locationText;
    private TickView finishTick;
    private TextView finishText;
    private RelativeLayout subtaskToolBar;
    private ImageView pickTodoTimeView;
    private ImageView closeKeyboardView;
    private NestedScrollView scrollView;
    private RelativeLayout categoryContainer;
    private ImageView fingerView;
    private ImageView typeBgView;
    private LinearLayout descriptionContainer;
    private View backgroundMask;
    private LinearLayout picturePreview;
    private LinearLayout pictureContainer;
    private ImageView addPictureView;
    private View subtaskFooter;
    private ImageView fakeImportanceGuide;
    private ImageView fakeMoreGuide;

    private UnrelatedDatePickerDialog2 datePickerDialog;
    private UnrelatedDatePickerDialog2 timePickerDialog;
    private DateChooseDialog dateSelectDialog;
    private ImportantLevelPopup importancePopup;
    private MoreSettingPopup morePopup;
    private RepeatTaskModifyWarningDialog2 folderPopup;
    private RepeatTaskModifyWarningDialog2 aheadPopup;
    private ModifyConfirmDialog loadingDialog;
    private DeleteConfirmDialog repeatPopup;
    private CategoryPickerDialog classifyPopup;
    private DeadlineDatePickerDialog classifyDialog;

    private LinearLayoutManager layoutManager;
    private SubtaskAdapter subtaskAdapter;
    private ItemTouchHelper itemTouchHelper;
    private PlanDragCallback dragCallback;
    private KeyboardHeightWatcher keyboardHelper;

    /**
     * Which input was last tapped: 1 for the title, 2 for the description and 3 for a subtask, as
     * set by the touch listeners and the focus event.
     */
    private int focusTarget = NO_VALUE;
    /**
     * Adapter position of the subtask the toolbar and time picker act on; the picker's listener
     * checks it against the data size before using it.
     */
    private int focusedSubtaskPos = NO_VALUE;
    /**
     * Mirrors the KeyboardHeightWatcher state; while true, most clicks only close the keyboard and
     * long presses do not start subtask drags.
     */
    private boolean keyboardShown = false;
    /**
     * Server pictures and newly picked local pictures in display order, capped at four by the
     * picker and the add button; entries flip from local to server after a successful upload.
     */
    private ArrayList<PicUpload> pictures = new ArrayList<>();
    /**
     * Set on each tap in the description; when the tap lands beyond the end of a line's text, link
     * callbacks ignore the click.
     */
    private boolean textClickable = true;
    /**
     * Permission notice for phone calls, created once and reused by callPhone.
     */
    private NoticeDialog callDialog;
    /**
     * The folder chooser and the create-folder dialog; the show methods dismiss them only when
     * asked to hide while they are showing.
     */
    private FolderChooseDialog handwriteDialog;
    private CreatePlanGroupDialog logoDialog;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public SchedulePlanEditPresenter newPresenter() {
        return new SchedulePlanEditPresenter(this);
    }

    @Override
    protected void setUpView(View view) {
        // Registration is paired with the unregister in onDestroyView; without it
        // processEventBusAction receives no events.
        EventBus.getDefault().register(this);
        unitContainer = view.findViewById(R.id.ll_unit_container);
        folderText = view.findViewById(R.id.tv_folder);
        aheadTimeText = view.findViewById(R.id.tv_aheadtime);
        todoTimeText = view.findViewById(R.id.tv_todotime);
        typeText = view.findViewById(R.id.tv_type_text);
        titleEdit = view.findViewById(R.id.edt_title);
        typeBgView = view.findViewById(R.id.imv_type_bg);
        importantLevelView = view.findViewById(R.id.imv_important_level);
        moreSettingView = view.findViewById(R.id.imv_more_setting);
        progressContainer = view.findViewById(R.id.ll_plan_progress_container);
        progressText = view.findViewById(R.id.tv_plan_progress);
        subtaskContainer = view.findViewById(R.id.ll_subtask_container);
        subtaskList = view.findViewById(R.id.rv_subtask_list);
        descriptionEdit = view.findViewById(R.id.edt_description);
        locationText = view.findViewById(R.id.tv_location);
        finishTick = view.findViewById(R.id.tick_finish);
        finishText = view.findViewById(R.id.tv_finish);
        subtaskToolBar = view.findViewById(R.id.rl_subtask_tool);
        pickTodoTimeView = view.findViewById(R.id.imv_pick_subtask_todotime);
        closeKeyboardView = view.findViewById(R.id.imv_close_keyboard);
        scrollView = view.findViewById(R.id.ns_scroll);
        categoryContainer = view.findViewById(R.id.rl_category_container);
        fingerView = view.findViewById(R.id.ivFinger);
        descriptionContainer = view.findViewById(R.id.ll_description);
        backgroundMask = view.findViewById(R.id.v_bg);
        picturePreview = view.findViewById(R.id.ll_picture_preview);
        pictureContainer = view.findViewById(R.id.ll_picture_container);
        fakeImportanceGuide = view.findViewById(R.id.iv_fake_importance_guide);
        fakeMoreGuide = view.findViewById(R.id.iv_fake_more_guide);

        // The drag callback reorders subtask rows, and the touch helper attached below starts
        // drags only when the long-press listener asks.
        dragCallback = new PlanDragCallback();
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        layoutManager = new LinearLayoutManager(getContext());
        subtaskList.setLayoutManager(layoutManager);
        // Starts with no data; showSubTasks fills the adapter's list in place when the presenter
        // delivers subtasks.
        subtaskAdapter = new SubtaskAdapter(null, true, true);
        subtaskList.setAdapter(subtaskAdapter);
        // Binding the adapter to the list lets getViewByPosition find row children, which
        // showSubTasks uses to focus the newest subtask title.
        subtaskAdapter.bindToRecyclerView(subtaskList);
        itemTouchHelper.attachToRecyclerView(subtaskList);
        // The cursor stays hidden until the title touch listener turns it on, and titles are
        // capped at 72 characters.
        titleEdit.setCursorVisible(false);
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(72)});

        // Shows the highlight guide while the preference flag is set; the guide's dismiss listener
        // clears the flag. The one-second delay runs it after view setup has returned.
        if (UserPrefs.getDefaultInstance().isPlanEditGuideShow()) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            }, 1000);
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        ((SchedulePlanEditPresenter) presenter).loadSchedule(getActivity().getIntent().getExtras());
    }

    @Override
    protected void setListenner() {
        // Every header and toolbar view shares onClick, which routes by view identity.
        todoTimeText.setOnClickListener(this);
        folderText.setOnClickListener(this);
        aheadTimeText.setOnClickListener(this);
        importantLevelView.setOnClickListener(this);
        moreSettingView.setOnClickListener(this);
        locationText.setOnClickListener(this);
        finishTick.setOnClickListener(this);
        pickTodoTimeView.setOnClickListener(this);
        closeKeyboardView.setOnClickListener(this);
        categoryContainer.setOnClickListener(this);
        todoTimeText.setOnClickListener(this);
        progressContainer.setOnClickListener(this);

        // On finger up, marks the title as the focused input, drops subtask focus and hides the
        // subtask toolbar; for other actions it lets the parent intercept touches so the page can
        // still scroll. Returning false leaves normal EditText handling of the touch in place.
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    titleEdit.setCursorVisible(true);
                    focusTarget = 1;
                    focusedSubtaskPos = -1;
                    subtaskToolBar.setVisibility(View.GONE);
                    BehaviorTracker.trackClick(context, "edit_agenda_title_bt", "修改标题");
                } else {
                    titleEdit.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        descriptionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    Rect bounds = new Rect();
                    int targetLineIndex = 0;
                    for (int lineIndex = 0; lineIndex < descriptionEdit.getLineCount(); lineIndex ++) {
                        descriptionEdit.getLayout().getLineBounds(lineIndex, bounds);
                        int lineTop = descriptionEdit.getPaddingTop() + bounds.top;
                        int lineBottom = descriptionEdit.getPaddingTop() + bounds.bottom;
                        if (motionEvent.getY() >= lineTop && motionEvent.getY() <= lineBottom) {
                            targetLineIndex = lineIndex;
                        }
                    }
                    if (motionEvent.getX() < descriptionEdit.getLayout().getLineWidth(targetLineIndex) && motionEvent.getX() > 0) {
                        //点击在文字的上方
                        textClickable = true;
                    } else {
                        //点击在文字的外侧
                        textClickable = false;
                    }
                    // Marks the description as focused, hides the subtask toolbar and expands the
                    // pop card so the field has room above the keyboard.
                    focusTarget = 2;
                    focusedSubtaskPos = -1;
                    subtaskToolBar.setVisibility(View.GONE);
                    ((PlanScheduleDetailActivity) getActivity()).getPopCardParentView().expand();
                    BehaviorTracker.trackClick(context, "edit_agenda_note_bt", "添加修改备注");
                }
                return false;
            }
        });

        // When the keyboard hides, the toolbar is hidden, the activity background is restored and
        // link spans are put back on the description; when it shows with the description focused,
        // spans are removed so the raw text can be edited. The watcher is detached in
        // onDestroyView.
        keyboardHelper = new KeyboardHeightWatcher()
                .setKeyboardStateListener(new KeyboardHeightWatcher.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean visible) {
                        keyboardShown = visible;
                        if (!visible) {
                            subtaskToolBar.setVisibility(View.GONE);
                            ((PlanScheduleDetailActivity) getCuActivity()).applyBackground();
                            TextLinkUtils.applyLinks(descriptionEdit, PlanScheduleEditFragment.this);
                        } else {
                            if (descriptionEdit.hasFocus()) {
                                TextLinkUtils.clearEditTextSpans(descriptionEdit);
                            }
                        }
                    }
                })
                .attachToFragment(this);

        // A long press starts a drag only while the keyboard is hidden, and the last adapter
        // position is never dragged.
        subtaskList.addOnItemTouchListener(new RecyclerTapListener(subtaskList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                if (!keyboardShown) {
                    if (subtaskAdapter.getItemCount() - 1 != holder.getAdapterPosition()) {
                        itemTouchHelper.startDrag(holder);
                    }
                }
            }
        });
        // refreshHeader first copies the typed titles into the adapter's items, so they are
        // already stored when the presenter adds a subtask and the list is rebuilt.
        subtaskAdapter.setOnSubtaskActionListener(new SubtaskAdapter.OnSubtaskActionListener() {
            @Override
            public void onEditDone() {
                refreshHeader();
                ((SchedulePlanEditPresenter) presenter).addSubTask();
            }

            @Override
            public void onTitleTouched(int position) {
                focusedSubtaskPos = position;
                refreshHeader();
                subtaskToolBar.setVisibility(View.VISIBLE);
                TodoUnitData data = subtaskAdapter.getData().get(position);

                if ("s".equals(data.getTodosubtype()) && data.getTodotime() > 0) {
                    pickTodoTimeView.setImageResource(R.drawable.icon_time_sel);
                } else {
                    pickTodoTimeView.setImageResource(R.drawable.plant_icon_time);
                }

                ((PlanScheduleDetailActivity) getActivity()).getPopCardParentView().expand();
                // Measures the row 300 ms after expand(), then scrolls so the row's bottom sits
                // just above the keyboard plus toolbar. Example: screen 2000, keyboard 800,
                // toolbar 100, row top 1400, height 100, scrollY 200: targetOffsetY = 1500, which
                // exceeds 100 + 800 + 100 = 1000, so it scrolls to 200 + 1500 − 1100 = 600.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int scrollY = scrollView.getScrollY();
                        RecyclerView.ViewHolder v = subtaskList.findViewHolderForLayoutPosition(position);
                        int[] location = new int[2];
                        if (v != null && v.itemView != null) {
                            v.itemView.getLocationOnScreen(location);
                            int targetOffsetY = location[1] + v.itemView.getHeight();
                            Display display = context.getWindowManager().getDefaultDisplay();
                            int keyboardHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();
                            int scrollDistance = scrollY + targetOffsetY - (display.getHeight() - keyboardHeight - subtaskToolBar.getHeight());
                            if (targetOffsetY > v.itemView.getHeight() + keyboardHeight + subtaskToolBar.getHeight()) {
                                scrollView.smoothScrollTo(0, scrollDistance);
                            }
                        }
                    }
                }, 300);
            }

            @Override
            public void onSubtaskChanged(int position) {
            }
        });
        // Routes taps on row children: the time label opens the subtask time picker for that row;
        // the status box toggles completion only for rows that already have a subid; delete is
        // passed on only for positions inside the data list.
        subtaskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_subtask_todotime) {
                    focusedSubtaskPos = position;
                    // Pushes the current title, remark and subtask edits to the presenter before
                    // the picker opens, without the full save.
                    saveInputs(false);
                    showTodoTimePicker();
                } else if (view.getId() == R.id.fl_status) {
                    // 计划状态切换
                    if (!TextUtils.isEmpty(subtaskAdapter.getData().get(position).getSubid())) {
                        saveInputs(false);
                        ((SchedulePlanEditPresenter) presenter).toggleSubTaskFinish(getContext(), position);
                    }
                } else if (view.getId() == R.id.imv_delete) {
                    if (position < subtaskAdapter.getData().size()) {
                        ((SchedulePlanEditPresenter) presenter).removeSubTask(position);
                    }
                }
            }
        });
        dragCallback.setListener(new PlanDragCallback.OnItemMovedListener() {
            @Override
            public void onItemMoved() {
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

    public TodoUnitData getUnitData() {
        // Returns the presenter's schedule object itself, so changes the caller makes to it show
        // up in the presenter.
        return ((SchedulePlanEditPresenter) presenter).schedule;
    }

    @Override
    public void onDestroyView() {
        // Stops keyboard callbacks and event delivery before the base class tears the view down.
        keyboardHelper.detachFromFragment(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view == pickTodoTimeView) {
            subtaskToolBar.setVisibility(View.GONE);
            saveInputs(false);
            showTodoTimePicker();
            BehaviorTracker.trackClick(context, "edit_agenda_subtasks_time_bt", "设置子任务时间");
        } else if (view == closeKeyboardView) {
            if (keyboardShown) {
                hideKeyboard(view);
            }
        } else if (keyboardShown) {
            hideKeyboard(view);
        } else if (view == folderText) {
            // Which showSelectPanel overload runs depends on the static type of the id: the folder
            // id goes to the folder chooser, the classify id to the category picker.
            showSelectPanel(true, ((SchedulePlanEditPresenter) presenter).schedule.getTaskfolderid());
        } else if (view == aheadTimeText) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("schedule_bean", ((SchedulePlanEditPresenter) presenter).schedule);
            // Opens the reminder-time screen with the whole schedule; its result comes back under
            // MORE_START and is passed to presenter.updateAheadType.
            startActivityNeedResult(PlanSelectAheadtimeActivity.class, bundle, MORE_START);
            BehaviorTracker.trackClick(context, "edit_agenda_ahead_bt", "单击“提醒时间”");
        } else if (view == todoTimeText) {
            ((SchedulePlanEditPresenter) presenter).checkTimeEditable();
            BehaviorTracker.trackClick(context, "edit_agenda_time_bt", "单击“开始时间”");
        } else if (view == categoryContainer) {
            showSelectPanel(true, ((SchedulePlanEditPresenter) presenter).schedule.getTodoclassifyid());
            BehaviorTracker.trackClick(context, "edit_agenda_change_sort_bt", "单击“更改分类”");
        } else if (view == importantLevelView) {
            showImportancePanel(true);
            BehaviorTracker.trackClick(context, "edit_agenda_importance_bt", "单击“重要程度”");
        } else if (view == moreSettingView) {
            showMoreMenu();
            BehaviorTracker.trackClick(context, "edit_agenda_more_bt", "单击“…”更多");
        } else if (view == locationText) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_task_location", ((SchedulePlanEditPresenter) presenter).schedule.getAddress());
            startActivityNeedResult(ScheduleLocationActivity.class, bundle, REQUEST_LOCATION);
        } else if (view == progressContainer) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("plan_data", ((SchedulePlanEditPresenter) presenter).schedule.getPlanBasicData());
            bundle.putBoolean("plan_detail_from", true);
            startActivity(PlanDetailActivity.class, bundle);
            finishPage();
        }
    }

    @Override
    public void onEmailClick(String url) {
    }

    @Override
    public void onUrlClick(String url) {
        if (textClickable) {
            descriptionEdit.clearFocus();
            StringBuffer buffer = new StringBuffer();
            buffer.append("\"").append(url).append("\"");
            showLinkOrPhoneDialog(0, buffer.toString(), "可能是一个网址,你是想?", url);
        }
    }

    @Override
    public void onPhoneClick(String url) {
        if (textClickable) {
            descriptionEdit.clearFocus();
            StringBuffer buffer = new StringBuffer();
            buffer.append("\"").append(url).append("\"");
            showLinkOrPhoneDialog(1, buffer.toString(), "可能是一个电话,你是想?", url);
            hideKeyboard(descriptionEdit);
        }
    }

    @Override
    public void onOtherClick(String url) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled screen leaves the schedule
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LOCATION) {
                // A successful location result without data clears the location in the presenter.
                if (data == null) {
                    ((SchedulePlanEditPresenter) presenter).updateLocation((ScheduleLocationBean) null);
                } else {
                    ScheduleLocationBean result = data.getParcelableExtra("location_callback");
                    ((SchedulePlanEditPresenter) presenter).updateLocation(result);
                }
            } else if (requestCode == REQUEST_PICTURES) {
                // Picked local paths are appended as local entries; showPictures then creates
                // upload views for them and the picture count is updated first.
                ArrayList<String> chosenPictures = data.getStringArrayListExtra("selector_results");
                if (chosenPictures != null && chosenPictures.size() > 0) {
                    for (String localImage : chosenPictures) {
                        PicUpload picUpload = new PicUpload();
                        picUpload.setLocalFilePath(localImage);
                        picUpload.setFromIntenet(false);
                        pictures.add(picUpload);
                    }
                    ((SchedulePlanEditPresenter) presenter).schedule.setPicNum(pictures.size());
                    showPictures();
                }
            } else if (requestCode == REQUEST_DELETE_PICTURES) {
                if (data != null) {
                    // The browse screen returns a "#"-separated list of indices, e.g. "0#2". They
                    // are applied one after another to the shrinking container and list, so each
                    // index is read against the positions left by earlier removals.
                    String deletePosStr = data.getStringExtra("deletePostion");
                    if (!TextUtils.isEmpty(deletePosStr)) {
                        String[] posStr = deletePosStr.split("#");
                        for (String pStr : posStr) {
                            int pos = Integer.parseInt(pStr);
                            View imageView = pictureContainer.getChildAt(pos);
                            if (imageView != null) {
                                pictureContainer.removeView(imageView);
                            }
                            if (pos < pictures.size()) {
                                pictures.remove(pos);
                            }
                        }
                        // With no pictures left the preview row is hidden. The server names are
                        // then resent to the presenter and the add button is placed again.
                        if (pictures.size() == 0) {
                            picturePreview.setVisibility(View.GONE);
                        }
                        ((SchedulePlanEditPresenter) presenter).schedule.setPicNum(pictures.size());
                        syncNetworkPictures();
                        refreshPictureAddButton();
                    }
                }
            } else if (requestCode == MORE_START) {
                if (data != null) {
                    String json = data.getStringExtra("aheadtypejson");
                    ArrayList list = (ArrayList) data.getSerializableExtra("aheadtypelist");
                    ((SchedulePlanEditPresenter) presenter).updateAheadType(json, list);
                }
            }
        }
    }

    @Override
    public void finishPage() {
        ((PlanScheduleDetailActivity) getActivity()).getPopCardParentView().close();
    }

    @Override
    public void setActionVisibility(int visible) {
        fingerView.setVisibility(visible);
    }

    @Override
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
            titleEdit.setSelection(titleEdit.getText().toString().length());
        }
        titleEdit.clearFocus();
    }

    @Override
    public void setFolderItem(int visible, String value) {
        folderText.setVisibility(visible);
        if (!TextUtils.isEmpty(value)) {
            folderText.setText(value);
        } else {
            folderText.setText("");
            folderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRemindItem(int visible, String value) {
        aheadTimeText.setVisibility(visible);
        if (!TextUtils.isEmpty(value)) {
            aheadTimeText.setText(value);
        } else {
            aheadTimeText.setText("");
            aheadTimeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTodoTime(String todotype, String repeatinfojson, long todoTime) {
        todoTimeText.setVisibility(View.VISIBLE);
        DateTime time = new DateTime(todoTime);
        todoTimeText.setText(time.toString("MM月dd日 E HH:mm"));
    }

    @Override
    public void showClassify(int classifyId) {
        typeText.setText(TodoIconHelper.getCategoryNameByIndex(classifyId));
        typeBgView.setImageResource(TodoIconHelper.getTypeEditBgByIndex(classifyId));
        moreSettingView.setImageResource(TodoIconHelper.getTaskAddIcon(classifyId));
    }

    @Override
    public void showImportance(int level) {
        importantLevelView.setImageResource(TodoIconHelper.getPriorityIconByIndex(level));
        importantLevelView.setBackgroundColor(getResources().getColor(TodoIconHelper.getPriorityBgColorByIndex(level)));
    }

    @Override
    public void showAddress(String address) {
        // An empty address hides the label and resets it to the placeholder text.
        if (TextUtils.isEmpty(address)) {
            locationText.setVisibility(View.GONE);
            locationText.setText("点击设置位置");
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(address);
        }
    }

    @Override
    public void showRemark(String description) {
        // Places the cursor at the end and re-applies link spans so URLs and numbers in the remark
        // can be tapped.
        descriptionEdit.setText(description);
        descriptionEdit.setSelection(descriptionEdit.getText().length());
        TextLinkUtils.applyLinks(descriptionEdit, this);
    }

    @Override
    public void showPictures(List<String> pictureUrls) {
        if (pictureUrls == null || pictureUrls.size() < 0) {
            picturePreview.setVisibility(View.GONE);
        } else if (pictureUrls != null && pictureUrls.size() > 0) {
            picturePreview.setVisibility(View.VISIBLE);
            for (int pos = 0; pos < pictureUrls.size(); pos++) {
                String url = pictureUrls.get(pos);
                PicUpload picUpload = new PicUpload();
                picUpload.setPicname(url);
                picUpload.setFromIntenet(true);
                pictures.add(picUpload);
                ImageView imageView = new ImageView(context);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(getResources().getDimensionPixelSize(R.dimen.w_60), getResources().getDimensionPixelSize(R.dimen.w_60));
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.w_10);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                ImageLoader.loadImage(AppConfig.systemConfig.getOss_file_path() + url + getImageSizeSuffix(), imageView);
                imageView.setTag(pos);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("choose_pos", (int) view.getTag());
                        bundle.putParcelableArrayList("image_list", pictures);
                        startActivityNeedResult(ScheduleImageBrowseActivity.class, bundle, REQUEST_DELETE_PICTURES);
                    }
                });
                pictureContainer.addView(imageView);
            }
            ((SchedulePlanEditPresenter) presenter).schedule.setPicNum(pictures.size());
            refreshPictureAddButton();
        }
    }

    @Override
    public void showSubTasks(List<TodoUnitData> subtasks, boolean scrollEnabled) {
        subtaskAdapter.getData().clear();
        if (subtasks != null && subtasks.size() > 0) {
            Collections.sort(subtasks, new Comparator<TodoUnitData>() {
                @Override
                public int compare(TodoUnitData o1, TodoUnitData o2) {
                    return compareTodoSort(o1, o2);
                }

                public int compareTodoSort(TodoUnitData o1, TodoUnitData o2) {
                    return o1.getTodosort() > o2.getTodosort() ? 1 : -1;
                }
            });

            subtaskContainer.setVisibility(View.VISIBLE);
            subtaskAdapter.getData().addAll(subtasks);
            subtaskAdapter.setEditEnabled(((SchedulePlanEditPresenter) presenter).isNotPast());
            subtaskAdapter.setShowDelete(((SchedulePlanEditPresenter) presenter).isNotPast());
            subtaskAdapter.notifyDataSetChanged();
            refreshSubtaskFooter();
        } else {
            subtaskContainer.setVisibility(View.GONE);
            subtaskAdapter.notifyDataSetChanged();
            subtaskAdapter.removeFooterView(subtaskFooter);
        }
        if (scrollEnabled) {
            // After the next layout pass, scrolls so the last row plus one more row and the
            // toolbar fit above the keyboard, then focuses that row's title and opens the
            // keyboard. Example: scrollY 0, row top 1400, height 100, toolbar 100, screen 2000,
            // keyboard 800: 1400 > 900, so it scrolls to 1400 + 200 + 100 − 1200 = 500.
            subtaskList.post(new Runnable() {
                @Override
                public void run() {
                    final int scrollY = scrollView.getScrollY();
                    RecyclerView.ViewHolder v = subtaskList.findViewHolderForLayoutPosition(subtaskAdapter.getData().size() - 1);
                    int[] location = new int[2];
                    if (v != null && v.itemView != null) {
                        v.itemView.getLocationOnScreen(location);
                        Display display = context.getWindowManager().getDefaultDisplay();
                        int keyboardHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();
                        int scrollDistance = scrollY + location[1] + v.itemView.getHeight() * 2 + subtaskToolBar.getHeight() - (display.getHeight() - keyboardHeight);
                        if (location[1] > v.itemView.getHeight() + keyboardHeight) {
                            scrollView.smoothScrollTo(0, scrollDistance);
                        }
                        EditText edit = (EditText) subtaskAdapter.getViewByPosition(subtaskAdapter.getData().size() - 1, R.id.edt_subtask_title);
                        if (edit != null) {
                            edit.requestFocus();
                            showKeyboard(edit);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setProgressItem(int visible, String value) {
        // An empty value hides the progress row whatever visibility was passed in.
        progressContainer.setVisibility(visible);

        if (TextUtils.isEmpty(value)) {
            progressContainer.setVisibility(View.GONE);
        } else {
            progressText.setText(value);
        }
    }

    @Override
    public void showTimePicker() {
        // Month/day picker for the plan's own time, limited below by the plan start. The upper
        // limit is the plan end when the plan is not forever and has an end above zero; otherwise
        // it is December 31 of the year after the current one, at the current time of day.
        UnrelatedDatePickerDialog.UnrelatedDatePickerBuilder builder = new UnrelatedDatePickerDialog.UnrelatedDatePickerBuilder(getContext());
        builder.setShowClear(false);
        builder.setCyclic(true);
        builder.setDateFormat("MM月dd日");
        builder.setSelectedTime(((SchedulePlanEditPresenter) presenter).schedule.getTodotime());
        builder.setMinTime(((SchedulePlanEditPresenter) presenter).schedule.getStarttime());
        if (((SchedulePlanEditPresenter) presenter).schedule.getIsforever() == 0 && ((SchedulePlanEditPresenter) presenter).schedule.getEndtime() > 0) {
            builder.setMaxTime(((SchedulePlanEditPresenter) presenter).schedule.getEndtime());
        } else {
            builder.setMaxTime(DateTime.now().plusYears(1).withMonthOfYear(12).withDayOfMonth(31).getMillis());
        }
        builder.setListener(new UnrelatedDatePickerDialog.UnrelatedDateSelectListener() {
            @Override
            public void onDateSelected(DatePickerBean dateBean) {
                // The picker supplies no year, so the new DateTime keeps the current year and has
                // seconds and millis zeroed before going to changeTodoTime.
                DateTime day = new DateTime().withMonthOfYear(dateBean.getMonth()).withDayOfMonth(dateBean.getDay())
                        .withHourOfDay(dateBean.getHour()).withMinuteOfHour(dateBean.getMinute()).withSecondOfMinute(0).withMillisOfSecond(0);
                day.withZone(DateTimeZone.getDefault());
                ((SchedulePlanEditPresenter) presenter).changeTodoTime(false, day.getMillis());
            }
        });
        builder.build().show();
    }

    @Override
    public void showSelectPanel(boolean visible, long selected) {
        if (handwriteDialog != null && handwriteDialog.isShowing() && !visible) {
            handwriteDialog.dismiss();
            handwriteDialog = null;
        } else {
            handwriteDialog = new FolderChooseDialog(getContext());
            handwriteDialog.setSelectedId(selected);
            handwriteDialog.setListener(new FolderChooseDialog.FolderChooseListener() {
                @Override
                public void onFolderSelected(Dialog dialog, UnConfirmFolderListBean data) {
                    ((SchedulePlanEditPresenter) presenter).setTaskFolder(data.getId(), data.getFoldername(), data.getLogo());
                }

                @Override
                public void onAddFolder(Dialog dialog) {
                    showFolderPanel(true);
                }
            });
            handwriteDialog.show();
        }
    }

    @Override
    public void showFolderPanel(boolean visible) {
        if (logoDialog != null && logoDialog.isShowing() && !visible) {
            logoDialog.dismiss();
            logoDialog = null;
        } else {
            logoDialog = new CreatePlanGroupDialog(getContext(), null);
            logoDialog.setOnConfirmListener(new CreatePlanGroupDialog.OnPlanGroupConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, String value, String logoId, UnConfirmLogoBean logo) {
                    ((SchedulePlanEditPresenter) presenter).createTaskFolder(value, logo.getTitle());
                }
            });
            logoDialog.show();
        }
    }

    @Override
    public void showSelectPanel(boolean visible, int selectedId) {
        if (classifyPopup != null && classifyPopup.isShowing() && !visible) {
            classifyPopup.dismiss();
            classifyPopup = null;
        } else {
            ViewGroup decorView = (ViewGroup) SmartToolApplication.getInstance().getTopActivity().findViewById(android.R.id.content);
            View rootLayout = decorView.getChildAt(0);
            rootLayout.destroyDrawingCache();
            rootLayout.buildDrawingCache();
            Bitmap blurBitmap = BitmapUtils.blur(rootLayout.getDrawingCache());
            classifyPopup = new CategoryPickerDialog.Builder(getContext())
                    .setBackgroundBitmap(blurBitmap)
                    .setDefaultCategory(((SchedulePlanEditPresenter) presenter).schedule.getTodoclassifyid())
                    .setCancelableOnTouchOutside(true)
                    .setListener(new CategoryPickerDialog.OnCategorySelectedListener() {
                        @Override
                        public void onCategorySelected(int categoryId) {
                            ((SchedulePlanEditPresenter) presenter).updateClassifyId(categoryId);
                        }
                    })
                    .build();
            classifyPopup.show();
        }
    }

    @Override
    public void showImportancePanel(boolean visible) {
        if (importancePopup != null && importancePopup.isShowing() && !visible) {
            importancePopup.dismiss();
            importancePopup = null;
        } else {
            importancePopup = new ImportantLevelPopup.Builder(getContext())
                    .setDimBackground(true)
                    .setOutsideTouchable(true)
                    .setTouchInterceptEnabled(true)
                    .setLevelListener(new ImportantLevelPopup.Builder.OnLevelSelectListener() {
                        @Override
                        public void onLevelSelected(int level) {
                            ((SchedulePlanEditPresenter) presenter).updateImportance(level);
                        }
                    })
                    .setDismissListener(new ImportantLevelPopup.Builder.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundMask.setVisibility(View.GONE);
                        }
                    })
                    .build();
            backgroundMask.setVisibility(View.VISIBLE);
            importancePopup.showAsDropDown(importantLevelView);
        }
    }

    @Override
    public void showTimeConflictDialog(View.OnClickListener listener) {
        new CommonIosDialog(getContext())
                .setTitle("")
                .setContent("该日期下已有相同时间的计划\n修改将替换原计划内容")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmListener(listener)
                .show();
    }

    @Override
    public void showPlanEndedDialog(View.OnClickListener listener) {
        new CommonIosDialog(getContext())
                .setTitle("")
                .setContent("计划已结束，不能修改时间")
                .setButtonsVisibility(View.GONE)
                .show();
    }

    @Override
    public void onSubTaskChecked(UserCheckResultNew result) {
        HashMap<String, PlanBean> plans = result.getDatas();
        if (plans != null) {
            final PlanSignDialog planSignDialog = new PlanSignDialog(context, ((SchedulePlanEditPresenter) presenter).schedule, new DateTime(((SchedulePlanEditPresenter) presenter).schedule.getTodotime()));
            planSignDialog.show();
            planSignDialog.setDate(new DateTime(((SchedulePlanEditPresenter) presenter).schedule.getTodotime()));
            planSignDialog.setPlans(plans);
            planSignDialog.setDetailClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("plan_data", ((SchedulePlanEditPresenter) presenter).schedule.getPlanBasicData());
                    startActivity(PlanDetailActivity.class, bundle);
                    planSignDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void refreshHeader() {
        for (int i = 0; i < layoutManager.getChildCount(); ++i) {
            View view = layoutManager.getChildAt(i);
            View text = view.findViewById(R.id.edt_subtask_title);
            if (text != null) {
                String title = ((EditText) text).getText().toString().trim();
                if (i < subtaskAdapter.getData().size()) {
                    subtaskAdapter.getData().get(i).setTitle(title);
                    subtaskAdapter.getData().get(i).setShorttitle(title);
                    subtaskAdapter.getData().get(i).setTodoclassifyid(((SchedulePlanEditPresenter) presenter).schedule.getTodoclassifyid());
                    subtaskAdapter.getData().get(i).setImportance(((SchedulePlanEditPresenter) presenter).schedule.getImportance());
                    subtaskAdapter.getData().get(i).setTodosort(i + 1);
                }
            }
        }
    }

    @Override
    public void showToast(String message) {
        // Empty messages are dropped, so the presenter can pass null without a blank toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShortToastIfContextSet(message);
        }
    }

    @Subscribe
    public void processEventBusAction(EventActionBean eventBean) {
        if ("event_key_refresh_task_detail_data".equals(eventBean.getAction_key())) {
            // 刷新任务详情数据：此处无需处理
        } else if ("event_key_focus_subtask_pos".equals(eventBean.getAction_key())) {
            // 弹出对应位置的子任务操作条
            focusedSubtaskPos = (int) eventBean.getAction_data().get("focusPos");
            focusTarget = 3;//子任务
            subtaskToolBar.setVisibility(View.VISIBLE);

            // A position outside the adapter data would throw here, so the sender must pass a
            // valid row.
            TodoUnitData data = subtaskAdapter.getData().get(focusedSubtaskPos);

            if ("s".equals(data.getTodosubtype()) && data.getTodotime() > 0) {
                pickTodoTimeView.setImageResource(R.drawable.icon_time_sel);
            } else {
                pickTodoTimeView.setImageResource(R.drawable.plant_icon_time);
            }

            ((PlanScheduleDetailActivity) getActivity()).getPopCardParentView().expand();
            // Same 300 ms delay and scroll arithmetic as in onTitleTouched, using
            // focusedSubtaskPos as the row.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int scrollY = scrollView.getScrollY();
                    RecyclerView.ViewHolder v = subtaskList.findViewHolderForLayoutPosition(focusedSubtaskPos);
                    int[] location = new int[2];
                    if (v != null && v.itemView != null) {
                        v.itemView.getLocationOnScreen(location);
                        int targetOffsetY = location[1] + v.itemView.getHeight();
                        Display display = context.getWindowManager().getDefaultDisplay();
                        int keyboardHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();
                        int scrollDistance = scrollY + targetOffsetY - (display.getHeight() - keyboardHeight - subtaskToolBar.getHeight());
                        if (targetOffsetY > v.itemView.getHeight() + keyboardHeight + subtaskToolBar.getHeight()) {
                            scrollView.smoothScrollTo(0, scrollDistance);
                        }
                    }
                }
            }, 300);
        } else if ("event_key_insert_new_subtask_data".equals(eventBean.getAction_key())) {
            // 插入新的子任务后滚动到最后一项
            List<TodoUnitData> subtasks = subtaskAdapter.getData();
            ((PlanScheduleDetailActivity) getActivity()).getPopCardParentView().expand();
            // Scrolls at once, without a delay, using the same formula as the scroll in
            // showSubTasks.
            final int scrollY = scrollView.getScrollY();
            RecyclerView.ViewHolder v = subtaskList.findViewHolderForLayoutPosition(subtasks.size() - 1);
            int[] location = new int[2];
            if (v != null && v.itemView != null) {
                v.itemView.getLocationOnScreen(location);
                Display display = context.getWindowManager().getDefaultDisplay();
                int keyboardHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();
                int scrollDistance = scrollY + location[1] + v.itemView.getHeight() * 2 + subtaskToolBar.getHeight() - (display.getHeight() - keyboardHeight);
                if (location[1] > v.itemView.getHeight() + keyboardHeight) {
                    scrollView.smoothScrollTo(0, scrollDistance);
                }
            }
        } else if ("event_key_usercheck_subtask_pos".equals(eventBean.getAction_key())) {
            int userCheckPos = (int) eventBean.getAction_data().get("usercheckPos");
        } else if ("event_key_delete_subtask_data".equals(eventBean.getAction_key())) {
            int deletePos = (int) eventBean.getAction_data().get("deletePos");
        } else if ("event_key_pick_date_subtask_data".equals(eventBean.getAction_key())) {
            // 设置子任务时间
            focusedSubtaskPos = (int) eventBean.getAction_data().get("pickDatePos");
            // performClick routes through onClick, where the time-picker button is matched before
            // the keyboard check. So this hides the toolbar, saves the inputs and opens the picker
            // even while typing.
            pickTodoTimeView.performClick();
        } else if ("event_key_location_data_callback".equals(eventBean.getAction_key())) {
        }
    }

    private void showStartDatePicker() {
        UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder builder = new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder(getContext())
                .setOffset(Gravity.BOTTOM)
                .setShowYear(true)
                .setIncludeFuture(false)
                .setIncludePast(false)
                .setListener(new UnrelatedDatePickerDialog2.UnrelatedDatePickedListener() {
                    @Override
                    public void onDatePicked(DatePickerBean dateBean) {
                        DateTime day = new DateTime().withMonthOfYear(dateBean.getMonth()).withDayOfMonth(dateBean.getDay())
                                .withHourOfDay(dateBean.getHour()).withMinuteOfHour(dateBean.getMinute()).withSecondOfMinute(0).withMillisOfSecond(0);
                        day.withZone(DateTimeZone.getDefault());
                        ((SchedulePlanEditPresenter) presenter).changeTodoTime(false, day.getMillis());
                    }
                });
        if ("s".equals(((SchedulePlanEditPresenter) presenter).schedule.getTodotype())) {
            builder.setBaseDate(new DateTime(((SchedulePlanEditPresenter) presenter).schedule.getTodotime()));
        }
        builder.build().show();
    }

    private void showTodoTimePicker() {
        UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder builder = new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder(getContext());
        builder.setOffset(Gravity.BOTTOM);
        builder.setShowYear(true);
        builder.setIncludeFuture(false);
        builder.setIncludePast(false);
        builder.setListener(new UnrelatedDatePickerDialog2.UnrelatedDatePickedListener() {
            @Override
            public void onDatePicked(DatePickerBean dateBean) {
                DateTime day = new DateTime().withYear(dateBean.getYear()).withMonthOfYear(dateBean.getMonth()).withDayOfMonth(dateBean.getDay())
                        .withHourOfDay(dateBean.getHour()).withMinuteOfHour(dateBean.getMinute()).withSecondOfMinute(0).withMillisOfSecond(0);
                day.withZone(DateTimeZone.getDefault());
                ((SchedulePlanEditPresenter) presenter).onReset();
                if (focusedSubtaskPos >= 0 && focusedSubtaskPos < subtaskAdapter.getData().size()) {
                    ((SchedulePlanEditPresenter) presenter).updateSubTaskTime(focusedSubtaskPos, day.getMillis());
                }
            }
        });
        builder.setDisplayDate(new DateTime(((SchedulePlanEditPresenter) presenter).schedule.getTodotime()));
        // The built dialog is kept in timePickerDialog before it is shown.
        timePickerDialog = builder.build();
        timePickerDialog.show();
    }

    private void showMoreMenu() {
        // Closes the keyboard before the popup opens. The picture item appears only while fewer
        // than four pictures exist, and the subtask item only while the plan is not past.
        hideKeyboard(view);
        MoreSettingPopup.MoreSettingBuilder builder = new MoreSettingPopup.MoreSettingBuilder(getContext());
        builder.setShowPicture(pictures.size() < 4)
                .setShowSubtask(((SchedulePlanEditPresenter) presenter).isNotPast())
                .setDimBackground(true)
                .setOutsideTouchable(true)
                .setInterceptTouch(true)
                .setItemClickListener(new MoreSettingPopup.MoreSettingBuilder.ItemClickListener() {
                    @Override
                    public void onItemClick(int flag) {
                        handleMoreAction(flag);
                    }
                })
                .setDismissListener(new MoreSettingPopup.MoreSettingBuilder.DismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundMask.setVisibility(View.GONE);
                    }
                });
        // The dim mask is shown with the popup and hidden by its dismiss listener; the chosen flag
        // goes to handleMoreAction.
        backgroundMask.setVisibility(View.VISIBLE);
        MoreSettingPopup popup = builder.build();
        popup.showAsDropDown(moreSettingView);
    }

    private void showLinkOrPhoneDialog(final int type, String value, String title, final String url) {
        // Type 0 is a URL and type 1 a phone number; any other type keeps the preview label.
        String actionText = "预览";
        if (type == 0) {
            actionText = "打开网址";
        } else if (type == 1) {
            actionText = "拨打电话";
        }
        new JumpAskDialog.JumpAskBuilder(context)
                .setTips(value, title)
                .setButtonTexts(actionText, "复制", "取消")
                .setListener(new JumpAskDialog.JumpAskListener() {
                    @Override
                    public void onFirstClick() {
                        if (type == 0) {
                            StringBuffer buffer = new StringBuffer();
                            if (!url.startsWith("http")
                                    && !url.startsWith("https")) {
                                buffer.append("https://").append(url);
                            } else {
                                buffer.append(url);
                            }
                            Intent intent = new Intent(context, LoadUrlActivity.class);
                            intent.putExtra("url", buffer.toString());
                            startActivity(intent);
                        } else if (type == 1) {
                            // Phone numbers get a second confirmation; confirming goes through
                            // callPhone and its permission handling.
                            new CommonIosDialog(context)
                                    .setTitleVisibility(View.GONE)
                                    .setContent(url)
                                    .setContentTopMargin()
                                    .setConfirmText("呼叫")
                                    .setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            callPhone(url);
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onSecondClick() {
                        // The second button copies the raw value, without the quotes, to the
                        // clipboard.
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData data = ClipData.newPlainText(null, url);
                        clipboardManager.setPrimaryClip(data);
                        ToastUtils.showShortToast("已复制到粘贴板,直接粘贴即可!");
                    }

                    @Override
                    public void onThirdClick() {
                    }
                }).create().show();
    }

    private void showModifyConfirmDialog() {
        // The dialog is built on first use and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(getContext())
                    .setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .build();
        }
        loadingDialog.show();
    }

    private void handleMoreAction(int value) {
        switch (value) {
            // Adds a subtask after refreshHeader has copied the typed titles into the data.
            case MORE_SUBTASKS:
                // 添加子任务
                refreshHeader();
                ((SchedulePlanEditPresenter) presenter).addSubTask();
                BehaviorTracker.trackClick(context, "edit_agenda_more_subtasks_bt", "单击“子任务”");
                break;
            // Repeat settings are edited on the plan detail page, so this opens that page and
            // closes the card.
            case MORE_REPEAT:
                Bundle bundle = new Bundle();
                bundle.putParcelable("plan_data", ((SchedulePlanEditPresenter) presenter).schedule.getPlanBasicData());
                bundle.putBoolean("plan_detail_from", true);
                startActivity(PlanDetailActivity.class, bundle);
                finishPage();
                BehaviorTracker.trackClick(context, "edit_agenda_repeat_bt", "单击“重复”");
                break;
            case MORE_LOCATION:
                bundle = new Bundle();
                bundle.putString("extra_task_location", ((SchedulePlanEditPresenter) presenter).schedule.getAddress());
                startActivityNeedResult(ScheduleLocationActivity.class, bundle, REQUEST_LOCATION);
                BehaviorTracker.trackClick(context, "edit_agenda_location_bt", "单击”位置“");
                break;
            // Flag 4 deletes the whole plan through the presenter.
            case MORE_START:
                ((SchedulePlanEditPresenter) presenter).deletePlan(getContext());
                break;
            // Starting the schedule is blocked while any subtask lacks a subid or the presenter
            // still holds deleted subtask ids, because those changes are not saved yet. Otherwise
            // it opens the start screen with the schedule and closes the card.
            case 5:
                refreshHeader();
                List<TodoUnitData> subTasks = ((SchedulePlanEditPresenter) presenter).schedule.getSonlist();
                for (TodoUnitData subtask : subTasks) {
                    if (TextUtils.isEmpty(subtask.getSubid())) {
                        showToast("当前存在未保存的子任务，请下滑保存后重试!");
                        return;
                    }
                }
                if (((SchedulePlanEditPresenter) presenter).deletedSubIds != null && ((SchedulePlanEditPresenter) presenter).deletedSubIds.size() > 0) {
                    showToast("当前存在未保存的子任务，请下滑保存后重试!");
                    return;
                }
                bundle = new Bundle();
                bundle.putSerializable("schedule_bean", ((SchedulePlanEditPresenter) presenter).schedule);
                startActivity(ScheduleStartActivity.class, bundle);
                finishPage();
                break;
            // The existing picture count from the schedule's picInfos sets how many more can be
            // picked.
            case 6:
                pickImages(((SchedulePlanEditPresenter) presenter).schedule.getPicInfos().size());
                break;
        }
    }

    /**
     * For a past plan the add-subtask footer is removed. Otherwise it is inflated once, and its
     * icon, tip color and click listener are set again on each call to match the current category.
     * It is added only when the adapter has no footer, which prevents duplicates.
     */
    public void refreshSubtaskFooter() {
        if (!((SchedulePlanEditPresenter) presenter).isNotPast()) {
            if (subtaskAdapter.getFooterLayoutCount() > 0) {
                subtaskAdapter.removeFooterView(subtaskFooter);
            }
        } else {
            if (subtaskFooter == null) {
                subtaskFooter = View.inflate(getContext(), R.layout.layout_subtask_add_footer, null);
            }
            ImageView imageView = subtaskFooter.findViewById(R.id.imv_icon);
            imageView.setImageResource(TodoIconHelper.getAddEditIcon(((SchedulePlanEditPresenter) presenter).schedule.getTodoclassifyid()));
            TextView tipsText = subtaskFooter.findViewById(R.id.tv_tips);
            tipsText.setTextColor(getResources().getColor(TodoIconHelper.getTypeColorResIdByIndex(((SchedulePlanEditPresenter) presenter).schedule.getTodoclassifyid())));
            subtaskFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 添加子任务
                    refreshHeader();
                    ((SchedulePlanEditPresenter) presenter).addSubTask();
                    BehaviorTracker.trackClick(context, "edit_agenda_subtasks_add_bt", "单击“添加子任务”");
                }
            });
            if (subtaskAdapter.getFooterLayoutCount() == 0) {
                subtaskAdapter.addFooterView(subtaskFooter);
            }
        }
    }

    public void pickImages(int existSize) {
        // Lets the picker return up to 4 − existSize images, e.g. 3 when one exists. Images under
        // 100000 bytes are filtered out, and the result arrives under REQUEST_PICTURES.
        Intent intent = new Intent(getCuActivity(), ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 4 - existSize);
        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 100000);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", null);
        // start the selector
        startActivityForResult(intent, REQUEST_PICTURES);
    }

    public void showPictures() {
        // Creates an upload view only for local entries. A successful upload turns the entry into
        // a server entry with the returned name and resends the server names; a failed upload
        // leaves the entry local. The add button is placed last afterwards.
        if (pictures != null && pictures.size() > 0) {
            picturePreview.setVisibility(View.VISIBLE);
            for (int pos = 0; pos < pictures.size(); pos++) {
                final PicUpload picUpload = pictures.get(pos);
                if (!picUpload.isFromIntenet()) {
                    UploadImageView imageView = new UploadImageView(context);
                    imageView.upload(((SchedulePlanEditPresenter) presenter).schedule, picUpload.getLocalFilePath(), pos, new UploadImageView.UploadResultListener() {
                        @Override
                        public void onUploadSuccess(int index, String value) {
                            picUpload.setFromIntenet(true);
                            picUpload.setPicname(value);
                            syncNetworkPictures();
                        }

                        @Override
                        public void onUploadFailed(int index) {

                        }
                    });
                    imageView.setTag(pos);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("choose_pos", (int) view.getTag());
                            bundle.putParcelableArrayList("image_list", pictures);
                            startActivityNeedResult(ScheduleImageBrowseActivity.class, bundle, REQUEST_DELETE_PICTURES);
                        }
                    });
                    pictureContainer.addView(imageView);
                }
            }
            refreshPictureAddButton();
        }
    }

    private void syncNetworkPictures() {
        // Collects server names in display order for the presenter; local pictures still uploading
        // are left out until their upload succeeds.
        ArrayList<String> picNames = new ArrayList<>();
        for (PicUpload upload : pictures) {
            if (upload.isFromIntenet()) {
                picNames.add(upload.getPicname());
            }
        }
        ((SchedulePlanEditPresenter) presenter).updatePictures(picNames);
    }

    private void refreshPictureAddButton() {
        // Builds the add button once. Removing and re-adding it keeps it as the last thumbnail,
        // and it is added only while fewer than four pictures exist.
        if (addPictureView == null) {
            addPictureView = new ImageView(context);
            addPictureView.setScaleType(ImageView.ScaleType.CENTER);
            addPictureView.setBackground(context.getResources().getDrawable(R.drawable.shape_gap_b0b1b5));
            addPictureView.setImageResource(R.drawable.icon_addcard_card);
            addPictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker limit is taken from the schedule's picNum, which the picture
                    // handlers keep equal to pictures.size().
                    pickImages(((SchedulePlanEditPresenter) presenter).schedule.getPicNum());
                }
            });
        }
        pictureContainer.removeView(addPictureView);
        if (pictures.size() < 4) {
            pictureContainer.addView(addPictureView);
        }
    }

    private String getImageSizeSuffix() {
        // Builds an object-storage image processing query that resizes to the w_60 dimension in
        // pixels at quality 80. Example: with w_60 = 180 px it gives
        // "?x-oss-process=image/resize,w_180/quality,q_80".
        StringBuilder builder = new StringBuilder();
        builder.append("?x-oss-process=image/resize,")
                .append("w_").append(getResources().getDimensionPixelSize(R.dimen.w_60))
                .append("/quality,q_80");
        return builder.toString();
    }

    public void callPhone(final String phoneNumber) {
        // Without CALL_PHONE a notice is shown whose confirm button asks for the permission
        // (request 0x10) on API 23 and above; the call starts once every requested permission is
        // granted. With the permission already granted it calls at once. Failures of the call
        // intent are printed and swallowed.
        ArrayList<String> permission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.CALL_PHONE);
        }
        if (permission.size() > 0) {
            if (callDialog == null) {
                callDialog = new NoticeDialog(context);
            }
            callDialog.show();
            callDialog.setTitleImage(R.drawable.pupup_img_call);
            callDialog.setTitle("无法拨打电话");
            callDialog.setDetail("开启号码权限，立即传达幸福");
            callDialog.setConfirmText("马上开启");

            final ArrayList<String> missingPermissions = permission;
            callDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] missingPermissionArray = new String[missingPermissions.size()];
                    missingPermissions.toArray(missingPermissionArray);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermissions(null, missingPermissionArray, 0x10, new BasePermissionsActivity.PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int[] grantResults) {
                            }

                            @Override
                            public void onPermissionAllGranted() {
                                callDialog.dismiss();
                                try {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                                    startActivity(callIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveInputs(boolean refresh) {
        // Pushes the trimmed title and remark to the presenter, syncs subtask rows through
        // refreshHeader and lets the presenter record the changes. savePlan runs only when refresh
        // is true.
        String title = titleEdit.getText().toString().trim();
        ((SchedulePlanEditPresenter) presenter).updateTitle(title);
        String description = descriptionEdit.getText().toString().trim();
        ((SchedulePlanEditPresenter) presenter).updateRemark(description);
        refreshHeader();
        ((SchedulePlanEditPresenter) presenter).saveChanges();
        if (refresh) {
            ((SchedulePlanEditPresenter) presenter).savePlan();
        }
    }

    public boolean hasUnsavedChanges() {
        // Reports the presenter's own flag; this class keeps no separate dirty state.
        return ((SchedulePlanEditPresenter) presenter).isRefreshNeeded();
    }

    private void showGuide() {
        // The fake guide images are shown during the highlight. The guide outlines the category
        // label and unit row, and circles the importance and more buttons with radius w_25.
        // Dismissing it by tap clears the preference so it does not show again and hides the fake
        // images.
        fakeImportanceGuide.setVisibility(View.VISIBLE);
        fakeMoreGuide.setVisibility(View.VISIBLE);
        HighLight guide = new HighLight.Builder()
                .addRoundRect(typeText)
                .addBottomTip(R.drawable.guide_fenlei_edittask, Alignment.CENTER)
                .addRoundRect(unitContainer)
                .addCircleWithRadius(importantLevelView,getResources().getDimensionPixelSize(R.dimen.w_25))
                .addLeftTip(R.drawable.guide_four_edittask, Alignment.START)
                .addCircleWithRadius(moreSettingView,getResources().getDimensionPixelSize(R.dimen.w_25))
                .addTopTip(R.drawable.guide_more_edittask, Alignment.CENTER)
                .enableClickToDismiss()
                .build();
        guide.setDismissListener(new HighLight.DismissListener() {
            @Override
            public void onDismiss() {
                UserPrefs.getDefaultInstance().setPlanEditGuideShow(false);
                fakeImportanceGuide.setVisibility(View.GONE);
                fakeMoreGuide.setVisibility(View.GONE);
            }
        });
        guide.show(getActivity());
    }
}
