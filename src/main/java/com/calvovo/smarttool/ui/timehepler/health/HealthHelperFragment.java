/*
 * Shows the user's health routine items in a list under a header built from the server's config,
 * and edits them in a card made of views that belong to the host activity. The list loads lazily
 * through loadData once the page is visible and its view is ready. After that, every change (save,
 * delete, EventBus refresh) reloads the whole list from the server instead of patching the
 * adapter. The add button and item taps share currentHealth with the time picker, the icon picker
 * and the card's close handler, which validates and saves it. Long-press drags a row so it can be
 * dropped to delete it, and each row's switch toggles a reminder and rolls back if the request
 * fails.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.calvovo.library.base.BaseLazyFragment;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.Health;
import com.calvovo.smarttool.model.HealthConfig;
import com.calvovo.smarttool.model.HealthImage;
import com.calvovo.smarttool.model.HealthReponse;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.unconfirm.UnConfirmDragImageView;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmClockMainActivity;
import com.calvovo.smarttool.ui.plan.main.PlanDragHelper;
import com.calvovo.smarttool.ui.timehepler.TimeHelperActivity;
import com.calvovo.smarttool.ui.timehepler.adapter.HealthHelperAdapter;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.BitmapUtils;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.HealthImagePopupWindow;
import com.calvovo.smarttool.widght.PopCardParentView;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;
import com.calvovo.smarttool.widght.highlight.Alignment;
import com.calvovo.smarttool.widght.highlight.HighLight;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HealthHelperFragment extends BaseLazyFragment<TimeHelperActivity> {

    /*---------数据相关----------*/
    private BaseNewResult<HealthReponse> healthResult;// 健康接口返回的全部数据
    private ArrayList<HealthImage> imageList;// 图标资源
    private HealthConfig healthConfig;// 健康配置（标题、类型等）
    /**
     * Holds either a fresh Health with a null id (create) or a reference to the adapter's own list
     * element (edit), so edits to it change the shown row directly.
     */
    private Health currentHealth;// 当前正在编辑的健康item
    private boolean dataLoaded;// 成功加载列表数据
    private boolean viewReady = false;// 界面准备完成

    /*---------视图相关---------*/
    private HealthHelperAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout headerView;
    private TextView headerTitleText;
    private TextView headerDaysText;
    private ImageView headerBgView;// 背景
    private UnConfirmDragImageView addButton;// "+"按钮
    private View addItemView;// 最后一个Item视图

    /*-------编辑新增---------*/
    private FrameLayout addMenuLayout;// 新建项
    private EditText titleEdit;// 标题
    private LinearLayout helpHealthLayout;// 背景布局
    private LinearLayout timeLayout;// 时间
    private TextView timeText;
    private EditText contentEdit;
    private FrameLayout tipTitleLayout;// 图标容器
    private ImageView iconView;// 图标


    /*------------拖动----------*/
    protected PlanDragHelper planItemHelper;
    private GridWeekFrameLayout gridWeekLayout;// 拖动的视图

    /*------弹出卡片------*/
    private LinearLayout healthLayout;
    private PopCardParentView popCardParentView;
    private View closeView;

    @Override
    protected int generateLayout() {
        return R.layout.activity_health_helper;
    }

    @Override
    protected void setUpView(View rootView) {
        // 列表页
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        addButton = (UnConfirmDragImageView) rootView
                .findViewById(R.id.add_schedule);

        // 新建页
        addMenuLayout = (FrameLayout) getCuActivity().findViewById(R.id.flAddMenu);
        healthLayout = (LinearLayout) rootView.findViewById(R.id.llHealthView);
        popCardParentView = (PopCardParentView) getCuActivity().findViewById(R.id.popCardParentView);
        helpHealthLayout = (LinearLayout) getCuActivity().findViewById(R.id.ll_help_health);
        contentEdit = (EditText) getCuActivity().findViewById(R.id.et_long_text);
        timeText = (TextView) getCuActivity().findViewById(R.id.tv_helper_time);
        tipTitleLayout = (FrameLayout) getCuActivity().findViewById(R.id.fr_tip_title);
        iconView = (ImageView) getCuActivity().findViewById(R.id.iv_tip_title);
        timeLayout = (LinearLayout) getCuActivity().findViewById(R.id.llTime);
        titleEdit = (EditText) getCuActivity().findViewById(R.id.et_title);
        closeView = getCuActivity().findViewById(R.id.closeView);
        gridWeekLayout = (GridWeekFrameLayout) getCuActivity().findViewById(R.id.base_plan_grid_layout);

        // The flags must be set before loadData, or the visible load would be skipped. The pager
        // makes the view again for the same fragment object, and each new view loads its list.
        viewReady = true;
        dataLoaded = false;
        loadData();
    }


    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroy; both subscribe methods
        // below reload the list when their event key arrives.
        EventBus.getDefault().register(this);

        planItemHelper = new PlanDragHelper();
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HealthHelperAdapter(new ArrayList<Health>());
        recyclerView.setAdapter(adapter);
        addItemView = LayoutInflater.from(context).inflate(R.layout.adapter_health_add,
                recyclerView, false);
        headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.headerview_health_helper,
                recyclerView, false);
        headerTitleText = (TextView) headerView.findViewById(R.id.health_fragment_title);
        headerBgView = (ImageView) headerView.findViewById(R.id.health_helper_bg);
        headerDaysText = (TextView) headerView.findViewById(R.id.health_fragment_days);

        // The footer stays invisible, so it only adds blank space after the last row; the single
        // header shifts every adapter position by one, which the drop handler accounts for.
        addItemView.setVisibility(View.INVISIBLE);
        adapter.addFooterView(addItemView);
        adapter.addHeaderView(headerView);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        // The header fills the screen width with a fixed 755:233 aspect; for a 1080 px wide screen
        // the height is 1080 * 233 / 755 = 333 px after integer division.
        lp.width = AppConfig.getScreenSize(context)[0];
        lp.height = (lp.width * 233) / 755;
        headerView.setLayoutParams(lp);

        // Prefetches the icon list so the icon picker can open without a request; if this fails,
        // imageList stays null and the icon button fetches it on demand.
        loadHealthImages();
    }

    @Override
    protected void setListenner() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCardParentView.close();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only data items, not the header or footer, so the thirty-first add is
                // refused.
                if (adapter.getData().size() >= 30) {
                    ToastUtils.showShortToast("最多新建30条哦~");
                } else {
                    // The null id of a new Health is what the close handler and the time picker
                    // treat as the create case for their duplicate-time checks.
                    currentHealth = new Health();
                    helpHealthLayout
                            .setBackgroundResource(R.drawable.rest_img_banner);
                    openEditPage();
                    BehaviorTracker.trackClick(context, "cat_schedule_new_bt", "单击新建健康作息");
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                // Rejects the -1 given for a holder that is no longer bound; the item fetched here
                // is passed as drag data, but the drop handler works from the position instead.
                if (viewHolder.getAdapterPosition() >= 0
                        && viewHolder.getAdapterPosition() <= adapter.getData().size()) {
                    Health health = adapter.getItem(viewHolder.getAdapterPosition());
                    TodoIconHelper.vibrateDevice(context, 80L);
                    planItemHelper.startDrag(viewHolder, gridWeekLayout, null, recyclerView, health);
                }
            }
        });

        // Dragging exists only as drop-to-delete: canItemMove returns false, so rows are never
        // reordered and onItemMoved has nothing to do.
        planItemHelper.setDragListener(new PlanDragHelper.DragListener() {

            @Override
            public void onItemMoved(int fromPosition, int toPosition, Object dragData, int subPosition) {

            }

            @Override
            public void onItemDropped(int position, int subPosition, Object dragData) {
                // Subtracts one for the header row to get the data index; for example, a drop at
                // adapter position 3 deletes data item 2, which needs at least three items.
                if (adapter.getData().size() > position - 1) {
                    deleteHealth(adapter.getData().get(position - 1));
                    BehaviorTracker.trackClick(context, "cat_schedule_delete_bt", "左滑单击删除健康作息");
                }
            }

            @Override
            public boolean canItemMove(int position, int subPosition, Object dragData) {
                return false;
            }
        });

        popCardParentView.setOnCloseListener(new PopCardParentView.OnCloseListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {
                // 配置未加载时不保存
                if (null != healthConfig) {
                    // The card is closed and the activity's children are restored before
                    // validation, so a rejected save still closes the card; title and content are
                    // only copied into currentHealth on the success path.
                    addMenuLayout.setVisibility(View.GONE);
                    showChildren();
                    // Checks run in order: title, then time, then a unique time for new items; the
                    // first failure shows its toast and stops.
                    if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                        ToastUtils.showShortToast("未设置标题，保存失败");
                    } else if (null == currentHealth.getAheadtime()) {
                        ToastUtils.showShortToast("未设置时间，保存失败");
                    } else {
                        currentHealth.setTitle(titleEdit.getText().toString());
                        currentHealth.setContent(contentEdit.getText().toString());
                        String aheadtime = currentHealth.getAheadtime();
                        // Only new items are checked here; for an existing item, the time picker's
                        // isValid has already refused times used by other rows.
                        if (currentHealth.getId() == null) {
                            for (Health health : adapter.getData()) {
                                if (TextUtils.equals(health.getAheadtime(), aheadtime)) {
                                    ToastUtils.showShortToast("相同时间只能设置一条作息哦~");
                                    return;
                                }
                            }
                        }
                        // The type comes from the last loaded config, which is why a null
                        // healthConfig blocks the whole save.
                        currentHealth.setType(healthConfig.getType());
                        saveHealth(currentHealth);
                        // Keyboards are hidden only after a save is sent; the duplicate-time
                        // return above leaves them as they were.
                        hideKeyboard(contentEdit);
                        hideKeyboard(titleEdit);
                    }
                }
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        tipTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageList is null until an icon fetch succeeds; in that case it is fetched with
                // a loading dialog, and the picker opens only if the result is successful.
                if (imageList == null) {
                    showLoadingDialog();
                    requestHealthImages(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((BaseNewResult<ArrayList<HealthImage>>) o);
                        }

                        @Override
                        public void onError(NetErrors.ApiException exception) {
                            hideLoadingDialog();
                            ToastUtils.showShortToast(exception.getMessage());
                        }

                        public void handleResult(BaseNewResult<ArrayList<HealthImage>> baseNewResult) {
                            hideLoadingDialog();
                            if (baseNewResult.isSuccessful()) {
                                imageList = baseNewResult.getData().getResult();
                                showIconPicker(iconView);
                            } else {
                                ToastUtils.showShortToast(baseNewResult.getMsg());
                            }
                        }
                    });
                } else {
                    showIconPicker(iconView);
                }
                BehaviorTracker.trackClick(context,"cat_schedule_edit_icon_bt","编辑页面单击图标选择");
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter _adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.tv_head:
                    case R.id.ll_health_item:

                        // currentHealth now references the adapter's own element, so the setters
                        // in the close handler change the shown row before the save reloads the
                        // list.
                        currentHealth = adapter.getData().get(position);
                        // Special types 3 and 4 are the wake alarm and the sleep reminder, as the
                        // switch toasts below name them; they are edited in the alarm clock screen
                        // rather than in this card.
                        if(isAlarmHealth(currentHealth)){
                            startActivitywithnoBundle(AlarmClockMainActivity.class);
                            return;
                        }
                        // openEditPage clears every field, so filling them from currentHealth has
                        // to come after it.
                        openEditPage();
                        helpHealthLayout
                                .setBackgroundResource(R.drawable.rest_img_banner01);
                        titleEdit.setText(currentHealth.getTitle());
                        titleEdit.setSelection(titleEdit.getText().toString()
                                .length());
                        timeText.setText(currentHealth.getAheadtimeWithSign());
                        contentEdit.setText(currentHealth.getContent());
                        ImageLoader.loadImage(currentHealth.getImg(), iconView);
                        break;


                    case R.id.imv_switch:
                        final Health health = adapter.getData().get(position);
                        // The model is flipped before the request, so the toast and the sent body
                        // both carry the new state; onError and an unsuccessful result flip it
                        // back.
                        health.changeOnOff();
                        if ("4".equals(health.getSpecialtype())) {
                            if (health.isOnOff()) {

                                ToastUtils.showShortToastInContext("睡眠提醒已开启", context);
                            } else {

                                ToastUtils.showShortToastInContext("睡眠提醒已关闭", context);
                            }
                        } else if ("3".equals(health.getSpecialtype())) {
                            if (health.isOnOff()) {

                                ToastUtils.showShortToastInContext("起床闹钟已开启", context);
                            } else {
                                ToastUtils.showShortToastInContext("起床闹钟已关闭", context);
                            }

                        } else {
                            if (health.isOnOff()) {

                                ToastUtils.showShortToastInContext("通知推送已开启", context);
                            } else {
                                ToastUtils.showShortToastInContext("通知推送已关闭", context);
                            }
                        }

                        showLoadingDialog();
                        // Gets the same element as health above, so the body sent carries the
                        // toggled on/off value.
                        updateHealthRemote(adapter.getData().get(position), new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((BaseNewResult<HealthReponse>) o);
                            }

                            @Override
                            public void onError(NetErrors.ApiException exception) {
                                hideLoadingDialog();
                                ToastUtils.showShortToast(exception.getMessage());
                                health.changeOnOff();
                            }

                            public void handleResult(BaseNewResult<HealthReponse> baseNewResult) {
                                hideLoadingDialog();
                                if (baseNewResult.isSuccessful()) {
                                    // The switch view changes only once the server accepts;
                                    // turning it on may then show the system notification prompt
                                    // through PopupHelper.
                                    view.setSelected(!view.isSelected());
                                    if (view.isSelected()) {
                                        PopupHelper.showPopupIfAllowed(context, true, PopupHelper.TYPE_NOTIFY_SYSTEM);
                                    }
                                } else {
                                    health.changeOnOff();
                                }
                            }
                        });
                        break;
                }
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(HealthOptionActivity.class);

            }
        });
    }

    /**
     * Shared test for the two special types that the item tap sends to the alarm clock screen.
     */
    private boolean isAlarmHealth(Health health) {
        return "3".equals(health.getSpecialtype()) || "4".equals(health.getSpecialtype());
    }

    /**
     * Resets the card to empty fields and the default icon, so a caller editing an existing item
     * must fill the fields afterwards.
     */
    private void openEditPage() {
        titleEdit.setText("");
        timeText.setText("");
        contentEdit.setText("");
        iconView.setImageResource(R.drawable.health_icon_type);// 默认图标
        captureAndHideChildren();
        addMenuLayout.setVisibility(View.VISIBLE);
        popCardParentView.open();
        BehaviorTracker.trackView(context, "cat_schedule_edit_page", "打开健康作息“编辑页面”", "cat_schedule_page");
    }

    /**
     * Freezes the current look of the activity's root layout. The old drawing cache is destroyed
     * so a fresh one is built, copied into a bitmap and set as the background. Then every child is
     * hidden, so only that snapshot shows behind the card.
     */
    private void captureAndHideChildren() {
        LinearLayout rootLayout = ((TimeHelperActivity) getCuActivity()).getRootLayout();
        rootLayout.destroyDrawingCache();
        rootLayout.buildDrawingCache();
        rootLayout.setBackground(new BitmapDrawable(BitmapUtils.copyBitmap(rootLayout.getDrawingCache())));
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            rootLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Reverses only the visibility; the snapshot stays as the root layout's background until the
     * next captureAndHideChildren replaces it.
     */
    private void showChildren() {
        LinearLayout rootLayout = ((TimeHelperActivity) getCuActivity()).getRootLayout();
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            rootLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Choosing an icon shows its colour image and stores its code as the logo of currentHealth;
     * the window drops below the given view, offset by -30 and 10 pixels.
     */
    private void showIconPicker(final View v) {
        new HealthImagePopupWindow(context, imageList).enableDimBackground()
                .setImageSelectListener(new HealthImagePopupWindow.OnImageSelectListener() {

                    @Override
                    public void onImageSelected(HealthImage img) {
                        ImageLoader.loadImage(img.getColorimg(), iconView);
                        currentHealth.setLogo(img.getCode());
                        BehaviorTracker.trackClick(context, "cat_schedule_edit_change_icon_bt", "更改作息图标");
                    }
                })
                .showAsDropDown(v, -30, 10);
    }

    /**
     * Fetches the full list and config; a response with a null at any level is ignored, which
     * leaves dataLoaded false so loadData can try again.
     */
    private void loadHealthList() {
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.HealthList.getNo())
                .buildParams();
        LogUtils.log("params", params);
        SmartToolApplication.getLoginNetClient().fetchHealthReport(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<HealthReponse>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        ToastUtils.showShortToast(exception.getMessage());
                        LogUtils.log("ResponeThrowable", exception.getMessage());
                    }

                    public void handleResult(BaseNewResult<HealthReponse> baseNewResult) {
                        LogUtils.log("BaseNewResult", baseNewResult);
                        if (null != baseNewResult
                                && null != baseNewResult.getData()
                                && null != baseNewResult.getData().getResult()) {
                            dataLoaded = true;
                            healthResult = baseNewResult;
                            // healthConfig is replaced on each successful load and may be null; in
                            // that case the header keeps its old text and saving is blocked.
                            healthConfig = baseNewResult.getData().getResult().getConfig();
                            if (null != healthConfig) {
                                headerTitleText.setText(TextHelper.nullToEmpty(healthConfig.getTitle()));
                                headerDaysText.setText(TextHelper.nullToEmpty(healthConfig.getConfigstr()));
                            }
                            // setNewData swaps the whole list, so each reload shows the server's
                            // current state of every row.
                            adapter.setNewData(baseNewResult.getData().getResult().getPlanlist());
                            showHighlightGuide(baseNewResult);
                        }
                    }
                });
    }

    /**
     * Silent prefetch: errors are ignored, and imageList takes whatever the response data holds.
     */
    private void loadHealthImages() {
        requestHealthImages(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<ArrayList<HealthImage>>) o);
            }

            @Override
            public void onError(NetErrors.ApiException exception) {
            }

            public void handleResult(BaseNewResult<ArrayList<HealthImage>> baseNewResult) {
                imageList = baseNewResult.getData().getResult();
            }
        });
    }

    /**
     * Asks the option-menu action for the dailyplanlogo dictionary; both the prefetch and the
     * on-demand icon fetch go through here.
     */
    private void requestHealthImages(ApiSubscriber<BaseNewResult<ArrayList<HealthImage>>> apiSubscriber) {
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.OptionMenu.getNo())
                .putParam("dictcode", "dailyplanlogo")
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchHealthImages(params)
                .subscribe(apiSubscriber);
    }

    /**
     * Sends the item as body to the HealthAddOrUpdate action; on success the whole list is
     * reloaded, and an unsuccessful result is dropped without a message.
     */
    private void saveHealth(Health health) {
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.HealthAddOrUpdate.getNo())
                .setBody(health)
                .buildParams();

        SmartToolApplication.getLoginNetClient().fetchHealthReport(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<HealthReponse>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        ToastUtils.showShortToast(exception.getMessage());
                    }

                    public void handleResult(BaseNewResult<HealthReponse> baseNewResult) {
                        if (baseNewResult.isSuccessful()) {
                            loadHealthList();
                        }
                    }
                });
    }

    private void showTimePicker() {
        final TimeChooseDialog timeChooseDialog = new TimeChooseDialog(context);
        timeChooseDialog
                .setOnTimeChosenListener(new TimeChooseDialog.TimeChosenListener() {

                    @Override
                    public void onConfirm(String hourStr, String minuteStr) {
                        timeChooseDialog.dismiss();

                        // Parsing drops leading zeros and padding adds them back; for example, "7"
                        // and "5" give "07:05" on screen and "0705" as aheadtime. A non-numeric
                        // string would make parseInt throw.
                        hourStr = "" + Integer.parseInt(hourStr);
                        minuteStr = "" + Integer.parseInt(minuteStr);
                        if (hourStr.length() == 1) {
                            hourStr = "0" + hourStr;
                        }
                        if (minuteStr.length() == 1) {
                            minuteStr = "0" + minuteStr;
                        }

                        timeText.setText(hourStr + ":" + minuteStr);
                        currentHealth.setAheadtime(
                                hourStr + minuteStr);
                    }

                    @Override
                    public void onClear() {

                    }

                    @Override
                    public boolean isValid(String hourStr, String minuteStr) {
                        // 补零为 HHmm 格式

                        hourStr = "" + Integer.parseInt(hourStr);
                        minuteStr = "" + Integer.parseInt(minuteStr);
                        if (hourStr.length() == 1) {
                            hourStr = "0" + hourStr;
                        }
                        if (minuteStr.length() == 1) {
                            minuteStr = "0" + minuteStr;
                        }
                        // This is the same HHmm key that onConfirm stores, so the comparisons
                        // below match stored aheadtime values.
                        String timeStr = hourStr + minuteStr;
                        // 新增时不能与已有时间重复；修改时时间有变化也不能与已有时间重复
                        List<Health> healthList = adapter.getData();
                        if (currentHealth.getId() == null) {
                            for (Health health : healthList) {
                                if (TextUtils.equals(health.getAheadtime(), timeStr)) {
                                    ToastUtils.showShortToast("相同时间只能设置一条作息哦~");
                                    return false;
                                }
                            }
                        } else {
                            // An existing item that keeps its own time passes; for example,
                            // editing the 0705 row and choosing 07:05 again is allowed even though
                            // the list already holds 0705.
                            if (!TextUtils.equals(currentHealth.getAheadtime(), timeStr)) {
                                for (Health health : healthList) {
                                    if (TextUtils.equals(health.getAheadtime(), timeStr)) {
                                        ToastUtils.showShortToast("相同时间只能设置一条作息哦~");
                                        return false;
                                    }
                                }
                            }
                        }
                        return true;
                    }
                });
        timeChooseDialog.show();

        // Preselects the current time after show for items that already have one; a new item opens
        // on the dialog's own default.
        if (null != currentHealth.getAheadtime()) {
            // 设置时间
            int hour = currentHealth.getAheadTimeHour();
            int minute = currentHealth.getAheadTimeMinute();

            timeChooseDialog.selectHour(hour);
            timeChooseDialog.selectMinute(minute);
        }
    }

    @Subscribe
    public void refreshClock(EventActionBean bean) {
        // Events with any other action key are ignored.
        if ("event_key_refresh_home_banner".equals(bean.getAction_key())) {
            loadHealthList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in setUpData, so the bus no longer delivers events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the same action and body as saveHealth, but the caller supplies the subscriber so the
     * switch handler can roll back.
     */
    private void updateHealthRemote(Health health, ApiSubscriber<BaseNewResult<HealthReponse>> apiSubscriber) {
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.HealthAddOrUpdate.getNo())
                .setBody(health)
                .buildParams();

        SmartToolApplication.getLoginNetClient().fetchHealthReport(params)
                .subscribe(apiSubscriber);
    }

    /**
     * The list is reloaded after any response, successful or not, so a refused delete simply shows
     * the unchanged list again.
     */
    private void deleteHealth(Health health) {
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.HealthDelete.getNo())
                .setBody(health)
                .buildParams();

        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<Map<String, String>>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(exception.getMessage());
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> baseNewResult) {
                        hideLoadingDialog();
                        loadHealthList();
                    }
                });
    }

    @Subscribe
    public void updateHealth(String action) {
        if ("event_key_fresh_health_repeat".equals(action)) {
            loadHealthList();
        }
    }

    /**
     * All three conditions are needed. Once a load has succeeded for this view, later refreshes
     * call loadHealthList directly.
     */
    @Override
    protected void loadData() {
        if (userVisible) {
            if (viewReady) {
                if (!dataLoaded) {
                    loadHealthList();
                }
            }
        }
    }

    /**
     * The guide is shown at most once: it runs only while the pref is unset and sets the pref when
     * dismissed. The 300 ms delay gives the new rows time to lay out.
     */
    private void showHighlightGuide(final BaseNewResult<HealthReponse> baseNewResult) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Needs more than three items, so that adapter position 3 (the third data row
                // after the header) exists.
                if (!UserPrefs.getDefaultInstance().isHealthGuide() && baseNewResult.getData().getResult().getPlanlist().size() > 3) {
                    int curPostion = layoutManager.findFirstVisibleItemPosition();
                    // Converts adapter position 3 to a child index; for example, with first
                    // visible position 1 the target is child 2. A null child, as when that row is
                    // scrolled off, skips the guide.
                    View view = recyclerView.getChildAt(3 - curPostion);
                    if (view == null || recyclerView.getChildViewHolder(view) == null) {
                        return;
                    }
                    // The cast relies on the adapter creating HealthItemViewHolder rows; their
                    // selected view is the row layout that gets outlined.
                    HealthItemViewHolder viewHolder = (HealthItemViewHolder) recyclerView.getChildViewHolder(view);
                    if (viewHolder != null && viewHolder.getSelectedView() != null) {
                        HighLight mHightLight = new HighLight.Builder()
                                .addRoundRect(viewHolder.getSelectedView())
                                .addBottomTip(R.drawable.guide_health_all, Alignment.END)
                                .addRoundRect(headerDaysText)
                                .addBottomTip(R.drawable.guide_health_text1, Alignment.START)
                                .enableClickToDismiss()
                                .build();
                        mHightLight.setDismissListener(new HighLight.DismissListener() {
                            @Override
                            public void onDismiss() {
                                UserPrefs.getDefaultInstance().setHealthGuide(true);
                            }
                        });
                        mHightLight.show(getActivity());
                    }

                }
            }
        }, 300L);
    }
}
