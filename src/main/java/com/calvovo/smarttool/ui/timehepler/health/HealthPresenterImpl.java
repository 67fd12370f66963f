/*
 * Carries out the health option requests for a HealthView through the login network client.
 * loadOptions brackets one request with showLoading and hideLoading and hands a usable result to
 * showHealthOption. saveOptions sends the five edited fields and, on success, broadcasts a
 * home-banner refresh event. Both build their parameter map with ReportRequestBuilder tagged by an
 * ApiCode action number and log it. Both count code "200" as success, toasting the server message
 * otherwise and the exception message on network errors.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import android.text.TextUtils;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.HealthOptionBean;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HealthPresenterImpl implements HealthPresenter {

    /**
     * Receives the loading and result callbacks; set once by the constructor.
     */
    private HealthView view;

    public HealthPresenterImpl(HealthView view) {
        this.view =view;
    }

    @Override
    public void loadOptions() {
        view.showLoading();
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.HealthOption.getNo())
                .buildParams();
        LogUtils.log("params",params);
        SmartToolApplication.getLoginNetClient().fetchHealthOption(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {

                // Unchecked cast: ApiSubscriber hands over a plain Object, and this relies on
                // fetchHealthOption emitting BaseNewResult<HealthOptionBean>.
                handleResult((BaseNewResult<HealthOptionBean>)o);

            }

            @Override
            public void onError(NetErrors.ApiException exception) {
                ToastUtils.showShortToast(exception.getMessage());
                // The error path must also hide the loading indicator, or it would stay visible
                // after a failed request.
                view.hideLoading();
            }

            public void handleResult(BaseNewResult<HealthOptionBean> data) {
                // The loading indicator is hidden before any check, so a null or failed result
                // still clears it; null data ends here without a toast.
                view.hideLoading();
                if (data != null) {
                    // All three checks must pass to reach the view; for example, code "200" with a
                    // null result falls through to a toast of the server message.
                    if (TextUtils.equals(data.getCode(),"200") && data.getData() != null && data.getData().getResult() != null) {
                        view.showHealthOption(data.getData().getResult());
                    } else {
                        ToastUtils.showShortToast(data.getMsg());
                    }
                }
            }
        });

    }

    /**
     * No loading is shown and the view is never called. Success only builds
     * event_key_refresh_home_banner and hands it to EventBus.getDefault().post.
     */
    @Override
    public void saveOptions(String workdayTitle, String workdayConfig, String weekendConfig, String weekendTitle, String dailyPlanHoliday) {
        // Keys are the server's lower-case field names for each option.
        Map<String, String> params = ReportRequestBuilder.create().
                putParam("workdaytitle",workdayTitle).
                putParam("workdayconfig",workdayConfig).
                putParam("weekendconfig",weekendConfig).
                putParam("weekendtitle",weekendTitle).
                putParam("dailyplanholiday",dailyPlanHoliday).
                setAction(ApiCode.HealthOptionModified.getNo())
                .buildParams();
        LogUtils.log("params",params);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {

                // Only the response code is read below; the map payload is ignored.
                handleResult((BaseNewResult<Map<String, String>>)o);

            }

            @Override
            public void onError(NetErrors.ApiException exception) {
                // No hideLoading here, since saveOptions never showed loading.
                ToastUtils.showShortToast(exception.getMessage());
            }

            public void handleResult(BaseNewResult<Map<String, String>> data) {
                if (data != null) {
                    if (TextUtils.equals(data.getCode(),"200")) {
                        // Subscribers match on this key string, so it must stay identical to the
                        // one they check.
                        EventActionBean actionBean = new EventActionBean("event_key_refresh_home_banner");
                        EventBus.getDefault().post(actionBean);
                    } else {
                        ToastUtils.showShortToast(data.getMsg());
                    }
                }
            }
        });

    }
}
