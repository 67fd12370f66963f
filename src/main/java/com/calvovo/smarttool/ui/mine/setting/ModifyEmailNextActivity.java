/*
 * Lets the user enter a new email address, have a verification code mailed to it, then submit the
 * address and code to bind it to the account. ModifyMobileActivity opens this screen after the
 * phone code has been verified. Each request packs its fields into a map, serializes that map to
 * JSON, and wraps it with an ApiCode number through RequestParams.buildParams. It then sends the
 * request through the application's login net client and handles the reply as a BaseNewResult. A
 * successful bind posts a String event on the default EventBus and closes the screen.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.widght.GetMessageButton;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.utils.MediaFileUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModifyEmailNextActivity extends BaseTitleActivity {
    private EditText emailEdit;
    private EditText codeEdit;
    private TextView noticeTitle;
    private TextView noticeDetail;
    /**
     * Its countdown is started only after the server reports the code was sent, so after a failure
     * the user can press it again at once.
     */
    private GetMessageButton getCodeButton;
    private Button nextButton;


    @Override
    protected int generateLayout() {
        return R.layout.activity_modify_email_next;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("更换邮箱");
    }

    @Override
    protected void setListenner() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is not trimmed, so surrounding spaces are passed to the format check
                // exactly as typed.
                String email = emailEdit.getText().toString();
                String code = codeEdit.getText().toString();
                // Checks run in a fixed order: empty email, then email format, then empty code.
                // The first one that fails shows its toast and stops, so no request is sent.
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShortToastInContext("邮箱不能为空", context);
                } else if (!MediaFileUtils.isEmailValid(email)) {
                    ToastUtils.showShortToastInContext("请输入正确的邮箱", context);
                }  else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToastInContext("邮箱验证码不能为空", context);
                } else {
                    bindEmail(email, code);
                }
            }
        });

        // Sending the code needs only the email, so the code field is not checked here.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = emailEdit.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShortToastInContext("邮箱不能为空", context);
                } else if (!MediaFileUtils.isEmailValid(email)) {
                    ToastUtils.showShortToastInContext("请输入正确的邮箱", context);
                } else {
                    sendEmailCode(email);
                    // The notice texts appear as soon as the request is sent, before any reply, so
                    // they show even if sending later fails.
                    noticeTitle.setVisibility(View.VISIBLE);
                    noticeDetail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        emailEdit = findViewById(R.id.login_name);
        codeEdit = findViewById(R.id.login_code);
        noticeTitle = findViewById(R.id.tv_noticetitle);
        noticeDetail = findViewById(R.id.tv_noticedetail);
        getCodeButton = findViewById(R.id.login_getMessage);
        nextButton = findViewById(R.id.bt_next);
    }

    /**
     * 获取邮箱验证码
     */
    private void sendEmailCode(final String email) {
        Map<String, String> extras = new HashMap<>();
        extras.put("email", email);
        extras.put("type", "1");
        showLoadingDialog();
        // The JSON body comes from a HashMap, so its key order follows the map's iteration order,
        // not the order of the put calls.
        Map<String, String> params = RequestParams.buildParams(ApiCode.SendEmailCode.getNo(), JsonUtils.getInstance().getConverter().toJson(extras), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The raw object is cast to BaseNewResult; any other type of reply would
                        // throw a ClassCastException here.
                        handleResult((BaseNewResult) o);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> mapBaseNewResult) {
                        // The loading dialog shown before the request is hidden first, in both the
                        // success branch and the failure branch.
                        hideLoadingDialog();
                        if (mapBaseNewResult.isSuccessful()) {
                            getCodeButton.startCountdown();
                            ToastUtils.showShortToastInContext("验证码已经发送到" + email + ",请注意查收!", context);
                        } else {
                            // On failure, the server's own message is shown and the countdown is
                            // not started.
                            ToastUtils.showShortToastInContext(mapBaseNewResult.getMsg(), context);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        // Network or API errors also hide the dialog, so it is never left on
                        // screen after a reply.
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(ex.getMessage(), context);
                    }
                });
    }

    /**
     * 绑定邮箱
     *
     * @param email 邮箱账号
     * @param code  接收的邮箱验证码
     */
    private void bindEmail(String email, String code) {
        Map<String, String> extras = new HashMap<>();
        extras.put("email", email);
        extras.put("code", code);
        showLoadingDialog();
        Map<String, String> params = RequestParams.buildParams(ApiCode.EmailCodeBand.getNo(), JsonUtils.getInstance().getConverter().toJson(extras), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> mapBaseNewResult) {
                        hideLoadingDialog();
                        if (mapBaseNewResult.isSuccessful()) {
                            ToastUtils.showShortToastInContext("绑定成功", context);
                            // This string must match exactly the one compared in
                            // ModifyMobileActivity.bandSussess; any subscriber to String events on
                            // the default bus receives it.
                            EventBus.getDefault().post("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS");
                            // The event is posted before the screen closes, so subscribers see it
                            // while this activity is still finishing.
                            context.finish();
                        } else {
                            ToastUtils.showShortToastInContext(mapBaseNewResult.getMsg(), context);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(ex.getMessage(), context);
                    }
                });
    }
}
