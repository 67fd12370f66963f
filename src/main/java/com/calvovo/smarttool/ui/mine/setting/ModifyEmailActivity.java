/*
 * Verifies the user with a code mailed to their bound email, then goes on to change the phone
 * number, change the email, or unbind WeChat, depending on the type extra. setUpDatas reads the
 * type and the stored email, starts the get-code countdown and focuses the code field. Pressing
 * the button sends a new code through sendEmailCode. Next checks for a 4-character code and calls
 * verifyEmailCode, which on success opens the matching next screen, or for any other type posts
 * the change-success event, and then finishes. EventBus registration lasts from setUpDatas to
 * onDestroy, so a success event posted from another screen also closes this one.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.os.Bundle;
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class ModifyEmailActivity extends BaseTitleActivity {

    private TextView hintText;
    private EditText codeInput;
    private GetMessageButton getCodeButton;
    private Button nextButton;
    private String email;
    /**
     * With no extras bundle it keeps its default 0 and the title is left unset.
     */
    private int modifyType; //1:更换号码 2:更换邮箱 其他:解绑微信

    @Override
    protected int generateLayout() {
        return R.layout.activity_modify_email;
    }

    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any value that is not one of the two MofifyMobileTypeActivity constants is treated
            // as unbinding, which also renames the next button.
            modifyType = bundle.getInt("type");
            if (modifyType == MofifyMobileTypeActivity.TYPE_CHANGE_MOBILE) {
                mTitle.setText("更换号码");
            } else if (modifyType == MofifyMobileTypeActivity.TYPE_CHANGE_EMAIL) {
                mTitle.setText("更换邮箱");
            } else {
                mTitle.setText("解绑微信");
                nextButton.setText("解绑微信");
            }
        }
        String userMessage = UserPrefs.getDefaultInstance().getUserMessage();
        if (!TextUtils.isEmpty(userMessage)) {
            Type type = new TypeToken<UserMessage>() {
            }.getType();
            UserMessage userMessage1 = JsonUtils.getInstance().getConverter().fromJson(userMessage, type);
            if (userMessage1 != null) {
                if (!TextUtils.isEmpty(userMessage1.getEmail())) {
                    // The email is taken only from stored user info; without it the field stays
                    // null and that value goes into the hint and both requests.
                    email = userMessage1.getEmail();
                }
            }
        }
        hintText.setText(email + ",请注意查收！");
        codeInput.requestFocus();
        showKeyboard(codeInput);
        // The countdown starts without a send request here; this screen asks for a code only when
        // the button is pressed.
        getCodeButton.startCountdown();
    }

    @Override
    protected void setListenner() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes false, so a successful send restarts the regular countdown rather than
                // the resend one.
                sendEmailCode(false);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToastInContext("验证码不能为空", context);
                } else if (code.length() != 4) {
                    ToastUtils.showShortToastInContext("短信验证码为4位", context);
                } else {
                    verifyEmailCode(email, code);
                }

            }
        });
    }

    @Override
    protected void setUpViews() {
        hintText = (TextView) findViewById(R.id.tv_mobile);
        codeInput = (EditText) findViewById(R.id.login_code);
        getCodeButton = (GetMessageButton) findViewById(R.id.login_getMessage);
        nextButton = (Button) findViewById(R.id.bt_next);
    }


    private void sendEmailCode(final boolean isResend) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("type", "1"); //验证码类型
        showLoadingDialog();
        Map<String, String> parameters = RequestParams.buildParams(ApiCode.SendEmailCode.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        // submitAck is used because only the success flag and message of the reply are read.
        SmartToolApplication.getLoginNetClient().submitAck(parameters).subscribe(new ApiSubscriber<BaseNewResult>() {
            @Override
            public void onNext(BaseNewResult mapNewResult) {
                handleResult(mapNewResult);
            }

            @Override
            public void onError(NetErrors.ApiException throwable) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(throwable.getMessage(), context);
            }

            public void handleResult(BaseNewResult mapBaseNewResult) {
                hideLoadingDialog();
                if (mapBaseNewResult.isSuccessful()) {
                    if (isResend) {
                        // The isResend flag chooses which countdown the button restarts after a
                        // successful send.
                        getCodeButton.startResendCountdown();
                    } else {
                        getCodeButton.startCountdown();
                    }
                    hintText.setText(email + ",请注意查收！");
                } else {
                    ToastUtils.showShortToastInContext(mapBaseNewResult.getMsg(), context);
                }
            }
        });
    }

    private void verifyEmailCode(String email, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        showLoadingDialog();
        // The email and code are JSON-encoded under the EmailCodeNoCaozuo API number; the reply's
        // map is never read, only its success flag and message.
        Map<String, String> parameters = RequestParams.buildParams(ApiCode.EmailCodeNoCaozuo.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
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
                hideLoadingDialog();
                if (mapBaseNewResult.isSuccessful()) {
                    // Example: TYPE_CHANGE_MOBILE opens ModifyMobileNextActivity and
                    // TYPE_CHANGE_EMAIL opens ModifyEmailNextActivity, while any other type
                    // finishes the unbind flow with the event below.
                    if (modifyType == MofifyMobileTypeActivity.TYPE_CHANGE_MOBILE) {
                        startActivitywithnoBundle(ModifyMobileNextActivity.class);
                    } else if (modifyType == MofifyMobileTypeActivity.TYPE_CHANGE_EMAIL) {
                        startActivitywithnoBundle(ModifyEmailNextActivity.class);
                    } else {
                        // EventBus calls every registered bandSussess, so this screen and an open
                        // MobileActivity both finish on this post.
                        EventBus.getDefault().post("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS");
                    }
                    // Finishing in every success branch keeps the user from coming back to an
                    // already used verification step.
                    context.finish();
                } else {
                    ToastUtils.showShortToastInContext(mapBaseNewResult.getMsg(), context);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void bandSussess(String message) {
        // Any screen posting this exact key closes this one; other strings are ignored.
        if (message.equals("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS")) {
            context.finish();
        }
    }

}
