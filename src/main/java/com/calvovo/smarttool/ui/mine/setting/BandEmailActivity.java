/*
 * Binds an email address to the signed-in account in two steps, sending a verification code and
 * then submitting email plus code. Both click handlers check the input locally first (email not
 * empty, then valid format, then code not empty for binding) before any request is made. Each
 * request builds a JSON parameter map and sends it through the login network client, with the
 * loading dialog shown around the call. On a successful bind, the email is written into the cached
 * user JSON in UserPrefs, the screen closes, and a refresh event string is posted on EventBus.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.widght.GetMessageButton;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.MediaFileUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BandEmailActivity extends BaseTitleActivity {
    private EditText emailInput;
    private EditText codeInput;
    private GetMessageButton getCodeButton;
    private Button loginButton;
    private TextView noticeTitle;
    private TextView noticeDetail;

    @Override
    protected int generateLayout() {
        return R.layout.activity_band_email;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("绑定邮箱");
        showKeyboard(emailInput);
    }

    @Override
    protected void setListenner() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                String code = codeInput.getText().toString();

                // The checks run in order and the first failure shows its toast and stops, so an
                // empty email never reaches the format check and no request is sent until all
                // checks pass.
                if(TextUtils.isEmpty(email)) {
                    ToastUtils.showShortToastInContext("邮箱不能为空", context);
                } else if(!MediaFileUtils.isEmailValid(email)) {
                    ToastUtils.showShortToastInContext("请输入正确的邮箱", context);
                } else if(TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToastInContext("邮箱验证码不能为空", context);
                } else {
                    bindEmail(email, code);
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                if(TextUtils.isEmpty(email)) {
                    ToastUtils.showShortToastInContext("邮箱不能为空", context);
                } else if(!MediaFileUtils.isEmailValid(email)) {
                    ToastUtils.showShortToastInContext("请输入正确的邮箱", context);
                } else {
                    // The notice views become visible as soon as the request is sent, whether or
                    // not the send later succeeds.
                    sendEmailCode(email);
                    noticeTitle.setVisibility(View.VISIBLE);
                    noticeDetail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        emailInput = (EditText) findViewById(R.id.rv_email);
        codeInput = (EditText) findViewById(R.id.login_code);
        getCodeButton = (GetMessageButton) findViewById(R.id.login_getMessage);
        loginButton = (Button) findViewById(R.id.login);
        noticeTitle = (TextView) findViewById(R.id.tv_noticetitle);
        noticeDetail = (TextView) findViewById(R.id.tv_noticedetail);
    }


    private void sendEmailCode(final String email) {
        Map<String, String> reqObj = new HashMap<>();
        reqObj.put("email", email);
        // Both fields are serialized to a JSON string and passed through RequestParams.buildParams
        // together with the API code number; the two trailing arguments are null.
        reqObj.put("type", "1");
        // Every outcome of the request below, success or error, hides this dialog again.
        showLoadingDialog();
        Map<String, String> requestParams = RequestParams.buildParams(ApiCode.SendEmailCode.getNo(),
                JsonUtils.getInstance().getConverter().toJson(reqObj), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(requestParams).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object obj) {
                final BaseNewResult<Map<String, String>> result = (BaseNewResult<Map<String, String>>) obj;
                handleSendResult(result);
            }

            public void handleSendResult(BaseNewResult<Map<String, String>> result) {
                // The dialog is hidden before the result is checked, so it closes on both
                // successful and failed results.
                hideLoadingDialog();
                if(result.isSuccessful()) {
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the button ready to be tapped again.
                    getCodeButton.startCountdown();
                    ToastUtils.showShortToastInContext("验证码已经发送到" + email + ",请注意查收!", context);
                } else {
                    ToastUtils.showShortToastInContext(result.getMsg(), context);
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    private void bindEmail(final String email, String code) {
        Map<String, String> reqObj = new HashMap<>();
        reqObj.put("email", email);
        reqObj.put("code", code);
        showLoadingDialog();
        Map<String, String> requestParams = RequestParams.buildParams(ApiCode.EmailCodeBand.getNo(),
                JsonUtils.getInstance().getConverter().toJson(reqObj), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(requestParams).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object obj) {
                final BaseNewResult<Map<String, String>> result = (BaseNewResult<Map<String, String>>) obj;
                handleBindResult(result);
            }

            public void handleBindResult(BaseNewResult<Map<String, String>> result) {
                hideLoadingDialog();
                if(result.isSuccessful()) {
                    ToastUtils.showShortToastInContext("绑定成功", context);
                    // The local copy is updated before the event is posted, so any subscriber that
                    // re-reads UserPrefs in response already sees the new email; finish() only
                    // schedules the close, so the post after it still runs.
                    saveEmailLocally(email);
                    context.finish();
                    EventBus.getDefault().post("EVENT_KEY_FRESH_USER_MESSAGE");
                } else {
                    ToastUtils.showShortToastInContext(result.getMsg(), context);
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Rewrites the cached user record instead of fetching it again: it parses the stored JSON into
     * UserMessage, replaces the email, and stores the re-serialized JSON under the same key.
     * Fields other than email keep their stored values.
     */
    private void saveEmailLocally(String email) {
        String userMsg = UserPrefs.getDefaultInstance().getUserMessage();
        Type type = new TypeToken<UserMessage>(){}.getType();
        UserMessage message = JsonUtils.getInstance().getConverter().fromJson(userMsg, type);
        message.setEmail(email);
        String msgStr = JsonUtils.getInstance().toJson(message);
        UserPrefs.getDefaultInstance().setUserMessage(msgStr);
    }
}
