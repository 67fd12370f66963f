/*
 * Lets the user manage a list of timed daily-schedule entries fetched from the server. Each entry
 * can have its switch toggled, be created or edited in a pop-up card with a chosen time and icon,
 * or be deleted with a child delete button or by long-press drag and drop. loadHealthList fetches
 * the list and a config object together, and both a successful save and deleting the last row
 * fetch it again. The edit card works on the shared currentHealth field: a row tap or the add
 * button sets it, resetEditForm opens the card, the time picker and icon popup write into it, and
 * closing the card checks it and saves it. Entries whose special type is "3" or "4" are not edited
 * here; tapping them opens the alarm clock screen instead.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.Health;
import com.calvovo.smarttool.model.HealthConfig;
import com.calvovo.smarttool.model.HealthImage;
import com.calvovo.smarttool.model.HealthReponse;
import com.calvovo.smarttool.ui.mine.unconfirm.UnConfirmDragImageView;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmClockMainActivity;
import com.calvovo.smarttool.ui.plan.main.PlanDragHelper;
import com.calvovo.smarttool.ui.timehepler.adapter.HealthHelperAdapter;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.BitmapUtils;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.keyboard.util.KeyboardHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.HealthImagePopupWindow;
import com.calvovo.smarttool.widght.PopCardParentView;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthTimeSetActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private HealthHelperAdapter adapter;
    private UnConfirmDragImageView addScheduleView;
    private LinearLayout rootLayout;
    private FrameLayout addMenuLayout;
    private PopCardParentView popCardView;
    private RelativeLayout closeView;
    private LinearLayout helpLayout;
    private ImageView handleView;
    private EditText titleEdit;
    private EditText contentEdit;
    private FrameLayout tipTitleLayout;
    private ImageView tipImageView;
    private LinearLayout timeLayout;
    private TextView timeText;

    /**
     * Icon choices for the edit card. The list stays null until prefetchHealthImages or the icon
     * tap's own fetch fills it, and the icon tap checks for null to decide whether to fetch.
     */
    private ArrayList<HealthImage> healthImages;
    protected PlanDragHelper swipeHelper;
    private LinearLayout headerView;
    private GridWeekFrameLayout gridWeekLayout;
    /**
     * Read again from the intent extra "type" on every list load and sent as the list request's
     * type parameter.
     */
    private String planType;

    /**
     * The entry the edit card works on. A row tap points it at an adapter item, so edits change
     * that item in place, while the add button points it at a new Health whose id is null. The
     * time picker, icon popup and close handler all read or write it, so it must be set before the
     * card opens.
     */
    private Health currentHealth;
    /**
     * Taken from the last successful list load. Its type is copied onto each entry before saving,
     * and while it is null, closing the card saves nothing.
     */
    private HealthConfig config;

    @Override
    protected int generateLayout() {
        return R.layout.activity_health_time_set;
    }

    @Override
    protected void setUpViews() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_health_time_set_recyclerView);
        addScheduleView = (UnConfirmDragImageView) findViewById(R.id.add_schedule);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        addMenuLayout = (FrameLayout) findViewById(R.id.flAddMenu);
        popCardView = (PopCardParentView) findViewById(R.id.popCardParentView);
        closeView = (RelativeLayout) findViewById(R.id.closeView);
        helpLayout = (LinearLayout) findViewById(R.id.ll_help_health);
        handleView = (ImageView) findViewById(R.id.hanleView);
        titleEdit = (EditText) findViewById(R.id.et_title);
        tipTitleLayout = (FrameLayout) findViewById(R.id.fr_tip_title);
        tipImageView = (ImageView) findViewById(R.id.iv_tip_title);
        timeLayout = (LinearLayout) findViewById(R.id.llTime);
        timeText = (TextView) findViewById(R.id.tv_time);
        contentEdit = (EditText) findViewById(R.id.et_long_text);

        gridWeekLayout = (GridWeekFrameLayout) findViewById(R.id.base_plan_grid_layout);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("作息表设置");

        swipeHelper = new PlanDragHelper();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The add-row layout is inflated against the RecyclerView without attaching, then added as
        // the adapter's footer. Being INVISIBLE, it still takes layout space at the end of the
        // list but shows nothing. Because it sits after the data rows, its adapter position equals
        // the data size, which is why the touch and drop handlers check positions against the data
        // size.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate( R.layout.adapter_health_add,recyclerView,false);
        adapter = new HealthHelperAdapter(new ArrayList<Health>());
        adapter.setLineStyle(0);
        adapter.addFooterView(headerView);
        headerView.setVisibility(View.INVISIBLE);
        recyclerView.setAdapter(adapter);
        // The entry list and the icon list are requested together; neither waits for the other.
        loadHealthList();
        prefetchHealthImages();
    }

    /**
     * These listeners dereference adapter and swipeHelper, which setUpDatas creates, so this
     * method depends on running after setUpDatas.
     */
    @Override
    protected void setListenner() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                switch (view.getId()) {
                    case R.id.imv_switch:
                        // The request body is built from this same object after changeOnOff, so
                        // the server receives the new state, and each failure path calls
                        // changeOnOff again to put it back. For example, an entry that is off
                        // becomes on, the toast says it is switched on, and if the request fails
                        // it is off again.
                        final Health health = HealthTimeSetActivity.this.adapter.getData().get(position);
                        health.changeOnOff();
                        // The toast wording depends on the special type: "4" uses the sleep
                        // reminder wording, "3" the wake-up alarm wording, and any other value the
                        // notification push wording.
                        if("4".equals(health.getSpecialtype())){
                            if (health.isOnOff()) {
                                ToastUtils.showShortToastInContext("睡眠提醒已开启", context);
                            } else {
                                ToastUtils.showShortToastInContext("睡眠提醒已关闭", context);
                            }

                        }else if ("3".equals(health.getSpecialtype())){
                            if (health.isOnOff()) {
                                ToastUtils.showShortToastInContext("起床闹钟已开启", context);
                            } else {
                                ToastUtils.showShortToastInContext("起床闹钟已关闭", context);
                            }
                        }else{
                            if(health.isOnOff()){
                                ToastUtils.showShortToastInContext("通知推送已开启", context);
                            }else{
                                ToastUtils.showShortToastInContext("通知推送已关闭", context);
                            }

                        }


                        showLoadingDialog();
                        HealthTimeSetActivity.this.addOrUpdateHealth(HealthTimeSetActivity.this.adapter.getData().get(position), new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((BaseNewResult<HealthReponse>) o);
                            }

                            @Override
                            public void onError(NetErrors.ApiException e) {
                                hideLoadingDialog();
                                ToastUtils.showShortToast(e.getMessage());
                                health.changeOnOff();

                            }

                            public void handleResult(BaseNewResult<HealthReponse> reslt) {
                                hideLoadingDialog();
                                if (reslt.isSuccessful()) {
                                    // The switch's selected state flips only after the server
                                    // accepts the change, so a failed request leaves the view as
                                    // it was. Switching on may then ask the user, through
                                    // PopupHelper, to allow system notifications.
                                    view.setSelected(!view.isSelected());
                                    if (view.isSelected()) {
                                        PopupHelper.showPopupIfAllowed(context, true, PopupHelper.TYPE_NOTIFY_SYSTEM);
                                    }
                                } else {
                                    health.changeOnOff();
                                    ToastUtils.showShortToast(reslt.getMsg());
                                }
                            }
                        });
                        break;

                    case R.id.tv_head:
                    case R.id.ll_health_item:
                            currentHealth = HealthTimeSetActivity.this.adapter.getData().get(position);
                            //闹钟和提醒跳转
                            if (isSystemType(currentHealth)) {
                                startActivitywithnoBundle(AlarmClockMainActivity.class);
                                return;
                            }
                            // resetEditForm clears the fields and opens the card, so it must run
                            // before the fields are filled from the entry; in the reverse order
                            // the card would open empty.
                            resetEditForm();
                            helpLayout.setBackgroundResource(R.drawable.rest_img_banner01);
                            titleEdit.setText(currentHealth.getTitle());
                            titleEdit.setSelection(titleEdit.getText().toString().length());
                            // The label shows the entry's own display form of the time, while
                            // aheadtime stays on the entry, so closing the card without touching
                            // the time keeps it.
                            timeText.setText(currentHealth.getAheadtimeWithSign());
                            contentEdit.setText(currentHealth.getContent());
                            ImageLoader.loadImage(currentHealth.getImg(), tipImageView);
                        break;

                    case R.id.ib_delete:
                        final Health healthDestroy = HealthTimeSetActivity.this.adapter.getData().get(position);
                        // The position is passed along, and the row at that index is removed once
                        // the request returns.
                        HealthTimeSetActivity.this.deleteHealth(healthDestroy, position);
                        // 埋点
                        BehaviorTracker.trackClick(context,"cat_schedule_delete_bt","左滑单击删除健康作息");
                        break;
                }
            }
        });

        tipTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons normally arrive from the prefetch in setUpDatas. If that has not filled
                // the list yet, they are fetched here behind a loading dialog, and the popup opens
                // once they arrive.
                if (healthImages == null) {
                    showLoadingDialog();
                    HealthTimeSetActivity.this.loadHealthImages(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((BaseNewResult<ArrayList<HealthImage>>) o);
                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {
                            hideLoadingDialog();
                            ToastUtils.showShortToast(e.getMessage());
                        }

                        public void handleResult(BaseNewResult<ArrayList<HealthImage>> reslt) {
                            hideLoadingDialog();
                            if (reslt.isSuccessful()) {
                                healthImages = reslt.getData().getResult();
                                showLogoPopup(tipImageView);
                            } else {
                                ToastUtils.showShortToast(reslt.getMsg());
                            }
                        }
                    });
                } else {
                    showLogoPopup(tipImageView);
                }

                // 埋点
                BehaviorTracker.trackClick(context,"cat_schedule_edit_icon_bt","编辑页面单击图标选择");
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // A position below zero (NO_POSITION, -1) or at or past the data size (the footer
                // row) is ignored, so only real entries can be dragged.
                if(vh.getAdapterPosition() < 0 || vh.getAdapterPosition()>=adapter.getData().size()){
                    return;
                }
                final Health health = HealthTimeSetActivity.this.adapter.getItem(vh.getAdapterPosition());
                // A short vibration marks the start of the drag before PlanDragHelper takes over
                // the holder.
                TodoIconHelper.vibrateDevice(context, 80L);
                swipeHelper.startDrag(vh, gridWeekLayout, null, recyclerView, health);
            }
        });

        swipeHelper.setDragListener(new PlanDragHelper.DragListener() {
            @Override
            public void onItemDropped(int fromPosition, int toFromPosition, Object currentDragData) {
                // size is the last valid data index. With three entries it is 2, so a fromPosition
                // of 0 to 2 deletes that entry, and position 3, the footer, does nothing. Every
                // drop of a real entry deletes it, whatever its target.
                int size = adapter.getData().size() - 1;
                if(size>=fromPosition){
                    final Health health = adapter.getData().get(fromPosition);
                    HealthTimeSetActivity.this.deleteHealth(health, fromPosition);
                    // 埋点
                    BehaviorTracker.trackClick(context,"cat_schedule_delete_bt","左滑单击删除健康作息");
                }
            }

            @Override
            public void onItemMoved(int newTargetCellX, int newTargetCellY, Object currentDragData, int toFromPosition) {

            }

            @Override
            public boolean canItemMove(int toCellX, int toCellY, Object currentDragData) {
                // No target cell accepts the item, so dragging never reorders the list.
                return false;
            }
        });

        addScheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap counts the entries now in the adapter, not the footer. With 30 entries
                // the add is refused; with 29 the card opens for a new one.
                if (adapter.getData().size() >= 30) {
                    ToastUtils.showShortToast("最多新建30条哦~");
                } else {
                    // A fresh Health has no id, which marks it as new for the duplicate-time
                    // checks in the picker and in onClose.
                    currentHealth = new Health();
                    helpLayout.setBackgroundResource(R.drawable.rest_img_banner);
                    resetEditForm();

                    // 埋点
                    BehaviorTracker.trackClick(context,"cat_schedule_new_bt","单击新建健康作息");
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCardView.close();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        popCardView.setOnCloseListener(new PopCardParentView.OnCloseListener() {
            @Override
            public void onClose() {
                addMenuLayout.setVisibility(View.GONE);//隐藏弹层
                // The page is restored before any check, so each failed check below leaves the
                // card closed with only a toast.
                showRootChildren();
                // The config comes only from a successful list load. Without it the entry type
                // cannot be set, so nothing is saved.
                if (null == config) {
                    return;
                }

                String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShortToast("未设置标题，保存失败");
                    return;
                }

                // In this activity only the time picker sets aheadtime, apart from what an edited
                // entry already holds. A new entry whose time was never chosen therefore stops
                // here.
                String aheadtime = currentHealth.getAheadtime();
                if (null == aheadtime) {
                    ToastUtils.showShortToast("未设置时间，保存失败");
                    return;
                }

                currentHealth.setTitle(titleEdit.getText().toString());
                currentHealth.setContent(contentEdit.getText().toString());

                // A new entry (null id) may not share a time with any listed entry. Edited entries
                // skip this check here, because the picker already refuses a clash when their time
                // changes.
                if (null == currentHealth.getId()) {
                    List<Health> list = adapter.getData();
                    for (Health health : list) {
                        if (TextUtils.equals(health.getAheadtime(), aheadtime)) {
                            ToastUtils.showShortToast("相同时间只能设置一条作息哦~");
                            return;
                        }
                    }
                }

                // The entry takes the config's type just before the request is sent; saveHealth
                // reloads the list on success.
                currentHealth.setType(config.getType());
                saveHealth(currentHealth);

                //关闭编辑框的键盘
                KeyboardHelper.hideKeyboard(contentEdit);
                KeyboardHelper.hideKeyboard(titleEdit);
            }

            @Override
            public void onOpen() {
            }
        });
    }

    /**
     * "3" and "4" are the same pair the switch toasts single out. Entries of these types open the
     * alarm clock screen instead of the edit card.
     */
    private boolean isSystemType(Health health) {
        return "3".equals(health.getSpecialtype()) || "4".equals(health.getSpecialtype());
    }

    /**
     * Sends the delete request behind a loading dialog. On a response, the row at the position
     * captured when the user acted is removed locally, and if that leaves no entries, the full
     * list is requested again. notifyDataSetChanged then redraws the rows.
     */
    private void deleteHealth(final Health healthDestroy, final int postition) {
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.HealthDelete.getNo()).setBody(healthDestroy).buildParams();
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<Map<String, String>>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleResult(BaseNewResult<Map<String, String>> reslt) {
                hideLoadingDialog();
                adapter.getData().remove(postition);

                if(adapter.getData().size() == 0){
                    loadHealthList();
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK, so the calling screen gets the same result whether or not
        // anything changed.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Uses the same add-or-update action as saveHealth but leaves result handling to the caller,
     * since the switch toggle needs its own rollback.
     */
    private void addOrUpdateHealth(Health health, ApiSubscriber<BaseNewResult<HealthReponse>> apiSubscriber) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.HealthAddOrUpdate.getNo()).setBody(health).buildParams();
        SmartToolApplication.getLoginNetClient().fetchHealthReport(params).subscribe(apiSubscriber);
    }

    /**
     * On success the whole list is fetched again instead of patching the adapter, so the rows
     * shown are the server's copy. On failure only a toast appears, and no loading dialog is shown
     * at any point.
     */
    private void saveHealth(Health health) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.HealthAddOrUpdate.getNo()).setBody(health).buildParams();
        SmartToolApplication.getLoginNetClient().fetchHealthReport(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<HealthReponse>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleResult(BaseNewResult<HealthReponse> reslt) {
                if (reslt.isSuccessful()) {
                    loadHealthList();
                } else {
                    ToastUtils.showShortToast(reslt.getMsg());
                }
            }
        });
    }

    private void loadHealthList() {
        // The extra is read again on every call. Concatenating with an empty string turns a
        // missing extra into the text "null" in the request.
        planType = getIntent().getStringExtra("type");
        Map<String, String> params = ReportRequestBuilder.create().putParam("type", planType + "").setAction(ApiCode.HealthList.getNo()).buildParams();
        LogUtils.log("params", params);
        SmartToolApplication.getLoginNetClient().fetchHealthReport(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<HealthReponse>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
                LogUtils.log("ResponeThrowable", e.getMessage());
            }

            public void handleResult(BaseNewResult<HealthReponse> reslt) {
                LogUtils.log("BaseNewResult", reslt);
                // A failed result changes nothing: config and the rows keep whatever the last
                // successful load set.
                if (reslt.isSuccessful()) {
                    config = reslt.getData().getResult().getConfig();
                    // setNewData replaces all data rows at once with the server's plan list.
                    adapter.setNewData(reslt.getData().getResult().getPlanlist());
                }
            }
        });
    }

    /**
     * Undoes the hiding done by snapshotRootLayout by making every direct child of the root
     * visible again.
     */
    private void showRootChildren() {
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            rootLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the card's fields and resets the icon to the default, then snapshots the page, shows
     * the overlay and opens the card. It does not touch currentHealth, so callers set that
     * themselves; the row tap fills the fields only after this call.
     */
    private void resetEditForm() {
        titleEdit.setText("");
        timeText.setText("");
        contentEdit.setText("");
        tipImageView.setImageResource(R.drawable.health_icon_type);

        snapshotRootLayout();

        addMenuLayout.setVisibility(View.VISIBLE);
        popCardView.open();

        //打开健康作息编辑页面  埋点
        BehaviorTracker.trackView(context,"cat_schedule_edit_page", "打开健康作息“编辑页面”","cat_schedule_page");
    }

    /**
     * Builds a picker dialog whose confirm handler writes the chosen time into both the label and
     * currentHealth, while isValid refuses a time another entry already uses.
     */
    private void showTimePicker() {
        final TimeChooseDialog dialog = new TimeChooseDialog(context);
        dialog.setOnTimeChosenListener(new TimeChooseDialog.TimeChosenListener() {
            @Override
            public void onConfirm(String hour, String minute) {
                dialog.dismiss();

                // Hour and minute are parsed to integers and padded back to two digits. For
                // example, "7" and "5" become "07" and "05", the label reads 07:05, and aheadtime
                // is stored as 0705. Non-numeric input would make Integer.parseInt throw
                // NumberFormatException.
                String hour1 = "" + Integer.parseInt(hour);
                String minute1 = "" + Integer.parseInt(minute);
                hour = hour1.length() == 1 ? "0" + hour1 : hour1;
                minute = minute1.length() == 1 ? "0" + minute1 : minute1;

                timeText.setText(hour + ":" + minute);
                currentHealth.setAheadtime(hour + minute);
            }

            @Override
            public void onClear() {

            }

            @Override
            public boolean isValid(String hour, String minute) {
                String hour1 = "" + Integer.parseInt(hour);
                String minute1 = "" + Integer.parseInt(minute);
                hour = hour1.length() == 1 ? "0" + hour1 : hour1;
                minute = minute1.length() == 1 ? "0" + minute1 : minute1;
                // Uses the same padding as onConfirm, so the candidate is compared in the stored
                // four-digit form.
                String aheadtime = hour + minute;

                List<Health> list = adapter.getData();
                // A new entry clashes with any listed entry at the same time. An edited entry is
                // itself in the list, so it is checked only when its time changes. Keeping 0705 on
                // the entry at 0705 passes, while moving it to 0800 fails if another entry is at
                // 0800.
                if(null == currentHealth.getId()){
                    for (Health health : list) {
                        if (TextUtils.equals(health.getAheadtime(), aheadtime)) {
                            ToastUtils.showShortToast("相同时间只能设置一条作息哦~");
                            return false;
                        }
                    }
                } else {
                    if (!TextUtils.equals(currentHealth.getAheadtime(), aheadtime)) {
                        for (Health health : list) {
                            if (TextUtils.equals(health.getAheadtime(), aheadtime)) {
                                ToastUtils.showShortToast("相同时间只能设置一条作息哦~");
                                return false;
                            }
                        }
                    }
                }

                return true;
            }
        });

        dialog.show();
        // The dialog is shown first and then moved to the entry's stored time when there is one; a
        // new entry keeps the dialog's default.
        if (null != currentHealth.getAheadtime()) {
            int hour = currentHealth.getAheadTimeHour();
            int minute = currentHealth.getAheadTimeMinute();
            dialog.selectHour(hour);
            dialog.selectMinute(minute);
        }
    }

    /**
     * Rebuilds the root's drawing cache so the bitmap reflects the current screen, sets a snapshot
     * of it as the root's background, and then hides every child. The capture has to come before
     * the hiding, or the bitmap would show the hidden state.
     */
    private void snapshotRootLayout() {
        rootLayout.destroyDrawingCache();
        rootLayout.buildDrawingCache();
        rootLayout.setBackground(new BitmapDrawable(BitmapUtils.createSnapshot(rootLayout.getDrawingCache())));

        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            rootLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Fills healthImages at startup so the first icon tap can usually open the popup at once.
     * Errors are ignored, which leaves the list null, so the tap fetches it again.
     */
    private void prefetchHealthImages() {
        loadHealthImages(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<ArrayList<HealthImage>>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
            }

            public void handleResult(BaseNewResult<ArrayList<HealthImage>> reslt) {
                healthImages = reslt.getData().getResult();
            }
        });
    }

    private void showLogoPopup(View parent) {
        // Each call builds a new popup over the current healthImages.
        HealthImagePopupWindow popupWindow = new HealthImagePopupWindow(context, healthImages);
        popupWindow.enableDimBackground().setImageSelectListener(new HealthImagePopupWindow.OnImageSelectListener() {
            @Override
            public void onImageSelected(HealthImage healthImage) {
                // The chosen image's colour version is shown in the card at once, while only its
                // code is stored on currentHealth as the logo for the next save.
                ImageLoader.loadImage(healthImage.getColorimg(), tipImageView);
                currentHealth.setLogo(healthImage.getCode());

                // 埋点
                BehaviorTracker.trackClick(context,"cat_schedule_edit_change_icon_bt","更改作息图标");
            }
        }).showAsDropDown(parent, -30, 10);
    }

    /**
     * Requests the option list for the dictionary code dailyplanlogo and hands the response to the
     * caller's subscriber, which decides whether to show a dialog or errors.
     */
    private void loadHealthImages(ApiSubscriber<BaseNewResult<ArrayList<HealthImage>>> subscriber) {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.OptionMenu.getNo()).
                putParam("dictcode", "dailyplanlogo").buildParams();
        SmartToolApplication.getLoginNetClient().fetchHealthImages(params).subscribe(subscriber);
    }

}
