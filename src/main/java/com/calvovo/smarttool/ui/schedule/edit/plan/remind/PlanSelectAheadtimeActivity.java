package com.calvovo.smarttool.ui.schedule.edit.plan.remind;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.ui.schedule.adapter.AheadTimeMultiAdapter;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.SwitchButtonLong;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class PlanSelectAheadtimeActivity extends BaseMvpActivity implements RemindContract.View2 {

    private SwitchButtonLong switchButton;
    private RecyclerView aheadtimeRecycler;
    private RecyclerView customAheadtimeRecycler;
    private Button saveButton;
    private NestedScrollView menuScroll;
    private TextView switchTips;
    private AheadTimeMultiAdapter aheadtimeAdapter;
    private AheadTimeMultiAdapter customAdapter;


    /**
     * Other methods cast presenter to AheadtimePresenter, so this must keep returning that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return providePresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_schedule_ahead_time;
    }

    public AheadtimePresenter providePresenter() {
        return new AheadtimePresenter(this);
    }

    @Override
    protected void setUpViews() {
        menuScroll = (NestedScrollView) findViewById(R.id.nsv_menu);
        switchButton = (SwitchButtonLong) findViewById(R.id.switch_btn);
        aheadtimeRecycler = (RecyclerView) findViewById(R.id.rv_aheadtime);
        customAheadtimeRecycler = (RecyclerView) findViewById(R.id.rv_custom_aheadtime);
        switchTips = (TextView) findViewById(R.id.tv_switch_tips);
        saveButton = (Button) findViewById(R.id.btn_save);

        // Both adapters start with no items; the set*Options callbacks later clear and refill
        // getData() in place.
        aheadtimeRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        aheadtimeAdapter = new AheadTimeMultiAdapter(null);
        aheadtimeRecycler.setAdapter(aheadtimeAdapter);

        customAheadtimeRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        customAdapter = new AheadTimeMultiAdapter(null);
        customAheadtimeRecycler.setAdapter(customAdapter);
    }

    @Override
    protected void setUpDatas() {
        // The extras must carry the "schedule_bean" item, otherwise the presenter closes the page.
        mTitle.setText("提醒");
        ((AheadtimePresenter) presenter).loadFromBundle(getIntent().getExtras());
    }

    @Override
    protected void setListenner() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        switchButton.setOnCheckedChangeListener(new SwitchButtonLong.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButtonLong buttonView, boolean isChecked) {
                // Checking the switch shows the menu. The presenter flag is stored inverted below,
                // so an unchecked switch makes saveAndFinish save a single "n" entry.
                if (isChecked) {
                    menuScroll.setVisibility(View.VISIBLE);
                } else {
                    menuScroll.setVisibility(View.GONE);
                }
                updateSwitchTips(isChecked);
                ((AheadtimePresenter) presenter).remindEnabled = !isChecked;
            }
        });

        aheadtimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passing false marks a preset click: the clicked preset counts as selected only
                // if this click would turn it on. With three selections already made, clicking an
                // unselected preset gives a count of 4, so the tip dialog shows and nothing
                // toggles.
                if (isOverLimit(false, position)) {
                    return;
                }

                OptionMenuBean optionMenuBean = aheadtimeAdapter.getData().get(position);
                // isOptionDisabled returns false for every position, so this check never stops a
                // click.
                if (isOptionDisabled(position)) {
                    return;
                }
                optionMenuBean.setSelected(!optionMenuBean.isSelected());
                aheadtimeAdapter.notifyDataSetChanged();
                return;
            }
        });

        customAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passing true marks a custom click, including one on the "add" placeholder. The
                // placeholder is unselected and so counts as one more, which means that with three
                // selections made the picker does not open.
                if (isOverLimit(true, position)) {
                    return;
                }

                OptionMenuBean optionMenuBean = customAdapter.getData().get(position);
                if (isOptionDisabled(position)) {
                    return;
                }

                // The placeholder opens the picker instead of toggling, so its own selected flag
                // is never flipped here.
                if ("add".equals(optionMenuBean.getCode())) {
                    showCustomDatePicker();
                } else {
                    optionMenuBean.setSelected(!optionMenuBean.isSelected());
                    customAdapter.notifyDataSetChanged();
                }
                return;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set and finish is called before the default back handling runs, so the
        // caller still receives the selection.
        saveAndFinish();
        super.onBackPressed();
    }

    @Override
    public void setRemindEnabled(boolean enabled) {
        // Keeps the tip text in step with the switch state set here.
        switchButton.setChecked(enabled);
        updateSwitchTips(enabled);
    }

    @Override
    public void setMenuVisible(boolean isVisible) {
        menuScroll.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAheadOptions(List<OptionMenuBean> datas) {
        // Replaces the adapter's own list contents in place rather than swapping in datas.
        aheadtimeAdapter.getData().clear();
        aheadtimeAdapter.getData().addAll(datas);
        aheadtimeAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCustomOptions(List<OptionMenuBean> datas) {
        customAdapter.getData().clear();
        customAdapter.getData().addAll(datas);
        customAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDefaultOptions(List<OptionMenuBean> datas) {
    }

    @Override
    public void applyAheadTypes(List<AheadTypeData> aheadLists) {
        // A null or empty list and any "n" entry each turn the switch off and hide the menu; any
        // other list leaves both as they are.
        if (aheadLists == null || aheadLists.size() == 0) {
            switchButton.setChecked(false);
            menuScroll.setVisibility(View.GONE);
        } else {
            for (AheadTypeData type : aheadLists) {
                if ("n".equals(type.getAheadtype())) {
                    switchButton.setChecked(false);
                    menuScroll.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showError(String message) {
        // Null or empty messages are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShortToastIfContextSet(message);
        }
    }

    @Override
    public void closeView() {
        finish();
    }

    public void saveAndFinish() {
        // Presets are collected before custom times, and each selected option becomes one entry
        // made of its code and long value. With two selected presets and one picked time, the
        // result has three entries in that order.
        List<OptionMenuBean> aheadtimeList = aheadtimeAdapter.getData();
        List<OptionMenuBean> aheadtimeCustomList = customAdapter.getData();

        List<AheadTypeData> aheadTypeCodeList = new ArrayList<>();
        for (OptionMenuBean optionMenuBean: aheadtimeList) {
            if (optionMenuBean.isSelected()) {
                aheadTypeCodeList.add(new AheadTypeData(optionMenuBean.getCode(), optionMenuBean.getLongValue()));
            }
        }
        for (OptionMenuBean optionMenuBean: aheadtimeCustomList) {
            if (optionMenuBean.isSelected()) {
                aheadTypeCodeList.add(new AheadTypeData(optionMenuBean.getCode(), optionMenuBean.getLongValue()));
            }
        }

        // Even with nothing selected the result holds one entry, ("0", 0), so the caller never
        // receives an empty list.
        if (aheadTypeCodeList == null || aheadTypeCodeList.size() == 0) {
            aheadTypeCodeList.add(new AheadTypeData("0", 0));
        }

        // When remindEnabled is true, which the switch listener sets for an unchecked switch, all
        // selections are dropped in favour of a single ("n", 0) entry.
        if (((AheadtimePresenter) presenter).remindEnabled) {
            aheadTypeCodeList.clear();
            aheadTypeCodeList.add(new AheadTypeData("n", 0));
        }
        String aheadTypeJson = JsonUtils.getInstance().getGson().toJson(aheadTypeCodeList);
        LogUtils.Logger.d("aheadtype", "aheadtypeJson : " + aheadTypeJson);
        Intent intent = new Intent();
        // The caller gets the same list twice: as a Serializable ArrayList under "aheadtypelist"
        // and as Gson JSON under "aheadtypejson".
        intent.putExtra("aheadtypelist", (Serializable) aheadTypeCodeList);
        intent.putExtra("aheadtypejson", aheadTypeJson);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void showCustomDatePicker() {
        UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder builder = new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder(this)
                .setOffset(Gravity.BOTTOM)
                .setShowYear(true)
                .setIncludeFuture(false)
                .setIncludePast(false)
                .setSelectedDate(new DateTime(((AheadtimePresenter) presenter).todoUnit.getTodotime()))
                .setListener(new UnrelatedDatePickerDialog2.UnrelatedDatePickedListener() {
                    @Override
                    public void onDatePicked(DatePickerBean datePickerBean) {
                        // Starts from the current time in the default zone and replaces year
                        // through minute, zeroing seconds and millis, so times compare at minute
                        // precision.
                        DateTime day = new DateTime()
                                .withYear(datePickerBean.getYear())
                                .withMonthOfYear(datePickerBean.getMonth())
                                .withDayOfMonth(datePickerBean.getDay())
                                .withHourOfDay(datePickerBean.getHour())
                                .withMinuteOfHour(datePickerBean.getMinute())
                                .withSecondOfMinute(0)
                                .withMillisOfSecond(0);
                        day.withZone(DateTimeZone.getDefault());

                        // Picking a minute already in selectedTimes shows a toast and adds
                        // nothing; for example, choosing the same date and minute twice keeps one
                        // item.
                        if (((AheadtimePresenter) presenter).selectedTimes.contains(day.getMillis())) {
                            ToastUtils.showShortToast("已选择了相同的提醒时间");
                            return;
                        }

                        ((AheadtimePresenter) presenter).selectedTimes.add(day.getMillis());

                        OptionMenuBean optionMenuBean = new OptionMenuBean();
                        optionMenuBean.setCode("-1");
                        optionMenuBean.setLongValue(day.getMillis());
                        optionMenuBean.setValue(day.toString("yyyy年MM月dd日 HH:mm"));
                        optionMenuBean.setRemark(day.toString("yyyy年MM月dd日 HH:mm"));
                        optionMenuBean.setSelected(true);

                        // Inserted at index 0 so the "add" placeholder stays last, and the new
                        // item starts selected. The cap was already checked when the placeholder
                        // was clicked.
                        customAdapter.getData().add(0, optionMenuBean);
                        customAdapter.notifyDataSetChanged();
                    }
                });

        if (TodoDataType.TYPE_TODO.equals(((AheadtimePresenter) presenter).todoUnit.getDataType())) {
            builder.setUseBaseDate(false);
            builder.setRange(DateTime.now(), DateTime.now().plusYears(1));
            builder.setBaseDate(new DateTime(((AheadtimePresenter) presenter).todoUnit.getTodotime() == 0 ? System.currentTimeMillis() : ((AheadtimePresenter) presenter).todoUnit.getTodotime()));
            builder.setSelectedDate(null);
        }

        builder.build().show();
    }

    private void showTipDialog(String content) {
        // Shows the content only, with the title and button row hidden, and the confirm listener
        // does nothing. isOverLimit uses it for the three-reminder message.
        new CommonIosDialog(this).setContent(content).setConfirmText("好的")
                .setContentTextSize(17.0F)
                .setTitleVisibility(View.GONE)
                .setButtonsVisibility(View.GONE)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Clears every preset selection and then selects the one at position, which must be inside the
     * preset list or get throws.
     */
    private void selectOption(int position) {
        List<OptionMenuBean> options = aheadtimeAdapter.getData();
        for (OptionMenuBean optionMenuBean : options) {
            optionMenuBean.setSelected(false);
        }
        options.get(position).setSelected(true);
        aheadtimeAdapter.notifyDataSetChanged();
    }

    /**
     * Counts how many options would be selected after the pending click and returns true when the
     * click must be ignored. Above three it also shows the tip dialog; below zero it returns
     * silently. isSelected tells which grid was clicked (true for custom), and position is matched
     * only in that grid. A position of -1 matches nothing and starts the count at one.
     */
    private boolean isOverLimit(boolean isSelected, int position) {
        int selectedCount = position == -1 ? 1 : 0;

        for (int i = 0; i < aheadtimeAdapter.getData().size(); i++) {
            OptionMenuBean optionMenuBean = aheadtimeAdapter.getData().get(i);
            if (i == position) {
                if (!isSelected) {
                    selectedCount += optionMenuBean.isSelected() ? 0 : 1;
                } else {
                    selectedCount += optionMenuBean.isSelected() ? 1 : 0;
                }
            } else {
                selectedCount += optionMenuBean.isSelected() ? 1 : 0;
            }
        }

        for (int i = 0; i < customAdapter.getData().size(); i++) {
            OptionMenuBean optionMenuBean = customAdapter.getData().get(i);
            if (i == position) {
                if (isSelected) {
                    // In the clicked custom grid, an unselected item adds 1 and a selected one
                    // subtracts 1.
                    selectedCount += optionMenuBean.isSelected() ? -1 : 1;
                } else {
                    selectedCount += optionMenuBean.isSelected() ? 1 : 0;
                }
            } else {
                selectedCount += optionMenuBean.isSelected() ? 1 : 0;
            }
        }

        if (selectedCount > 3) {
            showTipDialog("最多只能设置3个提醒");
            return true;
        }
        if (selectedCount < 0) {
            return true;
        }

        return false;
    }

    private boolean isOptionDisabled(int position) {
        return false;
    }

    private void clearAllSelections() {
        // Clears the preset flags and the remembered custom times, and leaves the custom grid's
        // items and flags as they are.
        for (OptionMenuBean optionMenuBean: aheadtimeAdapter.getData()) {
            optionMenuBean.setSelected(false);
        }
        ((AheadtimePresenter) presenter).selectedTimes.clear();
        aheadtimeAdapter.notifyDataSetChanged();
    }

    //更新switch下面的提示信息
    public void updateSwitchTips(boolean isOpen){
        // Both the switch listener and setRemindEnabled call this with the switch's checked state.
        if(isOpen){
            switchTips.setText("开启后，将会按日程时间准时提醒您");
        }else {
            switchTips.setText("关闭后，新增日程将不会提醒您");
        }
    }
}
