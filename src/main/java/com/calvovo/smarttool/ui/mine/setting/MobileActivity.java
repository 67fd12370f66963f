/*
 * Shows the user's bound phone number masked and starts the change-number flow from its button. If
 * the stored user info has an email, the user goes to MofifyMobileTypeActivity to choose a
 * verification method. Otherwise an SMS code is requested for the current number, and
 * ModifyMobileActivity opens once that succeeds. The screen registers with EventBus in setUpDatas
 * and unregisters in onDestroy, and it closes itself when the change-success string is posted.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class MobileActivity extends BaseTitleActivity {

    private TextView phoneText;
    private Button submitButton;

    @Override
    protected int generateLayout() {
        return R.layout.activity_mobile;
    }

    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        mTitle.setText("手机号");
        // Keeps the first three and the last characters from the eighth onward, masking four:
        // 13812345678 becomes 138****5678. Numbers of seven or fewer characters are not shown, so
        // the TextView keeps its layout text.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getMobile()) && UserPrefs.getDefaultInstance().getMobile().length() > 7) {
            phoneText.setText(UserPrefs.getDefaultInstance().getMobile().substring(0, 3) + "****" + UserPrefs.getDefaultInstance().getMobile().substring(7, UserPrefs.getDefaultInstance().getMobile().length()));
        }
    }

    @Override
    protected void setListenner() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored user info is JSON parsed into UserMessage. No info, or info without
                // an email, leads straight to an SMS code; if parsing yields null the click does
                // nothing.
                String userMessage = UserPrefs.getDefaultInstance().getUserMessage();
                if (TextUtils.isEmpty(userMessage)) {
                    sendVerificationCode(UserPrefs.getDefaultInstance().getMobile());
                } else {
                    Type type = new TypeToken<UserMessage>() {
                    }.getType();
                    UserMessage userMessage1 = JsonUtils.getInstance().getConverter().fromJson(userMessage, type);
                    if (userMessage1 != null) {
                        if (TextUtils.isEmpty(userMessage1.getEmail())) {
                            sendVerificationCode(UserPrefs.getDefaultInstance().getMobile());
                        } else {
                            Bundle bundle = new Bundle();
                            // The type extra tells MofifyMobileTypeActivity that the flow is a
                            // phone-number change.
                            bundle.putInt("type", MofifyMobileTypeActivity.TYPE_CHANGE_MOBILE);
                            startActivity(MofifyMobileTypeActivity.class, bundle);
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void setUpViews() {
        phoneText = (TextView) findViewById(R.id.tv_mobile);
        submitButton = (Button) findViewById(R.id.login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void bandSussess(String message) {
        if (message.equals("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS")) {
            context.finish();
        }
    }

    private void sendVerificationCode(String phoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber); //手机号
        params.put("type", "2"); //验证码类型
        // Both image-code fields are sent empty, so no image captcha goes with this request.
        params.put("imgCode", ""); //图形验证码
        params.put("imgUuid", ""); //图形验证码id
        params.put("productname", "时光序"); //产品名称
        showLoadingDialog();
        // The map is serialised to JSON and passed with the SendMessage API number to
        // RequestParams.buildParams, and fetchStringMap sends the result.
        Map<String, String> parameters = RequestParams.buildParams(ApiCode.SendMessage.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(parameters).subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
            @Override
            public void onNext(BaseNewResult<Map<String, String>> mapNewResult) {
                handleResult(mapNewResult);
            }

            @Override
            public void onError(NetErrors.ApiException throwable) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(throwable.getMessage(), context);
            }

            public void handleResult(BaseNewResult<Map<String, String>> mapBaseNewResult) {
                // The loading dialog is hidden on success, on server failure and in onError alike,
                // so it does not remain after any reply.
                hideLoadingDialog();
                if (mapBaseNewResult.isSuccessful()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", MofifyMobileTypeActivity.TYPE_CHANGE_MOBILE);
                    startActivity(ModifyMobileActivity.class, bundle);
                } else {
                    // On failure the server's own message is shown and the user stays on this
                    // screen.
                    ToastUtils.showShortToastInContext(mapBaseNewResult.getMsg(), context);
                }
            }
        });
    }

}
