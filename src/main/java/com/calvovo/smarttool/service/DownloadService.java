/*
 * Runs as an IntentService, so start intents are handled one at a time on a worker thread.
 * onHandleIntent downloads the file at apk_url through FileDownloader into update.apk in the app's
 * external files directory. On success the listener posts an EventActionBean keyed
 * EVENT_KEY_UPLOAD_APK_SUCCESS, carrying apk_from and the saved path. The start and error
 * callbacks do nothing.
 */
package com.calvovo.smarttool.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.calvovo.library.net.FileDownloader;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.models.FileInfo;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.model.EventActionBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;

/**
 * Downloads the update APK named by "apk_url". When it is stored, EVENT_KEY_UPLOAD_APK_SUCCESS
 * carries its path ("url") and "apk_from" to the screens that install it.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // An intent without apk_url is dropped, and no event is posted.
        if (intent == null || intent.getStringExtra("apk_url") == null) {
            return;
        }
        final String apkFrom = intent.getStringExtra("apk_from");
        // Every download uses the same file name, so each new download writes to the same path as
        // the last one.
        final File apk = new File(getExternalFilesDir(null), "update.apk");
        FileDownloader.getInstance().download(intent.getStringExtra("apk_url"), apk.getPath(),
                new FileDownloader.DownloadListener2() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(FileInfo fileInfo) {
                        HashMap<String, Object> data = new HashMap<>();
                        // apk_from is passed through unchanged and may be null; receivers read the
                        // keys apk_from and url.
                        data.put("apk_from", apkFrom);
                        data.put("url", apk.getPath());
                        EventBus.getDefault().post(new EventActionBean("EVENT_KEY_UPLOAD_APK_SUCCESS", data));
                    }
                }, new ApiSubscriber<FileInfo>() {
                    @Override
                    public void onError(NetErrors.ApiException e) {
                    }

                    @Override
                    public void onNext(FileInfo fileInfo) {
                    }
                });
    }
}
