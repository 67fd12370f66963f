/*
 * Hosts the reminder picker: a switch turns reminders on or off, a three-column grid holds the
 * preset options and a two-column grid holds the custom dated reminders, which end in an add
 * button. RemindPresenter loads and splits the options and calls back into the view methods here.
 * Taps, the date picker and the switch change the option beans and the presenter's shared fields
 * directly. Leaving through the toolbar back button or system back calls saveResult, which turns
 * the selected beans into AheadTypeData entries and returns them as the activity result.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.remind;

import android.app.Activity;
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
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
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
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2.UnrelatedDatePickedListener;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SelectAheadtimeActivity extends BaseMvpActivity implements RemindContract.View2 {
    @Override
    public BasePresenter createPresenter() {
        // buildPresenter returns the concrete type; the rest of this class casts presenter to
        // RemindPresenter to reach its public fields.
        return buildPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_schedule_ahead_time;
    }


    public RemindPresenter buildPresenter() {
        return new RemindPresenter(this);
    }

    private NestedScrollView menuScroll;
    private SwitchButtonLong switchButton;
    private RecyclerView aheadTimeList;
    private RecyclerView customAheadTimeList;
    private TextView switchTips;
    private Button saveButton;

    private AheadTimeMultiAdapter adapter;
    private AheadTimeMultiAdapter customAdapter;

    @Override
    protected void setUpViews() {
        menuScroll = findViewById(R.id.nsv_menu);
        switchButton = findViewById(R.id.switch_btn);
        aheadTimeList = findViewById(R.id.rv_aheadtime);
        customAheadTimeList = findViewById(R.id.rv_custom_aheadtime);
        switchTips = findViewById(R.id.tv_switch_tips);
        saveButton = findViewById(R.id.btn_save);

        // 初始化RecyclerView
        aheadTimeList.setLayoutManager(new GridLayoutManager(context, 3));
        // Both adapters start with no data; showAheadOptions and showCustomOptions later fill
        // their backing lists in place.
        adapter = new AheadTimeMultiAdapter(null);
        aheadTimeList.setAdapter(adapter);

        customAheadTimeList.setLayoutManager(new GridLayoutManager(context, 2));
        customAdapter = new AheadTimeMultiAdapter(null);
        customAheadTimeList.setAdapter(customAdapter);
    }

    @Override
    protected void setUpDatas() {
        // init calls back into the switch and grid views, so those must already be found; the
        // extras carry the item under schedule_bean.
        mTitle.setText("提醒");
        ((RemindPresenter) presenter).init(getIntent().getExtras());
    }

    @Override
    protected void setListenner() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button saves and closes the page.
                saveResult();
            }
        });



        switchButton.setOnCheckedChangeListener(new SwitchButtonLong.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( SwitchButtonLong switchButton, boolean isChecked) {
                // Hides the menu when the switch is off and stores the opposite state in
                // reminderOff, which saveResult reads.
                if(isChecked){
                    menuScroll.setVisibility(View.VISIBLE);
                }
                else{
                    menuScroll.setVisibility(View.GONE);
                }

                updateSwitchTip(isChecked);
                ((RemindPresenter) presenter).reminderOff = !isChecked;
            }



        });



        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // checkLimit counts the selections as they would be after this tap. isItemDisabled
                // returns false for every position, so only checkLimit can block the tap.
                if(!checkLimit(false, position)){
                  OptionMenuBean optionMenuBean = adapter.getData().get(position);
                  if(!isItemDisabled(position)){
                      optionMenuBean.setSelected(!optionMenuBean.isSelected());
                      adapter.notifyDataSetChanged();
                  }
                }
            }
        });
        customAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                if(!checkLimit(true, position)){
                    OptionMenuBean optionMenuBean = customAdapter.getData().get(position);
                    if(!isItemDisabled(position)){
                        // The add item is never toggled: it opens the date picker, whose callback
                        // inserts a new custom item that is already selected.
                        if("add".equals(optionMenuBean.getCode())){
                            showDatePicker();
                        }else{
                            optionMenuBean.setSelected(!optionMenuBean.isSelected());
                            customAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }





    @Override
    public void onBackPressed(){
        // saveResult already calls finish; the super call still runs afterwards.
        saveResult();
        super.onBackPressed();
    }

    @Override
    public void setSwitchChecked(boolean checked) {
        switchButton.setChecked(checked);
        updateSwitchTip(checked);
    }

    @Override
    public void setMenuVisible(boolean visible) {
        menuScroll.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAheadOptions(List<OptionMenuBean> optionMenuBeanList) {
        // Replaces the contents of the adapter's own list instead of swapping in a new list, so
        // the click listeners and saveResult read the same backing list.
        adapter.getData().clear();
        adapter.getData().addAll(optionMenuBeanList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCustomOptions(List<OptionMenuBean> customOpations) {
        customAdapter.getData().clear();
        customAdapter.getData().addAll(customOpations);
        customAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSuggestions(List<OptionMenuBean> optionMenuBeans) {

    }

    @Override
    public void initSwitchState(List<AheadTypeData> aheadlist) {
        // An empty or missing list, or any n entry, turns the switch off and hides the menu;
        // otherwise the switch is left as it was.
        if(aheadlist == null || aheadlist.size() == 0){
            switchButton.setChecked(false);
            menuScroll.setVisibility(View.GONE);
        }else {
            for(AheadTypeData aheadTypeData : aheadlist){
                if("n".equals(aheadTypeData.getAheadtype())){
                    switchButton.setChecked(false);
                    menuScroll.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void showToast(String s) {
        // Empty or null messages are dropped.
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showShortToastIfContextSet(s);
        }
    }

    @Override
    public void finishPage() {
        finish();
    }


    public void saveResult() {
        // Collects every selected bean from both grids as (code, long value) pairs in grid order;
        // the add button is never toggled, so it is not collected.
        List<OptionMenuBean> adapterData = adapter.getData();
        List<OptionMenuBean> customAdapterData = customAdapter.getData();
        ArrayList<AheadTypeData> aheadlist = new ArrayList<>();
        for (OptionMenuBean o : adapterData) {
            if(o.isSelected()){
                AheadTypeData aheadTypeData = new AheadTypeData(o.getCode(), o.getLongValue());
                aheadlist.add(aheadTypeData);
            }
        }
        for (OptionMenuBean o : customAdapterData) {
            if(o.isSelected()){
                AheadTypeData aheadTypeData = new AheadTypeData(o.getCode(), o.getLongValue());
                aheadlist.add(aheadTypeData);
            }
        }

        // Saving with nothing selected produces a single entry with type 0 and time 0.
        if (aheadlist == null || aheadlist.size() == 0){
            aheadlist.add(new AheadTypeData("0", 0));
        }
        // With the switch off, whatever was selected is replaced by one n entry; for example, two
        // selected presets with the switch off give [(n, 0)].
        if(((RemindPresenter) presenter).reminderOff){
            aheadlist.clear();
            aheadlist.add(new AheadTypeData("n", 0));
        }

        String result = JsonUtils.getInstance().getConverter().toJson(aheadlist);
        LogUtils.Logger.log("aheadtype", "aheadtypeJson : " + result);

        Intent intent = new Intent();
        // The list is returned both as a Serializable extra and as its JSON text, under separate
        // keys.
        intent.putExtra("aheadtypelist", aheadlist);
        intent.putExtra("aheadtypejson", result);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }



    private void showDatePicker() {
        // Default picker: the year is shown and the picker is based on the item's to-do time;
        // to-do items override these settings below.
        UnrelatedDatePickerBuilder builder = new UnrelatedDatePickerBuilder(this)
        .setOffset(Gravity.BOTTOM)
        .setShowYear(true)
        .setIncludeFuture(false)
        .setIncludePast(false)
        .setBaseDate(new DateTime(((RemindPresenter) presenter).todoData.getTodotime()))
        .setListener(new UnrelatedDatePickedListener() {
            @Override
            public void onDatePicked(DatePickerBean value) {
                // Starts from now and replaces every field down to the minute, zeroing seconds and
                // milliseconds so equal picks give equal millis for the duplicate check.
                DateTime calendarDay = new DateTime().withYear(value.getYear())
                        .withMonthOfYear(value.getMonth())
                        .withDayOfMonth(value.getDay())
                        .withHourOfDay(value.getHour())
                        .withMinuteOfHour(value.getMinute())
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0)
                        ;
                calendarDay.withZone(DateTimeZone.getDefault());
                // Rejects a time that is already in selectedTimes, which still holds the times of
                // deselected items.
                if (((RemindPresenter) presenter).selectedTimes.contains(calendarDay.getMillis())) {
                    ToastUtils.showShortToast("已选择了相同的提醒时间");
                    return;
                }
                ((RemindPresenter) presenter).selectedTimes.add(calendarDay.getMillis());

                OptionMenuBean optionMenuBean = new OptionMenuBean();
                optionMenuBean.setCode("-1");
                optionMenuBean.setLongValue(calendarDay.getMillis());
                optionMenuBean.setValue(calendarDay.toString("yyyy年MM月dd日 HH:mm"));
                optionMenuBean.setRemark(calendarDay.toString("yyyy年MM月dd日 HH:mm"));
                optionMenuBean.setSelected(true);

                // Inserting at index 0 keeps the add button last; the new selected item was
                // already counted by checkLimit's +1 for the add tap.
                customAdapter.getData().add(0, optionMenuBean);
                customAdapter.notifyDataSetChanged();

            }
        });

        // For to-do items the picker hides the year, limits the choice to the coming year from now
        // and starts on the to-do time, or on now when that time is 0; the base date is cleared.
        if(TodoDataType.TYPE_TODO.equals(((RemindPresenter) presenter).todoData.getDataType())){//待办
            builder.setShowYear(false);
            builder.setRange(DateTime.now(), DateTime.now().plusYears(1));
            builder.setSelectedDate(new DateTime(((RemindPresenter) presenter).todoData.getTodotime() == 0
                            ? System.currentTimeMillis() : ((RemindPresenter) presenter).todoData.getTodotime()));
            builder.setBaseDate(null);
        }
        builder.build().show();
    }



    private void showTipDialog(String tips){
        // A single-confirm dialog with no title and no extra buttons; its confirm listener does
        // nothing.
        new CommonIosDialog(this)
        .setContent(tips)
        .setConfirmText("好的")
        .setContentTextSize(17.0F)
        .setTitleVisibility(View.GONE)
        .setButtonsVisibility(View.GONE)
        .setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        })
        .show();
    }


    private void selectOption(int position){
        List<OptionMenuBean> optionMenuBeanList = adapter.getData();
        for(OptionMenuBean optionMenuBean : optionMenuBeanList){
            optionMenuBean.setSelected(false);
        }
        optionMenuBeanList.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
    }

    private boolean checkLimit(boolean custom, int position){
        // Returns true to block a tap. A position of -1 counts one extra selection from the start.
        int selectedCount = position == -1 ? 1 : 0;

        // In the preset grid, the item at the tapped index counts in its toggled state only for a
        // preset tap; for a custom tap, the preset at that index counts as it is.
        for(int i = 0; i<adapter.getData().size(); i++){
            OptionMenuBean optionMenuBean = adapter.getData().get(i);
            if(i == position){
                selectedCount += custom ? (optionMenuBean.isSelected() ? 1 : 0) : (optionMenuBean.isSelected() ? 0 : 1);
            }else{
                selectedCount += optionMenuBean.isSelected() ? 1 : 0;
            }
        }

        // In the custom grid, the tapped item adds 1 when unselected and -1 when selected. The add
        // button is unselected, so tapping it adds 1 for the time about to be added.
        for(int i = 0; i<customAdapter.getData().size(); i++){
            OptionMenuBean optionMenuBean = customAdapter.getData().get(i);
            if(i == position){
                selectedCount += custom ? (optionMenuBean.isSelected() ? -1 : 1) : (optionMenuBean.isSelected() ? 1 : 0);
            }else{
                selectedCount += optionMenuBean.isSelected() ? 1 : 0;
            }
        }

        // Example: three presets are selected and an unselected fourth is tapped, giving 4, which
        // shows the limit dialog and blocks the tap.
        if(selectedCount > 3){
            showTipDialog("最多只能设置3个提醒");
            return true;
        }

        // A total below zero also blocks the tap, without the dialog.
        return selectedCount >= 0 ? false : true;
    }


    private boolean isItemDisabled(int position){
        return false;
    }

    private void clearSelection(){
        for(OptionMenuBean optionMenuBean : adapter.getData()){
            optionMenuBean.setSelected(false);
        }
        ((RemindPresenter) presenter).selectedTimes.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by both setSwitchChecked and the switch listener, so the tip matches the switch
     * either way.
     */
    public void updateSwitchTip(boolean checked){
        if(checked){
            switchTips.setText("开启后，将会按日程时间准时提醒您");
        }else{
            switchTips.setText("关闭后，新增日程将不会提醒您");
        }
    }


}
