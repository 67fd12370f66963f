package com.calvovo.smarttool.ui.miniprogram.record.recorddetail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Dimension;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.PictureBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordDetailBean;
import com.calvovo.smarttool.model.RecordDetailPicBean;
import com.calvovo.smarttool.model.ScheduleBeanTitle;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.VideoBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.RecordAddActivity;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.RecordDetailPicAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.ScheduleAdapter;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.widght.ConciseTipsDialog;
import com.calvovo.smarttool.widght.CustomRecyclerView;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.calvovo.smarttool.widght.RecordDeleteDialog;
import com.calvovo.smarttool.widght.RemarkDialog;
import com.calvovo.smarttool.widght.ViewWrapper;
import com.calvovo.smarttool.widght.VoiceBrowView;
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
 * 日总结详情
 */
public class RecordAddDetailActivity extends BaseMvpActivity implements View.OnClickListener, RecordDetailContract.RecordDetailView {

    /**
     * Holds the media and label sections. It is made visible whenever bindRecordDetail or
     * onVoiceDeleted finds at least one non-empty photo, video, audio or tag list.
     */
    private LinearLayout addContainerLayout;

    private TextView timeText;
    private TextView addressText;
    private TextView titleText;

    /**
     * 显示视频，图片
     */
    private RelativeLayout videoLayout;
    private RelativeLayout imageLayout;
    private RelativeLayout voiceLayout;

    /**
     * 视频，图片封面
     */
    private ImageView videoBgImage;
    private ImageView imageBgImage;
    private ImageView videoIconImage;

    /**
     * 编辑，删除
     */
    private ImageView editButton;
    private ImageView deleteButton;

    private TextView videoCountText;
    private TextView picCountText;
    private TextView voiceCountText;
    private View viewClick;// 点击转变，跳转到编辑


    /**
     * 声音
     */
    private TextView voiceTimeText;

    /**
     * 标签
     */
    private LinearLayout labelLayout;
    private WordWrapView labelFlowView;

    private VoiceBrowView voiceBrowView;
    private List<RecordDetailPicBean> recordPicList = new ArrayList<>();

    /**
     * Read from the "record_bean" extra. Its id is used to load and delete the record, and it is
     * passed to every schedule reload, so it stays null only when the extra is missing.
     */
    private RecordBean recordBean;
    /**
     * Null until onRecordDetailLoaded gets a non-null result, which is why each click handler
     * checks it first. The picture, video and voice callbacks remove entries from its lists in
     * place.
     */
    private RecordDetailBean recordDetail;

    /**
     * Set when a voice deletion is confirmed, before the request is sent. onVoiceDeleted removes
     * this index from the audio list, so it must still point at the same entry when the response
     * arrives.
     */
    private int selectedAudioIndex;

    private RecordDetailPicAdapter addRecordHelper;

    /**
     * Header counters. buildScheduleGroups fills them with the combined unit count, the size of
     * group 0 and the size of group 1, or with "0" for all three when both groups are empty.
     */
    private TextView totalScheduleText, finishScheduleText, unfinishScheduleText;
    private LinearLayout scheduleListLayout;
    private CustomRecyclerView scheduleRecyclerView;
    private TextView scheduleTypeText;
    private ImageView closeScheduleListButton;
    private FrameLayout titleBarLayout;
    private LinearLayout totalLayout;
    private LinearLayout dayLayout;
    private LinearLayout todoLayout;

    private List<com.chad.library.adapter.base.entity.MultiItemEntity> dayScheduleItems = new ArrayList<>();
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> allScheduleItems = new ArrayList<>();
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> todoScheduleItems = new ArrayList<>();
    private List<List<TodoUnitData>> scheduleGroups;
    private ScheduleAdapter scheduleAdapter;
    /**
     * Adapter position of the last item whose child view was clicked. onEnd, onFailure and
     * onDelayRemindSuccess update the row at this position.
     */
    private int selectedPosition;
    private RecordDeleteDialog deleteVoiceDialog;
    private ConciseTipsDialog confirmDialog;
    /**
     * The unit whose row was last clicked. The repository callbacks, the plan dialog and the delay
     * picker all read this field when they run, not when they were created.
     */
    private TodoUnitData selectedTodo;
    /**
     * Built once and reused. Its listener reads selectedTodo at the moment a date is picked, so it
     * always acts on the most recently clicked unit.
     */
    private RelatedDatePickerDialog datePickerDialog;
    private RemarkDialog pendingDialog;
    /**
     * Height of the schedule panel in pixels. The same value, negated, is the top margin that
     * hides the panel above its normal place. It is recomputed by buildScheduleGroups and by each
     * show method, and the open and close animations use whatever value is current.
     */
    private float scheduleListHeight;
    private int selectedTab = -1;

    @Override
    protected int generateLayout() {
        return R.layout.activity_record_add_detail;
    }

