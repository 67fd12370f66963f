/*
 * Handles a snooze action with no visible screen: it cancels the alarm registered under the
 * negated clock id, then re-enters the clock into the schedule and closes at once.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.clocknotice;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmScheduler;

import org.greenrobot.eventbus.EventBus;

public class AlarmClockNapNotificationActivity extends BaseActivity {

    @Override
    protected void setUpDatas() {

    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_alarm_clock_ontime;
    }

    @Override
    protected void setUpViews() {
        // All work happens here, so it completes before finish runs.
        AlarmClockBean clockBean = (AlarmClockBean) getIntent().getParcelableExtra("alarm_clock");
        AlarmScheduler.cancelAlarm(this, -clockBean.getClockId());
        // Looping clocks are posted on EventBus for a subscriber to handle, and others are
        // scheduled again directly.
        if("1".equals(clockBean.getIsloop())){
            EventBus.getDefault().post(clockBean);
        }else{
            AlarmScheduler.scheduleAlarm(context, clockBean);
        }
        finish();
    }

    @Override
    protected void setListenner() {

    }

}
