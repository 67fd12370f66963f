/*
 * Registers a new account for a phone number handed over by the previous screen. Opening the
 * screen sends an SMS code right away. The user then enters that code, a password and an optional
 * share code and submits them. On success the returned token, user data and push alias are stored,
 * the session is reset, a per-user database may be set up, and the app moves to ContainerActivity
 * and closes this screen. If no SMS arrives, a voice-code link appears partway through the resend
 * countdown. setUpDatas reads views that setUpViews looks up, so setUpViews must run first.
 */
package com.calvovo.smarttool.ui.login;

import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.widght.GetMessageButton;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.LoginMessage;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseTitleActivity {

    private EditText loginNameInput;
    private EditText passwordInput;
    private EditText codeInput;
    private EditText shareCodeInput;
    private GetMessageButton codeButton;
    private Button submitButton;
    private TextView mobileText;
    private TextView agreementText;
    private CheckBox agreeCheck;
    private ImageView imageCodeView;
    private EditText imageCodeInput;
    private TextView loginText;
    private TextView voiceCodeText;
    /**
     * Phone number taken from the launching intent in setUpDatas. It is sent as the mobile field
     * of the SMS, voice and register requests, and saved to UserPrefs after a successful
     * registration.
     */
    private String mobile;
    private String imageCodeValue;
    private String imageUuid;

    /**
     * Its selected state alone decides whether the password is shown: false (the state set in
     * setUpDatas) means hidden.
     */
    private ImageView eyeView;

    public final int firstStep = 1;
    public final int secondStep = 2;

    @Override
    protected int generateLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void setUpViews() {
        loginNameInput = findViewById(R.id.login_name);
        passwordInput = findViewById(R.id.login_pass);
        codeInput = findViewById(R.id.login_code);
        shareCodeInput=findViewById(R.id.ev_suggestcode);
        codeButton = findViewById(R.id.login_getMessage);
        submitButton = findViewById(R.id.login);
        agreementText = findViewById(R.id.loan_xieyi);
        agreeCheck = findViewById(R.id.mobile_check);
        mobileText = findViewById(R.id.tv_mobile);
        imageCodeView = findViewById(R.id.imv_image_code);
        imageCodeInput = findViewById(R.id.edt_image_code);
        loginText = findViewById(R.id.tv_login);
        voiceCodeText = findViewById(R.id.tv_voice_code);
        eyeView = findViewById(R.id.im_eye);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("注册");
        eyeView.setSelected(false);
        // getExtras() must not be null, so this screen has to be started with extras; the
        // "user_message" extra carries the phone number.
        mobile = getIntent().getExtras().getString("user_message");
        if (!TextUtils.isEmpty(mobile)) {
            // Masks the middle digits, for example 12345678901 becomes "+86 123****8901"; a number
            // shorter than seven characters would make substring throw.
            mobileText.setText("+86 " + mobile.substring(0, 3) + "****" + mobile.substring(7));
        }
        // The first SMS code is requested as soon as the screen opens; passing true makes a
        // successful send start the resend-style countdown.
        requestSmsCode(true);
    }

    @Override
    protected void setListenner() {

        // This link only closes the screen, returning to whatever activity launched it.
        findViewById(R.id.tv_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Returning false leaves the touch unconsumed, so the EditText still gets focus, cursor
        // and keyboard; only ACTION_UP is tracked, giving one event per tap.
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    BehaviorTracker.trackClick(context, "register_input_identifying_code_bt", "注册页：填写验证码");
                }
                return false;
            }
        });


        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    BehaviorTracker.trackClick(context, "register_input_password_bt", "注册页：设置密码");
                }
                return false;
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check runs before tracking, so taps made without agreeing are not
                // logged as a submission.
                if (!agreeCheck.isChecked()) {
                    ToastUtils.showShortToastInContext("请先同意注册协议", context);
                    return;
                }
                BehaviorTracker.trackClick(context, "register_submission_bt", "注册页：单击“完成注册”");
                final String password = passwordInput.getText().toString();
                String code = codeInput.getText().toString();
                String shareCode=shareCodeInput.getText().toString().trim();
                // Each failed check shows one toast and returns before the loading dialog opens;
                // an empty password and one under six characters get the same length message.
                if(TextUtils.isEmpty(password)){
                    ToastUtils.showShortToastInContext("密码长度不正确，应为6-16位字符", context);
                    return;
                }
                if(password.length()<6){
                    ToastUtils.showShortToastInContext("密码长度不正确，应为6-16位字符", context);
                    return;
                }
                // StringUtils decides which characters count as illegal; a password containing any
                // of them stops the submit here.
                if (StringUtils.containsIllegalChars(password)) {
                    ToastUtils.showShortToastInContext("密码不能含有非法字符", context);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToastInContext("验证码不能为空", context);
                    return;
                }
                // The code is not trimmed, so it must be exactly four raw characters; for example
                // "12345" or "123" is rejected.
                if (code.length() != 4) {
                    ToastUtils.showShortToastInContext("短信验证码为4位", context);
                    return;
                }
                // The dialog opens only after every check passes; both the success handler and
                // onError hide it again.
                showLoadingDialog();
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("code", code);
                params.put("password", password);
                // The image-captcha fields go out as empty strings, and type "3" is the same value
                // the SMS and voice requests send.
                params.put("imgCode", "");
                params.put("type", "3");
                params.put("imgUuid", "");
                // Adds sharecode only when the field is non-blank after trimming; otherwise the
                // request has no sharecode key at all.
                if(!TextUtils.isEmpty(shareCodeInput.getText().toString().trim())) {
                    params.put("sharecode", shareCodeInput.getText().toString());
                }
                // The map is serialized to JSON and wrapped by RequestParams.buildParams under the
                // Register API number before being posted through the login client.
                Map<String, String> result = RequestParams.buildParams(ApiCode.Register.getNo(), JsonUtils.getInstance().getSerializer().toJson(params), null, null);
                SmartToolApplication.getLoginNetClient().login(result)
                        .subscribe(new ApiSubscriber<BaseNewResult>() {
                            @Override
                            public void onNext(BaseNewResult baseModel) {
                                handleLoginResult(baseModel);
                            }

                            // Unwraps BaseNewResult, then ResultData, then LoginResult, which
                            // holds the LoginMessage and the UserMessage. If any of these levels
                            // is null the handler stops without a toast or navigation, with the
                            // dialog already hidden.
                            public void handleLoginResult(BaseNewResult<LoginMessage.LoginResult> baseModel) {
                                // Hiding first means the dialog closes on every outcome, including
                                // the silent null cases below.
                                hideLoadingDialog();
                                if (baseModel.isSuccessful()) {
                                    ResultData<LoginMessage.LoginResult> resultData = baseModel.getData();
                                    if (resultData != null) {
                                        LoginMessage.LoginResult message = resultData.getResult();
                                        if (message != null) {
                                            LoginMessage loginMessage = message.getResult();
                                            UserMessage userMessage = message.getUser();
                                            if(userMessage!=null){
                                                // The user object is stored as a JSON string even
                                                // when loginMessage turns out to be null.
                                                String userStr= JsonUtils.getInstance().getSerializer().toJson(userMessage).toString();
                                                UserPrefs.getDefaultInstance().setUserMessage(userStr);
                                            }
                                            if (loginMessage != null) {
                                                String token = loginMessage.getToken();
                                                String pushToken = loginMessage.getPushtoken();
                                                // An empty registration ID leads to a
                                                // JPushInterface.init call before the alias is set.
                                                // The alias is then set to the server's push token,
                                                // using sequence number 0.
                                                String jpushId = JPushInterface.getRegistrationID(getApplicationContext());
                                                if (TextUtils.isEmpty(jpushId)){
                                                    JPushInterface.init(context);
                                                }
                                                JPushInterface.setAlias(context, 0, pushToken);
                                                String oldMobile = loginMessage.getOldmobile();
                                                UserPrefs.getDefaultInstance().setOldMobile(oldMobile);
                                                UserPrefs.getDefaultInstance().setUserEverLoginName(mobile);
                                                // The session is reset before the new token, mobile
                                                // and push token are written with the chained
                                                // setters, so the reset cannot clear the fresh
                                                // values.
                                                SmartToolApplication.getInstance().resetSession();
                                                UserPrefs.getDefaultInstance().setToken(token).setMobile(mobile).setPushToken(pushToken);
                                                // A unique key is needed to open the per-user
                                                // TimeSequenceDatabase; the dbInit flag is set only
                                                // after initDatabase returns.
                                                if (!TextUtils.isEmpty(loginMessage.getUniquekey())) {
                                                    UserPrefs.getDefaultInstance().setUsercode(loginMessage.getUniquekey());
                                                    TimeSequenceDatabase.initDatabase(getApplicationContext(),loginMessage.getUniquekey());
                                                    UserPrefs.getDefaultInstance().setDbInit(true);
                                                }
                                                // Starts the main container, then posts two plain
                                                // string events for any EventBus subscribers. It
                                                // finishes last so that Back does not return to
                                                // registration.
                                                startActivitywithnoBundle(ContainerActivity.class);
                                                EventBus.getDefault().post("register");
                                                EventBus.getDefault().post("event_key_login_success");
                                                context.finish();
                                            }
                                        }
                                    }

                                } else {
                                    // A response that is not successful shows the server's own
                                    // message and leaves the form as it was for another try.
                                    ToastUtils.showShortToast(baseModel.getMsg());
                                }
                            }

                            @Override
                            public void onError(ApiException apiException) {
                                hideLoadingDialog();
                                ToastUtils.showShortToast(apiException.getMessage());
                            }
                        });

            }
        });

        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVoiceCode();
            }
        });
        // When the countdown reaches 30 the voice-code link is revealed. Html.fromHtml renders the
        // underlined, colored part of the text.
        codeButton.setOnCountDownListener(new GetMessageButton.CountDownListener() {
            @Override
            public void onTick(int count) {
                if (count == 30) {
                    voiceCodeText.setVisibility(View.VISIBLE);
                    voiceCodeText.setText(Html.fromHtml("未收到短信验证码，<u><font color='#4E8BFF'>试试语音验证码</font></u>"));
                }
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out first, and the countdown starts only when the server
                // reports success, inside requestSmsCode.
                requestSmsCode(true);
                BehaviorTracker.trackClick(context, "register_identifying_code_bt", "注册页：单击“获取验证码”");
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                // The agreement URL comes from the loaded system config and opens in
                // LoadUrlActivity with a fixed title.
                intent.putExtra("url", AppConfig.systemConfig.getRegister_agreement());
                intent.putExtra("title", "注册协议");
                startActivity(intent);
            }
        });

        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to login is done by closing this screen, like the tv_forgot link.
                finish();
            }
        });

        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the selected state first, then sets the input type from the new state:
                // selected means visible text, unselected means masked.
                eyeView.setSelected(!eyeView.isSelected());
                if(!eyeView.isSelected()){//隐藏密码
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    //密码是否可见
                    passwordInput.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // current text; for example, with 8 characters the selection goes to index 8.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                BehaviorTracker.trackClick(context, "register_password_eye_bt", "注册页：单击“密码可见”");
            }
        });
    }


    /**
     * Sends the same mobile, type and empty captcha fields as requestSmsCode, but under the
     * GetVoiceValidateCode API number. Success is reported in voiceCodeText instead of a toast.
     */
    private void requestVoiceCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "3");
        params.put("imgCode", "");
        params.put("imgUuid", "");
        params.put("productname", "时光序");
        Map<String, String> result = RequestParams.buildParams(ApiCode.GetVoiceValidateCode.getNo(), JsonUtils.getInstance().getSerializer().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(result)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult baseModel) {
                        handleVoiceResult(baseModel);
                    }

                    public void handleVoiceResult(BaseNewResult<Map<String, String>> baseModel) {
                        hideLoadingDialog();
                        if (baseModel.isSuccessful()) {
                            voiceCodeText.setVisibility(View.VISIBLE);
                            voiceCodeText.setText("语音验证码已发送，请注意接听！");
                        } else if (baseModel != null && "533".equals(baseModel.getCode())) {
                            ToastUtils.showShortToastInContext(baseModel.getMsg(), context);
                            codeButton.stopCountdown();
                            context.finish();
                        } else {
                            ToastUtils.showShortToastInContext(baseModel.getMsg(), context);
                        }
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(apiException.getMessage());
                    }
                });
    }

    /**
     * resend only chooses which countdown starts after a successful send: startResendCountdown for
     * true, startCountdown for false. Both calls in this class pass true.
     */
    private void requestSmsCode(final boolean resend) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "3");
        params.put("imgCode", "");
        params.put("imgUuid", "");
        params.put("productname", "时光序");
        Map<String, String> result = RequestParams.buildParams(ApiCode.SendMessage.getNo(), JsonUtils.getInstance().getSerializer().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(result)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult baseModel) {
                        handleSmsResult(baseModel);
                    }

                    public void handleSmsResult(BaseNewResult<Map<String, String>> baseModel) {
                        hideLoadingDialog();
                        if (baseModel.isSuccessful()) {
                            ToastUtils.showShortToastInContext("验证码已经发送到" + mobile + ",请注意查收!", context);
                            if (resend) {
                                codeButton.startResendCountdown();
                            } else {
                                codeButton.startCountdown();
                            }
                        } else if (baseModel != null && "533".equals(baseModel.getCode())) {
                            ToastUtils.showShortToastInContext(baseModel.getMsg(), context);
                            codeButton.stopCountdown();
                            context.finish();
                        } else {
                            ToastUtils.showShortToastInContext(baseModel.getMsg(), context);
                        }
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(apiException.getMessage());
                        // Unlike the voice request, a network failure here also calls
                        // stopCountdown on the code button.
                        codeButton.stopCountdown();
                    }
                });
    }
}
