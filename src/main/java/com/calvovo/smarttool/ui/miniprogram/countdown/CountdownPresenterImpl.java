package com.calvovo.smarttool.ui.miniprogram.countdown;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.CountdownBean;
import com.calvovo.smarttool.model.CountdownData;
import com.calvovo.smarttool.model.TodoData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

public class CountdownPresenterImpl implements CountdownPresenter {
    /**
     * This is the presenter's only state, and every network callback below writes to it.
     */
    private CountdownView view;

    public CountdownPresenterImpl(CountdownView view) {
        this.view = view;
    }

    @Override
    public void loadCountdowns() {
        // Each path ends in hideLoading: the success handler calls it, and so does onError.
        view.showLoading();
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.CountdownList.getNo())
                .buildParams();
        LogUtils.debug("params",params);
        SmartToolApplication.getLoginNetClient().fetchCountdown(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber delivers an untyped Object, which is cast to
                        // BaseNewResult and passed to the typed handler below.
                        handleCountdowns((BaseNewResult) o);
                    }

                    @Override
                    public void onError(ApiException error) {
                        ToastUtils.showShortToast(error.getMessage());
                        view.hideLoading();
                    }

                    public void handleCountdowns(BaseNewResult<CountdownBean> result) {
                        // The spinner is hidden first, so it also clears when result is null and
                        // nothing else happens.
                        view.hideLoading();
                        if (result != null) {
                            // The list is shown only when the code string equals "200" and both
                            // the data wrapper and its result are present. Any other reply,
                            // including a 200 with no data, falls through to a toast of the server
                            // message.
                            if (TextUtils.equals(result.getCode(), "200") && result.getData() != null && result.getData().getResult() != null) {
                                view.showCountdown(result.getData().getResult());
                            } else {
                                ToastUtils.showShortToast(result.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    public void saveCountdown(CountdownData countdown) {
        // A zero id leaves id null. Any other id is sent as its decimal string, so 42 becomes
        // "42".
        String id = null;
        if (countdown.getId() != 0) {
            id = countdown.getId() + "";
        }
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("id", id)
                .putParam("name", countdown.getName())
                .putParam("content", countdown.getContent())
                .putParam("endtime", countdown.getEndtime())
                .setAction(ApiCode.CountdownAddOrModified.getNo())
                .buildParams();
        LogUtils.debug("params",params);
        SmartToolApplication.getLoginNetClient().fetchCountdown(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        saveResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(ApiException error) {
                        ToastUtils.showShortToast(error.getMessage());
                    }

                    public void saveResult(BaseNewResult<CountdownBean> result) {
                        // Success is judged by isSuccessful() here, not by the "200" string test
                        // used by load and sort. An unsuccessful result shows no message.
                        if (result.isSuccessful()) {
                            if (result.getData() != null && result.getData().getResult() != null) {
                                CountdownBean data = result.getData().getResult();
                                // Only the saved CountdownData is handed back, and the whole list
                                // is not reloaded.
                                view.updateCountdown(data.getCountDown());
                                List<TodoData> todoList = data.getTodolist();
                                for (TodoData todo : todoList){
                                    todo.setSpecialtype("10");
                                }
                                TodoPlanRepository.getInstance()
                                        .submitTodoAndPlanChanges(todoList, null, 0L, "", "10", null);
                                // Setting the component makes the broadcast explicit, so only
                                // ScheduleAppWidget receives the update action.
                                Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                                intent.setComponent(new ComponentName(SmartToolApplication.getInstance()
                                    .getApplicationContext(), ScheduleAppWidget.class));
                                SmartToolApplication.getInstance().sendBroadcast(intent);

                                // This is posted after the widget broadcast so that subscribers on
                                // the default bus reload their schedule.
                                EventBus.getDefault().post("refresh_schedule");
                            } else {
                                ToastUtils.showShortToast(result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * The id parameter is final because the anonymous subscribers below read it after the method
     * has returned.
     */
    @Override
    public void deleteCountdown(final int id) {
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("id", id)
                .setAction(ApiCode.CountdownDelItem.getNo())
                .buildParams();
        LogUtils.debug("params",params);
        // This uses submitAck, so the reply is only checked for success and no record is read
        // back.
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(ApiException error) {
                        ToastUtils.showShortToast(error.getMessage());
                    }

                    public void handleDeleteResult(BaseNewResult result) {
                        if (result != null) {
                            if (result.isSuccessful()) {
                                // The row is removed as soon as the server confirms, before the
                                // repository change runs.
                                view.removeItem(id);
                                TodoPlanRepository.getInstance()
                                        .submitTodoAndPlanChanges(null, null, id, "", "10",
                                                new ApiSubscriber() {
                                            @Override
                                            public void onNext(Object o) {
                                                // The widget refresh and EventBus post happen only
                                                // once this repository callback reaches onNext.
                                                SmartToolApplication.getInstance().sendBroadcast(
                                                        new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE")
                                                        .setComponent(new ComponentName(SmartToolApplication.getInstance()
                                                        .getApplicationContext(), ScheduleAppWidget.class)));

                                                EventBus.getDefault().post("refresh_schedule");
                                            }

                                            @Override
                                            public void onError(ApiException error) {

                                            }
                                        });
                            } else {
                                ToastUtils.showShortToast(result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * The new order is sent as a comma-joined id list. A null list does nothing, not even
     * showLoading.
     */
    @Override
    public void sortCountdowns(List<CountdownData> countdowns) {
        if (countdowns != null) {
            view.showLoading();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < countdowns.size(); i++) {
                ids.append(countdowns.get(i).getId() + ",");
            }
            // This drops the trailing comma, so ids 3, 7, 9 build "3,7,9," and become "3,7,9". An
            // empty list leaves the builder empty, and "" is sent.
            if (ids.length() > 1) {
                ids.deleteCharAt(ids.length() - 1);
            }
            Map<String, String> params = ReportRequestBuilder.create()
                    .putParam("ids", ids.toString())
                    .setAction(ApiCode.CountdownSort.getNo())
                    .buildParams();
            LogUtils.debug("params",params);
            SmartToolApplication.getLoginNetClient().submitAck(params)
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleSortResult((BaseNewResult) o);
                        }

                        @Override
                        public void onError(ApiException error) {
                            ToastUtils.showShortToast(error.getMessage());
                            view.hideLoading();
                        }

                        public void handleSortResult(BaseNewResult result) {
                            view.hideLoading();
                            if (result != null) {
                                // As with loading, success means the "200" code string. The view
                                // is only told the order was accepted, and the list is not fetched
                                // again.
                                if (TextUtils.equals(result.getCode(), "200")) {
                                    view.onSortSuccess();
                                } else {
                                    ToastUtils.showShortToast(result.getMsg());
                                }
                            }
                        }
                    });
        }
    }

}
