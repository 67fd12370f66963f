/*
 * Registration screen where the user enters a mobile number, a password and an SMS code, accepts
 * the agreement and submits. setListenner wires each control: the SMS and voice links call
 * sendSmsCode and sendVoiceCode, and the submit button validates the input before calling
 * register. Every request JSON-encodes a data map, wraps it with an ApiCode number through
 * RequestParams.buildParams and sends it through the login net client. Each ApiSubscriber callback
 * hides the loading dialog and then either toasts the server message or acts on success. A
 * successful register stores the token, user and push details in UserPrefs, may set up the
 * per-user database, then opens ContainerActivity and closes this screen.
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
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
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

public class RegisterMobileActivity extends BaseTitleActivity {
    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private EditText shareCodeEdit;
    private GetMessageButton getMessageButton;
    private Button loginButton;
    private ImageView backButton;
    private TextView agreementText;
    private CheckBox agreementCheck;
    private EditText imageCodeEdit;
    private TextView voiceCodeText;
    private ImageView eyeButton;
    private String pendingMobile;

    private String pendingCode;
    public final int typeFirst = 1;

    public final int typeSecond = 2;

    @Override
    protected int generateLayout() {
        return R.layout.activity_register_mobile;
    }

    @Override
    protected void setUpViews() {
        mobileEdit = (EditText) findViewById(R.id.login_name);
        passwordEdit = (EditText) findViewById(R.id.login_pass);
        codeEdit = (EditText) findViewById(R.id.login_code);
        shareCodeEdit = (EditText) findViewById(R.id.ev_suggestcode);
        getMessageButton = (GetMessageButton) findViewById(R.id.login_getMessage);
        loginButton = (Button) findViewById(R.id.login);

        backButton = (ImageView) findViewById(R.id.back_button);
        agreementText = (TextView) findViewById(R.id.loan_xieyi);
        agreementCheck = (CheckBox) findViewById(R.id.mobile_check);
        imageCodeEdit = (EditText) findViewById(R.id.edt_image_code);
        voiceCodeText = (TextView) findViewById(R.id.tv_voice_code);
        eyeButton = (ImageView) findViewById(R.id.im_eye);

    }

    @Override
    protected void setUpDatas() {
        // The eye starts unselected, which the eye handler treats as the masked-password state.
        mTitle.setText("注册");
        eyeButton.setSelected(false);
    }

    @Override
    protected void setListenner() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        // These touch listeners only log an analytics click when the finger lifts. They return
        // false, so the EditText still receives the touch for focus and the keyboard.
        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    BehaviorTracker.trackClick(context, "register_input_identifying_code_bt", "注册页：填写验证码");
                }
                return false;
            }
        });
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    BehaviorTracker.trackClick(context, "register_input_password_bt", "注册页：设置密码");
                }
                return false;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a toast. The
                // order is: agreement ticked, mobile non-empty and exactly 11 characters, password
                // non-empty, at least 6 characters and free of characters StringUtils rejects,
                // then code non-empty and exactly 4 characters.
                if (!agreementCheck.isChecked()) {
                    ToastUtils.showShortToastInContext("请先同意注册协议", context);
                } else {
                    // The submit click is tracked as soon as the agreement is ticked, before any
                    // field is validated, so clicks with invalid input are counted too.
                    BehaviorTracker.trackClick(context, "register_submission_bt", "注册页：单击“完成注册”");
                    String mobileTxt = mobileEdit.getText().toString();
                    String passwordTxt = passwordEdit.getText().toString();
                    String codeTxt = codeEdit.getText().toString();
                    if (TextUtils.isEmpty(mobileTxt)) {
                        ToastUtils.showShortToastInContext("手机号不能为空", context);
                    } else {
                        // Length is the only check on the mobile, so any 11-character string
                        // passes, while a 10-character one stops here.
                        if (mobileTxt.length() != 11) {
                            ToastUtils.showShortToastInContext("手机号应为11位", context);
                            return;
                        }
                        if (TextUtils.isEmpty(passwordTxt)) {
                            ToastUtils.showShortToastInContext("密码长度不正确，应为6-16位字符", context);
                        } else {
                            // Empty and too-short passwords share one message. The empty case
                            // reaches the end of the handler through the else branches rather than
                            // through a return.
                            if (passwordTxt.length() < 6) {
                                ToastUtils.showShortToastInContext("密码长度不正确，应为6-16位字符", context);
                                return;
                            }
                            if (StringUtils.containsIllegalChars(passwordTxt)) {
                                ToastUtils.showShortToastInContext("密码不能含有非法字符", context);
                                return;
                            }
                            if (TextUtils.isEmpty(codeTxt)) {
                                ToastUtils.showShortToastInContext("验证码不能为空", context);
                            } else {
                                // For example, "1234" goes on to register, while "12345" or "123"
                                // stops with a toast.
                                if (codeTxt.length() != 4) {
                                    ToastUtils.showShortToastInContext("短信验证码为4位", context);
                                    return;
                                }
                                register(mobileTxt, passwordTxt, codeTxt);
                            }
                        }
                    }
                }
            }
        });
        // The voice-code link repeats the SMS button's mobile checks but sends no analytics and
        // does not touch the countdown.
        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                } else {
                    if (mobile.length() != 11) {
                        ToastUtils.showShortToastInContext("手机号应为11位", context);
                        return;
                    }
                    sendVoiceCode(mobile);
                }
            }
        });
        getMessageButton.setOnCountDownListener(new GetMessageButton.CountDownListener() {
            @Override
            public void onTick(int time) {
                // The link is revealed only when the countdown reports exactly 30. Nothing here
                // hides it again, so once shown it stays visible.
                if (time == 30) {
                    voiceCodeText.setVisibility(View.VISIBLE);
                    voiceCodeText.setText(Html.fromHtml("未收到短信验证码，<u><font color='#4E8BFF'>试试语音验证码</font></u>"));
                }
            }
        });
        getMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                } else {
                    if (mobile.length() != 11) {
                        ToastUtils.showShortToastInContext("手机号应为11位", context);
                        return;
                    }
                    // The countdown is not started here; sendSmsCode starts it only after the
                    // server accepts the request. The analytics click is logged after the request
                    // is issued.
                    sendSmsCode(mobile);
                    BehaviorTracker.trackClick(context, "register_identifying_code_bt", "注册页：单击“获取验证码”");
                }
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                // The agreement URL comes from the global system config, and LoadUrlActivity
                // receives it as an extra along with the page title.
                intent.putExtra("url", AppConfig.systemConfig.getRegister_agreement());
                intent.putExtra("title", "注册协议");
                startActivity(intent);
            }
        });

        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is shown in plain text; unselected means it is
                // masked.
                eyeButton.setSelected(!eyeButton.isSelected());
                if (!eyeButton.isSelected()) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Moves the cursor back to the end, since changing the input type can reset the
                // selection.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());

                BehaviorTracker.trackClick(context, "register_password_eye_bt", "注册页：单击“密码可见”");
            }
        });
    }

    /**
     * Shows the loading dialog, which the subscriber callbacks hide, then submits the
     * registration. mobileTxt is final because the success callback also stores it.
     */
    private void register(final String mobileTxt, String passwordTxt, String codeTxt) {
        showLoadingDialog();
        final Map<String, String> dataParamMap = new HashMap<String, String>();
        dataParamMap.put("mobile", mobileTxt);
        dataParamMap.put("code", codeTxt);
        dataParamMap.put("password", passwordTxt);
        dataParamMap.put("imgCode", "");
        dataParamMap.put("imgUuid", "");
        // Type "3" and the blank image-code fields match what sendSmsCode and sendVoiceCode send.
        dataParamMap.put("type", "3");

        // The share code is optional: it is added only when its trimmed text is non-empty, but the
        // untrimmed text is what gets sent.
        if (!TextUtils.isEmpty(shareCodeEdit.getText().toString().trim())) {
            dataParamMap.put("sharecode", shareCodeEdit.getText().toString());
        }
        // buildParams wraps the JSON-encoded data map with the Register API number and leaves its
        // two trailing arguments null.
        Map<String, String> map = RequestParams.buildParams(ApiCode.Register.getNo(), JsonUtils.getInstance().getGson().toJson(dataParamMap), null, null);

        SmartToolApplication.getLoginNetClient().login(map).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                handleResult((BaseNewResult<LoginMessage.LoginResult>) object);
            }

            public void handleResult(BaseNewResult<LoginMessage.LoginResult> result) {
                hideLoadingDialog();
                // On success the nested data is read level by level. A missing ResultData,
                // LoginResult or LoginMessage ends the handler silently, with no toast, and the
                // screen stays open.
                if (result.isSuccessful()) {
                    ResultData<LoginMessage.LoginResult> loginResultResultData = result.getData();
                    if (loginResultResultData != null) {
                        LoginMessage.LoginResult loginResult = loginResultResultData.getResult();
                        if (loginResult != null) {
                            LoginMessage loginMessage = loginResult.getResult();
                            UserMessage userMessage = loginResult.getUser();
                            if (userMessage != null) {
                                // The user record is kept in UserPrefs as a Gson JSON string.
                                UserPrefs.getDefaultInstance().setUserMessage(JsonUtils.getInstance().getGson().toJson(userMessage).toString());
                            }
                            if (loginMessage != null) {
                                String token = loginMessage.getToken();
                                String pushToken = loginMessage.getPushtoken();
                                // JPush is initialised only when it has no registration ID yet;
                                // then the push token becomes the device alias with sequence 0.
                                if (TextUtils.isEmpty(JPushInterface.getRegistrationID(getApplicationContext()))) {
                                    JPushInterface.init(context);
                                }
                                JPushInterface.setAlias(context, 0, pushToken);
                                String oldmobile = loginMessage.getOldmobile();
                                UserPrefs.getDefaultInstance().setOldMobile(oldmobile);
                                UserPrefs.getDefaultInstance().setUserEverLoginName(mobileTxt);
                                // The session is reset before the new token, mobile and push token
                                // are written to UserPrefs.
                                SmartToolApplication.getInstance().resetSession(); //注册成功更新session

                                UserPrefs.getDefaultInstance().setToken(token)
                                        .setMobile(mobileTxt)
                                        .setPushToken(pushToken);

                                // Without a unique key, the user code, the local database and the
                                // dbInit flag are all left untouched, but the navigation below
                                // still happens.
                                if (!TextUtils.isEmpty(loginMessage.getUniquekey())) {
                                    UserPrefs.getDefaultInstance().setUsercode(loginMessage.getUniquekey());
                                    /** 用户注册成功后，初始化数据库 **/
                                    TimeSequenceDatabase.initDatabase(getApplicationContext(), loginMessage.getUniquekey());
                                    UserPrefs.getDefaultInstance().setDbInit(true);
                                }
                                // The navigation, the two EventBus string events and finish run
                                // only when a LoginMessage was present.
                                startActivitywithnoBundle(ContainerActivity.class);
                                EventBus.getDefault().post("register");
                                EventBus.getDefault().post("event_key_login_success");
                                context.finish();
                            }
                        }
                    }
                } else {
                    // On a server-side failure the server's own message is toasted and the user
                    // stays on the form.
                    ToastUtils.showShortToastInContext(result.getMsg(), context);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(e.getMessage(), context);
            }
        });


    }

    /**
     * Requests a voice call carrying the code for the given mobile. Unlike register, no loading
     * dialog is shown first, though the callbacks still hide it.
     */
    private void sendVoiceCode(final String mobileTxt) {

        final Map<String, String> dataParamMap = new HashMap<String, String>();
        dataParamMap.put("mobile", mobileTxt);
        dataParamMap.put("type", "3");
        dataParamMap.put("imgCode", "");
        dataParamMap.put("imgUuid", "");
        dataParamMap.put("productname", "日程助手");
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetVoiceValidateCode.getNo(), JsonUtils.getInstance().getGson().toJson(dataParamMap), null, null);

        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                handleResult((BaseNewResult<Map<String, String>>) object);
            }

            public void handleResult(BaseNewResult<Map<String, String>> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    // Success is reported in the voice link's own text instead of in a toast.
                    voiceCodeText.setVisibility(View.VISIBLE);
                    voiceCodeText.setText("语音验证码已发送，请注意接听！");
                } else {
                    // Code "533" toasts, stops the SMS countdown and closes the registration
                    // screen; any other failure only toasts.
                    if (null != result && "533".equals(result.getCode())) {
                        ToastUtils.showShortToastInContext(result.getMsg(), context);
                        getMessageButton.stopCountdown();
                        context.finish();
                    } else {
                        ToastUtils.showShortToastInContext(result.getMsg(), context);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(e.getMessage(), context);
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(final String mobileTxt) {
        // The data map is the same as in the voice-code request; only the API number differs.
        final Map<String, String> dataParamMap = new HashMap<String, String>();
        dataParamMap.put("mobile", mobileTxt);
        dataParamMap.put("type", "3");
        dataParamMap.put("imgCode", "");
        dataParamMap.put("imgUuid", "");
        dataParamMap.put("productname", "日程助手");
        Map<String, String> p = RequestParams.buildParams(ApiCode.SendMessage.getNo(), JsonUtils.getInstance().getGson().toJson(dataParamMap), null, null);

        SmartToolApplication.getLoginNetClient().fetchStringMap(p).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                handleResult((BaseNewResult<Map<String, String>>) object);
            }

            public void handleResult(BaseNewResult<Map<String, String>> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    // The countdown starts only here, once the server confirms the SMS was sent.
                    getMessageButton.startCountdown();
                    ToastUtils.showShortToastInContext("验证码已经发送到" + mobileTxt + ",请注意查收!", context);
                } else {
                    if (null != result && "533".equals(result.getCode())) {
                        ToastUtils.showShortToastInContext(result.getMsg(), context);
                        getMessageButton.stopCountdown();
                        context.finish();
                    } else {
                        ToastUtils.showShortToastInContext(result.getMsg(), context);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(e.getMessage(), context);
                // A transport error also stops the countdown, as does the "533" server reply
                // above.
                getMessageButton.stopCountdown();
            }
        });
    }


}
