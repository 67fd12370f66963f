/*
 * Runs the screen for writing or editing a day, week or month summary record. It offers a text
 * editor with font size, color, alignment and list helpers, and attaches pictures, at most one
 * video, audio clips and up to five labels, beside a slide-down list of the period's schedules.
 * setUpViews binds the views and setListenner wires them. setUpDatas builds the adapters,
 * registers with EventBus and reads the intent: a parcelable record_detail means edit mode, a
 * serializable record_bean means a new record. Saving goes through the presenter's saveRecord;
 * showUploadResult then either closes the screen or starts the upload service and waits for an
 * upload_SUCCESS string on EventBus. State is shared through fields: the media lists, allLabels
 * and selectedLabels, the three schedule item lists with scheduleFilter, and the initial*
 * snapshots that checkChangesAndExit compares against before leaving.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.PracticalRecyclerView;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.PictureBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordDetailBean;
import com.calvovo.smarttool.model.RecordTextAdapterBean;
import com.calvovo.smarttool.model.ScheduleBeanTitle;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.VideoBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.service.MyPictrueAndVedioUploadService;
import com.calvovo.smarttool.speech.VoiceRecognizer;
import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.speech.model.RecognitionResult;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.ImagePagerAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.LabelRecyclerAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.ScheduleAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.TextColorRecyclerAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.labelmanager.MyLabelActivity;
import com.calvovo.smarttool.ui.miniprogram.record.recorddetail.ImageBrowseActivity;
import com.calvovo.smarttool.ui.miniprogram.record.recorddetail.VideoBrownsActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.widght.CustomRecyclerView;
import com.calvovo.smarttool.widght.LabelInputDialog;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.calvovo.smarttool.widght.RecordDeleteDialog;
import com.calvovo.smarttool.widght.RecordNoticeDialog;
import com.calvovo.smarttool.widght.ViewWrapper;
import com.calvovo.smarttool.widght.VoiceBrowView;
import com.calvovo.smarttool.widght.VoiceRecordAddView;
import com.calvovo.smarttool.widght.VoiceRecordView;
import com.calvovo.smarttool.widght.WordWrapView;
import com.calvovo.smarttool.widght.datepicker.RelatedDatePickerDialog;
import com.necer.ncalendar.model.PlanBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view (the show*, on* and removeSelectedSchedule callbacks), as the voice
 * control's press callback and as the permission callback. It is also the click listener that the
 * label dialog, the label items and the color swatches all route to onClick, where they are told
 * apart by view id.
 */
public class RecordAddActivity extends BaseMvpActivity implements View.OnClickListener, BasePermissionsActivity.PermissionCallback, AbstractViewHolder.OnItemClickListener, AddRecordContract.AddRecordView, VoiceRecordView.UserActionCallback {

    private TextView addPictureView;//添加图片
    private TextView addVideoView;//添加视频
    private TextView addVoiceView;//添加录音
    private RecyclerView labelRecyclerView;
    private LinearLayout emptyLabelLayout;
    private TextView addLabelView;
    private LabelRecyclerAdapter labelAdapter;
    private LabelInputDialog labelDialog; //添加标签
    private ImagePagerAdapter scheduleListAdapter;
    private LinearLayout addLinearLayout;

    // 视频集合
    private ArrayList<PicUpload> videoList = new ArrayList<>();
    private RelativeLayout videoRelativeLayout;
    private ImageView videoBgImage;//视频背景
    private ImageView videoIconImage;
    private TextView videoNumText;

    // 存放图片集合
    private ArrayList<PicUpload> pictureList = new ArrayList<>();
    private RelativeLayout imageRelativeLayout;
    private ImageView imageBgImage;
    private TextView picNumText;

    // 存放录音集合
    private ArrayList<PicUpload> audioList = new ArrayList<>();
    private RelativeLayout voiceRelativeLayout;
    private TextView voiceTimeText;
    private TextView voiceNumText;
    private LinearLayout labelLinearLayout;
    private WordWrapView labelFlowView;
    private LinearLayout addRecordLayout;
    private VoiceRecordAddView voiceRecordAddView;//录音
    private VoiceBrowView voiceBrowView;//录音浏览
    private TextView totalScheduleText;//共计多少日程
    private TextView finishScheduleText;
    private TextView unfinishScheduleText;
    private LinearLayout scheduleLinear;
    private CustomRecyclerView scheduleRecyclerView;
    private ImageView closeScheduleButton; //收取日程
    private TextView scheduleTypeText; //日程是哪一天的
    private LinearLayout headerLayout; //头部布局
    private TextView noticeText; //提示语
    private LinearLayout labelContainer; //标签容器,有标签时显示
    private TextView labelManagerText; //标签管理

    private EditText contentEdit;
    private ScrollView scrollView;
    private ImageView textButton;
    private ImageView addButton;
    private ImageView labelButton;
    private ImageView voiceButton;
    private ImageView menuSwitchButton;
    private View blankView;
    private FrameLayout titleBar;
    private LinearLayout totalScheduleLayout;
    private LinearLayout todayScheduleLayout;
    private LinearLayout backlogScheduleLayout;
    private VoiceRecordView voiceRecordView;

    /**
     * Every ((RecordAddPresenter) presenter) cast below depends on this returning a
     * RecordAddPresenter; a different BasePresenter type would make those casts throw
     * ClassCastException.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_record_detail;
    }

    public RecordAddPresenter newPresenter() {
        return new
                RecordAddPresenter(this, this);
    }

    /**
     * Runs after the views are bound. The order matters where a later step reads an earlier one:
     * initFromIntent re-selects the stored color from colorAdapter's data, so the color list must
     * be filled first, and the recognizer must exist before any voice callback fires.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setUpDatas() {
        // Whenever the intent carries a bundle, initFromIntent replaces this title with a date
        // heading.
        mTitle.setText("\u8bb0\u5f55");
        // Through the slider formula, progress 20 gives 20 * 30 / 100 + 10 = 16, which matches the
        // fontSize field default.
        fontSizeBar.setProgress(20);
        rightText.setVisibility(View.VISIBLE);
        rightText.setBackgroundResource(R.drawable.selector_record_ok);
        // Two horizontal rows of color swatches. initTextColors fills this adapter's data, which
        // both onClick and initFromIntent read by position.
        colorAdapter = new TextColorRecyclerAdapter(this);
        StaggeredGridLayoutManager colorChooserLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(colorChooserLayoutManager);
        colorRecyclerView.setAdapter(colorAdapter);
        ((RecordAddPresenter) presenter).initTextColors(colorRecyclerView, colorAdapter, colorImage);
        // Black is the default style, so saving and change detection have a color even if the user
        // never taps a swatch. The save paths still fall back to #000000 when the style is null.
        selectedTextStyle = new RecordTextAdapterBean();//默认设置黑色
        selectedTextStyle.setColor("#000000");
        selectedTextStyle.setSelect(true);
        // onRecordStart, onRecordCancel, onRecordFinish and onDestroy call speechRecognizer
        // without a null check, so it is built here before any of them can run.
        initSpeechRecognizer();//初始化语音识别引擎
        voiceRecordView.setUserActionCallback(this);//语音识别控件监听
        // Registration lets the @Subscribe methods receive the upload result strings, PictureBean
        // and VideoBean deletion events and the refresh strings. onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initFromIntent fills recordBean and recordDetail and starts the schedule load.
        // loadAllRecords is the same call refreshLabel makes when the label refresh string
        // arrives.
        initFromIntent();
        ((RecordAddPresenter) presenter).loadAllRecords();

        // 设置标签的适配器
        labelAdapter = new LabelRecyclerAdapter(this);
        // Label chips are laid out in three horizontal rows.
        StaggeredGridLayoutManager colorChooserLayoutManager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        labelRecyclerView.setLayoutManager(colorChooserLayoutManager2);
        labelRecyclerView.setAdapter(labelAdapter);

    }

    /**
     * 保存记录后的回调
     *
     * @param pathData
     */
    @Override
    public void showUploadResult(BaseNewResult<Map<String, String>> pathData) {
        // If any level of the response is missing, the method returns and the screen stays open
        // with nothing changed.
        if (pathData == null || pathData.getData() == null || pathData.getData().getResult() == null) {
            return;
        }
        Map<String, String> resultData = pathData.getData().getResult();
        // Without an id key nothing happens. The returned id is written into recordBean, so the
        // bean handed to the upload service or broadcast later points at the saved record.
        if (resultData.containsKey("id")) {
            String id = resultData.get("id");
            recordBean.setId(id);


            // The service's helpers choose what to send from each live list. Pictures come back as
            // path strings, while videos and audio come back as PicUpload items, which matches the
            // extra types used below.
            ArrayList<PicUpload> videoDataList = MyPictrueAndVedioUploadService.getUploadVideos(videoList);
            ArrayList<String> pictureDataList = MyPictrueAndVedioUploadService.getUploadPicturePaths(pictureList);
            ArrayList<PicUpload> audioDataList = MyPictrueAndVedioUploadService.getUploadAudios(audioList);

            // When all three results are null or empty, nothing remains to upload. onRecordSaved
            // receives the id and the screen closes at once, without a loading dialog.
            if ((videoDataList == null || videoDataList.size() == 0) && (pictureDataList == null || pictureDataList.size() == 0) && (audioDataList == null || audioDataList.size() == 0)) {//没有数据，走正常退出逻辑
                MyPictrueAndVedioUploadService.onRecordSaved(id);
                context.finish();
            } else {
                // Otherwise the loading dialog stays up until a String event arrives.
                // addRecordSuccess closes the screen on upload_SUCCESS, and addRecordFail hides
                // the dialog on any string.
                showLoadingDialog();
                Intent intent = new Intent(context, MyPictrueAndVedioUploadService.class);
                intent.putExtra("record_bean", recordBean);
                intent.putStringArrayListExtra("record_picture", pictureDataList);
                // putExtra with an ArrayList resolves to the Serializable overload, while the
                // picture paths go through putStringArrayListExtra.
                intent.putExtra("record_video", videoDataList);
                intent.putExtra("record_voice", audioDataList);
                startService(intent);
                return;
            }
        }
    }

    @Subscribe
    public void addRecordSuccess(String text) {
        if ("upload_SUCCESS".equals(text)) {
            hideLoadingDialog();
            EventBus.getDefault().post(recordBean);
            context.finish();
        }
    }

    @Subscribe
    public void addRecordFail(String text) {
        hideLoadingDialog();
    }

    /**
     * One confirm dialog is reused for deleting audio clips, and its confirm listener is replaced
     * on every delete request.
     */
    private RecordDeleteDialog deleteVoiceDialog;
    /**
     * The index is stored before the server request is made, so that showSaveResult removes the
     * same entry from audioList when the reply arrives.
     */
    private int deleteVoiceIndex;

