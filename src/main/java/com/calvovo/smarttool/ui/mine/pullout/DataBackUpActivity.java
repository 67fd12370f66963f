/*
 * Shows when the user's data was last synced and starts a new backup. On setup, loadLastSyncTime
 * asks the server (GetLastSyncTime) for the "synstime" value and shows or hides the label. The
 * backup button calls startBackup, which sends AddSyncTime while a progress bar is shown. One
 * second after a successful response, startBackup updates the label and shows a success toast.
 */
package com.calvovo.smarttool.ui.mine.pullout;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.ResultData;

import java.util.Map;

/**
 * 数据备份
 */
public class DataBackUpActivity extends BaseTitleActivity {

    private TextView syncTimeText;
    private TextView backupButton;
    private ProgressBar progressBar;

    @Override

    protected int generateLayout() {
        return R.layout.activity_data_back_up;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("数据备份");
        // Runs once during setup. Every failure path hides the time label rather than leaving
        // stale text.
        loadLastSyncTime();
    }

    @Override
    protected void setListenner() {
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBackup();
            }
        });
    }

    @Override
    protected void setUpViews() {
        syncTimeText = (TextView) findViewById(R.id.tv_time);
        backupButton = (TextView) findViewById(R.id.tv_backup);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading_bar);
    }

    private void loadLastSyncTime() {
        Map<String, String> mRequestMap = RequestParams.buildParams(ApiCode.GetLastSyncTime.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(mRequestMap)
                .subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
                    @Override
                    public void onError(NetErrors.ApiException apiException) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(apiException.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            ResultData<Map<String, String>> data = result.getData();
                            if (data != null) {
                                Map<String, String> mapJson = data.getResult();
                                // The label is shown only when the result map exists and contains
                                // "synstime". A null data object, a null map or a missing key all
                                // hide it.
                                if (mapJson != null && mapJson.containsKey("synstime")) {
                                    String synstime = mapJson.get("synstime");
                                    syncTimeText.setText(synstime);
                                    syncTimeText.setVisibility(View.VISIBLE);
                                } else {
                                    syncTimeText.setVisibility(View.GONE);
                                }
                            } else {
                                syncTimeText.setVisibility(View.GONE);
                            }
                        } else {
                            syncTimeText.setVisibility(View.GONE);
                            // Unlike onError, this toast is shown only if a toast context has been
                            // set.
                            ToastUtils.showShortToastIfContextSet("备份失败,请检查网络");
                        }
                    }
                });
    }

    private void startBackup() {
        // The bar stays visible until the request fails, the server reports no success, or one
        // second has passed after a success.
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> mRequestMap = RequestParams.buildParams(ApiCode.AddSyncTime.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(mRequestMap)
                .subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
                    @Override
                    public void onError(NetErrors.ApiException apiException) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.showShortToast(apiException.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            ResultData<Map<String, String>> data = result.getData();
                            if (data != null) {
                                // Declared final so the delayed Runnable below can read it after
                                // onNext returns.
                                final Map<String, String> resultMap = data.getResult();
                                if (resultMap != null && resultMap.containsKey("synstime")) {
                                    // The label update is delayed 1000 ms so that it lands
                                    // together with the success toast and the progress bar being
                                    // hidden below.
                                    mUiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String synstime = resultMap.get("synstime");
                                            syncTimeText.setText(synstime);
                                            syncTimeText.setVisibility(View.VISIBLE);
                                        }
                                    },1000);
                                }
                            }
                            // Runs on every successful response, even one without "synstime". In
                            // that case the toast still appears, but the label keeps its old
                            // value.
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToastIfContextSet("备份成功");
                                    progressBar.setVisibility(View.GONE);
                                }
                            }, 1000);
                        } else {
                            // A non-success response hides the bar at once, without the one-second
                            // delay used on success, and shows the server's message.
                            progressBar.setVisibility(View.GONE);
                            ToastUtils.showShortToastIfContextSet(result.getMsg());
                        }
                    }
                });
    }
}
