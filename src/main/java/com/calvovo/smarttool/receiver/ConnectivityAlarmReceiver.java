/*
 * Reacts to a broadcast only when AppConfig reports a usable network, and otherwise does nothing.
 * When online it follows the same split as the boot receiver: it schedules TickAlarmReceiver's
 * alarm on Android 8.0 and later and starts OnlineService on earlier versions.
 */
package com.calvovo.smarttool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calvovo.library.util.AppConfig;
import com.calvovo.smarttool.service.OnlineService;

public class ConnectivityAlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConfig.isNetworkAvailable(context)){
            Intent onlineSeriveIntent = new Intent(context, OnlineService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TickAlarmReceiver.scheduleAlarm(context);
            } else {
                context.startService(onlineSeriveIntent);
            }
        }
    }
}