    /**
     * 显示标签列表
     *
     * @param tagListData
     */
    @Override
    public void showLabelList(BaseNewResult<MyLabelBean.MyLabelList> tagListData) {
        if (tagListData == null || tagListData.getData() == null) {
            return;
        }

        MyLabelBean.MyLabelList tagList = tagListData.getData().getResult();

        if (tagList == null) {
            return;
        }

        List<MyLabelBean> labelList = tagList.getTagrecordlist();
        // Both lists are rebuilt from scratch on every load, so labels that no longer exist drop
        // out of the picker.
        allLabels.clear();
        labelAdapter.clear();

        if (labelList != null && labelList.size() > 0) {
            labelRecyclerView.setVisibility(View.VISIBLE);

            labelContainer.setVisibility(View.VISIBLE);
            emptyLabelLayout.setVisibility(View.GONE);
            // A bean with id record_add goes first; onClick treats that id as the add-label button
            // rather than as a real label.
            MyLabelBean label = new MyLabelBean();
            label.setId("record_add");
            allLabels.add(label);
            allLabels.addAll(labelList);

            List<MyLabelBean> tempLabelList = new ArrayList<>();

            // Reconciles the current selection with the fresh list by id. hasLabel starts true and
            // is cleared on a match, so !hasLabel means the label was found. For example, selected
            // ids {a, b} against loaded {a, c} keep a, mark the loaded a as selected and drop b.
            for (MyLabelBean selectLabel : selectedLabels) {
                boolean hasLabel = true;
                for (MyLabelBean allLabel : allLabels) {
                    if (selectLabel.getId().equals(allLabel.getId())) {
                        allLabel.setSelected(true);
                        hasLabel = false;
                        // When the names differ, the selected copy takes the loaded name, so the
                        // chips and the saved tag list show the current name.
                        if (!selectLabel.getTagname().equals(allLabel.getTagname())) {
                            selectLabel.setTagname(allLabel.getTagname());
                        }
                    }
                }
                if (!hasLabel) {
                    tempLabelList.add(selectLabel);
                }
            }

            // The kept beans can be different objects from the matching ones in allLabels, which
            // is why onClick later finds selected labels by id, not by reference.
            selectedLabels = tempLabelList;
            labelAdapter.setData(allLabels);
            ((RecordAddPresenter) presenter).showLabels(tempLabelList, labelFlowView, context);

        } else {
            // With no labels returned, every selection is dropped and the chip row is emptied
            // before the empty-state layout is shown.
            selectedLabels.clear();
            ((RecordAddPresenter) presenter).showLabels(selectedLabels, labelFlowView, context);
            labelRecyclerView.setVisibility(View.GONE);

            labelContainer.setVisibility(View.GONE);
            emptyLabelLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 添加单个标签之后的回调
     *
     * @param labelData
     */
    @Override
    public void showLabel(BaseNewResult<MyLabelBean> labelData) {
        if (labelData == null || labelData.getData() == null || labelData.getData().getResult() == null) {
            return;
        }
        MyLabelBean label = labelData.getData().getResult();
        if (label == null) {
            return;
        }
        // The bean from the response is renamed to newLabelName, the text the user confirmed in
        // onClick's tv_confirm case.
        label.setTagname(newLabelName);
        //添加成功后，将添加按钮放在第一位置
        if (allLabels.size() == 0) {
            MyLabelBean myLabelBean = new MyLabelBean();
            myLabelBean.setId("record_add");
            allLabels.add(myLabelBean);
            labelAdapter.getData().add(myLabelBean); labelAdapter.notifyDataSetChanged();
        }
        allLabels.add(label);
        //显示标签recycleview
        labelRecyclerView.setVisibility(View.VISIBLE);
        labelContainer.setVisibility(View.VISIBLE);
        emptyLabelLayout.setVisibility(View.GONE);
        // 选择了标签
        if (selectedLabels.size() > 4) {
            labelAdapter.getData().add(label); labelAdapter.notifyDataSetChanged();
        } else {
            label.setSelected(true);
            labelAdapter.getData().add(label); labelAdapter.notifyDataSetChanged();
            selectedLabels.add(label);
            addRecordLayout.setVisibility(View.VISIBLE);
            labelLinearLayout.setVisibility(View.VISIBLE);
            ((RecordAddPresenter) presenter).showLabels(selectedLabels, labelFlowView, context);
            labelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除录音数据的回调
     */
    @Override
    public void showSaveResult(BaseNewResult result) {
        // Removes the entry confirmed in the delete dialog. The time label then shows the first
        // remaining clip's duration, not the clip that was removed.
        audioList.remove(deleteVoiceIndex);
        if (audioList.size() > 0) {
            addRecordLayout.setVisibility(View.VISIBLE);
            voiceRelativeLayout.setVisibility(View.VISIBLE);
            voiceNumText.setText("" + audioList.size());
            voiceTimeText.setText(audioList.get(0).getAudioduration() + "s");
        } else {
            voiceRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMapResult(BaseResult<Map<String, String>> data) {
        // Each counter is updated only when its key is present; a missing key leaves the previous
        // text.
        Map<String, String> map = data.getResult();
        if (map != null) {
            if (map.containsKey("total")) {
                totalScheduleText.setText(map.get("total"));
            }
            if (map.containsKey("finished")) {
                finishScheduleText.setText(map.get("finished"));
            }
            if (map.containsKey("unfinished")) {
                unfinishScheduleText.setText(map.get("unfinished"));
            }
        }
    }


    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void removeSelectedSchedule() {
        // selectedScheduleIndex comes from the last child click in the schedule adapter. The row
        // is removed from the adapter first, then both strings are posted, then the lists are
        // rebuilt from the database.
        scheduleAdapter.remove(selectedScheduleIndex);
        EventBus.getDefault().post("delete_record_bean");
        EventBus.getDefault().post("refresh_schedule");
        reloadScheduleList(recordBean);
    }

    @Override
    public void onLoadFailed() {
        // Only the tapped row is redrawn and refresh_schedule is posted; the item lists are not
        // reloaded.
        scheduleAdapter.notifyItemChanged(selectedScheduleIndex);
        EventBus.getDefault().post("refresh_schedule");
    }

    @Override
    public void onAddSuccess() {
        // Redraws only the tapped row so that changes made directly to its bean, such as the
        // aheadtype and remark set when postponing, become visible without a reload.
        scheduleAdapter.notifyItemChanged(selectedScheduleIndex);
        EventBus.getDefault().post("delete_record_bean");
        EventBus.getDefault().post("refresh_schedule");
    }

    /**
     * Created once and shared by the recording and speech buttons. Its image, texts and confirm
     * action are set again on every show, so it always matches the button that opened it.
     */
    private NoticeDialog permissionDialog;//权限对话框

    /**
     * Stays -1 before any request. 1 means the speech panel asked for permission and 2 means the
     * audio recorder did; onPermissionAllGranted reads this value to choose which view to open.
     */
    private int recordPermissionAction = -1;//权限操作

    /**
     * Most panel buttons below follow one pattern: show one of the text, picture, label or voice
     * panels, hide the others, close the keyboard, hide the schedule list, and reset the recorder
     * view when it reports isPrepared.
     */
    @Override
    protected void setListenner() {

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_addconfirm_bt", "单击右上角“✔”确认");
                // Empty text blocks saving; media or labels alone are not enough.
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入日总结内容再保存哦");
                    return;
                } else {
                    // In edit mode the id is taken from the loaded record, so the bean sent to
                    // saveRecord carries the existing record's id.
                    if (recordDetail != null) {
                        recordBean.setId(recordDetail.getDailyrecord().getId());
                    }
                    recordBean.setContent(content);
                    // The alignment code is saved as is, and may be null when no alignment was
                    // tapped and none was loaded.
                    recordBean.setContentstyle(contentStyle);
                    // The font size is stored as a string, and checkChangesAndExit compares it in
                    // the same string form.
                    recordBean.setFontsize("" + fontSize);
                    // A null style falls back to black, the same default that checkChangesAndExit
                    // uses.
                    recordBean.setColourtype(selectedTextStyle != null ? selectedTextStyle.getColor() : "#000000");
                    recordBean.setTagid(selectedLabels);
                    hideSoftInput(context);//隐藏键盘
                    HideKeyboard(contentEdit);
                    ((RecordAddPresenter) presenter).saveRecord(recordBean);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same decision as onBackPressed. In edit mode the editor is compared
                // with the loaded record; in new mode the dialog appears only when text was typed;
                // otherwise the screen closes.
                if (recordDetail != null) {
                    RecordBean dailyRecord = recordDetail.getDailyrecord();
                    if (dailyRecord != null) {
                        checkChangesAndExit(dailyRecord);
                    }
                } else if (hasUnsavedText()) {
                    showDiscardDialog();
                } else {
                    hideSoftInput(context);//关闭键盘
                    HideKeyboard(contentEdit);
                    context.finish();
                }
            }
        });

        labelManagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(MyLabelActivity.class);
            }
        });

        //关闭日程列表
        closeScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_agenda_carding_arrow_bt", "点击”箭头“收起日程梳理");
                // expandScheduleList slides the list up out of view. It animates topMargin from 0
                // to minus the list height and then brings focus and the keyboard back to the
                // editor.
                expandScheduleList();
            }
        });
        //打开字体面板
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_font_bt", "单击“Aa”字体");
                textPanel.setVisibility(View.VISIBLE);
                picturePanel.setVisibility(View.GONE);
                labelPanel.setVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
                voiceRecordAddView.setVisibility(View.GONE);
                menuSwitchButton.setVisibility(View.VISIBLE);
                voiceBrowView.setVisibility(View.GONE);
                hideSoftInput(context);
                HideKeyboard(contentEdit);
                collapseScheduleList();//收起日程列表
                // resetState is only called when the recorder view reports isPrepared, so an idle
                // recorder is left untouched.
                if (voiceRecordAddView.isPrepared()) {
                    voiceRecordAddView.resetState();
                }

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPanel.setVisibility(View.GONE);
                picturePanel.setVisibility(View.VISIBLE);
                labelPanel.setVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
                menuSwitchButton.setVisibility(View.VISIBLE);
                voiceBrowView.setVisibility(View.GONE);
                hideSoftInput(context);
                HideKeyboard(contentEdit);
                collapseScheduleList();
                if (voiceRecordAddView.isPrepared()) {
                    voiceRecordAddView.resetState();
                }
            }
        });

        addPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_picture_bt", "单击”添加图片“");
                // A quick fade from full to 20% opacity over 50 ms gives tap feedback. With
                // fillAfter false, the view returns to full opacity afterwards.
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0.2f);
                aa.setDuration(50);
                aa.setFillAfter(false);
                addPictureView.startAnimation(aa);
                voiceRecordAddView.setVisibility(View.GONE);
                voiceBrowView.setVisibility(View.GONE);
                menuSwitchButton.setVisibility(View.VISIBLE);
                int itemCount = pictureList.size();
                // A record holds at most nine pictures. The current count is passed to the
                // selector, so with 7 attached it receives 7; at 9 a toast is shown and nothing
                // opens.
                if (itemCount >= 9) {
                    ToastUtils.showShortToast("最多添加9张图片");
                    return;
                } else {
                    ((RecordAddPresenter) presenter).openImageSelector(RecordAddActivity.this, itemCount);
                    hideSoftInput(context);
                    collapseScheduleList();
                    HideKeyboard(contentEdit);
                    if (voiceRecordAddView.isPrepared()) {
                        voiceRecordAddView.resetState();
                    }
                }
            }
        });

        addVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_video_bt", "单击”添加视频“");
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0.2f);
                aa.setDuration(50);
                aa.setFillAfter(false);
                addVideoView.startAnimation(aa);
                voiceBrowView.setVisibility(View.GONE);
                menuSwitchButton.setVisibility(View.VISIBLE);
                // A record holds only one video. Once one is attached, tapping shows a toast
                // instead of asking for camera permission.
                if (videoList.size() > 0) {
                    ToastUtils.showShortToast("只能添加一个视频");
                } else {
                    //打开相机
                    ((RecordAddPresenter) presenter).requestCameraPermissions(context);
                    collapseScheduleList();
                    if (voiceRecordAddView.isPrepared()) {
                        voiceRecordAddView.resetState();
                    }
                }
            }
        });

        //添加录音,打开录音界面
        addVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_tape_bt", "单击”录音“");
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0.2f);
                aa.setDuration(50);
                aa.setFillAfter(false);
                addVoiceView.startAnimation(aa);
                // Marks the request as coming from the recorder, so onPermissionAllGranted opens
                // voiceRecordAddView rather than the speech panel.
                recordPermissionAction = 2;
                List<String> needPermissions = new ArrayList<>();
                // The recorder needs both microphone and external storage. The missing permissions
                // are collected only to decide whether the explanation dialog is needed.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(Manifest.permission.RECORD_AUDIO);
                }

                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }


                if (needPermissions.size() > 0) {
                    if (permissionDialog == null) {
                        permissionDialog = new NoticeDialog(context);
                    }
                    permissionDialog.show();
                    permissionDialog.setTitleImage(R.drawable.pupup_img_microphone);
                    permissionDialog.setTitle("无法使用麦克风");
                    permissionDialog.setDetail("语音添加日程，告别手动输入\n语音进行总结，说出你的感受");
                    permissionDialog.setConfirmText("马上开启");
                    permissionDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request always names both permissions under request code 2, even
                            // when one of them is already granted.
                            performRequestPermissions(null, new String[]{Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, RecordAddActivity.this);
                        }
                    });
                } else {
                    // With both permissions granted, the recorder view opens at once, with the
                    // keyboard and schedule list closed.
                    voiceBrowView.setVisibility(View.GONE);
                    voiceRecordAddView.setVisibility(View.VISIBLE);
                    menuSwitchButton.setVisibility(View.VISIBLE);
                    hideSoftInput(context);
                    HideKeyboard(contentEdit);
                    collapseScheduleList();
                }

            }
        });

        //添加标签
        labelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_label_bt", "添加”标签“");
                hideSoftInput(context);
                HideKeyboard(contentEdit);
                textPanel.setVisibility(View.GONE);
                picturePanel.setVisibility(View.GONE);
                labelPanel.setVisibility(View.VISIBLE);
                voicePanel.setVisibility(View.GONE);
                voiceRecordAddView.setVisibility(View.GONE);
                menuSwitchButton.setVisibility(View.VISIBLE);
                voiceBrowView.setVisibility(View.GONE);
                collapseScheduleList();
                if (voiceRecordAddView.isPrepared()) {
                    voiceRecordAddView.resetState();
                }
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_microphone_bt", "单击“麦克风”");
                if (voiceRecordAddView.isPrepared()) {
                    voiceRecordAddView.resetState();
                }
                // An open speech panel is hidden first. It reopens only through the branch below,
                // once the microphone permission is confirmed.
                if (voicePanel.getVisibility() == View.VISIBLE) {
                    voicePanel.setVisibility(View.GONE);
                }
                // 1 sends onPermissionAllGranted to the speech panel branch.
                recordPermissionAction = 1;
                List<String> needPermissions = new ArrayList<>();
                // Speech input needs only the microphone.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
                if (needPermissions.size() > 0) {
                    if (permissionDialog == null) {
                        permissionDialog = new NoticeDialog(context);
                    }
                    permissionDialog.show();
                    permissionDialog.setTitleImage(R.drawable.pupup_img_microphone);
                    permissionDialog.setTitle("无法使用麦克风");
                    permissionDialog.setDetail("语音添加日程，告别手动输入\n语音进行总结，说出你的感受");
                    permissionDialog.setConfirmText("马上开启");
                    permissionDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performRequestPermissions(null, new String[]{Manifest.permission.RECORD_AUDIO}, 1, RecordAddActivity.this);
                        }
                    });
                } else {

                    voicePanel.setVisibility(View.VISIBLE);
                    picturePanel.setVisibility(View.GONE);
                    textPanel.setVisibility(View.GONE);
                    labelPanel.setVisibility(View.GONE);
                    voiceBrowView.setVisibility(View.GONE);
                    voiceRecordAddView.setVisibility(View.GONE);
                    menuSwitchButton.setVisibility(View.VISIBLE);
                    // The wave metrics are refreshed every time the speech panel opens, before the
                    // user presses to speak.
                    voiceRecordView.updateWaveMetrics(context);
                    hideSoftInput(context);
                    HideKeyboard(contentEdit);
                    collapseScheduleList();
                }
            }
        });
        //修改字体大小
        fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The integer arithmetic runs before the float conversion. Progress 20 gives 600 /
                // 100 = 6, plus 10 = 16. Progress 55 gives 1650 / 100 = 16, plus 10 = 26. For
                // progress 0 to 100 the size runs from 10 to 40.
                float fontsize = progress * 30 / 100 + 10;
                // fontSize is the value that saving and change detection store. initFromIntent
                // inverts this mapping with (size - 10) * 100 / 30.
                fontSize = (int) fontsize;
                fontSizeText.setText("字号 " + (int) fontsize);
                contentEdit.setTextSize(fontsize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Tracking fires once per drag, when the thumb is released, not on every progress
                // step.
                BehaviorTracker.trackClick(context, "applets_diary_font_size_bt", "选择字体大小");
            }
        });
        //输入框点击
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press on the editor closes every panel, the recorder, the clip browser and the
                // schedule list before showing the keyboard.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    picturePanel.setVisibility(View.GONE);//图片
                    textPanel.setVisibility(View.GONE);//字体
                    labelPanel.setVisibility(View.GONE);//标签
                    voicePanel.setVisibility(View.GONE);//语音
                    voiceRecordAddView.setVisibility(View.GONE);//录音
                    voiceBrowView.setVisibility(View.GONE);
                    collapseScheduleList();
                    showKeyboard(contentEdit);
                    contentEdit.requestFocus();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // On release, the parents may intercept touches again, so the surrounding
                    // scroll view can scroll after the editor has handled the touch.
                    contentEdit.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returns the activity's own onTouchEvent result. While that result is false, the
                // EditText still handles the touch normally.
                return RecordAddActivity.super.onTouchEvent(motionEvent);
            }
        });

        //菜单栏还原
        menuSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panels, the recorder view and the keyboard. menuSwitchButton itself
                // stays visible, and voiceBrowView is left as it is.
                voicePanel.setVisibility(View.GONE);
                picturePanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.GONE);
                labelPanel.setVisibility(View.GONE);
                voiceRecordAddView.setVisibility(View.GONE);
                hideSoftInput(context);
                HideKeyboard(contentEdit);
            }
        });
        //左对齐
        leftAlignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_font_left_bt", "单击“字体居左”");
                contentEdit.setGravity(Gravity.LEFT);
                // contentStyle codes are 1 for left, 2 for center and 3 for right. The index
                // passed to updateTabSelection (0, 1, 2) numbers the same buttons differently.
                contentStyle = "1";
                ((RecordAddPresenter) presenter).updateTabSelection(0, leftAlignView, rightAlignView, centerAlignView, indentView, numberButton, bulletButton);
            }
        });
        //右对齐
        rightAlignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_font_right_bt", "单击“字体居右");
                contentEdit.setGravity(Gravity.RIGHT);
                contentStyle = "3";
                ((RecordAddPresenter) presenter).updateTabSelection(1, leftAlignView, rightAlignView, centerAlignView, indentView, numberButton, bulletButton);
            }
        });
        //居中对齐
        centerAlignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_font_center_bt", "单击“字体居中”");
                contentEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                contentStyle = "2";
                ((RecordAddPresenter) presenter).updateTabSelection(2, leftAlignView, rightAlignView, centerAlignView, indentView, numberButton, bulletButton);
            }
        });

        //添加首行空格
        indentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_font_blank_bt", "单击”字体空格“");
                // Inserts a tab at the start of the selection, so any selected text stays and
                // follows the tab.
                int index = contentEdit.getSelectionStart();
                Editable editable = contentEdit.getText();
                editable.insert(index, "\t");
            }
        });
        //添加编号
        numberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_font_number_bt", "单击”字体编号“");
                // toggleNumbering returns false when numbering has just been turned on, so the tab
                // highlight is updated only then. Turning numbering off clears numberButton's
                // selected state inside toggleNumbering.
                if (!toggleNumbering())
                    ((RecordAddPresenter) presenter).updateTabSelection(4, leftAlignView, rightAlignView, centerAlignView, indentView, numberButton, bulletButton);

            }
        });

        //添加符号编号
        bulletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_font_number_point_bt", "单击”字体编号（黑点）“");
                // Unlike the numbering button, the highlight here is updated whatever
                // toggleBulletList returns.
                if (toggleBulletList()) {
                }
                ((RecordAddPresenter) presenter).updateTabSelection(5, leftAlignView, rightAlignView, centerAlignView, indentView, numberButton, bulletButton);

            }
        });
        addLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog instance serves the add-label chip in onClick. Its input is
                // cleared on each show, and its confirm clicks reach this activity's onClick under
                // tv_confirm.
                if (labelDialog == null) {
                    labelDialog = new LabelInputDialog(context, null);
                }
                labelDialog.show();
                labelDialog.clearInput();
                labelDialog.setConfirmListener(RecordAddActivity.this);
            }
        });
        //点击外层，收起布局
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the blank area closes the schedule list and every panel, then returns
                // focus and the keyboard to the editor.
                collapseScheduleList();
                picturePanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.GONE);
                labelPanel.setVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
                voiceRecordAddView.setVisibility(View.GONE);
                voiceBrowView.setVisibility(View.GONE);
                contentEdit.requestFocus();
                showKeyboard(contentEdit);
            }
        });

        //录音完成后的回调
        voiceRecordAddView.setAudioFinshRecoderListener(new VoiceRecordAddView.AudioFinishListener() {
            @Override
            public void onFinished(float voiceTime, String filePath) {
                // Each finished recording becomes a PicUpload holding the local file path and the
                // duration in whole seconds. The float is truncated, so 3.9 s is stored as 3.
                PicUpload upload = new PicUpload();
                upload.setAudioname(filePath);
                upload.setAudioduration("" + (int) voiceTime);
                audioList.add(upload);
                addRecordLayout.setVisibility(View.VISIBLE);
                voiceRelativeLayout.setVisibility(View.VISIBLE);
                voiceNumText.setText("" + audioList.size());
                // The time label shows the newest clip here, while the delete paths show the first
                // clip's duration.
                voiceTimeText.setText((int) voiceTime + "s");
            }
        });

        //打开图片浏览界面
        imageRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live picture list is passed under image_list, together with the detail when
                // editing. Request code 4 brings the browse screen's result back through
                // onActivityResult.
                if (pictureList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("image_list", pictureList);
                    if (recordDetail != null) {
                        bundle.putParcelable("record_detail", recordDetail);
                    }
                    startActivityNeedResult(ImageBrowseActivity.class, bundle, 4);
                }
            }
        });
        //打开视频浏览界面
        videoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoList != null) {
                    Bundle bundle = new Bundle();
                    // Videos reuse the image_list key; request code 5 identifies this browse
                    // screen's result.
                    bundle.putParcelableArrayList("image_list", videoList);
                    if (recordDetail != null) {
                        bundle.putParcelable("record_detail", recordDetail);
                    }
                    startActivityNeedResult(VideoBrownsActivity.class, bundle, 5);
                }
            }
        });
        //打开语音浏览
        voiceRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the clip list and hides menuSwitchButton while browsing. setUpVoiceData
                // receives the live audioList.
                voiceBrowView.setVisibility(View.VISIBLE);
                menuSwitchButton.setVisibility(View.GONE);
                voiceBrowView.setUpVoiceData(audioList);
                voiceRecordAddView.setVisibility(View.GONE);
            }
        });

        //编辑框段落监听
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // start equal to the length means the change is at the very end of the text, so
                // the scroll view jumps to the bottom to keep the new text in view.
                if (s.length() == start) {
                    //当前为最后一行
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    contentEdit.requestFocus();
                    LogUtils.Logger.debug("test", "最末端");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //语音删除监听
        voiceBrowView.setOnDeleteVoiceListenner(new VoiceBrowView.DeleteVoiceListener() {
            @Override
            public void onDelete(final int deleteIndex) {
                // The dialog is created once. Each onDelete installs a new confirm listener that
                // captures that call's deleteIndex, so the most recent request is the one
                // confirmed.
                if (deleteVoiceDialog == null) {
                    deleteVoiceDialog = new RecordDeleteDialog(context);
                }
                deleteVoiceDialog.show();
                deleteVoiceDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteVoiceIndex = deleteIndex;
                        if (deleteVoiceDialog != null)
                            deleteVoiceDialog.dismiss();

                        // An index at or past the end of the list returns without deleting
                        // anything.
                        if (audioList.size() <= deleteVoiceIndex) {
                            return;
                        }
                        // Clips whose name does not start with http are local files, so they are
                        // removed from the list directly. Other clips need the server request
                        // below, and showSaveResult removes them from the list.
                        if (!audioList.get(deleteVoiceIndex).getAudioname().startsWith("http")) {//本地，string直接删除，不调用接口
                            audioList.remove(deleteVoiceIndex);
                            if (audioList.size() > 0) {
                                addRecordLayout.setVisibility(View.VISIBLE);
                                voiceRelativeLayout.setVisibility(View.VISIBLE);
                                voiceNumText.setText("" + audioList.size());
                                voiceTimeText.setText(audioList.get(0).getAudioduration() + "s");
                            } else {
                                voiceRelativeLayout.setVisibility(View.GONE);
                            }
                            return;
                        }

                        if (recordDetail != null) {

                            // The server id is read from the detail's audio list at the same
                            // index. initFromIntent made audioList refer to the list object
                            // returned by getAudiolist, which is why the two are read by one
                            // index.
                            List audiolist = recordDetail.getAudiolist();
                            if (audiolist == null || audiolist.size() <= deleteIndex) {
                                return;
                            }
                            // 删除录音
                            ((RecordAddPresenter) presenter).addLabel(recordDetail.getDailyrecord().getId(), ((PicUpload) audiolist.get(deleteIndex)).getId() + "");

                        }
                    }
                });
            }
        });

        //总日程区域监听
        totalScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_agenda_carding_all_bt", "单击日程梳理”总日程“");
                // With nothing in the list this tap does nothing. The today and backlog tabs
                // instead run their expand method first and check afterwards.
                if (allScheduleItems == null || allScheduleItems.size() == 0) {
                    return;
                }
                // Remembered so that reloadScheduleList and refreshScheduleList re-apply the same
                // view: 0 for all, 1 for today, 2 for backlog.
                scheduleFilter = 0;
                // expandAllSchedules recomputes scheduleListHeight for this subset before the
                // animation below reads it.
                expandAllSchedules();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();
                // 先判断是否已经回弹
                if (layoutParams.topMargin != 0) {
                    ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(scheduleLinear), "marginTop", -(int) scheduleListHeight, 0);
                    anim.setDuration(300);
                    anim.start();
                    HideKeyboard(contentEdit);
                    hideSoftInput(context);//隐藏键盘
                    picturePanel.setVisibility(View.GONE);
                    textPanel.setVisibility(View.GONE);
                    labelPanel.setVisibility(View.GONE);
                    voicePanel.setVisibility(View.GONE);
                    voiceRecordAddView.setVisibility(View.GONE);
                    voiceBrowView.setVisibility(View.GONE);
                    contentEdit.clearFocus();
                    ((RecordAddPresenter) presenter).updateSummaryHint(recordDetail, recordBean, headerLayout, noticeText, allScheduleItems);
                }
            }
        });

        todayScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_agenda_carding_today_bt", "单击日程梳理”今日日程“");
                // This runs before the empty check. With no today items, expandTodaySchedules
                // hides the list and shows the keyboard, and scheduleFilter keeps its old value.
                expandTodaySchedules();
                if (todayScheduleItems == null || todayScheduleItems.size() == 0) {
                    return;
                }
                scheduleFilter = 1;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();
                // 先判断是否已经回弹
                if (layoutParams.topMargin != 0) {
                    // The slide starts from the height that expandTodaySchedules has just computed
                    // for the period items.
                    ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(scheduleLinear), "marginTop", -(int) scheduleListHeight, 0);
                    anim.setDuration(300);
                    anim.start();
                    HideKeyboard(contentEdit);
                    hideSoftInput(context);//隐藏键盘
                    picturePanel.setVisibility(View.GONE);
                    textPanel.setVisibility(View.GONE);
                    labelPanel.setVisibility(View.GONE);
                    voicePanel.setVisibility(View.GONE);
                    voiceRecordAddView.setVisibility(View.GONE);
                    voiceBrowView.setVisibility(View.GONE);
                    contentEdit.clearFocus();
                    ((RecordAddPresenter) presenter).updateSummaryHint(recordDetail, recordBean, headerLayout, noticeText, allScheduleItems);
                }
            }
        });

        backlogScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_agenda_carding_backlog_bt", "单击日程梳理”待办事项“");
                // Same order as the today tab: an empty backlog hides the list through
                // expandBacklogSchedules and leaves scheduleFilter unchanged.
                expandBacklogSchedules();
                if (backlogScheduleItems == null || backlogScheduleItems.size() == 0) {
                    return;
                }
                scheduleFilter = 2;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();
                // 先判断是否已经回弹
                if (layoutParams.topMargin != 0) {
                    ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(scheduleLinear), "marginTop", -(int) scheduleListHeight, 0);
                    anim.setDuration(300);
                    anim.start();
                    HideKeyboard(contentEdit);
                    hideSoftInput(context);//隐藏键盘
                    picturePanel.setVisibility(View.GONE);
                    textPanel.setVisibility(View.GONE);
                    labelPanel.setVisibility(View.GONE);
                    voicePanel.setVisibility(View.GONE);
                    voiceRecordAddView.setVisibility(View.GONE);
                    voiceBrowView.setVisibility(View.GONE);
                    contentEdit.clearFocus();
                    ((RecordAddPresenter) presenter).updateSummaryHint(recordDetail, recordBean, headerLayout, noticeText, allScheduleItems);
                }
            }
        });
    }

    /**
     * super is never called, so back closes the screen only through the branches below. In edit
     * mode, a detail without a daily record ignores the press.
     */
    @Override
    public void onBackPressed() {
        // 判断是否已经编辑过内容
        if (recordDetail != null) {
            RecordBean dailyRecord = recordDetail.getDailyrecord();
            if (dailyRecord != null) {
                checkChangesAndExit(dailyRecord);
            }
        } else if (hasUnsavedText()) {
            showDiscardDialog();
        } else {
            hideSoftInput(context);
            HideKeyboard(contentEdit);
            context.finish();
        }
    }

    /**
     * 是否输入了内容
     *
     * @return
     */
    private boolean hasUnsavedText() {
        // In new mode only the text counts: a new record with pictures or labels but empty text
        // closes without asking.
        String content = contentEdit.getText().toString();
        return !TextUtils.isEmpty(content);
    }

    /**
     * 检查是否修改或更新数据
     *
     * @param recordBean
     */
    private void checkChangesAndExit(RecordBean recordBean) {
        // Compares the editor with the record as loaded. The screen closes directly only when all
        // four checks find no difference; any difference shows the discard dialog.
        boolean contentChanged = false;
        boolean imageChanged = false;
        boolean voiceChanged = false;
        boolean labelChanged = false;

        // Uses the same black fallback as the save paths, so a null style compares like a saved
        // default.
        String colorStyle = selectedTextStyle != null ? selectedTextStyle.getColor() : "#000000";
        // Text, font size, alignment and color must all equal the stored record. The font size is
        // compared as a string, so "16" must match "16" exactly. A null contentStyle counts as
        // matching whatever is stored.
        if (contentEdit.getText().toString().equals(recordBean.getContent()) && (fontSize + "").equals(recordBean.getFontsize())
                && (contentStyle == null || contentStyle.equals(recordBean.getContentstyle())) && colorStyle.equals(recordBean.getColourtype())) {
            contentChanged = false;
        } else {
            contentChanged = true;
        }

        //有无图片改变
        if (initialPictures != null && initialPictures.size() != pictureList.size()) {//数量不同
            imageChanged = true;
        } else if (initialPictures != null && initialPictures.size() == pictureList.size()) {
            for (PicUpload picUpload : pictureList) {
                if (!initialPictures.contains(picUpload)) {
                    imageChanged = true;
                }
            }
        }

        //有无录音改变
        if (initialAudios != null && initialAudios.size() != audioList.size()) {
            // Audio uses the same rule. Clips deleted locally or recorded anew change either the
            // size or the membership.
            voiceChanged = true;
        } else if (initialAudios != null && initialAudios.size() == audioList.size()) {
            for (PicUpload selectLabel : audioList) {
                if (!initialAudios.contains(selectLabel)) {
                    voiceChanged = true;
                }
            }
        }

        //有无标签改变
        if (initialLabels != null && initialLabels.size() != selectedLabels.size()) {
            // Labels use the same rule against the beans that initFromIntent built from the stored
            // tag list.
            labelChanged = true;
        } else if (initialLabels != null && initialLabels.size() == selectedLabels.size()) {
            for (MyLabelBean selectLabel : selectedLabels) {
                if (!initialLabels.contains(selectLabel)) {
                    labelChanged = true;
                }
            }
        }

        if (!contentChanged && !imageChanged && !voiceChanged && !labelChanged) {
            hideSoftInput(context);
            HideKeyboard(contentEdit);
            context.finish();
        } else {
            showDiscardDialog();
        }
    }

    private void showDiscardDialog() {
        // One dialog is reused, and both of its listeners are set again on every show.
        if (discardDialog == null) {
            discardDialog = new RecordNoticeDialog(context);
        }
        discardDialog.show();
        discardDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardDialog.dismiss();
                // The finish runs 300 ms after the dismiss, on the UI handler, after focus and the
                // keyboard have been cleared.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentEdit.clearFocus();
                        HideKeyboard(contentEdit);
                        hideSoftInput(context);//隐藏键盘
                        context.finish();
                    }
                }, 300);
            }
        });
        // This button saves instead of discarding. It fills recordBean the same way as the confirm
        // button, but without its empty-text check, and the exit then follows the normal
        // showUploadResult path.
        discardDialog.setAfterwardsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardDialog.dismiss();
                if (recordDetail != null) {
                    recordBean.setId(recordDetail.getDailyrecord().getId());
                }
                recordBean.setContent(contentEdit.getText().toString());
                recordBean.setContentstyle(contentStyle);
                recordBean.setFontsize("" + fontSize);
                recordBean.setColourtype(selectedTextStyle != null ? selectedTextStyle.getColor() : "#000000");
                recordBean.setTagid(selectedLabels);
                hideSoftInput(context);//关闭键盘
                HideKeyboard(contentEdit);
                ((RecordAddPresenter) presenter).saveRecord(recordBean);
            }
        });
    }

    private RecordNoticeDialog discardDialog;

    /**
     * Despite its name, this hides the list. When the list is fully shown (topMargin 0), it slides
     * up to minus scheduleListHeight over 300 ms and the blank view takes clicks again. The editor
     * always gets focus and the keyboard, even if the list was already hidden.
     */
    private void expandScheduleList() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();
        // 先判断是否已经回弹
        if (layoutParams.topMargin == 0) {
            ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(scheduleLinear), "marginTop", 0, -(int) scheduleListHeight);
            anim.setDuration(300);
            anim.start();
            blankView.setEnabled(true);
            blankView.setClickable(true);
        }
        contentEdit.requestFocus();
        showKeyboard(contentEdit);
        // The header and notice change even when no animation ran.
        headerLayout.setVisibility(View.VISIBLE);
        noticeText.setVisibility(View.GONE);
    }

    /**
     * Runs the same slide-up as expandScheduleList, but the header and notice change only when the
     * list was shown, and the keyboard is left alone.
     */
    private void collapseScheduleList() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();
        // 先判断是否已经回弹
        if (layoutParams.topMargin == 0) {
            ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(scheduleLinear), "marginTop", 0, -(int) scheduleListHeight);
            anim.setDuration(300);
            anim.start();
            blankView.setEnabled(true);
            blankView.setClickable(true);
            headerLayout.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed on. The presenter receives every view it needs to
        // update the picture or video thumbnails and counts for any request code, including 4 and
        // 5 from the browse screens.
        if (resultCode == RESULT_OK) {
            ((RecordAddPresenter) presenter).handleImagePickResult(this, requestCode, resultCode, data,
                    addLinearLayout, videoRelativeLayout, videoBgImage, videoNumText, imageRelativeLayout, imageBgImage, picNumText, addRecordLayout);
        }

    }

    /**
     * Binds the views by id. setListenner and setUpDatas use these fields without null checks, so
     * both depend on this binding having run first.
     */
    @Override
    protected void setUpViews() {
        contentEdit = (EditText) findViewById(R.id.ev_record);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        textButton = (ImageView) findViewById(R.id.image_text);
        addButton = (ImageView) findViewById(R.id.image_add);
        labelButton = (ImageView) findViewById(R.id.image_label);
        voiceButton = (ImageView) findViewById(R.id.image_voice);
        menuSwitchButton = (ImageView) findViewById(R.id.imv_menu_bar_switch_btn);
        textPanel = (LinearLayout) findViewById(R.id.record_text);
        picturePanel = (LinearLayout) findViewById(R.id.record_picture);
        labelPanel = (LinearLayout) findViewById(R.id.record_label);
        voicePanel = (LinearLayout) findViewById(R.id.record_voice);
        fontSizeText = (TextView) findViewById(R.id.tv_zihao);
        fontSizeBar = (SeekBar) findViewById(R.id.seekbar);
        colorImage = (ImageView) findViewById(R.id.yanse_image);
        colorRecyclerView = (PracticalRecyclerView) findViewById(R.id.yanse_recycleview);
        labelRecyclerView = (RecyclerView) findViewById(R.id.label_recycleview);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.voice_speek);
        leftAlignView = (TextView) findViewById(R.id.left_duiqi);
        rightAlignView = (TextView) findViewById(R.id.right_duiqi);
        centerAlignView = (TextView) findViewById(R.id.middle_duiqi);
        indentView = (TextView) findViewById(R.id.line_padding_add);
        numberButton = (TextView) findViewById(R.id.add_duanluo);
        bulletButton = (TextView) findViewById(R.id.add_duanluo2);
        blankView = findViewById(R.id.view_blank);
        addPictureView = (TextView) findViewById(R.id.add_picture);
        addVideoView = (TextView) findViewById(R.id.add_video);
        addVoiceView = (TextView) findViewById(R.id.add_voice);
        addLinearLayout = (LinearLayout) findViewById(R.id.add_linear);
        videoRelativeLayout = (RelativeLayout) findViewById(R.id.video_relative);
        videoBgImage = (ImageView) findViewById(R.id.video_bg);
        videoIconImage = (ImageView) findViewById(R.id.iv_image_video);
        videoNumText = (TextView) findViewById(R.id.video_num);
        imageRelativeLayout = (RelativeLayout) findViewById(R.id.image_relative);
        imageBgImage = (ImageView) findViewById(R.id.image_bg);
        picNumText = (TextView) findViewById(R.id.pic_num);
        voiceRelativeLayout = (RelativeLayout) findViewById(R.id.voice_relative);
        voiceTimeText = (TextView) findViewById(R.id.iv_voice_time);
        voiceNumText = (TextView) findViewById(R.id.voice_num);
        labelLinearLayout = (LinearLayout) findViewById(R.id.label_linear);
        labelFlowView = (WordWrapView) findViewById(R.id.flow_type);
        addRecordLayout = (LinearLayout) findViewById(R.id.layout_add_record);
        voiceRecordAddView = (VoiceRecordAddView) findViewById(R.id.record_wave_view);
        emptyLabelLayout = (LinearLayout) findViewById(R.id.empty_label);
        addLabelView = (TextView) findViewById(R.id.add_label);
        voiceBrowView = (VoiceBrowView) findViewById(R.id.voice_browview);
        totalScheduleText = (TextView) findViewById(R.id.total_schedule);
        finishScheduleText = (TextView) findViewById(R.id.finish_schedule);
        unfinishScheduleText = (TextView) findViewById(R.id.unfinish_schedule);
        scheduleLinear = (LinearLayout) findViewById(R.id.recycle_schedule_linear);
        scheduleRecyclerView = (CustomRecyclerView) findViewById(R.id.recycle_schedule);
        closeScheduleButton = (ImageView) findViewById(R.id.close_scheduleList);
        titleBar = (FrameLayout) findViewById(R.id.base_titleBar2);
        scheduleTypeText = (TextView) findViewById(R.id.schedule_type);
        totalScheduleLayout = (LinearLayout) findViewById(R.id.total_linear);
        todayScheduleLayout = (LinearLayout) findViewById(R.id.day_linear);
        backlogScheduleLayout = (LinearLayout) findViewById(R.id.daiban_linear);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header_linear);
        labelContainer = (LinearLayout) findViewById(R.id.ll_recycleview);
        labelManagerText = (TextView) findViewById(R.id.tv_labelmanager);
    }

    private LinearLayout textPanel;
    private LinearLayout picturePanel;
    private LinearLayout labelPanel;
    private LinearLayout voicePanel;
    private TextView fontSizeText;
    private SeekBar fontSizeBar;
    private ImageView colorImage;
    private PracticalRecyclerView colorRecyclerView;//颜色列表
    private TextColorRecyclerAdapter colorAdapter;

    @Override
    public void onItemClick(View parent, int position, ItemType item) {

    }


    private TextView leftAlignView;//对齐效果
    private TextView rightAlignView;
    private TextView centerAlignView;
    private TextView indentView;//首行空格缩进
    private TextView numberButton;//数字列表
    private TextView bulletButton;//黑点列表
    /**
     * The default of 16 matches slider progress 20 set in setUpDatas. The slider and
     * initFromIntent update it, and it is saved as a string.
     */
    private int fontSize = 16;

    /**
     * Held between onClick's tv_confirm case and showLabel, which gives the created bean this
     * name.
     */
    private String newLabelName;//新建标签名
    /**
     * The picker's contents; index 0 holds the record_add entry whenever the list is not empty.
     */
    private List<MyLabelBean> allLabels = new ArrayList<>();//所有标签列表
    /**
     * Matched against allLabels by id. onClick and showLabel enforce the limit with size() > 4.
     */
    private List<MyLabelBean> selectedLabels = new ArrayList<>();//已选择标签列表,最多5个

    private RecordTextAdapterBean selectedTextStyle;//所选择的颜色
    /**
     * Snapshots filled in initFromIntent when editing, and compared against the live lists by
     * checkChangesAndExit. They stay empty for a new record or when the stored list is empty.
     */
    private List<PicUpload> initialPictures = new ArrayList<>();//获取初始化的图片列表
    private List<PicUpload> initialAudios = new ArrayList<>();
    private List<MyLabelBean> initialLabels = new ArrayList<>();
    /**
     * The alignment code saved with the record: 1 left, 2 center, 3 right. It stays null until an
     * alignment button is tapped or a stored value is loaded.
     */
    private String contentStyle = null;
    private int maxLabelCount = 6;

    /**
     * The bean that gets saved: the loaded daily record in edit mode, or the bean from the intent
     * for a new record.
     */
    private RecordBean recordBean;
    /**
     * Non-null only in edit mode. Most edit-versus-new branches in this class test it.
     */
    private RecordDetailBean recordDetail;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        // Views are told apart by id. A label chip's tag holds its MyLabelBean, and a color
        // swatch's tag holds its adapter position.
        switch (v.getId()) {
            case R.id.tv_confirm://文本输入框的确认
                //完成添加标签
                newLabelName = labelDialog.getInputText();
                // A name over 20 characters shows a toast and keeps the dialog open. An empty name
                // just returns, also with the dialog still open.
                if (newLabelName.length() > 20) {
                    ToastUtils.showShortToast("标签长度不能超过20");
                    return;
                }
                if (TextUtils.isEmpty(newLabelName))
                    return;
                if (labelDialog != null)
                    labelDialog.dismiss();
                ((RecordAddPresenter) presenter).loadRecordDetail(newLabelName);

                break;
            case R.id.label_item_linear://标签添加
                MyLabelBean label = (MyLabelBean) v.getTag();
                // The record_add entry opens the name dialog instead of toggling. The limit counts
                // that entry too: with it plus 19 labels, allLabels.size() is 20 and no new label
                // is allowed.
                if ("record_add".equals(label.getId())) {//添加
                    if (allLabels.size() >= 20) {
                        ToastUtils.showShortToast("新建标签不能大于20个");
                        return;
                    } else {
                        if (labelDialog == null) {
                            labelDialog = new LabelInputDialog(context, null);
                        }
                        labelDialog.show();
                        labelDialog.clearInput();
                        labelDialog.setConfirmListener(this);
                        return;
                    }
                }
                // A sixth selection is refused, but deselecting is always allowed, because size()
                // > 4 only blocks beans that are not yet selected.
                if (selectedLabels.size() > 4 && !label.isSelected()) {
                    ToastUtils.showShortToast("最多添加5个标签");
                    return;
                }
                // The flag lives on the picker bean, so the adapter redraw below shows the new
                // state.
                label.setSelected(!label.isSelected());
                if (label.isSelected()) {
                    selectedLabels.add(label);
                } else {
                    // Removal searches by id, because the selected copy can be a different object
                    // from the tapped picker bean.
                    MyLabelBean labelBean = null;
                    for (MyLabelBean tempLabel : selectedLabels) {
                        if (tempLabel.getId().equals(label.getId())) {
                            labelBean = tempLabel;
                            break;
                        }
                    }
                    selectedLabels.remove(labelBean);
                }
                if (selectedLabels.size() > 0) {
                    addRecordLayout.setVisibility(View.VISIBLE);
                    labelLinearLayout.setVisibility(View.VISIBLE);
                    ((RecordAddPresenter) presenter).showLabels(selectedLabels, labelFlowView, context);
                } else {
                    // With no selection left, the chip row is cleared directly instead of going
                    // through showLabels.
                    labelFlowView.removeAllViews();
                    labelLinearLayout.setVisibility(View.GONE);
                }
                labelAdapter.notifyDataSetChanged();
                break;
            case R.id.image_unselect://选择颜色
                BehaviorTracker.trackClick(context, "applets_diary_font_color_bt", "选择字体颜色");
                int position = (Integer) v.getTag();
                List<RecordTextAdapterBean> beans = colorAdapter.getData();
                // Tapping a position past the list, or the swatch that is already selected, does
                // nothing.
                if (beans == null || beans.size() <= position || beans.get(position).isSelect()) {
                    return;
                }
                // Exactly one swatch stays selected: every bean is cleared before the tapped one
                // is set.
                for (RecordTextAdapterBean recyclerBean : beans) {
                    recyclerBean.setSelect(false);
                }
                beans.get(position).setSelect(true);
                // selectedTextStyle keeps the bean itself, and its color is what saving and change
                // detection read.
                selectedTextStyle = beans.get(position);
                colorAdapter.notifyDataSetChanged();
                ((RecordAddPresenter) presenter).applyTextColorToInput(position, beans, colorImage, contentEdit);
                break;

        }
    }

    @Subscribe
    public void deleteImageCallBack(PictureBean pictureBean) {
        // Removes the picture at the event's position. The thumbnail then shows the new first
        // picture with the new count, and the block is hidden once none remain.
        pictureList.remove(pictureBean.getPosition());
        if (pictureList.size() == 0) {
            imageRelativeLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.display(pictureList.get(0).getPicname(), imageBgImage);
            picNumText.setText("" + pictureList.size());
        }
    }

    @Subscribe
    public void deleteVideoCallBack(VideoBean pictureBean) {
        // Same handling for videos, using the first remaining video's cover image.
        videoList.remove(pictureBean.getPosition());
        if (videoList.size() == 0) {
            videoRelativeLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.display(videoList.get(0).getCoverimg(), videoBgImage);
            videoNumText.setText("" + videoList.size());
        }
    }

    @Override
    protected void onDestroy() {
        // The recognizer is released before super.onDestroy. The recorder view is reset after
        // unregistering from EventBus.
        speechRecognizer.release();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        voiceRecordAddView.resetState();
    }

    @Override
    public void onRecordStart() {
        // A press on the speech control starts recognition and the timer together. Finishing stops
        // recognition so the final text can arrive in onFinalResult.
        startVoiceRecording();
        voiceRecordView.startTimer(true);
        LogUtils.Logger.debug("VoiceRecord", "开始录音");
        BehaviorTracker.trackPress(context, "applets_diary_microphone_press", "长按麦克风");
    }

    @Override
    public void onRecordCancel() {
        // Cancel calls the recognizer's cancel rather than stop, and passes true to stopTimer,
        // where finishing passes false.
        cancelVoiceRecording();
        voiceRecordView.stopTimer(true);
        LogUtils.Logger.debug("VoiceRecord", "取消录音");
    }

    @Override
    public void onRecordFinish() {
        stopVoiceRecording();
        voiceRecordView.stopTimer(false);
        LogUtils.Logger.debug("VoiceRecord", "录音结束");
    }


    private void stopVoiceRecording() {
        speechRecognizer.stop();
        voiceRecordView.stopWave(this);
    }

    private void cancelVoiceRecording() {
        speechRecognizer.cancel();
        voiceRecordView.stopWave(this);
    }

    private VoiceRecognizer speechRecognizer;

    protected void startVoiceRecording() {
        speechRecognizer.start();
    }

    /**
     * Runs the action remembered in recordPermissionAction: 2 opens the audio recorder, and any
     * other value opens the speech panel with refreshed wave metrics. The keyboard and the
     * schedule list close in both cases.
     */
    @Override
    public void onPermissionAllGranted() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (recordPermissionAction == 2) {
            voiceBrowView.setVisibility(View.GONE);
            voiceRecordAddView.setVisibility(View.VISIBLE);
            menuSwitchButton.setVisibility(View.VISIBLE);
        } else {
            voicePanel.setVisibility(View.VISIBLE);
            picturePanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.GONE);
            labelPanel.setVisibility(View.GONE);
            voiceBrowView.setVisibility(View.GONE);
            voiceRecordAddView.setVisibility(View.GONE);
            menuSwitchButton.setVisibility(View.VISIBLE);
            voiceRecordView.updateWaveMetrics(context);
        }
        hideSoftInput(context);
        HideKeyboard(contentEdit);
        collapseScheduleList();

    }

    @Override
    public void onPermissionGranted(int[] requestCode) {
        // Shows a toast saying the permission is blocked and must be enabled in system settings;
        // the request codes are not read.
        ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
    }

    /**
     * Returns the field itself, not a copy, so callers that add or remove items change what this
     * screen shows, saves and compares.
     */
    public List<PicUpload> getVideoList() {
        return videoList;
    }


    public List<PicUpload> getPictureList() {
        return pictureList;
    }

    /**
     * selectedScheduleIndex and selectedSchedule are set on every child click. They are read later
     * by the postpone, delete and finish handlers and by the presenter callbacks.
     */
    private ScheduleAdapter scheduleAdapter;
    private int selectedScheduleIndex;//选择日程的下标
    private TodoUnitData selectedSchedule;

    /**
     * With no extras nothing is set up and recordBean stays null. A record_detail means edit mode
     * and restores every part of the record; otherwise record_bean describes a new record. Both
     * paths start the schedule load and end by building the title from the record date.
     */
    private void initFromIntent() {
        //判断是否需要加载详情
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            recordDetail = bundle.getParcelable("record_detail");
            if (recordDetail != null) {
                // Any exception during the restore, such as a font size that is not a number,
                // stops the remaining steps and is only printed.
                try {

                    recordBean = recordDetail.getDailyrecord();
                    contentEdit.setText(recordBean.getContent());
                    contentEdit.setSelection(contentEdit.getText().length());
                    contentEdit.setTextSize(Integer.parseInt(recordBean.getFontsize()));
                    fontSize = Integer.parseInt(recordBean.getFontsize());
                    fontSizeText.setText("字号 " + fontSize);
                    // This is the inverse of the slider formula. A stored size of 22 gives (22 -
                    // 10) * 100 / 30 = 40, and 40 * 30 / 100 + 10 gives 22 again.
                    fontSizeBar.setProgress((Integer.parseInt(recordBean.getFontsize()) - 10) * 100 / 30);
                    contentStyle = recordBean.getContentstyle();

                    //加载日程列表
                    loadScheduleList(recordBean);
                    String typeText = recordBean.getSummarytype();
                    // Summary types day and week get their own heading; any other value, including
                    // null, gets the month heading.
                    if ("day".equals(typeText)) {
                        scheduleTypeText.setText("今日日程");
                    } else if ("week".equals(typeText)) {
                        scheduleTypeText.setText("本周日程");
                    } else {
                        scheduleTypeText.setText("本月日程");
                    }
                    // 设置字体颜色
                    String colourType = recordBean.getColourtype();
                    // A stored color may lack the leading #, so one is added before parsing; for
                    // example, 000000 becomes #000000.
                    if (colourType != null && !colourType.startsWith("#")) {
                        colourType = "#" + colourType;
                    }
                    contentEdit.setTextColor(Color.parseColor(colourType));
                    contentEdit.requestFocus();
                    showKeyboard(contentEdit);
                    // 加载图片
                    List<PicUpload> pictureDatas = recordDetail.getPhotolist();
                    List videoDatas = recordDetail.getVideolist();
                    List voiceDatas = recordDetail.getAudiolist();
                    List<PicUpload> labelDatas = recordDetail.getTaglist();
                    if (pictureDatas != null && pictureDatas.size() > 0) {
                        // The cast keeps the list returned by getPhotolist rather than copying it,
                        // so later edits to pictureList change that same list object.
                        // initialPictures gets its own list holding the same items, for
                        // comparison.
                        pictureList = (ArrayList<PicUpload>) pictureDatas;
                        addRecordLayout.setVisibility(View.VISIBLE);
                        imageRelativeLayout.setVisibility(View.VISIBLE);
                        ImageLoader.display(pictureList.get(0).getPicname(), imageBgImage);
                        picNumText.setText("" + pictureList.size());
                        for (PicUpload picUpload : pictureDatas) {
                            initialPictures.add(picUpload);
                        }
                    }
                    if (videoDatas != null && videoDatas.size() > 0) {
                        // The video list is taken over in the same way, and its first cover image
                        // becomes the thumbnail.
                        videoList = (ArrayList<PicUpload>) videoDatas;
                        addRecordLayout.setVisibility(View.VISIBLE);
                        videoRelativeLayout.setVisibility(View.VISIBLE);
                        ImageLoader.display(((PicUpload) videoDatas.get(0)).getCoverimg(), videoBgImage);
                        videoNumText.setText("" + videoDatas.size());
                    }
                    if (voiceDatas != null && voiceDatas.size() > 0) {
                        // audioList takes over the detail's audio list object. That is why the
                        // remote delete can read server ids from recordDetail.getAudiolist() at
                        // the tapped index.
                        audioList = (ArrayList<PicUpload>) voiceDatas;
                        addRecordLayout.setVisibility(View.VISIBLE);
                        voiceRelativeLayout.setVisibility(View.VISIBLE);
                        voiceNumText.setText("" + voiceDatas.size());
                        voiceTimeText.setText(((PicUpload) voiceDatas.get(0)).getAudioduration() + "s");
                        for (PicUpload picUpload : (List<PicUpload>) voiceDatas) {
                            initialAudios.add(picUpload);
                        }
                    }
                    if (labelDatas != null && labelDatas.size() > 0) {
                        // Stored tags arrive as PicUpload items and become MyLabelBean objects
                        // holding the id and name. The same beans go into selectedLabels and
                        // initialLabels, so an untouched selection compares as equal.
                        for (PicUpload picUpload : labelDatas) {
                            MyLabelBean label = new MyLabelBean();
                            label.setId(picUpload.getId() + "");
                            label.setTagname(picUpload.getTagname());
                            selectedLabels.add(label);
                            initialLabels.add(label);
                        }
                        addRecordLayout.setVisibility(View.VISIBLE);
                        labelLinearLayout.setVisibility(View.VISIBLE);
                        ((RecordAddPresenter) presenter).showLabels(selectedLabels, labelFlowView, context);
                    }

                    // 重新归位字体颜色
                    List<RecordTextAdapterBean> colorData = colorAdapter.getData();
                    // Re-selects the swatch whose color equals colourtype as stored, without the #
                    // added above. If none matches, selectedTextStyle keeps the black default from
                    // setUpDatas.
                    if (colorData != null && colorData.size() > 0) {
                        for (int i = 0; i < colorData.size(); i++) {
                            RecordTextAdapterBean recyclerBean = colorData.get(i);
                            if (recyclerBean.getColor().equals(recordBean.getColourtype())) {
                                for (RecordTextAdapterBean recyclerBean1 : colorData) {
                                    recyclerBean1.setSelect(false);
                                }
                                recyclerBean.setSelect(true);
                                selectedTextStyle = recyclerBean;
                                colorAdapter.notifyDataSetChanged();
                                ((RecordAddPresenter) presenter).applyTextColorToInput(i, colorData, colorImage, contentEdit);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // New record: only the period heading and the schedules are set up; text, media
                // and labels start empty.
                recordBean = (RecordBean) bundle.getSerializable("record_bean");
                if (recordBean != null) {
                    String typeText = recordBean.getSummarytype();
                    if ("day".equals(typeText)) {
                        scheduleTypeText.setText("今日日程");
                    } else if ("week".equals(typeText)) {
                        scheduleTypeText.setText("本周日程");
                    } else {
                        scheduleTypeText.setText("本月日程");
                    }
                    loadScheduleList(recordBean);
                }

            }
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // itemType 0 gets a full date with the weekday. Other types get the year and month,
            // plus a week-of-month number for week summaries. Calendar months start at 0, so MONTH
            // 2 is shown as 3.
            if (recordBean != null && recordBean.getItemType() == 0) {
                Date recordDate = new Date(recordBean.getRecorddate());
                String text = DateUtils.format(recordDate, "yyyy年MM月dd日") + " " + DateUtils.getWeekDay(recordDate);
                mTitle.setText(text);
            } else {
                Calendar recordCal = Calendar.getInstance();
                recordCal.setTime(new Date(recordBean.getRecorddate()));
                String label = "";
                if ("week".equals(recordBean.getSummarytype())) {
                    label += "第" + recordCal.get(Calendar.WEEK_OF_MONTH) + "周";
                }
                String calTitle = recordCal.get(Calendar.YEAR) + "年" + (recordCal.get(Calendar.MONTH) + 1) + "月" + label;
                mTitle.setText(calTitle);
            }
        }
    }

    /**
     * 添加编号到输入框中
     *
     * @return
     */
    private boolean toggleNumbering() {
        // A second tap turns numbering off by clearing the selected flag and removing the key
        // listener, and returns true. The first tap restarts at 1, puts 1. at the start of the
        // cursor's line and returns false; the selected flag is never set here.
        if (numberButton.isSelected()) {
            numberButton.setSelected(false);
            contentEdit.setOnKeyListener(null);
            return true;
        } else {
            numberingIndex = 1;
            // Finds the newline before the cursor. For example, text ab\ncd with the cursor at 5
            // searches from 4, finds index 2 and inserts at 3, giving ab\n1.cd. With the cursor at
            // 0 the search starts at -1 and finds nothing, so the label goes at 0.
            int index = contentEdit.getText().toString().lastIndexOf("\n", contentEdit.getSelectionStart() - 1);
            if (index >= 0) {
                contentEdit.getText().insert(index + 1, numberLabel(numberingIndex));
            } else {
                contentEdit.getText().insert(0, numberLabel(numberingIndex));
            }
            // A view holds only one OnKeyListener, so this replaces any bullet listener. Each
            // Enter key-down inserts a newline and the next number at the cursor, and returning
            // true stops the editor from adding its own newline.
            contentEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        numberingIndex++;
                        contentEdit.getText().insert(contentEdit.getSelectionStart(), "\n" + numberLabel(numberingIndex));
                        return true;
                    }
                    return false;
                }
            });
            showKeyboardPanel();
            return false;
        }
    }


    /**
     * 加载日程列表
     *
     * @param recordBean
     */
    private void loadScheduleList(RecordBean recordBean) {
        // The result is used as two lists, period items at index 0 and backlog at index 1, as
        // buildScheduleList expects. scheduleData must be set before setupScheduleAdapter runs,
        // which is why the assignment comes first.
        TimeSequenceDatabase.getSortManager().getRecordTodoUnits(recordBean).subscribe(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                onSchedulesLoaded((List) o);
            }

            public void onSchedulesLoaded(List<List<TodoUnitData>> todoUnitDatas) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                scheduleRecyclerView.setLayoutManager(layoutManager);
                scheduleData = todoUnitDatas;
                setupScheduleAdapter();
            }
        });
    }

    /**
     * 重新加载日程列表
     *
     * @param recordBean
     */
    private void reloadScheduleList(RecordBean recordBean) {
        // After a change, rebuilds the item lists, re-applies the last chosen tab (or all items
        // when none was chosen) through setNewData on the existing adapter, and refreshes the
        // hint. Unlike loadScheduleList, it keeps the adapter and the layout manager.
        TimeSequenceDatabase.getSortManager().getRecordTodoUnits(recordBean).subscribe(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                onSchedulesLoaded((List) o);
            }

            public void onSchedulesLoaded(List<List<TodoUnitData>> todoUnitDatas) {
                scheduleData = todoUnitDatas;
                buildScheduleList();
                if (scheduleFilter != -1) {
                    if (scheduleFilter == 0) {
                        expandAllSchedules();
                    } else if (scheduleFilter == 1) {
                        expandTodaySchedules();
                    } else {
                        expandBacklogSchedules();
                    }
                } else {
                    expandAllSchedules();
                }
                ((RecordAddPresenter) presenter).updateSummaryHint(recordDetail, RecordAddActivity.this.recordBean, headerLayout, noticeText, allScheduleItems);
            }
        });
    }

    /**
     * Built on the first postpone tap. Its listener reads selectedSchedule when a date is picked,
     * so it acts on the row tapped last.
     */
    private RelatedDatePickerDialog postponeDatePicker;

    /**
     * 搭建日程列表
     */
    private void setupScheduleAdapter() {
        // null means both lists are empty; in that case no adapter is created and the list stays
        // as it was.
        final List<MultiItemEntity> scheduleList = buildScheduleList();
        ((RecordAddPresenter) presenter).updateSummaryHint(recordDetail, recordBean, headerLayout, noticeText, scheduleList);
        if (scheduleList != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();
            // Sizes the panel to the computed height and hides it by shifting it up by that same
            // height.
            layoutParams.height = (int) scheduleListHeight;
            layoutParams.topMargin = -(int) scheduleListHeight;
            scheduleLinear.setLayoutParams(layoutParams);
            if (scheduleList.size() > 0) {
                // For a new record with schedules, the list slides into view 300 ms later. In edit
                // mode it stays hidden until a tab is tapped.
                if (recordDetail == null) {
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(scheduleLinear), "marginTop", -(int) scheduleListHeight, 0);
                            anim.setDuration(300);
                            anim.start();
                            HideKeyboard(contentEdit);
                            hideSoftInput(context);//隐藏键盘
                            ((RecordAddPresenter) presenter).updateSummaryHint(recordDetail, recordBean, headerLayout, noticeText, scheduleList);
                        }
                    }, 300);
                }
            }
            // The adapter starts with the combined list; the tabs swap its data with setNewData
            // later.
            scheduleAdapter = new ScheduleAdapter(scheduleList);
            scheduleRecyclerView.setAdapter(scheduleAdapter);
            scheduleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                    // This is stored for callbacks that arrive later: removeSelectedSchedule,
                    // onLoadFailed and onAddSuccess pass this index to the adapter. It must still
                    // point at the tapped row when they run.
                    selectedScheduleIndex = position;
                    Object obj = scheduleAdapter.getItem(position);
                    // 标题项不处理
                    if (obj instanceof ScheduleBeanTitle) {
                        // Title rows have no actions.
                        return;
                    }
                    selectedSchedule = (TodoUnitData) obj;
                    switch (view.getId()) {
                        case R.id.later_image://延后
                            // Created once and reused by later taps.
                            if (postponeDatePicker == null) {
                                postponeDatePicker = new RelatedDatePickerDialog.RelatedDatePickerBuilder(context)
                                        .setGravity(Gravity.BOTTOM)
                                        .setTitle("设置延迟时间")
                                        .setCyclic(false)
                                        .setListener(new RelatedDatePickerDialog.RelatedDateSelectListener() {
                                            @Override
                                            public void onDateSelected(DatePickerBean datePickerBean) {
                                                // Starts from the current time and replaces the
                                                // month, day, hour and minute, so the year, seconds
                                                // and milliseconds stay as they are now. Calendar
                                                // months are zero-based, so a picked month 3 is
                                                // stored as 2.
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.set(Calendar.MONTH, datePickerBean.getMonth() - 1);
                                                calendar.set(Calendar.DAY_OF_MONTH, datePickerBean.getDay());
                                                calendar.set(Calendar.HOUR_OF_DAY, datePickerBean.getHour());
                                                calendar.set(Calendar.MINUTE, datePickerBean.getMinute());
                                                // aheadtype -1 and a remark with the new HH:mm are
                                                // set on the bean itself before it is handed to
                                                // addTodoRecord with the chosen time.
                                                selectedSchedule.setAheadtype("-1");
                                                selectedSchedule.setRemark("您已延迟到" + DateUtils.format(calendar.getTime(), "HH:mm"));
                                                ((RecordAddPresenter) presenter).addTodoRecord(selectedSchedule, calendar.getTime());
                                            }
                                        })
                                        .build();
                            }
                            postponeDatePicker.show();
                            break;
                        case R.id.delete_image://删除
                            // On success the lists are reloaded and refresh_schedule is posted; on
                            // error the message is shown as a toast.
                            TodoPlanRepository.getInstance().deleteTodo(context, selectedSchedule)
                                    .subscribe(new ErrorLoggingSubscriber() {
                                        @Override
                                        public void onNext(Object o) {
                                            onDeleted((DeleteResultNew) o);
                                        }

                                        public void onDeleted(DeleteResultNew deleteResult) {
                                            hideLoadingDialog();
                                            reloadScheduleList(recordBean);
                                            EventBus.getDefault().post("refresh_schedule");
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            hideLoadingDialog();
                                            ToastUtils.showShortToastIfContextSet(e.getMessage());
                                        }
                                    });
                            break;
                        case R.id.fl_status://完成
                            // finishstate 0 means not done, so the tap is tracked as completing;
                            // any other value is tracked as cancelling. The same repository call
                            // runs in both cases.
                            if (selectedSchedule.getFinishstate() == 0) {//未完成，改为完成
                                BehaviorTracker.trackClick(context, "applets_diary_agenda_carding_complete_bt", "日程梳理”完成“日程");
                            } else {
                                BehaviorTracker.trackClick(context, "applets_diary_agenda_carding_cancel_bt", "日程梳理”取消完成“日程");

                            }
                            TodoPlanRepository.getInstance().toggleFinishState(selectedSchedule, new DateTime(selectedSchedule.getTodotime()), context)
                                    .subscribe(new ErrorLoggingSubscriber() {
                                        @Override
                                        public void onNext(Object o) {
                                            onChecked((UserCheckResultNew) o);
                                        }

                                        public void onChecked(UserCheckResultNew checkResult) {
                                            // The finish sound plays for every successful result,
                                            // before the result type is checked.
                                            ReminderHelper.playScheduleFinishRing(context);
                                            // TYPE_PLAN_SIGN falls through into default on purpose.
                                            // After the plan dialog is shown, the list still reloads
                                            // and refresh_schedule is broadcast.
                                            // TYPE_SCHEDULE_CHILD_SIGN reloads without the broadcast.
                                            // Placing default before it does not change which case
                                            // matches.
                                            switch (checkResult.getType()) {
                                                case UserCheckResultNew.TYPE_PLAN_SIGN:
                                                    // The plan dialog appears only when the result
                                                    // carries plan data. Its detail button opens the
                                                    // plan screen for the tapped schedule and closes the
                                                    // dialog.
                                                    HashMap<String, PlanBean> plans = checkResult.getDatas();
                                                    if (plans != null) {
                                                        final PlanSignDialog planSignDialog = new PlanSignDialog(context, selectedSchedule
                                                                    , new DateTime(selectedSchedule.getTodotime()));
                                                        planSignDialog.show();
                                                        planSignDialog.setDate(new DateTime(selectedSchedule.getTodotime()));
                                                        planSignDialog.setPlans(plans);
                                                        planSignDialog.setDetailClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Bundle bundle = new Bundle();
                                                                bundle.putParcelable("plan_data", selectedSchedule.getPlanBasicData());
                                                                startActivity(PlanDetailActivity.class, bundle);
                                                                planSignDialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                    // 继续执行刷新
                                                default:
                                                    reloadScheduleList(recordBean);
                                                    EventBus.getDefault().post("refresh_schedule");
                                                    break;
                                                case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                                                    reloadScheduleList(recordBean);
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    });
                            break;
                        case R.id.tv_schedule_time:
                            // Only rows with sub items can expand. The bean's expanded flag flips
                            // together with the adapter call, so the next tap goes the other way.
                            if (selectedSchedule.getSubItems() == null || selectedSchedule.getSubItems().size() <= 0) {
                                return;
                            }
                            if (selectedSchedule.isExpanded()) {
                                scheduleAdapter.collapse(position);
                                selectedSchedule.setExpanded(false);
                            } else {
                                scheduleAdapter.expand(position);
                                selectedSchedule.setExpanded(true);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * The pixel height of the schedule panel, recomputed for each list. The slide animations move
     * topMargin between 0 and minus this value.
     */
    private float scheduleListHeight;
    /**
     * Two lists from the database: index 0 for the record's period and index 1 for the backlog.
     */
    private List<List<TodoUnitData>> scheduleData; //当前日程的列表
    /**
     * Each of these lists starts with a title entry followed by its schedules, so its size is one
     * more than the number of schedules.
     */
    private List<MultiItemEntity> allScheduleItems = new ArrayList<>(); //总日程列表
    private List<MultiItemEntity> todayScheduleItems = new ArrayList<>(); //今日日程列表
    private List<MultiItemEntity> backlogScheduleItems = new ArrayList<>(); //待办日程列表

    /**
     * Splits both lists by finishstate, builds the title-plus-items lists used by the three tabs,
     * fills the header counts and sizes the panel. Returns null, with every count set to 0, when
     * both lists are empty.
     */
    @Nullable
    private List<MultiItemEntity> buildScheduleList() {
        allScheduleItems = new ArrayList<>();
        List<TodoUnitData> todayTodos = new ArrayList<>();
        List<TodoUnitData> todayFinishedTodos = new ArrayList<>();
        List<TodoUnitData> backlogTodos = new ArrayList<>();
        List<TodoUnitData> backlogFinishedTodos = new ArrayList<>();
        todayScheduleItems = new ArrayList<>();
        backlogScheduleItems = new ArrayList<>();
        // Requires scheduleData to hold at least two lists.
        if (scheduleData.get(0).size() == 0 && scheduleData.get(1).size() == 0) {// 如果他的记录是空
            totalScheduleText.setText("0");
            finishScheduleText.setText("0");
            unfinishScheduleText.setText("0");
            return null;
        }
        //创建子项
        for (TodoUnitData todoData : scheduleData.get(0)) {
            if (todoData.getFinishstate() == 1) {
                todayFinishedTodos.add(todoData);
            } else {
                todayTodos.add(todoData);
            }
        }

        for (TodoUnitData todoData : scheduleData.get(1)) {
            if (todoData.getFinishstate() == 1) {
                backlogFinishedTodos.add(todoData);
            } else {
                backlogTodos.add(todoData);
            }
        }

        //构造
        if (scheduleData.get(0).size() > 0) {
            ScheduleBeanTitle todayTitle = new ScheduleBeanTitle();
            // The period title reuses the heading chosen in initFromIntent for day, week or month.
            todayTitle.setTitle(scheduleTypeText.getText().toString());
            todayTitle.setTotal("" + scheduleData.get(0).size());
            // The title's unfinish field receives the count of items whose finishstate is 1.
            todayTitle.setUnfinish("" + todayFinishedTodos.size());
            allScheduleItems.add(todayTitle);
            allScheduleItems.addAll(scheduleData.get(0));
            todayScheduleItems.add(todayTitle);
            todayScheduleItems.addAll(scheduleData.get(0));
        }
        if (scheduleData.get(1).size() > 0) {
            ScheduleBeanTitle backlogTitle = new ScheduleBeanTitle();
            backlogTitle.setTitle("待办清单");
            backlogTitle.setTotal("" + scheduleData.get(1).size());
            backlogTitle.setUnfinish("" + backlogFinishedTodos.size());
            allScheduleItems.add(backlogTitle);
            allScheduleItems.addAll(scheduleData.get(1));
            backlogScheduleItems.add(backlogTitle);
            backlogScheduleItems.addAll(scheduleData.get(1));
        }
        //赋值
        totalScheduleText.setText("" + (scheduleData.get(0).size() + scheduleData.get(1).size()));
        finishScheduleText.setText("" + scheduleData.get(0).size());
        unfinishScheduleText.setText("" + scheduleData.get(1).size());


        // 判断数据的高度
        scheduleListHeight = 0;
        // Up to 7 entries, the height fits the content. Each present section adds a title row
        // (h_30 + 1) and one h_48 row per schedule, the backlog adds 6 dp, and h_50 + 2 is added
        // once. For 2 period and 1 backlog schedules (5 entries): 2 × (h_30 + 1) + 3 × h_48 + 6 dp
        // + h_50 + 2. Beyond 7 entries the panel is fixed at 350 dp + 2.
        if (allScheduleItems.size() <= 7) {
            if (scheduleData.get(0).size() > 0) {
                scheduleListHeight += getResources().getDimension(R.dimen.h_30) + 1;
                scheduleListHeight += getResources().getDimension(R.dimen.h_48)
                        * scheduleData.get(0).size();
            }
            if (scheduleData.get(1).size() > 0) {
                scheduleListHeight += getResources().getDimension(R.dimen.h_30) + 1;
                scheduleListHeight += getResources().getDimension(R.dimen.h_48)
                        * scheduleData.get(1).size() + DensityUtil.dpToPx(context, 6);
            }
            scheduleListHeight += getResources().getDimension(R.dimen.h_50) + 2;
        } else {
            scheduleListHeight = DensityUtil.dpToPx(context, 350) + 2;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();
        layoutParams.height = (int) scheduleListHeight;
        scheduleLinear.setLayoutParams(layoutParams);


        return allScheduleItems;
    }

    /**
     * 编号
     *
     * @param number
     * @return
     */
    private String numberLabel(int number) {
        // For example, 3 gives "3.".
        return number + ".";
    }

    /**
     * The counter shared by both list helpers; each toggle-on resets it to 1, and each Enter
     * increments it.
     */
    private int numberingIndex = 1;

    /**
     * 黑点
     *
     * @return
     */
    private boolean toggleBulletList() {
        // Works like toggleNumbering but inserts the bullet symbol. Turning bullets on replaces
        // the numbering key listener, because the editor holds only one.
        if (bulletButton.isSelected()) {
            bulletButton.setSelected(false);
            contentEdit.setOnKeyListener(null);
            return true;
        } else {
            numberingIndex = 1;
            int index = contentEdit.getText().toString().lastIndexOf("\n", contentEdit.getSelectionStart() - 1);
            if (index >= 0) {
                contentEdit.getText().insert(index + 1, bulletSymbol());
            } else {
                contentEdit.getText().insert(0, bulletSymbol());
            }
            contentEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        numberingIndex++;
                        contentEdit.getText().insert(contentEdit.getSelectionStart(), "\n" + bulletSymbol());
                        return true;
                    }
                    return false;
                }
            });
            showKeyboardPanel();
            return false;
        }
    }

    /**
     * Hides every panel and the recorder view so that only the keyboard shows below the editor.
     */
    private void showKeyboardPanel() {
        textPanel.setVisibility(View.GONE);
        picturePanel.setVisibility(View.GONE);
        labelPanel.setVisibility(View.GONE);
        voicePanel.setVisibility(View.GONE);
        voiceRecordAddView.setVisibility(View.GONE);
        menuSwitchButton.setVisibility(View.VISIBLE);
        showKeyboard(contentEdit);
    }

    /**
     * 点点
     *
     * @return
     */
    private String bulletSymbol() {
        return "•";
    }

    private void moveCursorToEnd() {
        contentEdit.setSelection(contentEdit.getText().length());
    }

    /**
     * Loads all items into the adapter and sizes the panel for them; with no items it hides the
     * list through expandScheduleList instead. size() - 1 leaves out the title entries, and the
     * footer allowance is h_40 + 2, not the h_50 + 2 used in buildScheduleList. For example,
     * [title, a, b] contributes h_30 + 1 + 2 × h_48.
     */
    private void expandAllSchedules() {
        if (allScheduleItems == null || allScheduleItems.size() == 0) {
            expandScheduleList();
            return;
        }
        scheduleListHeight = 0;
        if (allScheduleItems.size() <= 7) {
            if (todayScheduleItems.size() > 0) {
                scheduleListHeight += getResources().getDimension(R.dimen.h_30) + 1;
                scheduleListHeight += getResources().getDimension(R.dimen.h_48)
                        * (todayScheduleItems.size() - 1);
            }
            if (backlogScheduleItems.size() > 0) {
                scheduleListHeight += getResources().getDimension(R.dimen.h_30) + 1;
                scheduleListHeight += getResources().getDimension(R.dimen.h_48)
                        * (backlogScheduleItems.size() - 1) + DensityUtil.dpToPx(context, 6);
            }
            scheduleListHeight += getResources().getDimension(R.dimen.h_40) + 2;
        } else {
            scheduleListHeight = DensityUtil.dpToPx(context, 350) + 2;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();

        layoutParams.height = (int) scheduleListHeight;
        scheduleLinear.setLayoutParams(layoutParams);
        scheduleAdapter.setNewData(allScheduleItems);
    }

    /**
     * The same sizing for the period list alone, without the 6 dp backlog allowance. A title plus
     * 3 items (size 4) gives h_30 + 1 + 3 × h_48 + h_40 + 2; 8 or more entries give 350 dp + 2.
     */
    private void expandTodaySchedules() {
        if (todayScheduleItems == null || todayScheduleItems.size() == 0) {
            expandScheduleList();
            return;
        }
        scheduleListHeight = 0;
        if (todayScheduleItems.size() <= 7) {
            if (todayScheduleItems.size() > 0) {
                scheduleListHeight += getResources().getDimension(R.dimen.h_30) + 1;
                scheduleListHeight += getResources().getDimension(R.dimen.h_48)
                        * (todayScheduleItems.size() - 1);
            }
            scheduleListHeight += getResources().getDimension(R.dimen.h_40) + 2;
        } else {
            scheduleListHeight = DensityUtil.dpToPx(context, 350) + 2;
        }


        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();

        layoutParams.height = (int) scheduleListHeight;
        scheduleLinear.setLayoutParams(layoutParams);
        scheduleAdapter.setNewData(todayScheduleItems);
    }

    /**
     * The backlog version of the same sizing; the 6 dp that the combined view adds for the backlog
     * is left out here.
     */
    private void expandBacklogSchedules() {
        if (backlogScheduleItems == null || backlogScheduleItems.size() == 0) {
            expandScheduleList();
            return;
        }
        scheduleListHeight = 0;
        if (backlogScheduleItems.size() <= 7) {
            if (backlogScheduleItems.size() > 0) {
                scheduleListHeight += getResources().getDimension(R.dimen.h_30) + 1;
                scheduleListHeight += getResources().getDimension(R.dimen.h_48)
                        * (backlogScheduleItems.size() - 1);
            }

            scheduleListHeight += getResources().getDimension(R.dimen.h_40) + 2;
        } else {
            scheduleListHeight = DensityUtil.dpToPx(context, 350) + 2;
        }


        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleLinear.getLayoutParams();

        layoutParams.height = (int) scheduleListHeight;
        scheduleLinear.setLayoutParams(layoutParams);
        scheduleAdapter.setNewData(backlogScheduleItems);
    }

    /**
     * -1 until a tab is tapped; then 0 for all, 1 for today, 2 for backlog.
     */
    private int scheduleFilter = -1;//筛选条件

    /**
     * On the day-summary refresh string, re-applies the chosen tab to the item lists already
     * built. Nothing is reloaded, and nothing happens before a tab has been chosen.
     */
    @Subscribe
    public void refreshScheduleList(String text) {
        if ("event_key_refresh_daysummary_list".equals(text)) {
            if (scheduleFilter != -1) {
                if (scheduleFilter == 0) {
                    expandAllSchedules();
                } else if (scheduleFilter == 1) {
                    expandTodaySchedules();
                } else {
                    expandBacklogSchedules();
                }
            }
        }
    }

    /**
     * On the label refresh string, reloads labels through loadAllRecords, the same call setUpDatas
     * makes.
     */
    @Subscribe
    public void refreshLabel(String text) {
        if (text.equals("EVENT_KEY_REFRESH_LABEL")) {
            ((RecordAddPresenter) presenter).loadAllRecords();
        }
    }

    /**
     * 初始化语音识别引擎
     */
    private void initSpeechRecognizer() {
        // The callbacks drive the speech UI: onReady sets the tip, onVolumeChanged drives the wave
        // amplitude, onFinalResult appends the text and onError shows the description.
        speechRecognizer = new VoiceRecognizer.VoiceRecognizerBuilder(this)
                .setCallback(new RecognizeCallback() {
                    @Override
                    public void onReady() {
                        super.onReady();
                        voiceRecordView.setRecordTips("可以开始说话");
                    }

                    @Override
                    public void onBegin() {
                        super.onBegin();
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }

                    @Override
                    public void onFinalResult(String[] results, RecognitionResult recognitionResult) {
                        super.onFinalResult(results, recognitionResult);
                        // Only the first result is used. It is appended to the current text, which
                        // is rebuilt from plain strings, and the cursor then moves to the end.
                        String result = results[0];
                        contentEdit.setText(contentEdit.getText() + result);
                        contentEdit.setSelection(contentEdit.getText().length());
                    }

                    @Override
                    public void onError(int error, int subError, String errorDes, String detailErrorDes, RecognitionResult recognitionResult) {
                        super.onError(error, subError, errorDes, detailErrorDes, recognitionResult);
                        // An empty description shows no toast.
                        if (!TextUtils.isEmpty(errorDes))
                            ToastUtils.showShortToast(errorDes);
                    }

                    @Override
                    public void onVolumeChanged(int progress, int subProgress) {
                        super.onVolumeChanged(progress, subProgress);
                        LogUtils.Logger.log("Okhttp", progress + "");
                        // The reported volume is passed straight to the wave view as its
                        // amplitude.
                        voiceRecordView.setWaveAmplitude(progress);
                    }

                    @Override
                    public void onExit() {
                        super.onExit();
                    }

                    @Override
                    public void onMessage(String message) {
                        super.onMessage(message);
                    }
                }).build();
    }


}
