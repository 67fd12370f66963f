/*
 * Uses JobService in two roles. Started as a plain service, onStartCommand registers a periodic
 * job with JOB_ID that points back at this class, then stops itself. When JobScheduler runs the
 * job, onStartJob re-initialises push synchronously and returns false, so the run counts as
 * finished at once.
 */
package com.calvovo.smarttool.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Started by ContainerActivity (API 21+): schedules a periodic job that keeps the push
 * connection online; each run of the job re-inits push.
 */
public class PushJobService extends JobService {

    /**
     * Scheduling again under the same id replaces the existing job, so repeated starts keep a
     * single job.
     */
    private static final int JOB_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // The period 15 * 60 * 1000 is 900000 ms, fifteen minutes between runs, and each run waits
        // for any network connection.
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(this, PushJobService.class))
                .setPeriodic(15 * 60 * 1000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        JPushInterface.init(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
