/*
 * Restarts periodic background work when the receiver fires. Android 8.0 and later restrict
 * starting background services, so there it schedules TickAlarmReceiver's alarm. Earlier versions
 * start OnlineService directly.
 */
package com.calvovo.smarttool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calvovo.smarttool.service.OnlineService;

/**
 * 开机启动定时服务入口
 */
public class BootAlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent onlineSeriveIntent = new Intent(context, OnlineService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TickAlarmReceiver.scheduleAlarm(context);
        } else {
            context.startService(onlineSeriveIntent);
        }
    }
}
