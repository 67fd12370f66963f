package com.calvovo.smarttool.ui.schedule.handwrite;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;

/**
 * Each start runs on the IntentService worker thread and syncs pending uploads with no subscriber,
 * so nothing reports back.
 */
public class AddTodoDataService extends IntentService {

    public AddTodoDataService(){
        super("AddTodoDataService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //try to sync waiting upload data
        TodoPlanRepository.getInstance().syncPendingUploads((ApiSubscriber) null);
    }
}
