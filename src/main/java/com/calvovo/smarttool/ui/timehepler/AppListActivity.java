/*
 * Shows the user's small-app shortcuts in a three-column grid, plus a second grid of hidden items
 * and an edit mode that moves items between the two. setUpDatas fills the visible grid from saved
 * or default programs, then loadProgramList replaces it with the server's lists; setListenner
 * needs the adapters that setUpDatas creates. In edit mode, tapping an item's delete control
 * stores the item and its position in shared fields, locks the source adapter and calls
 * hideOrShowProgram. Its success handler moves the item, re-pads both grids and posts a refresh
 * event. Outside edit mode a tap opens the matching feature screen.
 */
package com.calvovo.smarttool.ui.timehepler;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.practicalrecyclerview.GridItemDecoration;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.model.LittleProgram.SapplistBean;
import com.calvovo.smarttool.model.LittleProgramList;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.adapter.LittleProgramAdapter;
import com.calvovo.smarttool.ui.miniprogram.bill.main.BillMainActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmClockMainActivity;
import com.calvovo.smarttool.ui.miniprogram.countdown.CountdownActivity;
import com.calvovo.smarttool.ui.miniprogram.memorial.MemorialActivity;
import com.calvovo.smarttool.ui.miniprogram.record.DaySummaryActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.RepaymentListActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.schedule.notice.ScheduleStartActivity;
import com.calvovo.smarttool.ui.timehepler.adapter.LittleAppAdapter;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.PlanDetailGuideDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppListActivity extends BaseTitleActivity {


    private RecyclerView recyclerAppList;
    private RecyclerView recyclerHideList;
    private LittleAppAdapter programAdapter;
    private LittleAppAdapter hiddenProgramAdapter;
    private TextView hideListLabel;
    /**
     * The item whose delete control was tapped last; hideOrShowProgram's success handler appends
     * this same object to the other list, so it must still hold the tapped item when the response
     * arrives.
     */
    private SapplistBean selectedProgram;
    private LinearLayout noticeLayout;
    /**
     * Position of that item in its source adapter, read back by the success handler to remove it
     * there.
     */
    private int clickedPosition;
    private ImageView noticeCloseButton;

    /**
     * True while the grids are in edit mode; flipped only by the right title button and passed to
     * both adapters.
     */
    private boolean editing = false;
    /**
     * Created on first use by either notice listener and reused afterwards, so every later tap
     * re-shows the same dialog instance.
     */
    private PlanDetailGuideDialog guideDialog;

    @Override
    protected int generateLayout() {
        return R.layout.activity_app_list;
    }


    @Override
    protected void setUpDatas() {
        mTitle.setText("实用功能");
        rlRight.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.selector_program_edit);
        // Filled at once so the grid has content while loadProgramList waits; a null saved list
        // falls back to the built-in defaults, and a successful server result replaces either
        // through setNewData.
        List<LittleProgram.SapplistBean> savedPrograms = LittleProgramAdapter.getSavedPrograms();
        if (savedPrograms == null) {
            savedPrograms = LittleProgramAdapter.createDefaultPrograms();
        }
        GridLayoutManager manager = new GridLayoutManager(context, 3);

        recyclerAppList.setLayoutManager(manager);
        recyclerAppList.addItemDecoration(new GridItemDecoration(context));

        programAdapter = new LittleAppAdapter(savedPrograms, true);


        recyclerAppList.setAdapter(programAdapter);
        // The notice banner is visible while the close flag in UserPrefs is true; in this class
        // only the notice close button clears that flag.
        if (UserPrefs.getDefaultInstance().isLittleProgramClose()) {
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        GridLayoutManager manager1 = new GridLayoutManager(context, 3);
        recyclerHideList.setLayoutManager(manager1);
        recyclerHideList.addItemDecoration(new GridItemDecoration(context));
        // Starts with no data and is filled only when the server reports at least one hidden item.
        hiddenProgramAdapter = new LittleAppAdapter(null, false);
        recyclerHideList.setAdapter(hiddenProgramAdapter);
        recyclerHideList.setNestedScrollingEnabled(false);
        recyclerAppList.setNestedScrollingEnabled(false);
        loadProgramList();
    }

    @Override
    protected void setListenner() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode hides the hidden grid and its label; entering it shows them
                // only when the hidden adapter holds at least one item, so an empty hidden section
                // never appears.
                if (editing) {
                    rightButton.setImageResource(R.drawable.selector_program_edit);
                    recyclerHideList.setVisibility(View.GONE);
                    hideListLabel.setVisibility(View.GONE);
                } else {
                    if (hiddenProgramAdapter.getData()!=null&&hiddenProgramAdapter.getData().size() > 0) {
                        recyclerHideList.setVisibility(View.VISIBLE);
                        hideListLabel.setVisibility(View.VISIBLE);
                    } else {
                        recyclerHideList.setVisibility(View.GONE);
                        hideListLabel.setVisibility(View.GONE);
                    }
                    rightButton.setImageResource(R.drawable.selector_clock_save);
                }
                // The flag flips after the views are set, and both adapters are redrawn so every
                // cell reflects the new mode.
                editing = !editing;
                programAdapter.setEditMode(editing);
                hiddenProgramAdapter.setEditMode(editing);
                programAdapter.notifyDataSetChanged();
                hiddenProgramAdapter.notifyDataSetChanged();
            }
        });

        programAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedProgram = programAdapter.getItem(position);
                // A missing item or one with an empty appcode has nothing to open, so the tap is
                // dropped.
                if (selectedProgram == null || TextUtils.isEmpty(selectedProgram.getAppcode())) {
                    return;
                }
                // In edit mode a normal tap does nothing; only the delete control acts.
                if (editing) return;
                // Weather and calendar open directly; every other listed case opens its screen
                // only when checkLoggedIn returns false, meaning a token is stored. Only some
                // cases report the click through BehaviorTracker first, and an appcode not listed
                // here does nothing.
                switch (selectedProgram.getAppcode()) {
                    case "weather":
                        BehaviorTracker.trackClick(AppListActivity.this.context, "personal_center_applets_weather_bt", "单击”天气“");
                        startActivitywithnoBundle(WeatherActivity.class);
                        break;
                    case "clock":
                        if (!checkLoggedIn(context)) {
                            BehaviorTracker.trackClick(AppListActivity.this.context, "personal_center_applets_alarm_clock_bt", "单击“闹钟”");
                            startActivitywithnoBundle(AlarmClockMainActivity.class);
                        }
                        break;
                    case "birthday":
                        if (!checkLoggedIn(context)) {
                            BehaviorTracker.trackClick(AppListActivity.this.context, "personal_center_applets_birthday_bt", "单击“生日”");
                            startActivitywithnoBundle(BirthdayTreeActivity.class);
                        }
                        break;
                    case "calender":
                        BehaviorTracker.trackClick(AppListActivity.this.context, "personal_center_applets_calendar_bt", "单击“万年历”");
                        startActivitywithnoBundle(ParticularCalendraActivity.class);
                        break;
                    case "dailyrecord":
                        if (!checkLoggedIn(context)) {
                            BehaviorTracker.trackClick(AppListActivity.this.context, "personal_center_applets_diary_bt", "单击“日总结”");
                            startActivitywithnoBundle(DaySummaryActivity.class);
                        }
                        break;
                    case "focuslog":
                        if (!checkLoggedIn(context)) {
                            startActivitywithnoBundle(ScheduleStartActivity.class);
                        }
                        break;
                    case "bigaunt":
                        if (!checkLoggedIn(context)) {
                            TodoIconHelper.openMensesPage();
                        }
                        break;
                    case "bookkeep":
                        if (!checkLoggedIn(context)) {
                            startActivitywithnoBundle(BillMainActivity.class);
                        }

                        break;
                    case "creditcard":
                        if (!checkLoggedIn(context)) {
                            startActivitywithnoBundle(RepaymentListActivity.class);
                        }

                        break;
                    case "countdown":
                        if (!checkLoggedIn(context)) {
                            startActivitywithnoBundle(CountdownActivity.class);
                        }

                        break;
                    case "anniversary":
                        if (!checkLoggedIn(context)) {
                            startActivitywithnoBundle(MemorialActivity.class);
                        }
                        break;
                }
            }
        });
        programAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.im_delete:
                        // Delete control in the visible grid hides the item: the adapter is locked
                        // and redrawn before the request, and hidetype "0" with isHide false moves
                        // the item into the hidden list on success.
                        clickedPosition = position;
                        selectedProgram = programAdapter.getItem(position);
                        programAdapter.setLocked(true);
                        programAdapter.notifyDataSetChanged();

                        hideOrShowProgram(selectedProgram.getAppcode(), "0", false);

                        break;
                }
            }
        });
        hiddenProgramAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.im_delete:
                        // The same control in the hidden grid restores the item: hidetype "1" with
                        // isHide true sends it back to the visible grid on success, and this
                        // adapter is the one locked until the response.
                        clickedPosition = position;
                        selectedProgram = hiddenProgramAdapter.getItem(position);
                        hideOrShowProgram(selectedProgram.getAppcode(), "1", true);
                        hiddenProgramAdapter.setLocked(true);
                        hiddenProgramAdapter.notifyDataSetChanged();

                        break;
                }
            }
        });
        noticeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the guide has been confirmed once, the close button only shows the guide
                // dialog; after that it clears the close flag and hides the banner, so the banner
                // cannot be dismissed before the guide is confirmed.
                if (!UserPrefs.getDefaultInstance().isLittleProgramIfKnow()) {
                    if (guideDialog == null) {
                        guideDialog = new PlanDetailGuideDialog(context);
                    }
                    guideDialog.show();
                    guideDialog.setTopImageResource(R.drawable.guide_sygj_liebiao);
                    guideDialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming records that the guide has been seen, which is what lets
                            // the next close tap hide the banner.
                            UserPrefs.getDefaultInstance().setLittleProgramIfKnow(true);
                            guideDialog.dismiss();
                        }
                    });
                } else {
                    UserPrefs.getDefaultInstance().setLittleProgramClose(false);
                    noticeLayout.setVisibility(View.GONE);
                }
            }
        });
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner itself always shows the guide, whatever the stored flags
                // hold.
                if (guideDialog == null) {
                    guideDialog = new PlanDetailGuideDialog(context);
                }
                guideDialog.show();
                guideDialog.setTopImageResource(R.drawable.guide_sygj_liebiao);
                guideDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPrefs.getDefaultInstance().setLittleProgramIfKnow(true);
                        guideDialog.dismiss();
                    }
                });
            }
        });

    }

    @Override
    protected void setUpViews() {
        recyclerAppList = (RecyclerView) findViewById(R.id.recycle_applist);
        recyclerHideList = (RecyclerView) findViewById(R.id.recycle_applist_hide);
        hideListLabel = (TextView) findViewById(R.id.tv_hide_list);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_linear);
        noticeCloseButton = (ImageView) findViewById(R.id.notice_close);
    }

    /**
     * Posts a JSON body holding the type parameter, wrapped by RequestParams.buildParams with the
     * list action's code. The loading dialog stays up until a response or error; an error only
     * dismisses it and leaves both grids as they were.
     */
    private void loadProgramList() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("type", "smallapp05");
        Map<String, String> propList = RequestParams.
                buildParams(ApiCode.LittleProgramList.getNo(),
                        JsonUtils.getInstance().getConverter()
                                .toJson(params), null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchLittleProgramList(propList).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                showProgramList((BaseNewResult<LittleProgramList>) o);
            }

            public void showProgramList(BaseNewResult<LittleProgramList> listBaseResult) {
                hideLoadingDialog();
                // A failed result shows the server's message; a missing data or result object
                // returns without touching either grid.
                if (listBaseResult.isSuccessful()) {
                    if (listBaseResult != null) {
                        ResultData<LittleProgramList> list = listBaseResult.getData();
                        if (list == null) {
                            return;
                        }
                        LittleProgramList result = list.getResult();
                        if (result == null) {
                            return;
                        }
                        // The visible grid always takes the server list, then gets padded to the
                        // three-column layout.
                        programAdapter.setNewData(result.getSapplist());
                        ensureGridPadding(programAdapter);
                        // The hidden grid is made visible here only while editing; outside edit
                        // mode the right button reveals it later. With no hidden items both the
                        // grid and its label are hidden, and the hidden adapter keeps whatever
                        // data it had.
                        if (result.getHidelist() != null && result.getHidelist().size() > 0) {
                            if (editing) {
                                recyclerHideList.setVisibility(View.VISIBLE);
                                hideListLabel.setVisibility(View.VISIBLE);
                            }
                            hiddenProgramAdapter.setNewData(result.getHidelist());
                            ensureGridPadding(hiddenProgramAdapter);
                        } else {
                            recyclerHideList.setVisibility(View.GONE);
                            hideListLabel.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(listBaseResult.getMsg());

                }

            }

            @Override
            public void onError(NetErrors.ApiException throwable) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Sends appCode and hideType to the hide/show action and, on success, moves selectedProgram
     * between the adapters: isHide true moves it from the hidden adapter to the visible one, false
     * the reverse. The adapter the item came from is unlocked after a success, a failure message
     * or a network error, releasing the lock set by the click handler.
     */
    private void hideOrShowProgram(String appCode, String hideType, final boolean isHide) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("appcode", appCode);
        params.put("hidetype", hideType);
        Map<String, String> propList = RequestParams.
                buildParams(ApiCode.LittleProgramHideOrShow.getNo(),
                        JsonUtils.getInstance().getConverter()
                                .toJson(params), null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(propList).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleHideResult((BaseNewResult<Map<String, String>>) o);
            }

            public void handleHideResult(BaseNewResult<Map<String, String>> stringBaseResult) {
                hideLoadingDialog();
                if (stringBaseResult.isSuccessful()) {
                    if (isHide) {
                        // Before appending, a trailing placeholder (type 1) is dropped from the
                        // target list so the item lands after the last real entry. Example:
                        // visible grid [A, B, C, D, pad]; restoring E removes pad and appends E,
                        // giving [A, B, C, D, E].
                        if (programAdapter.getData().size() > 0) {
                            SapplistBean program = programAdapter.getData().get(programAdapter.getData().size() - 1);
                            if (program.getType() == 1) {
                                programAdapter.remove(programAdapter.getData().size() - 1);
                            }
                        }
                        programAdapter.addData(programAdapter.getData().size(), selectedProgram);
                        // The item leaves the source by its stored position; a placeholder in the
                        // source can only sit at the end, so that position still points at the
                        // tapped item.
                        hiddenProgramAdapter.remove(clickedPosition);
                    } else {
                        if (hiddenProgramAdapter.getData().size() > 0) {
                            SapplistBean notInterestProgram = hiddenProgramAdapter.getData().get(hiddenProgramAdapter.getData().size() - 1);
                            if (notInterestProgram.getType() == 1) {
                                hiddenProgramAdapter.remove(hiddenProgramAdapter.getData().size() - 1);
                            }
                        }

                        hiddenProgramAdapter.addData(hiddenProgramAdapter.getData().size(), selectedProgram);
                        programAdapter.remove(clickedPosition);
                    }
                    // Both grids changed size by one, so both are re-padded; in the example five
                    // items give 5 % 3 = 2 and no placeholder is added.
                    ensureGridPadding(hiddenProgramAdapter);
                    ensureGridPadding(programAdapter);
                    // After a move the hidden section's visibility follows its size, whatever the
                    // edit mode.
                    if (hiddenProgramAdapter.getData().size() == 0) {
                        recyclerHideList.setVisibility(View.GONE);
                        hideListLabel.setVisibility(View.GONE);
                    } else {
                        recyclerHideList.setVisibility(View.VISIBLE);
                        hideListLabel.setVisibility(View.VISIBLE);
                    }
                    // Posts this plain string on the default EventBus, and only after a successful
                    // move.
                    EventBus.getDefault().post("EVENT_KEY_FRESH_LITTLE_PROGRAM");
                } else {
                    ToastUtils.showShortToast(stringBaseResult.getMsg());
                }
                // Unlocks the source adapter whatever the server answered, so a rejected request
                // does not leave it locked.
                if (isHide) {
                    hiddenProgramAdapter.setLocked(false);
                    hiddenProgramAdapter.notifyDataSetChanged();

                } else {
                    programAdapter.setLocked(false);
                    programAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(NetErrors.ApiException throwable) {
                hideLoadingDialog();
                if (isHide) {
                    hiddenProgramAdapter.setLocked(false);
                    hiddenProgramAdapter.notifyDataSetChanged();

                } else {
                    programAdapter.setLocked(false);
                    programAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    // Drops a trailing placeholder cell and pads the 3-column grid when the last row holds a single item.
    private void ensureGridPadding(LittleAppAdapter programAdapter) {
        // An empty list returns at once, so the index lookups below always have an element.
        List<SapplistBean> datas = programAdapter.getData();
        if (datas.size() == 0) return;
        SapplistBean last = datas.get(datas.size() - 1);
        // Stripping an existing placeholder first keeps repeated calls from stacking padding
        // cells; the list therefore never holds more than one.
        if (last.getType() == 1) {
            programAdapter.remove(datas.size() - 1);
        }
        // Example: seven real items give 7 % 3 = 1, so one placeholder is added, making eight;
        // with five or eight items nothing is added.
        if (programAdapter.getData().size() % 3 == 1) {
            SapplistBean add = new SapplistBean();
            add.setType(1);
            programAdapter.addData(add);
        }
    }

    /**
     * Returns true when no token is stored, after opening the login screen and showing a toast;
     * callers open a feature only on false, so true means the tap was redirected to login.
     */
    public boolean checkLoggedIn(Context context) {
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            context.startActivity(new Intent(context, LoginOneActivity.class));
            ToastUtils.showShortToast("若想使用更多功能,请您先登录");
            return true;
        } else return false;
    }
}
