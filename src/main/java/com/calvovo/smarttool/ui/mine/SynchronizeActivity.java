/*
 * Screen with one toggle for the account's sync setting. The toggle starts from the value saved in
 * UserPrefs. A tap sends the opposite value to the server, and only a successful reply flips the
 * toggle and saves the new state, so the toggle, prefs and server stay in step.
 */
package com.calvovo.smarttool.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.prefs.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class SynchronizeActivity extends BaseTitleActivity {
    private TextView switchButton;

    @Override
    protected int generateLayout() {
        return R.layout.activity_synchronize;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("同步");
        // The selected state stands for sync being on; it is restored from saved prefs each time
        // the screen opens.
        switchButton.setSelected(UserPrefs.getDefaultInstance().isSynchronize());
    }

    @Override
    protected void setListenner() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> uploadMap = new HashMap<>();
                // Sends the requested new state: "0" when sync is on now, "1" when it is off.
                uploadMap.put("issynchrotodo", switchButton.isSelected() ? "0" : "1");
                String jsonString = JsonUtils.getInstance().getConverter().toJson(uploadMap);
                Map<String, String> params = RequestParams.buildParams(ApiCode.ModifySynchronize.getNo(), jsonString,
                        null, null);
                showLoadingDialog();
                SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                        .subscribe(new ApiSubscriber() {
                            @Override
                            public void onNext(Object data) {
                                BaseNewResult result = (BaseNewResult) data;
                                handleResult(result);
                            }

                            public void handleResult(BaseNewResult<Map<String, String>> result) {
                                hideLoadingDialog();
                                if (result.isSuccessful()) {
                                    // The toggle changes only after the server accepts, then that
                                    // new state is written to prefs; on failure or network error
                                    // both stay unchanged.
                                    switchButton.setSelected(!switchButton.isSelected());
                                    UserPrefs.getDefaultInstance().setSynchronize(switchButton.isSelected());
                                } else {
                                    ToastUtils.showShortToast(result.getMsg());
                                }
                            }

                            @Override
                            public void onError(NetErrors.ApiException e) {
                                hideLoadingDialog();
                                ToastUtils.showShortToast(e.getMessage());
                            }
                        });
            }
        });
    }

    @Override
    protected void setUpViews() {
        switchButton = (TextView) findViewById(R.id.switch_button);
    }
}
