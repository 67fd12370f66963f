/*
 * Binds a new phone number to the account. The user enters the number, asks for an SMS or voice
 * code, then submits the number and the code. The three actions check the number the same way
 * before any request is made. On a successful bind, the token, mobile and old mobile returned by
 * the server are stored in UserPrefs. A string event is then posted on EventBus, which makes
 * MofifyMobileTypeActivity close, and this screen finishes.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.text.Html;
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
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定新的手机号码
 */
public class ModifyMobileNextActivity extends BaseTitleActivity {
    /**
     * Number field read by all three click handlers; each trims it before checking it.
     */
    private EditText mobileInput;
    private EditText codeInput;
    /**
     * Sends the SMS request when tapped; its countdown is started only after the server accepts
     * the request.
     */
    private GetMessageButton getMessageButton;
    private Button nextButton;
    /**
     * Hidden until the countdown reports index 30; afterwards it shows either the voice-code offer
     * or the voice-code-sent confirmation.
     */
    private TextView voiceCodeText;

    @Override
    protected int generateLayout() {
        return R.layout.activity_modify_mobile_next;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("更换号码");
    }

    @Override
    protected void setListenner() {
        // The empty check and the 11-character check guard every request on this screen; only the
        // length is checked, so any 11 characters pass.
        getMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)){
                    ToastUtils.showShortToastInContext("手机号不能为空",context);
                }else if(mobile.length() != 11){
                    ToastUtils.showShortToastInContext("手机号应为11位",context);
                }else {
                    sendSmsCode(mobile);
                }
            }
        });

        // The voice-code offer appears only when the countdown reports index 30. Nothing here
        // hides it again, so it stays visible once shown.
        getMessageButton.setOnCountDownListener(new GetMessageButton.CountDownListener() {
            @Override
            public void onTick(int index) {
                if(index == 30){
                    voiceCodeText.setVisibility(View.VISIBLE);
                    // Html.fromHtml turns the underline and font color tags into styled text, so
                    // the clickable part looks like a link.
                    voiceCodeText.setText(Html.fromHtml("未收到短信验证码，<u><font color='#4E8BFF'>试试语音验证码</font></u>"));
                }
            }
        });

        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)){
                    ToastUtils.showShortToastInContext("手机号不能为空",context);
                }else if(mobile.length() != 11){
                    ToastUtils.showShortToastInContext("手机号应为11位",context);
                }else {
                    sendVoiceCode(mobile);

                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = mobileInput.getText().toString().trim();
                // The code is not trimmed, unlike the number, so spaces count toward the
                // 4-character check; for example "123 " passes.
                String code = codeInput.getText().toString();
                if(TextUtils.isEmpty(mobile)){
                    ToastUtils.showShortToastInContext("手机号不能为空",context);
                }else if(mobile.length() != 11){
                    ToastUtils.showShortToastInContext("手机号应为11位",context);
                }else if(TextUtils.isEmpty(code)){
                    ToastUtils.showShortToastInContext("验证码不能为空",context);
                }else if(code.length() != 4){
                    ToastUtils.showShortToastInContext("短信验证码为4位",context);
                }else {
                    // Only reached when the number has 11 characters and the code has exactly 4.
                    bindMobile(mobile,code);
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        // Assigns every view field; the listeners added in setListenner dereference these fields,
        // so this must have run first.
        mobileInput = (EditText) findViewById(R.id.login_name);
        codeInput = (EditText) findViewById(R.id.login_code);
        getMessageButton = (GetMessageButton) findViewById(R.id.login_getMessage);
        nextButton = (Button) findViewById(R.id.bt_next);
        voiceCodeText = (TextView) findViewById(R.id.tv_voice_code);
    }

    /**
     * 绑定手机
     */
    private void bindMobile(final String mobile, String code) {
        // The mobile and code are serialized to JSON and wrapped by RequestParams.buildParams
        // under the MobileIdentifyAndBand API number.
        Map<String, String> param = new HashMap<>();
        param.put("mobile",mobile);
        param.put("code",code);

        // Both the result callback and the error callback hide this dialog, so it closes whether
        // the request succeeds or fails.
        showLoadingDialog();
        Map<String, String> map = RequestParams.buildParams(ApiCode. MobileIdentifyAndBand.getNo(), JsonUtils.getInstance().getJsonParser().toJson(param), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The response arrives as Object and is cast to BaseNewResult of a string
                        // map; a response of another type would throw ClassCastException here.
                        handleResult((BaseNewResult<Map<String, String>>) o);
                    }
                    public void handleResult(BaseNewResult<Map<String, String>> loginBeanBaseNewResult) {
                        hideLoadingDialog();
                        if(loginBeanBaseNewResult.isSuccessful()){
                            if(loginBeanBaseNewResult != null && loginBeanBaseNewResult .getData() != null){
                                ResultData<Map<String, String>> resultData = loginBeanBaseNewResult.getData();
                                if(resultData!=null){
                                    // The token is saved only when the result map contains it. The
                                    // new mobile is saved as both the last login name and the
                                    // current mobile either way.
                                    if(resultData.getResult().containsKey("token")){
                                        String token = resultData.getResult().get("token");
                                        UserPrefs.getDefaultInstance().setToken(token);
                                    }
                                    UserPrefs.getDefaultInstance().setUserEverLoginName(mobile).setMobile(mobile);
                                    // The old mobile is saved only when the server returns an
                                    // "oldmobile" key.
                                    if (resultData.getResult().containsKey("oldmobile")) {
                                        String oldmobile = resultData.getResult().get("oldmobile");
                                        UserPrefs.getDefaultInstance().setOldMobile(oldmobile);
                                    }
                                }
                            }
                            //finish
                            EventBus.getDefault().post("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS");
                            // The string posted just before this is the key that
                            // MofifyMobileTypeActivity.bandSussess matches, so a successful bind
                            // closes both screens. Changing it on one side needs the same change
                            // on the other.
                            context.finish();
                        }else {
                            // On a server-side failure the message is shown and the screen stays
                            // open for another try.
                            ToastUtils.showShortToastInContext(loginBeanBaseNewResult.getMsg(),context);
                        }
                    }
                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(e.getMessage(),context);
                    }
                });
    }

    /**
     * 发送信息
     **/
    private void sendSmsCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // Type "3" is sent here, while MofifyMobileTypeActivity sends "2" for the current number;
        // the image code fields are sent empty.
        params.put("type", "3");
        params.put("imgCode", "");
        params.put("imgUuid", "");
        params.put("productname", "时光序");

        showLoadingDialog();
        Map<String, String> map = RequestParams.buildParams(ApiCode. SendMessage.getNo(), JsonUtils.getInstance().getJsonParser().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<Map<String, String>>) o);
                    }
                    public void handleResult(BaseNewResult<Map<String, String>> loginBeanBaseNewResult) {
                        hideLoadingDialog();
                        if(loginBeanBaseNewResult.isSuccessful()){
                            // The countdown runs only after the server accepts the request; a
                            // failure or a network error stops it instead.
                            getMessageButton.startCountdown();
                        }else {
                            ToastUtils.showShortToastInContext(loginBeanBaseNewResult.getMsg(),context);
                            getMessageButton.stopCountdown();
                        }
                    }
                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(e.getMessage(),context);
                        getMessageButton.stopCountdown();
                    }
                });
    }



    /**
     * 发送语音验证码
     **/
    private void sendVoiceCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "3");
        params.put("imgCode", "");
        params.put("imgUuid", "");
        params.put("productname", "时光序");

        // The voice request goes through fetchMap and is read as BaseResult, so its error text
        // comes from getResponseDesc, not getMsg.
        Map<String, String> map = RequestParams.buildParams(ApiCode.GetVoiceValidateCode.getNo(), JsonUtils.getInstance().getJsonParser().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseResult<Map<String, String>>) o);
                    }
                    public void handleResult(BaseResult<Map<String, String>> baseResult) {
                        hideLoadingDialog();
                        if(baseResult.isSuccessful()){
                            // On success the offer text is replaced by a confirmation and stays
                            // visible.
                            voiceCodeText.setVisibility(View.VISIBLE);
                            voiceCodeText.setText("语音验证码已发送，请注意接听！");
                        }else {
                            ToastUtils.showShortToastInContext(baseResult.getResponseDesc(),context);
                        }
                    }
                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(e.getMessage(),context);
                    }
                });
    }
}
