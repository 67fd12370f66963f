package com.calvovo.smarttool.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

/**
 * Started at boot and on a network change below API 26 (from API 26 TickAlarmReceiver's tick does
 * its work): brings the push connection back online, then stops.
 */
public class OnlineService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JPushInterface.init(getApplicationContext());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
