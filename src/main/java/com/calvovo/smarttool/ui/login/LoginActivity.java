/*
 * Runs the login screen. It either checks a mobile and password form or starts WeChat or QQ
 * authorization, then sends the credentials or auth data to the login endpoint through
 * RequestParams.buildParams and the login net client. A successful password login goes to
 * handleLoginResult, and a successful social login goes to handleLoginSuccess. Both save the
 * tokens, mobile and unique key in UserPrefs, set a JPush alias, open the per-user
 * TimeSequenceDatabase and its sync service, replace any running ContainerActivity and tell the
 * schedule widget to refresh. WeChat replies and sign-up or password-change notices arrive as
 * EventBus events, so the activity registers in setListenner and unregisters in onDestroy; QQ
 * replies depend on onActivityResult being forwarded to UMShareAPI.
 */
package com.calvovo.smarttool.ui.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.BaseTitleActivity;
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
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseTitleActivity {
    private LinearLayout parentLayout;
    private LinearLayout loginLayout;
    private EditText nameInput;
    private EditText passwordInput;
    private Button loginButton;
    private LinearLayout loginLayout2;
    private EditText nameInput2;
    private EditText passwordInput2;
    private GetMessageButton getMessageButton;
    private Button login2Button;
    private TextView registerText;
    private TextView forgotText;
    private TextView useMobileText;
    private ImageView imageCodeView;
    private EditText imageCodeInput;
    private ImageView qqLoginView;
    private ImageView weixinLoginView;
    private IWXAPI wxApi;
    private ImageView eyeView;
    /**
     * Sequence number passed to JPushInterface.setAlias and post-incremented on each alias
     * request, so the first login in a process uses 1 and the next uses 2. Being static, it keeps
     * counting across new instances of this activity.
     */
    public static int aliasCounter = 1;
    /**
     * Written to UserPrefs as the WeChat login type just before the auth request is sent;
     * weiixnLoginSuccess logs in only when the stored type equals this value, so an auth reply
     * tagged with another value such as modeTwo is ignored here.
     */
    public final int modeOne = 1;
    public final int modeTwo = 2;

    @Override
    protected int generateLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void setListenner() {
        // Must be registered before a WeChat reply can arrive, because weiixnLoginSuccess and
        // registerSuccess get their input only through EventBus; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Checks run in order and stop at the first failure: empty account, empty
                // password, then a password shorter than six characters. For example, "12345"
                // shows the length toast and sends no request.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToastInContext("账号不能为空", context);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShortToastInContext("密码不能为空", context);
                } else if (password.length() < 6) {
                    ToastUtils.showShortToastInContext("密码长度不能小于6", context);
                } else {
                    showLoadingDialog();
                    // Empty code and image-captcha values plus type "1" form a plain password
                    // login. nameInput is passed along so the success path can save the account
                    // name as it was typed.
                    loginByPassword(name, "", password, "", "", "1", nameInput);
                    BehaviorTracker.trackClick(context, "login_next_input_password_bt", "登录页:单击”密码框“输入密码");
                }
                // Tracked on every press, even when validation rejects the input, while the event
                // above fires only when a request is actually sent.
                BehaviorTracker.trackClick(context, "login_login_bt", "登录页：单击“登录");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The eye icon depends only on whether the password field has text: closed eye
                // while anything is typed, open eye when it is empty.
                if (!TextUtils.isEmpty(editable.toString())) {
                    eyeView.setImageResource(R.drawable.longmao_closeeye);
                } else {
                    eyeView.setImageResource(R.drawable.longmao_openeye);
                }
            }
        });

        weixinLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked first so the user gets a toast instead of an auth request that no
                // installed client could answer.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showShortToastInContext("您还未安装微信客户端", context);
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "shiguangxu_wx_login";
                    // The reply comes back asynchronously as a BaseResp posted on EventBus and is
                    // handled in weiixnLoginSuccess, not here.
                    wxApi.sendReq(req);
                    // Saved before the reply returns, so weiixnLoginSuccess can tell that this
                    // auth request came from the login screen.
                    UserPrefs.getDefaultInstance().setWeixinLoginType(modeOne);
                    BehaviorTracker.trackClick(context, "login_wechat_bt", "登录页：单击微信登录");
                }
            }
        });

        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QQ)) {
                    ToastUtils.showShortToastInContext("您还未安装QQ客户端", context);
                } else {
                    // getPlatformInfo reports back through QqAuthListener, and that callback fires
                    // only because onActivityResult forwards results to UMShareAPI.
                    UMShareAPI.get(context).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new QqAuthListener());
                    BehaviorTracker.trackClick(context, "login_qq_bt", "登录页：单击qq登录");
                }
            }
        });

        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = nameInput.getText().toString();
                Bundle bundle = new Bundle();
                // The typed account is handed to the forgot-password screen only when it is
                // exactly 11 characters; any other entry opens that screen blank.
                if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                    bundle.putString("user_message", mobile);
                }
                // Request code 1 is shared with the register screen; onActivityResult closes this
                // screen when either one returns RESULT_OK.
                startActivityNeedResult(ForgetPassActivity.class, bundle, 1);
                BehaviorTracker.trackClick(context, "login_forget_bt", "登录页:单击”忘记密码“");
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityNeedResult(RegisterMobileActivity.class, null, 1);
                BehaviorTracker.trackClick(context, "login_register_bt", "登录页:单击”立即注册“");
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay up over the previous
                // screen.
                hideSoftInput(context);
                context.finish();
            }
        });

        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
            }
        });

        useMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(LoginOneActivity.class);
            }
        });
    }

    @Override
    protected void setUpViews() {
        parentLayout = findViewById(R.id.parent_layout);
        loginLayout = findViewById(R.id.login_loginlayout);
        nameInput = findViewById(R.id.login_name);
        passwordInput = findViewById(R.id.login_pass);
        loginButton = findViewById(R.id.login);
        loginLayout2 = findViewById(R.id.login_loginlayout2);
        nameInput2 = findViewById(R.id.login_name2);
        passwordInput2 = findViewById(R.id.login_pass2);
        getMessageButton = findViewById(R.id.login_getMessage);
        login2Button = findViewById(R.id.login2);
        imageCodeView = findViewById(R.id.imv_image_code);
        imageCodeInput = findViewById(R.id.edt_image_code);
        registerText = findViewById(R.id.tv_register);
        useMobileText = findViewById(R.id.tv_usemobile);
        forgotText = findViewById(R.id.tv_forgot);
        qqLoginView = findViewById(R.id.login_qq);
        weixinLoginView = findViewById(R.id.login_weixin);
        eyeView = findViewById(R.id.im_maomao);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("登录");
        // The same AppConfig key is used both to create the API and to register the app, so the
        // two calls always carry the same app id.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getValue("WEIIXN_APPID"), true);
        wxApi.registerApp(AppConfig.getValue("WEIIXN_APPID"));
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Bundle bundle = getIntent().getExtras();
        // A "user_message" extra, such as the mobile passed back from another screen, fills the
        // account field, puts the cursor at its end and moves focus to the password field.
        if (bundle != null && bundle.containsKey("user_message")) {
            String username = bundle.getString("user_message");
            if (!TextUtils.isEmpty(username)) {
                nameInput.setText(username);
                nameInput.setSelection(username.length());
                passwordInput.requestFocus();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the forgot-password and register screens are started with request code 1, so a
        // RESULT_OK from either closes the login screen as well.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            context.finish();
        }
        // Forwarded for every result, not only request code 1, so the QQ authorization started by
        // UMShareAPI can reach QqAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles a successful password login. It unwraps BaseNewResult, then ResultData, then
     * LoginResult, and does nothing if any of these is null. Unlike handleLoginSuccess, it also
     * saves the user profile as JSON and the typed account name, and it keeps the old mobile when
     * the reply leaves it empty.
     */
    private void handleLoginResult(BaseNewResult<LoginMessage.LoginResult> resultData, EditText nameInput) {
        if (resultData == null || resultData.getData() == null) {
        } else {
            ResultData<LoginMessage.LoginResult> result = resultData.getData();
            if (result != null) {
                LoginMessage.LoginResult loginResult = result.getResult();
                if (loginResult == null) {

                } else {
                    LoginMessage loginMessage = loginResult.getResult();
                    UserMessage userMessage = loginResult.getUser();
                    if (userMessage != null) {
                        // The profile is kept in preferences as a JSON string produced by the
                        // shared converter.
                        UserPrefs.getDefaultInstance().setUserMessage(JsonUtils.getInstance().getConverter().toJson(userMessage).toString());
                    }
                    // Token and push token stay null unless the reply has non-empty values, so an
                    // empty string from the server is stored as null.
                    String token = null;
                    String pushtoken = null;
                    if (!TextUtils.isEmpty(loginMessage.getToken())) {
                        token = loginMessage.getToken();
                    }
                    if (!TextUtils.isEmpty(loginMessage.getPushtoken())) {
                        pushtoken = loginMessage.getPushtoken();
                        LogUtils.Logger.log("LoginActivity", JPushInterface.getRegistrationID(context));
                        // JPush is initialized only when it has no registration ID yet, so that
                        // the alias call below has a registered client to work with.
                        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(getApplicationContext()))) {
                            JPushInterface.init(context);
                        }
                        // Post-increment: the current counter value tags this alias request, and
                        // the next request gets one more.
                        JPushInterface.setAlias(context, aliasCounter++, pushtoken);
                    }
                    // The stored old mobile is overwritten only by a non-empty value; otherwise
                    // the earlier value stays.
                    if (!TextUtils.isEmpty(loginMessage.getOldmobile())) {
                        String oldmobile = loginMessage.getOldmobile();
                        UserPrefs.getDefaultInstance().setOldMobile(oldmobile);
                    }

                    if (!TextUtils.isEmpty(loginMessage.getUniquekey())) {
                        UserPrefs.getDefaultInstance().setUsercode(loginMessage.getUniquekey());
                        // The per-user database is opened with the unique key before it is marked
                        // initialized and before the sync service starts, so the service finds it
                        // ready.
                        TimeSequenceDatabase.initDatabase(getApplicationContext(), loginMessage.getUniquekey());
                        UserPrefs.getDefaultInstance().setDbInit(true);
                        TimeSequenceDatabase.startSyncService(getApplicationContext());

                    }
                    UserPrefs.getDefaultInstance().setUserEverLoginName(nameInput.getText().toString());
                    UserPrefs.getDefaultInstance().setToken(token)
                            .setPushToken(pushtoken)
                            .setMobile(loginMessage.getMobile());
                    // Finishes the first ContainerActivity the application is tracking, and only
                    // that one because of the break, so the instance started below replaces it
                    // rather than stacking on top of it.
                    for (BaseActivity activity : SmartToolApplication.getInstance().getActivities()) {
                        if(activity instanceof ContainerActivity){
                            activity.finish();
                            break;
                        }
                    }
                    startActivitywithnoBundle(ContainerActivity.class);
                    context.finish();

                    // Explicit broadcast aimed at ScheduleAppWidget, so the widget reloads its
                    // content for the user who just logged in.
                    Intent intentsBroadcast = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                    intentsBroadcast.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
                    SmartToolApplication.getInstance().sendBroadcast(intentsBroadcast);
                }
            }
        }
    }

    /**
     * Every one of the six keys is always sent, empty strings included. The map is turned into
     * JSON and wrapped by RequestParams.buildParams under the UserLogin API number, and the
     * envelope replaces params.
     */
    private void loginByPassword(final String mobile, String code, String password, String imageCode, String imageUUid, String type, final EditText nameInput) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("imgCode", imageCode);
        params.put("imgUuid", imageUUid);
        params.put("type", type);

        params = RequestParams.buildParams(ApiCode.UserLogin.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        // Network failures reach onError and server replies reach onNext; both paths hide the
        // loading dialog that the login button showed.
        SmartToolApplication.getLoginNetClient().login(params).subscribe(new ApiSubscriber<BaseNewResult<LoginMessage.LoginResult>>() {
            @Override
            public void onNext(BaseNewResult<LoginMessage.LoginResult> t) {
                handlePasswordLoginResult(t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(e.getMessage(), context);
            }

            public void handlePasswordLoginResult(BaseNewResult<LoginMessage.LoginResult> t) {
                hideLoadingDialog();
                // On failure the server message is always shown, and code 532 additionally opens
                // LoginOneActivity.
                if (t.isSuccessful()) {
                    handleLoginResult(t, nameInput);
                } else {
                    ToastUtils.showShortToastInContext(t.getMsg(), context);
                    if ("532".equals(t.getCode())) {
                        //返回码532时跳转到LoginOneActivity
                        Bundle bundle = new Bundle();
                        if (mobile.indexOf("@") == -1) {
                            bundle.putString("mobile", mobile);
                        }
                        // This screen is not finished here, so backing out of LoginOneActivity
                        // returns to the password form.
                        startActivity(LoginOneActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * EventBus delivers every posted String here. "register" and "chang_password" close the login
     * screen, and any other string, including "event_key_login_success" posted by
     * handleLoginSuccess, is ignored.
     */
    @Subscribe
    public void registerSuccess(String message) {
        if ("register".equals(message) || "chang_password".equals(message)) {
            finish();
        }
    }

    /**
     * Receives the WeChat SDK reply from EventBus. Only ERR_OK combined with a SendAuth response
     * can lead to a login; every other error code or response type is just logged.
     */
    @Subscribe
    public void weiixnLoginSuccess(BaseResp weiixnResponse) {
        LogUtils.Logger.log("weiixn", weiixnResponse.errStr);
        LogUtils.Logger.log("weiixn", "错误码 : " + weiixnResponse.errCode);
        switch (weiixnResponse.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (weiixnResponse.getType()) {
                    // SendAuth 授权登录的返回
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // The cast relies on the COMMAND_SENDAUTH type check above.
                        String code = ((SendAuth.Resp) weiixnResponse).code;
                        // Logs only whether a code was received, not the code itself.
                        LogUtils.Logger.log("weiixn", "code received: " + !TextUtils.isEmpty(code));
                        // Both a matching login type and a non-empty code are required, so an auth
                        // reply started from a different mode does not trigger a login from this
                        // screen.
                        if (UserPrefs.getDefaultInstance().getWeixinLoginType() == modeOne && !TextUtils.isEmpty(code)) {
                            //登录
                            loginByWeixinCode(code);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Exchanges the WeChat authorization code for a session. Only the code is sent, wrapped under
     * the WeixinLogin API number.
     */
    private void loginByWeixinCode(String code) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params = RequestParams.buildParams(ApiCode.WeixinLogin.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().login(params).subscribe(new ApiSubscriber<BaseNewResult<LoginMessage.LoginResult>>() {

            @Override
            public void onNext(BaseNewResult<LoginMessage.LoginResult> tBaseNewResult) {
                handleWeixinLoginResult(tBaseNewResult);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToastInContext(e.getMessage(), context);
            }

            public void handleWeixinLoginResult(BaseNewResult<LoginMessage.LoginResult> tBaseNewResult) {
                hideLoadingDialog();
                // Success goes through the shared social-login routine. Code "500" means no mobile
                // is bound to the account: the server message is shown, BandPhoneActivity opens
                // and this screen closes. If that reply has no data, nothing is shown at all.
                if (tBaseNewResult.isSuccessful()) {
                    handleLoginSuccess(tBaseNewResult);
                } else if ("500".equals(tBaseNewResult.getCode())) {
                    //没有绑定手机号
                    ResultData<LoginMessage.LoginResult> result = tBaseNewResult.getData();
                    if (result != null) {
                        ToastUtils.showShortToastInContext(tBaseNewResult.getMsg(), context);
                        Bundle bundle = new Bundle();
                        LoginMessage.LoginResult loginResult = result.getResult();
                        // Each level is null-checked before the unionid is read; if any level is
                        // missing, the bind screen opens without a unionid.
                        if (loginResult != null && loginResult.getResult() != null && !TextUtils.isEmpty(loginResult.getResult().getUnionid())) {
                            bundle.putString("unionid", loginResult.getResult().getUnionid());
                        }
                        // Type "1" marks a WeChat account for the bind screen, while the QQ path
                        // sends "0".
                        bundle.putString("type", "1");
                        startActivity(BandPhoneActivity.class, bundle);
                        finish();
                    }
                } else {
                    ToastUtils.showShortToast(tBaseNewResult.getMsg());
                }
            }
        });
    }


    /**
     * Only onComplete does anything; start, error and cancel callbacks are ignored, so the loading
     * dialog is not shown until loginByQq runs.
     */
    private class QqAuthListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
            LogUtils.Logger.log("QQ", stringStringMap.keySet().toString());
            // A login is attempted only when the SDK's user map contains a "uid" entry, which the
            // bind path later reuses as the unionid.
            if (stringStringMap != null && stringStringMap.containsKey("uid")) {
                loginByQq(stringStringMap);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    }

    /**
     * The whole QQ user map is nested under "info", so the JSON sent looks like
     * {"info":{"uid":...}}, wrapped under the QQLogin API number.
     */
    private void loginByQq(final Map<String, String> info) {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("info", info);
        Map<String, String> requestParams = RequestParams.buildParams(ApiCode.QQLogin.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().login(requestParams).subscribe(new ApiSubscriber<BaseNewResult<LoginMessage.LoginResult>>() {

            @Override
            public void onNext(BaseNewResult<LoginMessage.LoginResult> tBaseNewResult) {
                handleQqLoginResult(tBaseNewResult);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleQqLoginResult(BaseNewResult<LoginMessage.LoginResult> tBaseNewResult) {
                hideLoadingDialog();
                // Code "500" again means no mobile is bound; the QQ uid is passed as "unionid"
                // with type "0", and this screen closes.
                if (tBaseNewResult.isSuccessful()) {
                    handleLoginSuccess(tBaseNewResult);
                } else if ("500".equals(tBaseNewResult.getCode())) {
                    //没有绑定手机号
                    ToastUtils.showShortToastInContext(tBaseNewResult.getMsg(), context);
                    Bundle bundle = new Bundle();
                    bundle.putString("unionid", info.get("uid"));
                    bundle.putString("type", "0");
                    startActivity(BandPhoneActivity.class, bundle);
                    finish();
                }
            }
        });
    }

    /**
     * Shared success routine for WeChat and QQ. It unwraps the same three levels as
     * handleLoginResult and does nothing if any level is null. It does not save the user profile
     * or the account name; it always overwrites the old mobile, and it posts a login-success event
     * before opening the main screen.
     */
    private void handleLoginSuccess(BaseNewResult<LoginMessage.LoginResult> tBaseNewResult) {
        if (tBaseNewResult == null || tBaseNewResult.getData() == null) {

        } else {
            LoginMessage.LoginResult result = tBaseNewResult.getData().getResult();
            if (result == null) {

            } else {
                LoginMessage loginMessage = result.getResult();
                if (loginMessage == null) {

                } else {
                    String token = null;
                    String pushtoken = null;
                    if (!TextUtils.isEmpty(loginMessage.getToken())) {
                        token = loginMessage.getToken();
                    }
                    if (!TextUtils.isEmpty(loginMessage.getPushtoken())) {
                        pushtoken = loginMessage.getPushtoken();
                        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(getApplicationContext()))) {
                            JPushInterface.init(context);
                        }
                        JPushInterface.setAlias(context, aliasCounter++, pushtoken);
                    }
                    // Null values from the checks above are stored as they are, so an empty token
                    // from the server clears the saved one.
                    UserPrefs.getDefaultInstance().setToken(token).setPushToken(pushtoken);
                    //把手机号存本地
                    UserPrefs.getDefaultInstance().setMobile(loginMessage.getMobile());
                    // Written even when the reply has no old mobile, so a previous value can be
                    // replaced by an empty one.
                    UserPrefs.getDefaultInstance().setOldMobile(loginMessage.getOldmobile());
                    if (!TextUtils.isEmpty(loginMessage.getUniquekey())) {
                        // The database is opened before the user code is saved and before it is
                        // marked initialized; the sync service is started last.
                        TimeSequenceDatabase.initDatabase(getApplicationContext(), loginMessage.getUniquekey());
                        UserPrefs.getDefaultInstance().setUsercode(loginMessage.getUniquekey());
                        UserPrefs.getDefaultInstance().setDbInit(true);
                        TimeSequenceDatabase.startSyncService(getApplicationContext());
                    }
                    for (BaseActivity activity : SmartToolApplication.getInstance().getActivities()) {
                        if(activity instanceof ContainerActivity){
                            activity.finish();
                            break;
                        }
                    }

                    Intent intentsBroadcast = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                    intentsBroadcast.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
                    SmartToolApplication.getInstance().sendBroadcast(intentsBroadcast);

                    // Lets other EventBus subscribers react to the login; this activity's own
                    // registerSuccess receives it too but ignores it.
                    EventBus.getDefault().post("event_key_login_success");
                    startActivity(new Intent(context, ContainerActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so that EventBus no longer holds this finished
        // activity or delivers events to it.
        EventBus.getDefault().unregister(this);
    }
}
