package com.calvovo.smarttool.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;

/**
 * Pulls the user's history from the server into the per-user database (the plan manager's
 * whole sync chain, started by clearLocalScales), then stops.
 */
public class SyncScheduleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // clearLocalScales builds and starts the whole pull chain on the app scheduler.
        TimeSequenceDatabase.getPlanManager().clearLocalScales();
        stopSelf();
        return START_NOT_STICKY;
    }
}
