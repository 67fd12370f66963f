package com.calvovo.smarttool.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.jpush.android.api.JPushInterface;

/**
 * The repeating alarm that replaces starting OnlineService directly (API 26+), where an app in the
 * background may not start a service: each tick brings the push connection back online itself, as
 * OnlineService does.
 */
public class TickAlarmReceiver extends BroadcastReceiver {

    public static void scheduleAlarm(Context context) {
        PendingIntent tick = PendingIntent.getBroadcast(context, 0, new Intent(context, TickAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, tick);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JPushInterface.init(context.getApplicationContext());
    }
}
