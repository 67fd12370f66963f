/*
 * Shows a month calendar of menstrual-cycle day types loaded from the server, lets the user switch
 * the start or end of a period on past days, and keeps a remark for each day that is saved when
 * editing ends. Each calendar change calls loadMonthData; its result goes through markCalendarDays
 * into monthData, and then updateDayDetails picks the switch panel or the hint panel for the
 * chosen day and fills the remark box. The keyboard watcher drives remark editing: showing the
 * keyboard snapshots the text and the day, and hiding it calls saveRemark unless remarkChanged was
 * cleared. The back button and calendar changes save by hand first and clear remarkChanged, so the
 * hide that follows does not save a second time. A refresh string posted on EventBus reloads the
 * last visible month.
 */
package com.calvovo.smarttool.ui.miniprogram.menses;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.www.guideview.Guide;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.SubscriptionHolder;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.MensesDay;
import com.calvovo.smarttool.model.MensesDayResult;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.datepicker.MonthPickerDialog;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.menstrual.MenstrualPeriodCalendar;
import com.necer.ncalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MensesMainActivity extends BaseTitleActivity {
    private TextView             monthYearText;
    private MenstrualPeriodCalendar calendar;
    private LinearLayout         definitionsLayout;
    private ImageView            switchImage;
    private TextView             periodText;
    private TextView             describeText;
    private ImageView            todayButton;
    private ImageView            settingButton;
    private LinearLayout         startEndLayout;
    private TextView             startEndText;
    private MonthPickerDialog    datePickerDialog;
    private KeyboardHeightWatcher keyboardWatcher;
    private EditText        remarkEdit;
    private ScrollView      scrollView;
    /**
     * Shared list read by updateDayDetails, getRemarkForDate and updateRemark. markCalendarDays
     * replaces it as a whole. While it is null, updateDayDetails returns without touching any
     * view.
     */
    private List<MensesDay> monthData;              //该月的经期数据
    /**
     * Set at the end of every calendar change. A tapped day reloads data only when its month
     * differs from this one, and the refresh event reloads this month.
     */
    private DateTime             lastMonth;              //最后一次更新可见月份

    private String savedRemark   = ""; //已保存到服务的备注
    /**
     * Read from the EditText just before each saveRemark call, and cleared to "" once a request
     * finishes without closing the activity.
     */
    private String editedRemark    = "";   //键盘显示中，编辑后的备注
    /**
     * While this is false, hiding the keyboard does not trigger a save. The save callbacks and
     * the next keyboard show set it back to true.
     */
    private boolean    remarkChanged = true; //键盘收起时是否保存备注
    /**
     * Captured when the keyboard shows and cleared after a request finishes, so a later saveRemark
     * with nothing captured sends nothing.
     */
    private DateTime selectedDate;        //备注日期

    private Guide  guideView;

    @Override
    protected int generateLayout() {
        return R.layout.activity_menses_main_activitys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar's back view gets its own listener so that a remark being edited is saved
        // before the activity closes.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtil.isKeyboardShowing(MensesMainActivity.this)){
                    // Clearing remarkChanged stops the keyboard-hidden listener from saving a
                    // second time. saveRemark(true) then finishes the activity, at once when there
                    // is nothing to send, else once the request returns, whether it succeeds or
                    // fails.
                    remarkChanged = false;
                    editedRemark = remarkEdit.getText().toString();
                    saveRemark(true);
                    // Hiding the keyboard here still fires the watcher's hide callback, but
                    // remarkChanged is already false, so it does not save.
                    hideSoftInput(MensesMainActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("生理期");
        settingButton.setImageResource(R.drawable.selector_icon_setting);
        settingButton.setVisibility(View.VISIBLE);
        todayButton.setImageResource(R.drawable.selector_icon_today);
        todayButton.setVisibility(View.VISIBLE);

        // The calendar starts on the current moment. The month number is not padded, so March
        // shows as 3月 after the year.
        DateTime calendarDay = new DateTime();
        calendar.setDateTime(calendarDay);
        monthYearText.setText(calendarDay.getYear() + "年" + calendarDay.getMonthOfYear() + "月");

        // Posted so the scroll runs after the current layout pass, which puts the page back at its
        // top once the content has its size.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    @Override
    protected void setListenner() {
        EventBus.getDefault().register(this);

        // The base class's right button opens the notice settings screen.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(MensesNoticeActivity.class);
            }
        });

        //切换展示时间
        monthYearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        //切换到今天
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.setDateTime(new DateTime());
            }
        });
        //滑动日历时处理
        calendar.setOnMonthCalendarChangedListener(new OnMonthCalendarChangedListener() {
            @Override
            public void onDateChanged(DateTime currectDateTime, boolean
                    isClickDateTime) {
                // A change while the keyboard is up saves the remark for the day captured when
                // editing started, not for the newly chosen day, and keeps the activity open.
                if (KeyboardUtil.isKeyboardShowing(MensesMainActivity.this)){
                    remarkChanged = false;
                    editedRemark = remarkEdit.getText().toString();
                    saveRemark(false);
                    hideSoftInput(MensesMainActivity.this);
                }
                monthYearText.setText(currectDateTime.getYear() + "年" + currectDateTime.getMonthOfYear()
                        + "月");
                // The today button is hidden only while the shown month contains today.
                if (Utils.isSameMonth(currectDateTime, new DateTime())) {
                    todayButton.setVisibility(View.GONE);
                } else {
                    todayButton.setVisibility(View.VISIBLE);
                }

                // When a day was tapped, its panel is first updated from the current monthData,
                // and a reload happens only when the tap moved into another month. Any other
                // change, such as a page swipe, always reloads, and the load's result updates the
                // panel for this date.
                if (isClickDateTime) {
                    updateDayDetails(currectDateTime);

                    //滑动月份时
                    if (!Utils.isSameMonth(lastMonth, currectDateTime)) {
                        loadMonthData(currectDateTime);
                    }
                } else {
                    monthYearText.setText(currectDateTime.getYear() + "年" + currectDateTime
                            .getMonthOfYear() + "月");
                    loadMonthData(currectDateTime);
                }
                // Stored after the month comparison above, so the next change compares against
                // this one.
                lastMonth = currectDateTime;
                applyCalendarColors();
            }
        });
        //名词解释
        definitionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the definitions page in LoadUrlActivity, passing the help URL from the
                // system config, a title and the pink title color.
                bundle.putString("url", AppConfig.systemConfig.getAunt_help());
                bundle.putString("title", "名词解释");
                bundle.putInt("color", R.color._ff71ae);
                startActivity(LoadUrlActivity.class, bundle);
            }
        });

        keyboardWatcher = new KeyboardHeightWatcher()
                .setKeyboardStateListener(new KeyboardHeightWatcher.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean isShown) {
                if (isShown){
                    // Scrolls to the bottom so the remark field stays visible above the keyboard,
                    // then puts the cursor at the end of the text.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    remarkEdit.setSelection(remarkEdit.getText().length());
                    remarkEdit.setCursorVisible(true);
                    // Snapshots the text and the selected day when editing starts. saveRemark
                    // compares against this snapshot and writes to this day, even if the calendar
                    // selection changes later. This edit is saved when the keyboard hides.
                    savedRemark = remarkEdit.getText().toString();
                    selectedDate = calendar.getCurrectMonthView().getSelectDateTime();
                    remarkChanged = true;
                } else {
                    // On hide, the cursor goes back to the start and is hidden, then the edit is
                    // saved if remarkChanged allows it.
                    remarkEdit.setSelection(0);
                    remarkEdit.setCursorVisible(false);
                    if (remarkChanged){
                        editedRemark = remarkEdit.getText().toString();
                        saveRemark(false);
                    }
                }
            }
        }).attachToActivity(this);

        // Each touch on the remark field asks the parent not to intercept, so the field handles
        // its own gestures instead of the ScrollView taking them. Returning false lets the
        // EditText process the touch as usual.
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * The dialog is created once and reused, and its month listener is set again on every show.
     */
    private void showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = new MonthPickerDialog(context);
        }
        datePickerDialog.show();
        datePickerDialog.setTipText("选择时间");
        datePickerDialog.setOnMonthSelectedListener(new MonthPickerDialog.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int year, int mon) {
                // The picked values are used as a Joda year and a 1-based month. For example,
                // month 5 gives the 1st of that month at 00:00, and the label is built from the
                // same value.
                DateTime cd = new DateTime(year, mon, 1, 0, 0);
                calendar.setDateTime(cd);
                monthYearText.setText(cd.getYear() + "年" + cd.getMonthOfYear() + "月");
            }
        });
    }

    @Override
    protected void setUpViews() {
        monthYearText = (TextView) findViewById(R.id.tv_month_year);
        calendar = (MenstrualPeriodCalendar) findViewById(R.id.mc_calendar);
        definitionsLayout = (LinearLayout) findViewById(R.id.ll_definitions);
        switchImage = (ImageView) findViewById(R.id.imv_switch);
        periodText = (TextView) findViewById(R.id.tv_period);
        describeText = (TextView) findViewById(R.id.tv_describe);
        todayButton = (ImageView) findViewById(R.id.right_button2);
        settingButton= (ImageView) findViewById(R.id.right_button);
        startEndLayout = (LinearLayout) findViewById(R.id.ll_start_end);
        startEndText = (TextView) findViewById(R.id.tv_start_end);
        definitionsLayout = (LinearLayout) findViewById(R.id.ll_definitions);

        remarkEdit = (EditText) findViewById(R.id.menses_remarks_et);
        scrollView = (ScrollView) findViewById(R.id.menses_parent_layout);
    }

    /**
     * Switches the detail area to the switch panel labelled as period start. The switch state
     * mirrors whether onoff is "on". Each call replaces the click listener, so the switch always
     * acts on the day shown last.
     */
    private void showPeriodStart(boolean onOff, final MensesDay currentDay) {
        startEndLayout.setVisibility(View.VISIBLE);
        periodText.setVisibility(View.GONE);
        describeText.setVisibility(View.GONE);

        startEndText.setText("经期开始");
        switchImage.setSelected(onOff);
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePeriodDay(currentDay);
            }
        });
    }

    /**
     * Same panel as showPeriodStart, labelled as period end, and bound to the given day in the
     * same way.
     */
    private void showPeriodEnd(boolean onOff, final MensesDay currentDay) {
        startEndLayout.setVisibility(View.VISIBLE);
        periodText.setVisibility(View.GONE);
        describeText.setVisibility(View.GONE);

        startEndText.setText("经期结束");
        switchImage.setSelected(onOff);
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePeriodDay(currentDay);
            }
        });
    }

    /**
     * A day whose button is "go" and whose onoff is already "on" sends nothing. A dialog tells the
     * user to move the end date by switching on the day the period actually ended. Any other day
     * is sent to the server with its daydate, webinterface and id.
     */
    private void updatePeriodDay(final MensesDay day){
        if ("go".equals(day.getButton()) && "on".equals(day.getOnoff())){
            CommonIosDialog dialog = new CommonIosDialog(this);
            dialog.setTitle("想修改经期结束日？").setContent("点击月经结束的那天，开启开关\n按钮，结束日就修改了哦！")
                    .setButtonsVisibility(View.GONE)
                   .setConfirmText("我知道了").show();
        }else{
            showLoadingDialog();
            if (null != day){
                Map<String,String> map = ReportRequestBuilder.create()
                        .putParam("daydate",day.getDaydate())
                        .putParam("webinterface",day.getWebinterface())
                        .putParam("id",day.getId())
                        .setAction(ApiCode.DailysoupUpdate.getNo()).buildParams();
                SmartToolApplication.getLoginNetClient().fetchMensesDay(map).subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((BaseNewResult)o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void onResult(BaseNewResult<MensesDayResult> t){
                        hideLoadingDialog();
                        // On success the switch flips, and the returned days are cut down to the
                        // month of the calendar's selected date before they are marked.
                        if (t.isSuccessful() && t.isResultNoEmpty()){
                            switchImage.setSelected(!switchImage.isSelected());
                            List<MensesDay> data = t.getData().getResult().getMonthData();
                            DateTime lastSelectedDate = calendar.getmSelectDateTime();
                            // Keeps days in the range from the 1st of the month at 00:00 up to,
                            // but not including, the 1st of the next month. After a removal, i--
                            // re-checks the same index: if the entries at 0 and 1 are both
                            // outside, removing 0 shifts the second one to 0, and the loop looks
                            // at 0 again.
                            for (int i = 0; i < data.size(); ++i){
                                DateTime monthFirstDate = lastSelectedDate.withDayOfMonth(1).withTimeAtStartOfDay();
                                DateTime nextMonthFirstDate = monthFirstDate.plusMonths(1);
                                MensesDay mensesDay = data.get(i);
                                if (mensesDay.getDaydate() < monthFirstDate.getMillis() || mensesDay
                                        .getDaydate() >= nextMonthFirstDate.getMillis()){
                                    data.remove(i--);
                                }
                            }
                            // Replaces monthData with the filtered list, then redraws the panel
                            // for the day that was switched.
                            markCalendarDays(data);
                            updateDayDetails(new DateTime(day.getDaydate()));
                            if (t.getData().getResult().getTodolist() != null && t.getData().getResult().getTodolist().size() > 0){
                                TodoPlanRepository.getInstance().submitTodoAndPlanChanges(t.getData().getResult
                                        ().getTodolist(), null, 0L, null, "8",new ApiSubscriber(){

                                    @Override
                                    public void onError(NetErrors.ApiException e) {
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        EventBus.getDefault().post("refresh_schedule");
                                    }
                                });
                            }
                            applyCalendarColors();
                        }else{
                            // A failed or empty result shows the server message and leaves the
                            // switch state as it was.
                            ToastUtils.showShortToast(t.getMsg());
                        }
                    }
                });
            }
        }
    }

    /**
     * Used for days still in the future. It shows the predicted phase as text with a large icon
     * above it. "aunt" and "auntvo" both count as the menstrual phase, and any other type hides
     * the text.
     */
    private void showDayHint(MensesDay day) {
        startEndLayout.setVisibility(View.GONE);
        periodText.setVisibility(View.VISIBLE);
        describeText.setVisibility(View.VISIBLE);

        Drawable drawable = null;
        if ("egg".equals(day.getDaytype())) {
            periodText.setText("预测当日处于排卵期");
            drawable = getResources().getDrawable(R.drawable.big_icon_ovulation);
        } else if ("safe".equals(day.getDaytype())) {
            periodText.setText("预测当日处于安全期");
            drawable = getResources().getDrawable(R.drawable.big_icon_safety);
        } else if ("auntvo".equals(day.getDaytype()) || "aunt".equals(day.getDaytype())) {
            periodText.setText("预测当日处于月经期");
            drawable = getResources().getDrawable(R.drawable.big_icon_menstruation);
        } else {
            periodText.setText("");
            periodText.setVisibility(View.GONE);
        }
        if (drawable != null) {
            periodText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * Unsubscribed before each new month load, so only the latest month request is kept.
     */
    private SubscriptionHolder monthRequest;

    private void loadMonthData(final DateTime calendarDay) {
        if (monthRequest != null){
            monthRequest.unsubscribe();
        }
        Map<String,String> map = ReportRequestBuilder.create()
                .putParam("yearmonth",calendarDay.getYear() + Utils.padTwoDigits(calendarDay.getMonthOfYear()))
                .setAction(ApiCode.MensesMonth.getNo()).buildParams();
        monthRequest = SmartToolApplication.getLoginNetClient().fetchMensesDay(map).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((BaseNewResult)o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }

            public void onResult(BaseNewResult<MensesDayResult> t){
                hideLoadingDialog();
                if (t.isSuccessful()){
                    // The marks and the panel follow the requested date. A failed result only
                    // shows the server message and leaves the current marks in place.
                    markCalendarDays(t.getData().getResult().getMonthData());
                    updateDayDetails(calendarDay);
                }else{
                    ToastUtils.showShortToast(t.getMsg());
                }
            }
        });
    }

    /**
     * 标注经期
     * @param monthData 月份数据
     */
    private void markCalendarDays(List<MensesDay> monthData){
        this.monthData = monthData;
        List<String> eggList = new ArrayList<String>();     //排卵日期
        List<String> safeList = new ArrayList<String>();    //安全期日期
        List<String> auntList = new ArrayList<String>();    //经期日期
        List<String> auntVoList = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (MensesDay day : this.monthData) {
            String dayStr = sdf.format(new Date(day.getDaydate()));
            if ("egg".equals(day.getDaytype())){
                eggList.add(dayStr);
            }else if ("safe".equals(day.getDaytype())){
                safeList.add(dayStr);
            }else if ("aunt".equals(day.getDaytype())){
                auntList.add(dayStr);
            }else if ("auntvo".equals(day.getDaytype())){
                auntVoList.add(dayStr);
            }
        }
        // The lists are passed in the order aunt, auntvo, egg, safe.
        calendar.setMarkLists(auntList,auntVoList,eggList,safeList);
    }

    //更新某天数据
    private void updateDayDetails(DateTime calendarDay){
        if (null == monthData){
            return;
        }
        MensesDay currentDay = null;
        for (MensesDay day : monthData){
            DateTime dayData = new DateTime(day.getDaydate());
            if (calendarDay.getYear() == dayData.getYear()
                    && calendarDay.getMonthOfYear() == dayData.getMonthOfYear()
                    && calendarDay.getDayOfYear() == dayData.getDayOfYear()){
                currentDay = day;
                break;
            }
        }
        if (currentDay != null) {
            if (System.currentTimeMillis() >= currentDay.getDaydate()) {
                if ("come".equals(currentDay.getButton())) {
                    showPeriodStart("on".equals(currentDay.getOnoff()), currentDay);
                } else {
                    showPeriodEnd("on".equals(currentDay.getOnoff()), currentDay);
                }
            } else {
                showDayHint(currentDay);
            }
        }
        // The remark box is always replaced, and gets "" when no entry matches the day.
        remarkEdit.setText(getRemarkForDate(calendarDay));
    }

    //从月经数据查出备注信息
    private String getRemarkForDate(DateTime calendarDay) {
        if (monthData != null) {
            for (MensesDay day : monthData){
                DateTime dayData = new DateTime(day.getDaydate());
                if (isSameDay(dayData, calendarDay)){
                    return day.getRemark();
                }
            }
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the watcher attach and the EventBus register made in setListenner.
        keyboardWatcher.detachFromActivity(this);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on EventBus, including "refresh_schedule" from this screen, but
     * only the menses refresh key reloads the last visible month, behind a loading dialog.
     */
    @Subscribe
    public void update(String name){
        if ("EVENT_KEY_REFRESH_MENSES".equals(name)){
            showLoadingDialog();
            loadMonthData(lastMonth);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyCalendarColors();
        // The cursor stays hidden until the keyboard shows and the watcher turns it on.
        remarkEdit.setCursorVisible(false);
    }

    /**
     * These values are written to Attrs itself, not to this instance. They are set on resume and
     * after each calendar change or toggle.
     */
    private void applyCalendarColors() {
        Attrs.selectTextColor = context.getResources().getColor(R.color.white);
        // The month height is 240 dp converted to pixels for this device.
        Attrs.monthHeight = DensityUtil.dp2px(context, 240.0F);
        Attrs.selectCircleColor = context.getResources().getColor(R.color._ff71ae);
        Attrs.solarTextColor =  context.getResources().getColor(R.color._656567);
        Attrs.holidayColor = context.getResources().getColor(R.color.white);
        Attrs.pointColor = context.getResources().getColor(R.color.white);
        Attrs.lunarTextColor = context.getResources().getColor(R.color.lunarTextColor);
        Attrs.solarTextColor = context.getResources().getColor(R.color.solarTextColor);;
        Attrs.solarTextColor = context.getResources().getColor(R.color.solarTextColor);;
        Attrs.hintColor = context.getResources().getColor(R.color.hintColor);
    }

    /**
     * When isFinish is true, the activity closes on every path: at once when nothing is sent, else
     * when the request succeeds or fails.
     */
    private void saveRemark(final boolean isFinish){
        // Nothing captured means the keyboard never showed, or a previous request already cleared
        // the snapshot, so no request is sent.
        if (null == selectedDate || null == editedRemark){
            if (isFinish) {
                finish();
            }
            return;
        }
        // An unchanged remark sends no request, and a back tap closes the activity at once. This
        // path also clears the snapshot but leaves selectedDate and remarkChanged as they are,
        // until the keyboard shows again.
        if (editedRemark.equals(savedRemark)){
            savedRemark = "";
            if (isFinish) {
                finish();
            }
            return;
        }
        // Sends the remark keyed by the captured day's millis, not by the day selected now.
        showLoadingDialog();
        Map<String,String> map = ReportRequestBuilder.create()
                .putParam("daydate",selectedDate.getMillis())
                .putParam("remark",editedRemark)
                .setAction(ApiCode.ChangeRemarks.getNo()).buildParams();
        SmartToolApplication.getLoginNetClient().submitAck(map).subscribe(
                new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((BaseNewResult)o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        // On failure the activity still closes when finishing. Otherwise a toast
                        // shows the error and the edit state is reset, so the local remark keeps
                        // its old text.
                        if (isFinish) {
                            finish();
                        } else {
                            ToastUtils.showToast(MensesMainActivity.this, "备注更新出错！", Toast.LENGTH_SHORT);
                            selectedDate = null;
                            savedRemark = "";
                            editedRemark = "";
                            remarkChanged = true;
                        }
                    }

                    public void onResult(BaseNewResult t) {
                        hideLoadingDialog();
                        if (isFinish) {
                            finish();
                        }else {
                            // On success the new text is copied into monthData, so selecting the
                            // day again shows it without a reload. The resets and remarkChanged =
                            // true make the next keyboard hide save again.
                            updateRemark(selectedDate,editedRemark);
                            selectedDate = null;
                            savedRemark = "";
                            editedRemark = "";
                            remarkChanged = true;
                        }
                    }
                }
        );
    }

    /**
     * Updates the first entry on the same day, storing null as "". If monthData no longer holds
     * that day, for example after another month was loaded, nothing changes locally.
     */
    private void updateRemark(DateTime calendarDay,String remark){
        for (MensesDay day : monthData){
            DateTime dayData = new DateTime(day.getDaydate());
            if (isSameDay(dayData,calendarDay)){
                day.setRemark(null == remark ? "" : remark);
                break;
            }
        }
    }

    /**
     * Compares calendar fields rather than millis, so two times on the same date at different
     * hours match.
     */
    private boolean isSameDay(DateTime dayData1,DateTime dayData2){
        return dayData1.getYear() == dayData2.getYear()
                && dayData1.getMonthOfYear() == dayData2.getMonthOfYear()
                && dayData1.getDayOfMonth() == dayData2.getDayOfMonth();
    }

    /**
     * On each ACTION_DOWN outside the focused EditText, the keyboard is hidden. The watcher then
     * sees the hide and saves the remark, and the event is still dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch point with the view's window rectangle using strict bounds. With the
     * field at left 0 and width 100, x = 50 is inside but x = 0 and x = 100 count as outside. If
     * the focused view is not an EditText, the result is false.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event){
        boolean isOutside = false;
        if (view != null && view instanceof EditText){
            int[] location = {0,0};
            view.getLocationInWindow(location);
            int top = location[1];
            int left = location[0];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() <
                    bottom){
                //点击了文本框
            }else{
                //点击了其它位置
                isOutside = true;
            }
        }
        return isOutside;
    }

}
