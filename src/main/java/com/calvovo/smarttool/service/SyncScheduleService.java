package com.calvovo.smarttool.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;

/**
 * Pulls the user's history from the server into the per-user database (the plan manager's
 * syncScales), then stops.
 */
public class SyncScheduleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TimeSequenceDatabase.getPlanManager().syncScales().subscribe(new ErrorLoggingSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onCompleted() {
                stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }
}
