/*
 * Shows a set of shortcut items and turns each tap into a launch of a feature screen. setUpView
 * looks up nine LinearLayout items from fragment_app_list, and setListenner then attaches one
 * click handler to each. setUpView must therefore run first, or the handlers would be attached to
 * null fields. Four handlers (birthday, day summary, alarm clock, credit repayment) first pass
 * through showLoginIfNeeded, which sends the user to the login screen when no token is stored. The
 * other five open their screen directly, and some handlers log a click through BehaviorTracker
 * before launching.
 */
package com.calvovo.smarttool.ui.timehepler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calvovo.library.base.BaseFragment;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.miniprogram.bill.main.BillMainActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmClockMainActivity;
import com.calvovo.smarttool.ui.miniprogram.record.DaySummaryActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.RepaymentListActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.schedule.notice.ScheduleStartActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TodoIconHelper;

/**
 * The type parameter ties this fragment to TimeHelperActivity as its host through BaseFragment.
 */
public class AppListFragment extends BaseFragment<TimeHelperActivity> {
    private LinearLayout memoryItem;
    private LinearLayout yearTimeItem;
    private LinearLayout weatherItem;
    private LinearLayout trackItem;
    private LinearLayout settingItem;
    private LinearLayout focusItem;
    private LinearLayout physiologyItem;
    private LinearLayout accountItem;
    private LinearLayout creditItem;

    /**
     * No data is prepared here, because the fragment's content is fixed by the layout and the
     * click handlers.
     */
    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListenner() {
        memoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means the login screen has already been started, so the handler
                // returns without tracking or launching, and a signed-out user never reaches the
                // birthday screen.
                if (showLoginIfNeeded(context))
                    return;
                BehaviorTracker.trackClick(context,"personal_center_applets_birthday_bt","单击“生日”");
                startActivitywithnoBundle(BirthdayTreeActivity.class);
            }
        });
        yearTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar opens without a login check, unlike the birthday item above.
                BehaviorTracker.trackClick(context,"personal_center_applets_calendar_bt","单击“万年历”");
                startActivitywithnoBundle(ParticularCalendraActivity.class);
            }
        });
        weatherItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context,"personal_center_applets_weather_bt","单击”天气“");
                startActivitywithnoBundle(WeatherActivity.class);
            }
        });
        trackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showLoginIfNeeded(context))
                    return;
                BehaviorTracker.trackClick(context,"personal_center_applets_diary_bt","单击“日总结”");
                startActivitywithnoBundle(DaySummaryActivity.class);
            }
        });
        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showLoginIfNeeded(context))
                    return;
                BehaviorTracker.trackClick(context,"personal_center_applets_alarm_clock_bt","单击“闹钟”");
                startActivitywithnoBundle(AlarmClockMainActivity.class);
            }
        });
        // Credit repayment is login-gated but, unlike the gated items above it, logs no tracking
        // event.
        creditItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showLoginIfNeeded(context))
                    return;
                startActivitywithnoBundle(RepaymentListActivity.class);
            }
        });
        // This item and the next two skip both the login check and the tracking call.
        focusItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(ScheduleStartActivity.class);
            }
        });
        physiologyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoIconHelper.openMensesPage();
            }
        });
        accountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(BillMainActivity.class);
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.fragment_app_list;
    }

    @Override
    protected void setUpView(View view) {
        // Each cast assumes the matching id in fragment_app_list is a LinearLayout, and any other
        // view type there throws ClassCastException.
        memoryItem = (LinearLayout) view.findViewById(R.id.ll_memory);
        yearTimeItem = (LinearLayout) view.findViewById(R.id.ll_year_time);
        weatherItem = (LinearLayout) view.findViewById(R.id.ll_weather);
        trackItem = (LinearLayout) view.findViewById(R.id.ll_track);
        settingItem = (LinearLayout) view.findViewById(R.id.ll_setting);
        focusItem = (LinearLayout) view.findViewById(R.id.ll_focus);
        physiologyItem = (LinearLayout) view.findViewById(R.id.ll_hysiology);
        accountItem = (LinearLayout) view.findViewById(R.id.ll_account);
        creditItem = (LinearLayout) view.findViewById(R.id.ll_credit);
    }

    /**
     * Returns true when the caller must stop. A null or empty token (TextUtils.isEmpty treats both
     * as empty) starts LoginOneActivity and shows a short toast, while any non-empty token returns
     * false and does nothing. Only the presence of a token is checked here, not its validity.
     */
    private boolean showLoginIfNeeded(Context context) {
        boolean login = false;
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            Intent intent = new Intent(context, LoginOneActivity.class);
            context.startActivity(intent);
            ToastUtils.showShortToast("若想使用更多功能,请您先登录");
            login = true;
        }

        return login;
    }
}
