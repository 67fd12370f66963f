/*
 * Receives a tap on an alarm notification, stops whatever MediaVibrator is playing, and reopens
 * ContainerActivity with the tapped alarm's JSON under "alarm_clock".
 */
package com.calvovo.smarttool.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.MediaVibrator;

/**
 * 闹钟点击广播
 */
public class ClockClickBroadcast extends BroadcastReceiver {
    /**
     * These two strings must match the action and category set on the PendingIntent in
     * AlarmClockBroadcast for the tap to arrive here.
     */
    public static final String ACTION_CLOCK_CLICK = "com.calvovo.smarttool.click.clock";
    public static final String CLOCK_CATEGORY = "com.calvovo.smarttool";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Playback stops before the launch, so the sound ends even if starting the activity fails.
        MediaVibrator.getInstance(context).stopPlayer();
        String alarmClock = intent.getStringExtra("alarm_clock");
        Intent notificationIntent = new Intent(context, ContainerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("alarm_clock", alarmClock);
        notificationIntent.putExtras(bundle);
        context.startActivity(notificationIntent);
    }
}
