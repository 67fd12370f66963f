/*
 * Runs a password-reset screen. The user enters an 11-digit phone number, asks for a 4-digit SMS
 * code, and submits it with a new password; once the SMS countdown reaches 30 seconds, a voice
 * code can be requested instead. Each request puts its parameters in a map, turns the map into
 * JSON, wraps it with RequestParams.buildParams under an ApiCode number, and sends it through the
 * login network client. Each request shows a loading dialog, and both its success and error
 * callbacks hide it. A successful reset is handled like a login: the session is stored in
 * UserPrefs, push and the local database are set up, the main container opens and this screen
 * closes. The field imageUuid is shared: loadImageCode fills it, and the SMS, voice and reset
 * requests all send its current value.
 */
package com.calvovo.smarttool.ui.login;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.BitmapUtils;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.widght.GetMessageButton;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.LoginMessage;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ForgetPassActivity extends BaseTitleActivity {

    private LinearLayout parentLayout, loginLayout;
    private EditText     phoneEdit;
    private EditText     codeEdit;
    private GetMessageButton messageButton;
    private EditText     passwordEdit;
    private Button loginButton;
    private ImageView imageCodeView;//图形验证码
    private EditText imageCodeEdit;//图形验证码输入处
    /**
     * Stays null until loadImageCode gets a successful response, so the requests before that send
     * whatever value it holds at that moment, null included.
     */
    private String imageUuid;//图形验证码ID
    private ImageView eyeView;
    private TextView voiceCodeText;

    @Override
    protected void setListenner() {
        // Returning false lets the EditText still handle the touch for focus and the cursor.
        // Logging only on ACTION_UP records one event per tap, not one for each motion event.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    BehaviorTracker.trackClick(context, "login_forget_input_number_bt", "忘记密码页：输入手机号");
                }
                return false;
            }
        });
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    BehaviorTracker.trackClick(context, "login_forget_input_new_password_bt", "忘记密码页：设置新密码");
                }
                return false;
            }
        });
        // Checks the fields in a fixed order: phone, then code, then password. The first failure
        // shows a toast and returns before the loading dialog or any network call. For example,
        // "1380013800" has 10 characters, so it stops at the phone-format check.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String pass = passwordEdit.getText().toString();
                BehaviorTracker.trackClick(context, "login_forget_submission_bt", "忘记密码页：单击提交");
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                    return;
                } else if (phone.length() != 11) {
                    ToastUtils.showShortToastInContext("手机号码格式错误", context);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToastInContext("验证码不能为空", context);
                    return;
                } else if (code.length() != 4) {
                    ToastUtils.showShortToastInContext("短信验证码为4位", context);
                    return;
                }

                if (TextUtils.isEmpty(pass)) {
                    ToastUtils.showShortToastInContext("密码不能为空", context);
                    return;
                } else if (pass.length() < 6) {
                    ToastUtils.showShortToastInContext("请输入6-16位密码！", context);
                    return;
                } else if (StringUtils.hasIllegalChar(pass)) {
                    ToastUtils.showShortToastInContext("密码不能含有非法字符", context);
                    return;
                }

                // Shown only after every check has passed. handleLoginResult or onError hides it
                // again.
                showLoadingDialog();
                Map<String, Object> loginParamMap = new HashMap<>();
                loginParamMap.put("mobile", phone);
                loginParamMap.put("code", code);
                loginParamMap.put("password", pass);
                // imgCode is always sent as an empty string. imgUuid carries the id of the last
                // image code that loaded, if any.
                loginParamMap.put("imgCode", "");
                loginParamMap.put("imgUuid", imageUuid);
                final String targetDesString = JsonUtils.getInstance().getConverter().toJson(loginParamMap);
                Map<String, String> params = RequestParams.buildParams(ApiCode.ForgetPass.getNo(), targetDesString, null,
                        null);
                // The reset goes through the login call of the login client. The response is cast
                // unchecked to BaseNewResult of LoginResult, so this depends on that call
                // producing exactly that type.
                SmartToolApplication.getLoginNetClient()
                        .login(params).subscribe(new ApiSubscriber() {
                            @Override
                            public void onNext(Object response) {
                                BaseNewResult<LoginMessage.LoginResult> result = (BaseNewResult<LoginMessage
                                        .LoginResult>) response;
                                handleLoginResult(result);
                            }

                            // Hides the dialog before branching so that no path leaves it open. On
                            // success it walks data, then result, then the oauth and user parts. A
                            // null at any level stops the handler with no toast and no navigation.
                            // A failed result only shows the server message from getMsg.
                            public void handleLoginResult(BaseNewResult<LoginMessage.LoginResult> result) {
                                hideLoadingDialog();
                                if (result.isSuccessful()) {
                                    ResultData<LoginMessage.LoginResult> loginResults = result.getData();
                                    if (loginResults != null) {
                                        LoginMessage.LoginResult loginResult = loginResults.getResult();


                                        if (loginResult != null) {
                                            LoginMessage oauth = loginResult.getResult();
                                            UserMessage userMessage = loginResult.getUser();
                                            if (userMessage != null) {
                                                // Stored as JSON before the oauth check, so the user
                                                // details are saved even when no token data comes
                                                // back.
                                                UserPrefs.getDefaultInstance().setUserMessage(JsonUtils.getInstance()
                                                        .getConverter().toJson(userMessage).toString());
                                            }
                                            if (oauth != null) {
                                                String token = oauth.getToken();
                                                String pushtoken = oauth.getPushtoken();
                                                // JPush is initialised only when no registration id
                                                // exists yet. The alias is then set to the push
                                                // token with sequence number 0.
                                                if (TextUtils.isEmpty(JPushInterface.getRegistrationID
                                                        (getApplicationContext()))) {
                                                    JPushInterface.init(context);
                                                }
                                                JPushInterface.setAlias(context, 0, pushtoken);
                                                String oldmobile = oauth.getOldmobile();
                                                UserPrefs.getDefaultInstance().setOldMobile(oldmobile);
                                                // The local database is opened only for a non-empty
                                                // unique key. The init flag is set after
                                                // initDatabase returns, and the sync service starts
                                                // only after that, so it runs against an opened
                                                // database.
                                                if (!TextUtils.isEmpty(oauth.getUniquekey())) {
                                                    UserPrefs.getDefaultInstance().setUsercode(oauth.getUniquekey());
                                                    TimeSequenceDatabase.initDatabase(getApplicationContext(), oauth
                                                            .getUniquekey());
                                                    UserPrefs.getDefaultInstance().setDbInit(true);
                                                    TimeSequenceDatabase.startSyncService(getApplicationContext());
                                                }

                                                // The phone is read again from the field when the
                                                // response arrives, not from the value checked
                                                // before the request. Token, mobile and push token
                                                // are chained on the same UserPrefs instance.
                                                UserPrefs.getDefaultInstance().setToken(token).setMobile(phoneEdit
                                                        .getText().toString()).setPushToken(pushtoken);
                                                // The container starts before this screen finishes.
                                                // The widget broadcast and the events below are
                                                // still sent afterwards from this callback.
                                                startActivitywithnoBundle(ContainerActivity.class);
                                                context.finish();

                                                Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                                                // An explicit component makes the broadcast go only
                                                // to ScheduleAppWidget, so the widget refreshes its
                                                // schedule for the newly stored session.
                                                intent.setComponent(new ComponentName(SmartToolApplication
                                                        .getInstance().getApplicationContext(),
                                                        ScheduleAppWidget.class));
                                                SmartToolApplication.getInstance().sendBroadcast(intent);
                                                // The string keys are passed to EventBus.getDefault().post
                                                // exactly as spelled.
                                                EventBus.getDefault().post("chang_password");
                                                EventBus.getDefault().post("event_key_login_success");
                                            }
                                        }
                                    }
                                } else {
                                    ToastUtils.showShortToastInContext(result.getMsg(), context);
                                }
                            }

                            @Override
                            public void onError(NetErrors.ApiException exception) {
                                hideLoadingDialog();
                                ToastUtils.showShortToastInContext(exception.getMessage(), context);
                            }
                        });


            }
        });

        // Applies the same trimmed 11-character phone checks as the SMS button before calling
        // sendVoiceCode. The phone is trimmed here, whereas the submit handler sends it untrimmed.
        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                } else if (phone.length() != 11) {
                    ToastUtils.showShortToastInContext("手机号应为11位", context);
                } else {
                    sendVoiceCode(phone);
                }
            }
        });
        // Reacts to a single tick, at 30 seconds left, by showing the voice-code link.
        // Html.fromHtml renders the underlined, coloured span. Ticks at any other second do
        // nothing here.
        messageButton.setOnCountDownListener(new GetMessageButton.CountDownListener() {
            @Override
            public void onTick(int second) {
                if (second == 30) {
                    voiceCodeText.setVisibility(View.VISIBLE);
                    voiceCodeText.setText(Html.fromHtml("未收到短信验证码，<u><font color='#4E8BFF'>试试语音验证码</font></u>"));
                }
            }
        });

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final because the callback below captures it to pass to the new-user
                // screen.
                final String phone = phoneEdit.getText().toString().trim();
                BehaviorTracker.trackClick(context, "login_forget_identifying_code_bt", "忘记密码页：单击获取验证码");
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                } else if (phone.length() != 11) {
                    ToastUtils.showShortToastInContext("手机号应为11位", context);
                } else {
                    showLoadingDialog();
                    Map<String, Object> loginParamMap = new HashMap<>();
                    loginParamMap.put("mobile", phone);
                    // Type "2" is also sent by the voice and image-code requests on this screen.
                    loginParamMap.put("type", "2");
                    loginParamMap.put("imgCode", "");
                    loginParamMap.put("imgUuid", imageUuid);
                    loginParamMap.put("productname", "时光序");
                    final String targetDesString = JsonUtils.getInstance().getConverter().toJson(loginParamMap);
                    Map<String, String> params = RequestParams.buildParams(ApiCode.SendMessage.getNo(),
                            targetDesString, null, null);
                    SmartToolApplication
                            .getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
                                @Override
                                public void onNext(Object response) {
                                    BaseNewResult<Map<String, String>> result = (BaseNewResult<Map<String, String>>)
                                            response;
                                    handleSendResult(result);
                                }

                                // The countdown starts only on success, so after a failure the
                                // button can be pressed again at once. The confirmation message
                                // reads the phone from the field again.
                                public void handleSendResult(BaseNewResult<Map<String, String>> result) {
                                    hideLoadingDialog();
                                    if (result.isSuccessful()) {
                                        messageButton.startCountdown();
                                        ToastUtils.showShortToastInContext(
                                                "验证码已经发送到" + phoneEdit.getText().toString() + ",请注意查收!", context);
                                    } else {
                                        ToastUtils.showShortToastInContext(result.getMsg(), context);
                                        // The code is compared as a string. "532" sends the phone
                                        // number on to LoginOneActivity under the "mobile" key and
                                        // closes this screen; any other failure code only shows
                                        // the toast.
                                        if ("532".equals(result.getCode())) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("mobile", phone);
                                            startActivity(LoginOneActivity.class, bundle);
                                            context.finish();
                                        }
                                    }
                                }

                                @Override
                                public void onError(NetErrors.ApiException exception) {
                                    hideLoadingDialog();
                                    ToastUtils.showShortToastInContext(exception.getMessage(), context);
                                }
                            });
                }
            }
        });
        // Each tap requests a fresh image code, which replaces the image and imageUuid. The dialog
        // is hidden inside loadImageCode's callbacks.
        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                loadImageCode();
            }
        });
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not selected means masked input, and selected means visible text. Changing the
                // input type moves the cursor, so the next lines put it back at the end of the
                // text.
                eyeView.setSelected(!eyeView.isSelected());
                if (!eyeView.isSelected()) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                BehaviorTracker.trackClick(context, "login_forget_password_eye_bt", "忘记密码页：单击“密码可见”");
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_forget_one;
    }

    @Override
    protected void setUpViews() {
        // setListenner dereferences these fields, so they must all be bound first. A missing id in
        // activity_forget_one would leave one null.
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        loginLayout = (LinearLayout) findViewById(R.id.login_loginlayout);
        phoneEdit = (EditText) findViewById(R.id.login_name);
        codeEdit = (EditText) findViewById(R.id.login_code);
        messageButton = (GetMessageButton) findViewById(R.id.login_getMessage);
        passwordEdit = (EditText) findViewById(R.id.login_pass);
        loginButton = (Button) findViewById(R.id.login);
        imageCodeView = (ImageView) findViewById(R.id.imv_image_code);
        imageCodeEdit = (EditText) findViewById(R.id.edt_image_code);
        eyeView = (ImageView) findViewById(R.id.im_eye);
        voiceCodeText = (TextView) findViewById(R.id.tv_voice_code);
    }

    public final int typeOne = 1;
    public final int typeTwo = 2;

    @Override
    protected void setUpDatas() {
        mTitle.setText("忘记密码");
        eyeView.setSelected(false);
        // Prefills the phone from the "user_message" extra and puts the cursor at its end. An
        // empty or missing value leaves the field blank.
        Bundle bundle = getIntent().getExtras();
        String phone = bundle.getString("user_message");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }
    }

    /**
     * 加载图片验证码
     */
    private void loadImageCode() {
        // Asks for an image code with an empty mobile and type "2". A successful result map is
        // expected to hold the keys "image" and "uuid".
        Map<String, Object> sendImagecodeParamMap = new HashMap<>();
        sendImagecodeParamMap.put("mobile", "");
        sendImagecodeParamMap.put("type", "2");
        sendImagecodeParamMap.put("productname", "时光序");
        final String targetDesString = JsonUtils.getInstance().getConverter().toJson(sendImagecodeParamMap);
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetImageIdetifyingCode.getNo(),
                targetDesString, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchMap(params).subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        // This call returns a BaseResult, not a BaseNewResult, so failures are
                        // read through getResponseDesc instead of getMsg.
                        BaseResult<Map<String, String>> result = (BaseResult<Map<String, String>>) response;
                        handleImageResult(result);
                    }

                    public void handleImageResult(BaseResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            LogUtils.Logger.debug("pic", result.toString());
                            // The image string is decoded into a bitmap by
                            // BitmapUtils.decodeBitmap. The uuid is kept in imageUuid for the
                            // later SMS, voice and reset requests.
                            String imageStr = result.getResult().get("image");
                            imageUuid = result.getResult().get("uuid");
                            imageCodeView.setImageBitmap(BitmapUtils.decodeBitmap(imageStr));
                        } else {
                            ToastUtils.showShortToastInContext(result.getResponseDesc(), context);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(exception.getMessage(), context);
                    }
                });
    }

    /**
     * 发送语音验证码
     */
    private void sendVoiceCode(final String phone) {
        // Called only from the voice-code listener after the phone has passed validation. phone is
        // final because the callback forwards it to the new-user screen.
        showLoadingDialog();
        Map<String, Object> loginParamMap = new HashMap<>();
        loginParamMap.put("mobile", phone);
        loginParamMap.put("type", "2");
        loginParamMap.put("imgCode", "");
        loginParamMap.put("imgUuid", imageUuid);
        loginParamMap.put("productname", "时光序");
        final String targetDesString = JsonUtils.getInstance().getConverter().toJson(loginParamMap);
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetVoiceValidateCode.getNo(),
                targetDesString, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchMap(params).subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        BaseResult<Map<String, String>> result = (BaseResult<Map<String, String>>) response;
                        handleVoiceResult(result);
                    }

                    // On success the link text becomes a confirmation message, so the voice-code
                    // link is no longer shown. On failure it shows getResponseDesc and then checks
                    // the result map for a new-user marker.
                    public void handleVoiceResult(BaseResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            voiceCodeText.setVisibility(View.VISIBLE);
                            voiceCodeText.setText("语音验证码已发送，请注意接听！");
                        } else {
                            ToastUtils.showShortToastInContext(result.getResponseDesc(), context);
                            Map<String, String> map = result.getResult();
                            // Each part of the condition guards the next. A null map or a missing
                            // key skips navigation, and only an "isnew" value of exactly "new"
                            // opens LoginOneActivity with the phone and closes this screen.
                            if (map != null && map.containsKey("isnew") && "new".equals(map.get("isnew"))) {
                                Bundle bundle = new Bundle();
                                bundle.putString("mobile", phone);
                                startActivity(LoginOneActivity.class, bundle);
                                context.finish();
                            }
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(exception.getMessage(), context);
                    }
                });

    }


}