    /**
     * Binds each view field by id. Every other method dereferences these fields, so this binding
     * has to happen before listeners are set or data is loaded.
     */
    @Override
    protected void setUpViews() {
        timeText = findViewById(R.id.time);
        addressText = findViewById(R.id.address);
        titleText = findViewById(R.id.title);
        addContainerLayout = findViewById(R.id.add_linear);

        videoLayout = findViewById(R.id.video_relative);
        videoBgImage = findViewById(R.id.video_bg);
        videoIconImage = findViewById(R.id.iv_image_video);
        videoCountText = findViewById(R.id.video_num);

        imageLayout = findViewById(R.id.image_relative);
        imageBgImage = findViewById(R.id.image_bg);

        editButton = findViewById(R.id.right_button);
        deleteButton = findViewById(R.id.right_button2);

        picCountText = findViewById(R.id.pic_num);
        voiceLayout = findViewById(R.id.voice_relative);
        voiceTimeText = findViewById(R.id.iv_voice_time);
        voiceCountText = findViewById(R.id.voice_num);

        labelLayout = findViewById(R.id.label_linear);
        labelFlowView = findViewById(R.id.flow_type);

        voiceBrowView = findViewById(R.id.voice_browview);
        viewClick = findViewById(R.id.view_click);

        totalScheduleText = findViewById(R.id.total_schedule);
        finishScheduleText = findViewById(R.id.finish_schedule);
        unfinishScheduleText = findViewById(R.id.unfinish_schedule);
        scheduleListLayout = findViewById(R.id.recycle_schedule_linear);
        scheduleRecyclerView = findViewById(R.id.recycle_schedule);
        closeScheduleListButton = findViewById(R.id.close_scheduleList);
        scheduleTypeText = findViewById(R.id.schedule_type);
        titleBarLayout = findViewById(R.id.base_titleBar2);
        totalLayout = findViewById(R.id.total_linear);
        dayLayout = findViewById(R.id.day_linear);
        todoLayout = findViewById(R.id.daiban_linear);
    }

