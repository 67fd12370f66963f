/*
 * Screen that binds a phone number to an account signed in through a third-party login, then
 * completes that login. The launching intent supplies an optional prefilled number under
 * user_message, plus the third-party id and type. The user asks for an SMS or voice code, and the
 * server's reply says whether the number is new; if so, a password field appears. The login button
 * checks the form and bindPhone sends it. On success the token, mobile, push token and usercode
 * are saved to UserPrefs, the local database and sync start, the widget is told to refresh,
 * EventBus events announce the login, and the container screen opens.
 */
package com.calvovo.smarttool.ui.login;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.LoginMessage;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BandPhoneActivity extends BaseTitleActivity {

    private LinearLayout parentLayout;
    private LinearLayout loginLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText shareCodeInput;
    private GetMessageButton getMessageButton;
    private Button loginButton;
    private View passDivider;
    private LinearLayout passwordLayout;
    /**
     * Third-party account id taken from the intent; it is sent as uniqueid or as unionid,
     * depending on loginType.
     */
    private String unionId;
    /**
     * Type string taken from the intent. "0" selects the QQ bind request; any other value,
     * including null, selects the Weixin one.
     */
    private String loginType;
    private TextView voiceCodeText;
    public final int loginTypeMobile = 1;
    public final int loginTypeOther = 2;

    @Override
    protected int generateLayout() {
        return R.layout.activity_band_phone;
    }

    @Override
    protected void setListenner() {
        // Checks the fields in order and shows only the first failing message; the request is sent
        // only when every check passes.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                String pass = passwordInput.getText().toString();
                // Only emptiness and length are checked, so an 11-character number and a
                // 4-character code pass whatever characters they contain.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                } else if (mobile.length() != 11) {//暂时不校验13,14开头等算法。
                    ToastUtils.showShortToastInContext("手机号应为11位", context);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToastInContext("验证码不能为空", context);
                } else if (code.length() != 4) {
                    ToastUtils.showShortToastInContext("短信验证码为4位", context);
                } else if (passwordLayout.getVisibility() == View.VISIBLE &&
                        TextUtils.isEmpty(pass)) {
                    // Password rules apply only while the password row is visible, which the code
                    // replies decide; when the row is hidden, its current text is still sent.
                    ToastUtils.showShortToastInContext("密码不能为空", context);
                } else if (passwordLayout.getVisibility() == View.VISIBLE &&
                        pass.length() < 6) {
                    ToastUtils.showShortToastInContext("密码长度不能少于6位", context);
                } else {
                    // bindPhone's callbacks close this dialog on both success and error.
                    showLoadingDialog();
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("code", code);
                    params.put("password", pass);
                    params.put("imgCode", "");
                    params.put("imgUuid", "");
                        // "0" builds the QQ-style body, uniqueid with type 11; any other value
                        // sends unionid with type 3. bindPhone picks the API code from the same
                        // loginType, so body and endpoint stay paired.
                        if("0".equals(loginType)){
                           params.put("uniqueid", unionId);
                           params.put("type", "11");
                        }else{
                            params.put("type", "3");
                            params.put("unionid", unionId);
                        }
                    // The share code is optional and is added only when it is not blank.
                    if (!TextUtils.isEmpty(shareCodeInput.getText().toString().trim())) {
                        params.put("sharecode", shareCodeInput.getText().toString());
                    }
                    bindPhone(params, mobile);
                }
            }
        });

        // Requests a voice code, using the same phone checks as the SMS button.
        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                } else if (mobile.length() != 11) {//暂时不校验13,14开头等算法。
                    ToastUtils.showShortToastInContext("手机号应为11位", context);
                } else {
                    sendVoiceCode(mobile);
                }
            }
        });

        // When the SMS countdown reaches 30 seconds left, the voice-code link appears and then
        // stays visible.
        getMessageButton.setOnCountDownListener(new GetMessageButton.CountDownListener() {
            @Override
            public void onTick(int leftTimeSeconds) {
                if (leftTimeSeconds == 30) {
                    voiceCodeText.setVisibility(View.VISIBLE);
                    voiceCodeText.setText(Html.fromHtml("未收到短信验证码，" +
                            "<u><font color='#4E8BFF'>试试语音验证码</font></u>"));
                }
            }
        });

        // Requests the SMS code; the countdown starts only after the server accepts the request.
        getMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                } else if (mobile.length() != 11) {//暂时不校验13,14开头等算法。
                    ToastUtils.showShortToastInContext("手机号应为11位", context);
                } else {
                    sendSmsCode(mobile, false);
                }
            }
        });
    }


    @Override
    protected void setUpViews() {
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        loginLayout = (LinearLayout) findViewById(R.id.login_loginlayout);
        phoneInput = (EditText) findViewById(R.id.login_name);
        codeInput = (EditText) findViewById(R.id.login_code);
        passwordInput = (EditText) findViewById(R.id.login_pass);
        shareCodeInput = (EditText) findViewById(R.id.ev_suggestcode);
        getMessageButton = (GetMessageButton) findViewById(R.id.login_getMessage);
        loginButton = (Button) findViewById(R.id.login);
        voiceCodeText = (TextView) findViewById(R.id.tv_voice_code);
        passDivider = findViewById(R.id.pass_divider);
        passwordLayout = (LinearLayout) findViewById(R.id.pass_linear);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("绑定手机号");
        // Registered with EventBus so that registerSuccess can close this screen; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        //解析user_message字段
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("user_message")) {
            String userMessage = bundle.getString("user_message");
            if (!TextUtils.isEmpty(userMessage)) {
                // A passed number is prefilled with the cursor placed after its last character.
                phoneInput.setText(userMessage);
                phoneInput.setSelection(userMessage.length());
            }
        }
        //第三方登录标记
        if(bundle != null && bundle.containsKey("unionid")){
            // Both values are read only when unionid is present. Without it they stay null, and a
            // null loginType takes the non-"0" branch.
            unionId = bundle.getString("unionid");
            loginType = bundle.getString("type");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 1 also closes this screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            context.finish();
        }
    }

    /**
     * Turns the form map into JSON inside the common request envelope and sends it through the
     * login endpoint. mobile is passed separately because it is stored on success. Every callback
     * hides the loading dialog.
     */
    private void bindPhone(Map<String, String> params, final String mobile) {
        String json = JsonUtils.getInstance().getGson().toJson(params);
        Map paramsMap =null;
       // The API code matches the body built in the click handler: "0" pairs QQBandPhone with type
       // 11, anything else pairs WeixinBandPhone with type 3.
       if("0".equals(loginType)){
           paramsMap = RequestParams.buildParams(ApiCode.QQBandPhone.getNo(), json, null, null);
       }else{
           paramsMap = RequestParams.buildParams(ApiCode.WeixinBandPhone.getNo(), json, null, null);
       }
        SmartToolApplication.getLoginNetClient().login(paramsMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<LoginMessage.LoginResult>) o);
                    }

                    public void handleResult(BaseNewResult<LoginMessage
                            .LoginResult> loginMessageBaseNewResult) {
                        hideLoadingDialog();
                        // A success flag without data, result or token does nothing except hide
                        // the dialog, so the user stays on this screen. Only a failure flag shows
                        // the server's message.
                        if (loginMessageBaseNewResult.isSuccessful()) {
                            ResultData<LoginMessage.LoginResult> loginResultResultData =
                                    loginMessageBaseNewResult.getData();
                            if (loginResultResultData != null) {
                                LoginMessage.LoginResult loginResult = loginResultResultData
                                        .getResult();
                                if (loginResult != null) {
                                    LoginMessage loginMessage = loginResult.getResult();
                                    if (loginMessage != null && !TextUtils.isEmpty(loginMessage
                                            .getToken())) {
                                        String token = loginMessage.getToken();
                                        final String pushToken = loginMessage.getPushtoken();

                                        // JPush is started when it has no registration id yet,
                                        // before the alias is bound to the server's push token.
                                        if (TextUtils.isEmpty(JPushInterface.getRegistrationID
                                                (getApplicationContext()))) {
                                            JPushInterface.init(context);
                                        }
                                        JPushInterface.setAlias(context, 0, pushToken);

                                        // The old mobile, token, new mobile and push token are all
                                        // saved before the container screen is started below.
                                        final String oldMobile = loginMessage.getOldmobile();
                                        UserPrefs.getDefaultInstance().setOldMobile(oldMobile);
                                        UserPrefs.getDefaultInstance().setToken(token)
                                                .setMobile(mobile)
                                                .setPushToken(pushToken);
                                        UserPrefs.getDefaultInstance().setUserEverLoginName
                                                (mobile);
                                        // The container starts before the events are posted. The
                                        // "register" post also reaches this activity's own
                                        // registerSuccess, which under EventBus's default posting
                                        // mode runs at once and calls finish().
                                        startActivitywithnoBundle(ContainerActivity.class);
                                        EventBus.getDefault().post("register");
                                        EventBus.getDefault().post("event_key_login_success");
                                        // Usercode, database and sync are set up only when the
                                        // server returns a unique key, in this order: save the
                                        // key, create the database with it, mark it initialised,
                                        // then start sync. Without a key no usercode is saved, and
                                        // LoadingActivity clears such a token on its next start.
                                        if (!TextUtils.isEmpty(loginMessage.getUniquekey
                                                ())) {
                                            UserPrefs.getDefaultInstance().setUsercode
                                                    (loginMessage.getUniquekey());
                                            TimeSequenceDatabase.initDatabase
                                                    (getApplicationContext(),
                                                            loginMessage.getUniquekey());
                                            UserPrefs.getDefaultInstance().setDbInit(true);
                                            TimeSequenceDatabase.startSyncService
                                                    (getApplicationContext());
                                        }
                                        // An explicit component means this broadcast reaches only
                                        // ScheduleAppWidget, with its update action.
                                        Intent updateintent = new Intent(
                                                "com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                                        updateintent.setComponent(new ComponentName
                                                (SmartToolApplication.getInstance()
                                                        .getApplicationContext(),
                                                        ScheduleAppWidget.class));
                                        SmartToolApplication.getInstance().sendBroadcast
                                                (updateintent);
                                        context.finish();
                                    }
                                }
                            }

                        } else {
                            ToastUtils.showShortToastInContext(loginMessageBaseNewResult
                                    .getMsg(), context);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(e.getMessage(), context);
                    }
                });
    }

    /**
     * Asks the server to send an SMS code, using the fixed fields this endpoint takes. isResend
     * only chooses which countdown the button runs. The reply's type field sets the password row:
     * any value other than "old" shows it, "old" hides it, and a reply without type leaves it
     * unchanged.
     */
    private void sendSmsCode(String mobile, final boolean isResend) {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "5");
        params.put("imgCode", "");
        params.put("imgUuid", "");
        params.put("productname", "时光序");

        Map paramsMap = RequestParams.buildParams(ApiCode.SendMessage.getNo(), JsonUtils.getInstance()
                .getGson().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(paramsMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<Map<String, String>>) o);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> stringBaseNewResult) {
                        hideLoadingDialog();
                        if (stringBaseNewResult.isSuccessful()) {
                            if (isResend)
                                getMessageButton.startResendCountdown();
                            else
                                getMessageButton.startCountdown();
                            ToastUtils.showShortToastInContext("验证码已经发送到" +
                                    phoneInput.getText().toString() + ",请注意查收!", context);
                            ResultData<Map<String, String>> stringResultData =
                                    stringBaseNewResult.getData();
                            if (stringResultData != null) {
                                Map<String, String> map = stringResultData.getResult();
                                if (map != null && map.containsKey("type")) {
                                    if (!"old".equals(map.get("type"))) {
                                        passwordLayout.setVisibility(View.VISIBLE);
                                        passDivider.setVisibility(View.VISIBLE);
                                    } else {
                                        passwordLayout.setVisibility(View.GONE);
                                        passDivider.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // The countdown is stopped both on a failure flag and on a network
                            // error, just as it only starts on success.
                            ToastUtils.showShortToastInContext(stringBaseNewResult.getMsg(),
                                    context);
                            getMessageButton.stopCountdown();
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(e.getMessage(), context);
                        getMessageButton.stopCountdown();
                    }
                });
    }

    /**
     * Sends the same request body as sendSmsCode to the voice-code endpoint, but runs no
     * countdown. On success it replaces the link text with a notice, and the reply's type field
     * sets the password row the same way.
     */
    private void sendVoiceCode(String mobile) {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "5");
        params.put("imgCode", "");
        params.put("imgUuid", "");
        params.put("productname", "时光序");

        Map paramsMap = RequestParams.buildParams(ApiCode.GetVoiceValidateCode.getNo(), JsonUtils
                .getInstance().getGson().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(paramsMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<Map<String, String>>) o);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> stringBaseNewResult) {
                        hideLoadingDialog();
                        if (stringBaseNewResult.isSuccessful()) {
                            voiceCodeText.setVisibility(View.VISIBLE);
                            voiceCodeText.setText("语音验证码已发送，请注意接听！");
                            ResultData<Map<String, String>> stringResultData =
                                    stringBaseNewResult.getData();
                            if (stringResultData != null) {
                                Map<String, String> map = stringResultData.getResult();
                                if (map != null && map.containsKey("type")) {
                                    if (!"old".equals(map.get("type"))) {
                                        passwordLayout.setVisibility(View.VISIBLE);
                                        passDivider.setVisibility(View.VISIBLE);
                                    } else {
                                        passwordLayout.setVisibility(View.GONE);
                                        passDivider.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShortToastInContext(stringBaseNewResult.getMsg(),
                                    context);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(e.getMessage(), context);
                    }
                });
    }

    /**
     * Called for every String posted on EventBus while registered, including this screen's own
     * "register" post. Only "register" and "chang_password" close it; other keys, such as
     * "event_key_login_success", are ignored.
     */
    @Subscribe
    public void registerSuccess(String key) {
        if ("register".equals(key) || "chang_password".equals(key)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpDatas, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
