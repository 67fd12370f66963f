package com.calvovo.smarttool.ui.html;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.PlanBasicData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class JSGoInsertPlanList {

    public JSGoInsertPlanList() {
    }

    /**
     * Must run on a looper thread, since the Handler binds to it and success() posts its parsing
     * there.
     */
    public JSGoInsertPlanList(BasePermissionsActivity basePermissionsActivity) {
        this.basePermissionsActivity = basePermissionsActivity;
        handler = new Handler();
    }

    private Handler handler;
    private BasePermissionsActivity basePermissionsActivity;

    @JavascriptInterface
    public void success(final String planlist) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null or empty input is ignored. Malformed JSON throws from the parser and is
                    // caught below, so nothing is saved and no event fires.
                    if (!TextUtils.isEmpty(planlist)) {
                        // The anonymous TypeToken subclass keeps the generic List<PlanBasicData>
                        // type, so the parser builds typed elements rather than generic maps.
                        Type listType = new TypeToken<List<PlanBasicData>>() {
                        }.getType();
                        List<PlanBasicData> list = JsonUtils.getInstance().getParser().fromJson(planlist,
                                listType);
                        // An empty array such as "[]" gives size 0 and skips the save entirely.
                        if (list != null && list.size() > 0) {
                            // The save runs on the application scheduler and its results are
                            // observed on the main thread, so onNext posts from the UI thread.
                            TodoPlanRepository.getInstance().savePullData(
                                            null, list, null, null)
                                    .subscribeOn(SmartToolApplication.getScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiSubscriber<Object>() {
                                        @Override
                                        public void onError(NetErrors.ApiException e) {
                                        }

                                        @Override
                                        public void onNext(Object s) {
                                            // Listeners keyed on this string reload their plan
                                            // data; it is posted once per emitted item.
                                            EventBus.getDefault().post("event_key_refresh_plan_update");
                                        }
                                    });
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
