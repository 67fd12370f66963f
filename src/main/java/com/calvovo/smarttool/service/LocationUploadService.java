package com.calvovo.smarttool.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Target of the alarm that AlarmScheduler.scheduleLocationUpload sets. The server offers no
 * operation that takes a location upload, and nothing in the app schedules that alarm, so a
 * start has no work to do and the service stops again.
 */
public class LocationUploadService extends IntentService {

    public LocationUploadService() {
        super("LocationUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