    @Override
    protected void setListenner() {
        /**
         * 编辑按钮点击
         */
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens RecordAddActivity with request code 1 and the current detail, then
                // finishes this screen so the editor replaces it rather than sitting on top of it.
                BehaviorTracker.trackClick(context,"applets_dairy_details_edit_bt","单击日总结详情页”编辑“");
                Bundle bundle = new Bundle();
                bundle.putParcelable("record_detail", recordDetail);
                startActivityNeedResult(RecordAddActivity.class, bundle, 1);
                context.finish();
            }
        });
        /**
         * 跳转编辑页
         */
        viewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("record_detail", recordDetail);
                startActivityNeedResult(RecordAddActivity.class, bundle, 1);
                context.finish();
            }
        });
        // Animates the top margin from 0 to minus scheduleListHeight, sliding the panel up out of
        // view. ViewWrapper supplies the "marginTop" property that ObjectAnimator drives.
        closeScheduleListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewWrapper wrapper = new ViewWrapper(scheduleListLayout);
                ObjectAnimator animator = ObjectAnimator.ofInt(wrapper, "marginTop", 0, (int) -scheduleListHeight);
                animator.setDuration(300);
                animator.start();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BehaviorTracker.trackClick(context,"applets_dairy_details_delete_bt","单击日总结详情页”删除“");
                // The dialog is shown only when recordBean is set. Its right button is routed to
                // this activity's onClick, which sends the delete request.
                if (recordBean != null) {
                    if (confirmDialog == null){
                        confirmDialog = new ConciseTipsDialog(context);
                    }
                    confirmDialog.show();
                    confirmDialog.setTitle("温馨提示");
                    confirmDialog.setTips("确认是否删除?");
                    confirmDialog.setRightListener(RecordAddDetailActivity.this);
                }
            }
        });
        /**
         * 图片墙点击
         */
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image browsing opens with request code 4, and only when the photo list is
                // non-empty.
                if (recordDetail != null){
                    ArrayList<PicUpload> picList = (ArrayList<PicUpload>) recordDetail.getPhotolist();
                    if (picList != null && picList.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("image_list", picList);
                        bundle.putParcelable("record_detail", recordDetail);
                        startActivityNeedResult(ImageBrowseActivity.class, bundle, 4);
                    }
                }
            }
        });
        /**
         * 视频预览
         */
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the image branch, this requires only a non-null video list, not a
                // non-empty one. It opens the browser with request code 5.
                if (recordDetail != null) {
                    ArrayList<PicUpload> videolist = (ArrayList<PicUpload>) recordDetail.getVideolist();
                    if (videolist != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("image_list", videolist);
                        bundle.putParcelable("record_detail", recordDetail);
                        startActivityNeedResult(VideoBrownsActivity.class, bundle, 5);
                    }
                }
            }
        });

        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voice browser becomes visible before the data check, so it shows even when
                // the detail has not loaded yet. It is given data only when the audio list is
                // non-empty.
                voiceBrowView.setVisibility(View.VISIBLE);
                if (recordDetail != null) {
                    List<PicUpload> voicePathList = recordDetail.getAudiolist();
                    if (voicePathList != null && voicePathList.size() > 0) {
                        voiceBrowView.setUpVoiceData(voicePathList);
                    }
                }
            }
        });

        voiceBrowView.setOnDeleteVoiceListenner(new VoiceBrowView.DeleteVoiceListener() {
            @Override
            public void onDelete(final int position) {
                // The dialog is created once, but each deletion sets a new confirm listener, so
                // the captured position always belongs to the latest request.
                if (deleteVoiceDialog == null){
                    deleteVoiceDialog = new RecordDeleteDialog(context);
                }
                deleteVoiceDialog.show();
                deleteVoiceDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedAudioIndex = position;
                        if (deleteVoiceDialog != null){
                            deleteVoiceDialog.dismiss();
                        }
                        if (recordDetail != null) {
                            List<PicUpload> voiceList = recordDetail.getAudiolist();
                            // The bounds check keeps selectedAudioIndex valid for the remove call
                            // that onVoiceDeleted makes after the server replies.
                            if (voiceList != null && voiceList.size() > position) {
                                ((RecordDetailPresenter) presenter).deleteVoice(recordDetail.getDailyrecord().getId(), "" + voiceList.get(position).getId());
                            }
                        }
                    }
                });
            }
        });

        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items the method returns before touching selectedTab, so an empty tab
                // never becomes the selected one.
                if (allScheduleItems == null || allScheduleItems.size() == 0){
                    return;
                }
                selectedTab = 0;
                showAllSchedules();
                // The panel opens only when its top margin is non-zero, that is, while it is
                // hidden. It animates from minus the height just recomputed by showAllSchedules
                // back to 0.
                if (((ViewGroup.MarginLayoutParams) scheduleListLayout.getLayoutParams()).topMargin != 0){
                    ViewWrapper scheduleListHolder = new ViewWrapper(scheduleListLayout);
                    ObjectAnimator animator = ObjectAnimator.ofInt(scheduleListHolder, "marginTop", (int) -scheduleListHeight, 0);
                    animator.setDuration(300);
                    animator.start();
                }
            }
        });

        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is switched before the emptiness check. showDayScheduleList itself
                // returns early on an empty list, so for empty data both the list and selectedTab
                // stay unchanged.
                showDayScheduleList();
                if (dayScheduleItems == null || dayScheduleItems.size() == 0){
                    return;
                }
                selectedTab = 1;
                if (((ViewGroup.MarginLayoutParams) scheduleListLayout.getLayoutParams()).topMargin != 0){
                    ViewWrapper scheduleListHolder = new ViewWrapper(scheduleListLayout);
                    ObjectAnimator animator = ObjectAnimator.ofInt(scheduleListHolder, "marginTop", (int) -scheduleListHeight, 0);
                    animator.setDuration(300);
                    animator.start();
                }
            }
        });

        todoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTodoScheduleList();
                if (todoScheduleItems == null || todoScheduleItems.size() == 0){
                    return;
                }
                selectedTab = 2;
                if (((ViewGroup.MarginLayoutParams) scheduleListLayout.getLayoutParams()).topMargin != 0){
                    ViewWrapper scheduleListHolder = new ViewWrapper(scheduleListLayout);
                    ObjectAnimator animator = ObjectAnimator.ofInt(scheduleListHolder, "marginTop", (int) -scheduleListHeight, 0);
                    animator.setDuration(300);
                    animator.start();
                }
            }
        });
    }

    @Override
    protected void setUpDatas() {
        // Paired with the unregister call in onDestroy. From here on the @Subscribe methods
        // receive PictureBean, VideoBean and String events.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            recordBean = (RecordBean) bundle.getSerializable("record_bean");
            if (recordBean != null){
                // "day" and "week" choose their own heading, and any other value, null included,
                // gets the month heading. buildScheduleGroups later copies this text into the
                // first group header, so it is set before the schedule load starts.
                String summaryType = recordBean.getSummarytype();
                if ("day".equals(summaryType)) {
                    scheduleTypeText.setText("今日日程");
                } else if ("week".equals(summaryType)) {
                    scheduleTypeText.setText("本周日程");
                } else {
                    scheduleTypeText.setText("本月日程");
                }
                loadScheduleList(recordBean);
                mTitle.setTextSize(Dimension.SP, 13f);
                // Item type 0 shows the full date with its weekday. Other types show year and
                // month, adding the week of month for weekly summaries; for example, WEEK_OF_MONTH
                // 3 gives "第3周". The month gets +1 because Calendar months start at 0.
                if (recordBean.getItemType() == 0){
                    Date date = new Date(recordBean.getRecorddate());
                    mTitle.setText(DateUtils.format(date,"yyyy年MM月dd日")+" "+DateUtils.getWeekDay(date));
                }else{
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(recordBean.getRecorddate()));
                    String week ="";
                    if ("week".equals(recordBean.getSummarytype())){
                        week = "第"+calendar.get(Calendar.WEEK_OF_MONTH)+"周";
                    }
                    mTitle.setText(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH) + 1)+"月"+week);
                }
            }
            // The detail request is sent only when a RecordBean was passed. The result comes back
            // through onRecordDetailLoaded.
            if (recordBean != null) {
                ((RecordDetailPresenter) presenter).loadRecordDetail(recordBean.getId());
            }
        }
    }

    @Subscribe
    public void deleteImageCallBack(PictureBean picture) {
        // The photo at the event's position is removed from the detail's list, and the cover
        // switches to the new first photo. When none are left, the image section is hidden. The
        // position must be a valid index in the photo list.
        if (recordDetail != null) {
            List<PicUpload> list = recordDetail.getPhotolist();
            list.remove(picture.getPosition());
            if (list.size() == 0) {
                picCountText.setText("0");
                imageLayout.setVisibility(View.GONE);
            } else {
                ImageLoader.load(list.get(0).getPicname(), imageBgImage);
                picCountText.setText(list.size() + "");
            }
        }
    }

    @Subscribe
    public void deleteVideoCallBack(VideoBean video) {
        // Same steps as the image callback, but for the video list and its cover image.
        if (recordDetail != null) {
            List<PicUpload> videoList = recordDetail.getVideolist();
            videoList.remove(video.getPosition());
            if (videoList.size() == 0) {
                videoCountText.setText("0");
                videoLayout.setVisibility(View.GONE);
            } else {
                ImageLoader.load(videoList.get(0).getCoverimg(), videoBgImage);
                videoCountText.setText(videoList.size() + "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the confirm dialog's right button is handled. recordBean is non-null at this point
        // because the dialog is shown only when it is set.
        switch (view.getId()) {
            case R.id.btn_right:
                if (confirmDialog != null){
                    confirmDialog.dismiss();
                }
                ((RecordDetailPresenter) presenter).deleteRecord(recordBean.getId());
                break;
        }
    }

    @Override
    public void onSummaryLoaded(BaseResult<Map<String, String>> summaryDataBeanBaseResult) {
    }

    @Override
    public void onRecordDetailLoaded(BaseNewResult<RecordDetailBean> recordDetailBeanBaseNewResult) {
        // A null result at any level is ignored, and the screen keeps whatever it showed before.
        if (recordDetailBeanBaseNewResult != null && recordDetailBeanBaseNewResult.getData() != null && recordDetailBeanBaseNewResult.getData().getResult() != null){
            recordDetail = recordDetailBeanBaseNewResult.getData().getResult();
            bindRecordDetail(recordDetail);
        }
    }

    @Override
    public void onRecordDeleted(BaseNewResult<String> baseNewResult) {
        // Tells subscribers of "delete_record_bean" that the record is gone, then closes this
        // screen.
        EventBus.getDefault().post("delete_record_bean");
        context.finish();
    }

    @Override
    public void onVoiceDeleted(BaseNewResult baseNewResult) {
        // Removes the entry chosen by selectedAudioIndex. If voice notes remain, it shows the new
        // count and the first note's duration and reloads the browser; otherwise it hides both the
        // voice section and the browser.
        if (recordDetail != null) {
            List<PicUpload> voiceList = recordDetail.getAudiolist();
            voiceList.remove(selectedAudioIndex);
            if (voiceList != null && voiceList.size() > 0) {
                addContainerLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
                voiceCountText.setText(voiceList.size() + "");
                voiceTimeText.setText(voiceList.get(0).getAudioduration() + "");
                voiceBrowView.setUpVoiceData(voiceList);
            } else {
                voiceLayout.setVisibility(View.GONE);
                voiceBrowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 把标签填入进去
     */
    public void fillLabels(List<PicUpload> timeTypesList, WordWrapView wordWrapView, Context mContext) {
        // A null or empty list returns without clearing the view, so any earlier labels stay.
        // Otherwise the view is cleared, one leading image is added, and then one inflated frame
        // per tag.
        if (timeTypesList == null || timeTypesList.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        wordWrapView.removeAllViews();
        ImageView labelImageView = (ImageView) inflater.inflate(R.layout.item_label_image, null);
        wordWrapView.addView(labelImageView);
        for (PicUpload timeTypes : timeTypesList) {
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.item_add_label, null);
            TextView rili = frameLayout.findViewById(R.id.tv_rili);
            rili.setText(timeTypes.getTagname());
            wordWrapView.addView(frameLayout);
        }
        wordWrapView.requestLayout();
    }

    /**
     * The title steps come first inside the try, so a font size that Integer.parseInt rejects, a
     * colour that Color.parseColor rejects, or a null record throws and skips all the media and
     * label sections. The exception is only printed. Each section here is only ever made visible.
     */
    private void bindRecordDetail(RecordDetailBean mRecordDetail) {
        try {
            final RecordBean record = mRecordDetail.getDailyrecord();
            titleText.setText(record.getContent());
            titleText.setTextSize(Integer.parseInt(record.getFontsize()));
            String colorType = record.getColourtype();
            // Adds the missing '#' so the colour parses; for example, "ff0000" becomes "#ff0000".
            if (colorType != null && !colorType.startsWith("#")){
                colorType = "#" + colorType;
            }
            titleText.setTextColor(Color.parseColor(colorType));
            List<PicUpload> picDataList = mRecordDetail.getPhotolist();
            List<PicUpload> videoList = mRecordDetail.getVideolist();
            List<PicUpload> audioList = mRecordDetail.getAudiolist();
            List<PicUpload> labelsList = mRecordDetail.getTaglist();
            if (picDataList != null && picDataList.size() > 0) {
                addContainerLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.VISIBLE);
                ImageLoader.load(picDataList.get(0).getPicname(), imageBgImage);
                picCountText.setText(picDataList.size() + "");
            }
            if (videoList != null && videoList.size() > 0) {
                addContainerLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
                ImageLoader.load(videoList.get(0).getCoverimg(), videoBgImage);
                videoCountText.setText(videoList.size() + "");
            }
            if (audioList != null && audioList.size() > 0) {
                addContainerLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
                voiceCountText.setText(audioList.size() + "");
                voiceTimeText.setText(audioList.get(0).getAudioduration() + "");
            }
            if (labelsList != null && labelsList.size() > 0) {
                addContainerLayout.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.VISIBLE);
                fillLabels(labelsList, labelFlowView, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops receiving events and stops any voice playback the browser started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        voiceBrowView.stopPlayback();
    }

    /**
     * Delegates to buildPresenter, which a subclass can override. Every `(RecordDetailPresenter)
     * presenter` cast in this class depends on it returning a RecordDetailPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected RecordDetailPresenter buildPresenter() {
        return new RecordDetailPresenter(this, this);
    }

    /**
     * First load of the schedule panel: it sets the layout manager and creates scheduleAdapter.
     * Until this delivers data, scheduleAdapter stays null; later reloads reuse the adapter
     * instead of creating a new one.
     */
    private void loadScheduleList(RecordBean recordBean){
        TimeSequenceDatabase
                .getSortManager()
                .getRecordTodoUnits(recordBean)
                .subscribe(new ErrorLoggingSubscriber<List<List<TodoUnitData>>>() {
                    @Override
                    public void onNext(List<List<TodoUnitData>> lists) {
                        onGroupsLoaded(lists);
                    }

                    public void onGroupsLoaded(final List<List<TodoUnitData>> groupDataList) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        scheduleRecyclerView.setLayoutManager(linearLayoutManager);
                        scheduleGroups = groupDataList;
                        bindScheduleAdapter();
                    }
                });
    }

    /**
     * Rebuilds the flat lists from fresh database groups and shows the tab that was selected, or
     * all items when none has been chosen. It does not re-create the adapter or reset the panel's
     * top margin, so an open panel stays open.
     */
    private void reloadSchedules(RecordBean recordBean){
        TimeSequenceDatabase
                .getSortManager()
                .getRecordTodoUnits(recordBean)
                .subscribe(new ErrorLoggingSubscriber<List<List<TodoUnitData>>>() {
                    @Override
                    public void onNext(List<List<TodoUnitData>> lists) {
                        onGroupsReloaded(lists);
                    }

                    public void onGroupsReloaded(final List<List<TodoUnitData>> groupDataList) {
                        scheduleGroups = groupDataList;
                        buildScheduleGroups();
                        if (selectedTab != -1){
                            if (selectedTab == 0){
                                showAllSchedules();
                            }else if (selectedTab == 1){
                                showDayScheduleList();
                            }else{
                                showTodoScheduleList();
                            }
                        }else{
                            showAllSchedules();
                        }
                    }
                });
    }

    /**
     * Creates the adapter only when buildScheduleGroups returns items. It sets the panel height
     * and a matching negative top margin, so the panel starts hidden above its place until a
     * counter is tapped.
     */
    private void bindScheduleAdapter() {
        List<com.chad.library.adapter.base.entity.MultiItemEntity> groupDataList = buildScheduleGroups();
        if (groupDataList != null){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleListLayout.getLayoutParams();
            layoutParams.height = (int) scheduleListHeight;
            layoutParams.topMargin = (int) -scheduleListHeight;
            scheduleListLayout.setLayoutParams(layoutParams);
            scheduleAdapter = new ScheduleAdapter(groupDataList);
            scheduleRecyclerView.setAdapter(scheduleAdapter);
            scheduleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    selectedPosition = position;
                    com.chad.library.adapter.base.entity.MultiItemEntity entity = scheduleAdapter.getItem(position);
                    // Group headers are ignored. For unit rows, the child view's id chooses the
                    // action: toggle finish, expand or collapse, delay, or delete.
                    if (!(entity instanceof ScheduleBeanTitle)){
                        selectedTodo = (TodoUnitData) entity;
                        switch (view.getId()) {
                            case R.id.fl_status:
                                // The tracking event is chosen from the finish state read before
                                // the toggle request is sent.
                                if (selectedTodo.getFinishstate() == 1){
                                    BehaviorTracker.trackClick(context,"applets_diary_agenda_carding_complete_bt","日程梳理”完成“日程");
                                }else{
                                    BehaviorTracker.trackClick(context,"applets_diary_agenda_carding_cancel_bt","日程梳理”取消完成“日程");
                                }
                                TodoPlanRepository.getInstance().toggleFinishState(selectedTodo, new DateTime(selectedTodo.getTodotime()), context)
                                        .subscribe(new ErrorLoggingSubscriber<UserCheckResultNew>() {
                                            @Override
                                            public void onNext(UserCheckResultNew userCheckResultNew) {
                                                onFinishResult(userCheckResultNew);
                                            }

                                            public void onFinishResult(UserCheckResultNew userCheckResultNew) {
                                                ReminderHelper.playScheduleFinishRing(context);
                                                // TYPE_PLAN_SIGN has no break, so after showing the
                                                // plan sign dialog it falls into default and also
                                                // reloads the list and posts "refresh_schedule".
                                                // TYPE_SCHEDULE_CHILD_SIGN only reloads locally,
                                                // without the broadcast. Any other type takes the
                                                // default path.
                                                switch (userCheckResultNew.getType()) {
                                                    case UserCheckResultNew.TYPE_PLAN_SIGN:
                                                        final HashMap<String, PlanBean> planBeanMap = userCheckResultNew.getDatas();
                                                        if (planBeanMap != null) {
                                                            final PlanSignDialog dialog = new PlanSignDialog(context, selectedTodo, new DateTime(selectedTodo.getTodotime()));
                                                            dialog.show();
                                                            dialog.setDate(new DateTime(selectedTodo.getTodotime()));
                                                            dialog.setPlans(planBeanMap);
                                                            dialog.setDetailClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View planView) {
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putParcelable("plan_data", selectedTodo.getPlanBasicData());
                                                                    startActivity(PlanDetailActivity.class, bundle);
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                        }
                                                    default:
                                                        reloadSchedules(recordBean);
                                                        EventBus.getDefault().post("refresh_schedule");
                                                        break;
                                                    case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                                                        reloadSchedules(recordBean);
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
                                // A unit without sub-items has nothing to expand, so the tap is
                                // ignored.
                                if (selectedTodo.getmSubItems() == null || selectedTodo.getmSubItems().size() <= 0) {
                                    break;
                                }
                                // The adapter expands or collapses at this position, and the flag
                                // flips so the next tap does the opposite.
                                if (selectedTodo.ismExpandable()) {
                                    scheduleAdapter.collapse(position);
                                    selectedTodo.setmExpandable(false);
                                } else {
                                    scheduleAdapter.expand(position);
                                    selectedTodo.setmExpandable(true);
                                }
                                break;
                            case R.id.later_image:
                                if (datePickerDialog == null) {
                                    datePickerDialog = new RelatedDatePickerDialog.RelatedDatePickerBuilder(context)
                                            .setGravity(Gravity.BOTTOM)
                                            .setTitle("设置延迟时间")
                                            .setCyclic(false)
                                            .setListener(new RelatedDatePickerDialog.RelatedDateSelectListener() {
                                                @Override
                                                public void onDateSelected(DatePickerBean datePickerBean) {
                                                    // The Calendar starts at the current time, so the
                                                    // year and seconds come from now and only month,
                                                    // day, hour and minute come from the picker. The
                                                    // month gets -1 because Calendar months start at 0;
                                                    // picker month 3 becomes index 2.
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.set(Calendar.MONTH, datePickerBean.getMonth() - 1);
                                                    calendar.set(Calendar.DAY_OF_MONTH, datePickerBean.getDay());
                                                    calendar.set(Calendar.HOUR_OF_DAY, datePickerBean.getHour());
                                                    calendar.set(Calendar.MINUTE, datePickerBean.getMinute());
                                                    // Marks the unit as delayed and sets a remark
                                                    // showing the new HH:mm time. The presenter then
                                                    // sends the request, and success is reported through
                                                    // onDelayRemindSuccess.
                                                    selectedTodo.setAheadtype("-1");
                                                    selectedTodo.setRemark("您已延迟到" + DateUtils.format(calendar.getTime(), "HH:mm"));
                                                    ((RecordDetailPresenter) presenter).delayRemind(selectedTodo, calendar.getTime());
                                                }
                                            })
                                            .build();
                                }
                                datePickerDialog.show();
                                break;
                            case R.id.delete_image:
                                // The loading dialog is hidden on both the success path and the
                                // error path. A failure also shows the error message as a toast.
                                showLoadingDialog();
                                TodoPlanRepository.getInstance().deleteTodo(context, selectedTodo)
                                        .subscribe(new ErrorLoggingSubscriber<DeleteResultNew>() {
                                            @Override
                                            public void onNext(DeleteResultNew deleteResultNew) {
                                                onDeleted(deleteResultNew);
                                            }

                                            public void onDeleted(DeleteResultNew deleteResultNew) {
                                                hideLoadingDialog();
                                                reloadSchedules(recordBean);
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
                        }
                    }
                }
            });
        }
    }

    @Nullable
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> buildScheduleGroups() {
        allScheduleItems = new ArrayList<>();
        List<TodoUnitData> dayList = new ArrayList<>();
        List<TodoUnitData> dayFinishList = new ArrayList<>();
        List<TodoUnitData> todoList = new ArrayList<>();
        List<TodoUnitData> todoFinishList = new ArrayList<>();
        dayScheduleItems = new ArrayList<>();
        todoScheduleItems = new ArrayList<>();
        if (scheduleGroups.get(0).size() == 0 && scheduleGroups.get(1).size() == 0){
            totalScheduleText.setText("0");
            finishScheduleText.setText("0");
            unfinishScheduleText.setText("0");
            return null;
        }else{
            // Splits each group by finishstate 1. Only the sizes of the finished lists go into the
            // headers below.
            for (TodoUnitData bean:scheduleGroups.get(0)){
                if (bean.getFinishstate() == 1){
                    dayFinishList.add(bean);
                }else{
                    dayList.add(bean);
                }
            }
            for (TodoUnitData bean:scheduleGroups.get(1)){
                if (bean.getFinishstate() == 1){
                    todoFinishList.add(bean);
                }else{
                    todoList.add(bean);
                }
            }

            // Each non-empty group adds one header followed by its units, both to the combined
            // list and to its own tab list. The same header object is shared between the two
            // lists.
            if (scheduleGroups.get(0).size() > 0){
                ScheduleBeanTitle dayBean = new ScheduleBeanTitle();
                dayBean.setTitle(scheduleTypeText.getText().toString());
                dayBean.setTotal(scheduleGroups.get(0).size()+"");
                dayBean.setUnfinish(dayFinishList.size()+"");
                allScheduleItems.add(dayBean);
                allScheduleItems.addAll(scheduleGroups.get(0));

                dayScheduleItems.add(dayBean);
                dayScheduleItems.addAll(scheduleGroups.get(0));
            }
            if (scheduleGroups.get(1).size() > 0){
                ScheduleBeanTitle dayBean = new ScheduleBeanTitle();
                dayBean.setTitle("待办清单");
                dayBean.setTotal(scheduleGroups.get(1).size()+"");
                dayBean.setUnfinish(todoFinishList.size()+"");
                allScheduleItems.add(dayBean);
                allScheduleItems.addAll(scheduleGroups.get(1));

                todoScheduleItems.add(dayBean);
                todoScheduleItems.addAll(scheduleGroups.get(1));
            }

            totalScheduleText.setText((scheduleGroups.get(0).size()+scheduleGroups.get(1).size())+"");
            finishScheduleText.setText(""+scheduleGroups.get(0).size());
            unfinishScheduleText.setText(""+scheduleGroups.get(1).size());

            scheduleListHeight = 0;
            if (scheduleGroups.get(0).size()+scheduleGroups.get(1).size() <= 5){
                if (scheduleGroups.get(0).size() > 0){
                    scheduleListHeight += getResources().getDimension(R.dimen.h_30)+1;
                    scheduleListHeight += ((scheduleGroups.get(0).size()-0)*getResources().getDimension(R.dimen.h_48));
                }
                if (scheduleGroups.get(1).size() > 0) {
                    scheduleListHeight += getResources().getDimension(R.dimen.h_30)+1;
                    scheduleListHeight += (scheduleGroups.get(1).size() - 0) * getResources().getDimension(R.dimen.h_48)+ DensityUtil.dip2px(context,6);
                }
                scheduleListHeight += getResources().getDimension(R.dimen.h_40)+2;
            }else{
                scheduleListHeight = DensityUtil.dip2px(context,350)+2;
            }

            // Only the height is changed here and the top margin is left alone, so a panel that is
            // already showing stays visible after a rebuild.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleListLayout.getLayoutParams();
            layoutParams.height = (int) scheduleListHeight;
            scheduleListLayout.setLayoutParams(layoutParams);
            return allScheduleItems;
        }
    }

    /**
     * Uses the same height formula as buildScheduleGroups, but counts entries in the flat lists,
     * so 1 is taken off each list for its header. The limit of 6 entries also counts headers: 2
     * and 1 units make 5 entries and use the summed height.
     */
    private void showAllSchedules(){
        if (allScheduleItems == null || allScheduleItems.size() == 0){
            return;
        }
        scheduleListHeight = 0;
        if (allScheduleItems.size() <= 6) {
            if (dayScheduleItems.size() > 0){
                scheduleListHeight += getResources().getDimension(R.dimen.h_30)+1;
                scheduleListHeight += ((dayScheduleItems.size()-1)*getResources().getDimension(R.dimen.h_48));
            }
            if (todoScheduleItems.size() > 0) {
                scheduleListHeight += getResources().getDimension(R.dimen.h_30)+1;
                scheduleListHeight += (todoScheduleItems.size() - 1) * getResources().getDimension(R.dimen.h_48)+ DensityUtil.dip2px(context,6);
            }
            scheduleListHeight += getResources().getDimension(R.dimen.h_40)+2;
        }else{
            scheduleListHeight = DensityUtil.dip2px(context,350)+2;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleListLayout.getLayoutParams();
        layoutParams.height = (int) scheduleListHeight;
        scheduleListLayout.setLayoutParams(layoutParams);
        scheduleAdapter.setNewData(allScheduleItems);
    }

    private void showDayScheduleList(){
        if (dayScheduleItems == null || dayScheduleItems.size() == 0){
            return;
        }
        scheduleListHeight = 0;
        if (dayScheduleItems.size() <= 6) {
            if (dayScheduleItems.size() > 0){
                scheduleListHeight += getResources().getDimension(R.dimen.h_30)+1;
                scheduleListHeight += ((dayScheduleItems.size()-1)*getResources().getDimension(R.dimen.h_48));
            }
            scheduleListHeight += getResources().getDimension(R.dimen.h_40)+2;
        }else{
            scheduleListHeight = DensityUtil.dip2px(context,350)+2;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleListLayout.getLayoutParams();
        layoutParams.height = (int) scheduleListHeight;
        scheduleListLayout.setLayoutParams(layoutParams);
        scheduleAdapter.setNewData(dayScheduleItems);
    }

    private void showTodoScheduleList(){
        if (todoScheduleItems == null || todoScheduleItems.size() == 0){
            return;
        }
        scheduleListHeight = 0;
        if (todoScheduleItems.size() <= 6) {
            if (todoScheduleItems.size() > 0){
                scheduleListHeight += getResources().getDimension(R.dimen.h_30)+1;
                scheduleListHeight += ((todoScheduleItems.size()-1)*getResources().getDimension(R.dimen.h_48));
            }
            scheduleListHeight += getResources().getDimension(R.dimen.h_40)+2;
        }else{
            scheduleListHeight = DensityUtil.dip2px(context,350)+2;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scheduleListLayout.getLayoutParams();
        layoutParams.height = (int) scheduleListHeight;
        scheduleListLayout.setLayoutParams(layoutParams);
        scheduleAdapter.setNewData(todoScheduleItems);
    }

    @Override
    public void onBegin() {

    }

    /**
     * Presenter callback. It removes the row at selectedPosition right away, tells both listeners,
     * then reloads from the database, which replaces the adapter data again.
     */
    @Override
    public void onEnd() {
        scheduleAdapter.remove(selectedPosition);
        EventBus.getDefault().post("delete_record_bean");
        EventBus.getDefault().post("refresh_schedule");
        reloadSchedules(recordBean);
    }

    /**
     * Redraws the row at selectedPosition from the unit's current fields and still posts
     * "refresh_schedule".
     */
    @Override
    public void onFailure() {
        scheduleAdapter.notifyItemChanged(selectedPosition);
        EventBus.getDefault().post("refresh_schedule");
    }

    /**
     * Redraws the row so it shows the remark set by the delay picker, then notifies both
     * listeners.
     */
    @Override
    public void onDelayRemindSuccess() {
        scheduleAdapter.notifyItemChanged(selectedPosition);
        EventBus.getDefault().post("delete_record_bean");
        EventBus.getDefault().post("refresh_schedule");
    }

    /**
     * Reacts only to the daily-summary refresh key. It shows the selected tab again from the lists
     * already built, without reading the database, and does nothing while no tab is selected. The
     * "refresh_schedule" and "delete_record_bean" strings this class posts also reach this method,
     * but they do not match the key.
     */
    @Subscribe
    public void refreshScheduleList(String msg){
        if (msg.equals("event_key_refresh_daysummary_list")){
            if (selectedTab == -1){
                return;
            }
            if (selectedTab == 0){
                showAllSchedules();
            }else if (selectedTab == 1){
                showDayScheduleList();
            }else{
                showTodoScheduleList();
            }
        }
    }
}
