/*
 * Verifies the user by a code sent to the mobile number stored in UserPrefs, as a step before
 * changing the phone, changing the email, or unbinding WeChat. The "type" extra sets both the
 * title and what a successful check leads to: the next phone screen, ModifyEmailNextActivity, or a
 * posted String event. The code can be requested by SMS or, once the countdown reaches 30, by
 * voice. The activity registers on the default EventBus in setUpDatas and unregisters in
 * onDestroy; while registered, bandSussess closes it when the success string arrives.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.os.Bundle;
import android.text.Html;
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
import com.calvovo.smarttool.prefs.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ModifyMobileActivity extends BaseTitleActivity {
    private TextView mobileText;
    private EditText codeEdit;
    private GetMessageButton getCodeButton;
    private TextView voiceCodeText;
    private Button nextButton;
    /**
     * Read once from UserPrefs in setUpDatas and reused by every request and by the masked
     * display.
     */
    private String mobile;
    /**
     * Stays 0 when the intent has no extras; Bundle.getInt also returns 0 when the key is missing.
     */
    private int actionType;

    @Override
    protected int generateLayout() {
        return R.layout.activity_modify_mobile;
    }

    @Override
    protected void setUpDatas() {
        // This registration is paired with the unregister in onDestroy; without it, bandSussess
        // would never be called.
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            actionType = extras.getInt("type");
            // Any value matching neither constant falls through to the WeChat unbind branch.
            if (actionType == MofifyMobileTypeActivity.TYPE_CHANGE_MOBILE) {
                mTitle.setText("更换号码");
            } else if (actionType == MofifyMobileTypeActivity.TYPE_CHANGE_EMAIL) {
                mTitle.setText("更换邮箱");
            } else {
                mTitle.setText("解绑微信");
                // This requires setUpViews to have already assigned nextButton, or this call would
                // fail on null.
                nextButton.setText("解绑微信");
            }
        }

        mobile = UserPrefs.getDefaultInstance().getMobile();
        if (!TextUtils.isEmpty(mobile)){
            // The number is masked as its first 3 characters plus the text from index 7 onward.
            // For example, 12345678901 becomes 123****8901; a number shorter than 7 characters
            // would throw here.
            String last = mobile.substring(0,3);
            String last4 = mobile.substring(7);
            mobileText.setText(last + "****" + last4 + ",请注意查收！");
        }
        // The countdown starts as soon as the screen opens; no code request is sent from this
        // method.
        getCodeButton.startCountdown();
    }

    @Override
    protected void setListenner() {
        getCodeButton.setOnCountDownListener(new GetMessageButton.CountDownListener() {
            @Override
            public void onTick(int millisUntilFinished) {
                // The check is an exact match, so the voice link appears once, when the tick value
                // passes 30. It is never hidden again on this screen.
                if (millisUntilFinished == 30){
                    //倒计时数值为30时显示语音验证码入口
                    voiceCodeText.setVisibility(View.VISIBLE);
                    voiceCodeText.setText(Html.fromHtml("未收到短信验证码，<u><font color='#4E8BFF'>试试语音验证码</font></u>"));
                }
                
            }
        });
        
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false picks startCountdown rather than startResendCountdown after a
                // successful send.
                sendSmsCode(false);
            }
        });
        
        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVoiceCode();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToastInContext("验证码不能为空", context);
                } else if (code.length() != 4) {
                    ToastUtils.showShortToastInContext("短信验证码为4位", context);
                } else {
                    verifyCode(mobile, code);
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        mobileText = findViewById(R.id.tv_mobile);
        codeEdit = findViewById(R.id.login_code);
        getCodeButton = findViewById(R.id.login_getMessage);
        nextButton = findViewById(R.id.bt_next);
        voiceCodeText = findViewById(R.id.tv_voice_code);
    }

    /**
     * 手机验证码校验（不操作）
     *
     * @param mobile 手机号
     * @param code   接收的验证码
     */
    private void verifyCode(String mobile, String code) {
        Map<String, String> extras = new HashMap<>();
        extras.put("mobile", mobile);
        extras.put("code", code);
        showLoadingDialog();
        Map<String, String> params = RequestParams.buildParams(ApiCode.MobileIdentifyNoCaozuo.getNo(), JsonUtils.getInstance().getConverter().toJson(extras), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> mapBaseNewResult) {
                        // The dialog from showLoadingDialog above is hidden before the outcome is
                        // read.
                        hideLoadingDialog();
                        if (mapBaseNewResult.isSuccessful()) {
                            // After a valid code, actionType picks the next step: one of the two
                            // next screens, or the unbind event.
                            if (actionType == MofifyMobileTypeActivity.TYPE_CHANGE_MOBILE) {
                                startActivitywithnoBundle(ModifyMobileNextActivity.class);
                            } else if (actionType == MofifyMobileTypeActivity.TYPE_CHANGE_EMAIL) {
                                startActivitywithnoBundle(ModifyEmailNextActivity.class);
                            } else {
                                //解绑微信操作
                                EventBus.getDefault().post("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS");
                            }

                            // This runs after every success branch, so this verification screen
                            // never stays on the back stack behind the next one.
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

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(final boolean isReceiverAgain) {
        Map<String, String> extras = new HashMap<>();
        // The stored mobile is sent; this screen offers no number input.
        extras.put("mobile", mobile);
        extras.put("type", "2");
        extras.put("imgCode", "");
        extras.put("imgUuid", "");
        extras.put("productname", "时光序");
        Map<String, String> params = RequestParams.buildParams(ApiCode.SendMessage.getNo(), JsonUtils.getInstance().getConverter().toJson(extras), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult) o);
            }

            public void handleResult(BaseNewResult<Map<String, String>> result) {
                hideLoadingDialog();
                // On success the masked number is refreshed, and the countdown restarts in the
                // mode chosen by isReceiverAgain.
                if (result.isSuccessful()) {
                    if (!TextUtils.isEmpty(mobile)){
                        String last = mobile.substring(0,3);
                        String last4 = mobile.substring(7);
                        mobileText.setText(last + "****" + last4 + ",请注意查收！");
                    }
                    if (isReceiverAgain) {
                        getCodeButton.startResendCountdown();
                    } else {
                        getCodeButton.startCountdown();
                    }
                } else {
                    ToastUtils.showShortToastInContext(result.getMsg(), context);
                    // A failed send stops the countdown, so the button can be used again right
                    // away; the error path below does the same.
                    getCodeButton.stopCountdown();
                }
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(ex.getMessage(), context);
                getCodeButton.stopCountdown();
            }
        });
    }

    /**
     * 发送语音验证码
     */
    private void sendVoiceCode() {
        Map<String, String> extras = new HashMap<>();
        extras.put("mobile", mobile);
        extras.put("type", "2");
        extras.put("imgCode", "");
        extras.put("imgUuid", "");
        extras.put("productname", "时光序");
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetVoiceValidateCode.getNo(), JsonUtils.getInstance().getConverter().toJson(extras), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult) o);
            }

            public void handleResult(BaseNewResult<Map<String, String>> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    // The link text is replaced with a confirmation, but the view keeps its click
                    // listener, so tapping it asks for another voice call.
                    voiceCodeText.setVisibility(View.VISIBLE);
                    voiceCodeText.setText("语音验证码已发送，请注意接听！");
                } else {
                    ToastUtils.showShortToastInContext(result.getMsg(), context);
                }
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(ex.getMessage(), context);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This receives every String posted on the default bus while the activity is registered; only
     * the exact success string closes the screen.
     */
    @Subscribe
    public void bandSussess(String event){
        if (event.equals("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS")){
            context.finish();
        }
    }
}
