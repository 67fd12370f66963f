/*
 * Runs the first login screen, where a mobile number is checked with the server and routed to
 * registration or password login, or a Weixin or QQ third-party login is started instead. The
 * Weixin path sends a SendAuth request and stores a marker type; weiixnLoginSuccess then gets the
 * BaseResp when one is posted on the default EventBus and sends its code to the server. The QQ
 * path goes through UMShareAPI, whose result reaches qqAuthListener only because onActivityResult
 * forwards it, and then calls loginWithQq. Both server logins end in handleLoginResult on success,
 * or open BandPhoneActivity when the failure code is "500". The EventBus registration in
 * setUpDatas is paired with the unregister in onDestroy.
 */
package com.calvovo.smarttool.ui.login;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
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

/**
 * 注冊第一个界面，判断手机号
 */

public class LoginOneActivity extends BaseTitleActivity {

    /**
     * These views are bound in setUpViews, and the click listeners set in setListenner dereference
     * them, so binding must come first.
     */
    private EditText mobileInput;
    private TextView accountLoginText;
    private ImageView qqLoginButton, weixinLoginButton;
    private Button nextButton;
    private LinearLayout loginLayout;
    /**
     * Created and registered in setUpDatas, used by the Weixin button and the installed check, and
     * unregistered in onDestroy, so setUpDatas must have run before the activity is destroyed.
     */
    private IWXAPI wxApi;

    /**
     * QQ authorization callback passed to UMShareAPI.getPlatformInfo; only onComplete acts, while
     * start, error and cancel are silently ignored.
     */
    UMAuthListener qqAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.Logger.log("QQ",data.toString());
            // Only a profile map that contains "uid" starts the server login; any other result
            // leaves the screen unchanged.
            if(data != null )
                if(data.containsKey("uid")){
                    loginWithQq(data);
                }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    @Override
    protected int generateLayout() {
        // The layout is the register-one layout, so the view IDs looked up in setUpViews must
        // exist in it.
        return R.layout.activity_register_one;
    }

    @Override
    protected void setUpViews() {
        loginLayout = (LinearLayout) findViewById(R.id.login_loginlayout);
        mobileInput = (EditText) findViewById(R.id.login_name);
        accountLoginText = findViewById(R.id.tv_account_login);
        qqLoginButton = (ImageView) findViewById(R.id.login_qq);
        weixinLoginButton = findViewById(R.id.login_weixin);
        nextButton = (Button) findViewById(R.id.next);
    }

    @Override
    protected void setUpDatas() {
        //注册eventBus
        EventBus.getDefault().register(this);

        mTitle.setText("登录");

        // The same config key is read for both creating and registering the API object so the two
        // use one app ID.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getValue("WEIIXN_APPID") , true);
        wxApi.registerApp(AppConfig.getValue("WEIIXN_APPID"));
        // QQ platform keys are set here, before any QQ button click can call getPlatformInfo.
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String phone = bundle.getString("mobile");
            // A passed-in number is used only if it is exactly 11 characters; a 10-character extra
            // leaves the field empty, and an 11-character one is filled in with the cursor moved
            // to its end.
            if(!TextUtils.isEmpty(phone) && phone.length() == 11) {
                mobileInput.setText(phone);
                mobileInput.setSelection(mobileInput.getText().toString().length());
            }
        }
    }

    @Override
    protected void setListenner() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = mobileInput.getText().toString();
                // Tracked before validation, so every tap is counted, including taps on empty or
                // malformed input.
                BehaviorTracker.trackClick(context,"login_register_judge_bt","单击”下一步“");

                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShortToastInContext("手机号不能为空", context);
                    return;
                }
                // Only the length is checked: "12345678901" passes, while "1380013800" (10
                // characters) is rejected with a format toast.
                if (mobile.length() != 11) {
                    ToastUtils.showShortToastInContext("手机号码格式错误", context);
                    return;
                }
                // This second event fires only for input that passed both checks.
                BehaviorTracker.trackClick(context,"login_register_judge_input_bt","输入“手机号“");
                Map<String, String> smsBean = new HashMap<>();
                smsBean.put("mobile",mobile);
                showLoadingDialog();
                // The request body is the JSON of {"mobile": number}, sent under the
                // Newuserjudgment API code with the last two params null.
                Map<String, String> map = RequestParams.buildParams(ApiCode.Newuserjudgment.getNo(), JsonUtils.getInstance().getConverter().toJson(smsBean), null, null);
                SmartToolApplication.getLoginNetClient().fetchStringMap(map).subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<Map<String,String>>)o);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> result) {
                        // The dialog is hidden first so every outcome below, including a missing
                        // "type", leaves no spinner behind.
                        hideLoadingDialog();
                        if (!result.isSuccessful()) {
                            ToastUtils.showShortToast(result.getMsg());
                        } else{
                            if(result != null && result.getData() != null &&
                                                    result.getData().getResult() != null) {
                                Map<String, String>  map = result.getData().getResult();
                                if(map.containsKey("type")){
                                    // A "new" type opens RegisterActivity and keeps this screen,
                                    // which registerSuccess closes later; any other type value
                                    // opens LoginActivity and finishes here. A response without a
                                    // "type" key does nothing further.
                                    if("new".equals(map.get("type"))){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("user_message", mobile);
                                        startActivity(RegisterActivity.class, bundle);
                                    }else{
                                        Bundle bundle = new Bundle();
                                        bundle.putString("user_message", mobile);
                                        startActivity(LoginActivity.class, bundle);
                                        context.finish();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        // Network or API failures hide the dialog and show the exception message,
                        // mirroring the success path.
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });

            }
        });

        weixinLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the Weixin app installed the request is never sent and no marker type is
                // stored.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showShortToastInContext("您还未安装微信客户端", context);
                    return;
                }

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "shiguangxu_wx_login";
                wxApi.sendReq(req);
                // The stored type 6 is checked in weiixnLoginSuccess, so an auth response only
                // logs in this screen when this button set it.
                UserPrefs.getDefaultInstance().setWeixinLoginType(6);
                BehaviorTracker.trackClick(context,"login_register_judge_wechat_bt","登录注册判定页：单击微信登录");
            }
        });

        qqLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UMShareAPI checks the QQ install first; without it no authorization starts.
                if (!UMShareAPI.get(context).isInstall(context,SHARE_MEDIA.QQ)) {
                    ToastUtils.showShortToastInContext("您还未安装QQ客户端", context);
                    return;
                }
                // The authorization result comes back through onActivityResult, which must forward
                // to UMShareAPI for qqAuthListener to be called.
                UMShareAPI.get(context).getPlatformInfo(LoginOneActivity.this,SHARE_MEDIA.QQ, qqAuthListener);
                BehaviorTracker.trackClick(context,"login_register_judge_qq_bt","登录注册判定页：单击qq登录");
            }
        });

        accountLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The raw field text is passed without validation, so it may be empty or of any
                // length.
                bundle.putString("user_message", mobileInput.getText().toString());
                startActivity(LoginActivity.class, bundle);
            }
        });
    }

    /**
     * 注册成功或者修改密码成功后关闭该界面
     * @param str :register,chang_password
     */
    @Subscribe
    public void registerSuccess(String str) {
        // Both strings are events posted by other screens; any other String posted on the bus,
        // such as the login-success key sent by handleLoginResult, is ignored here.
        if ("register".equals(str) ||
            "chang_password".equals(str)) {
            finish();
        }
    }

    @Subscribe
    public void weiixnLoginSuccess(BaseResp baseResp){
        LogUtils.Logger.log("weiixn",baseResp.errStr);
        LogUtils.Logger.log("weiixn","错误码 : " + baseResp.errCode);
        // Only an ERR_OK response whose type is COMMAND_SENDAUTH leads to a login; any other error
        // code or response type is only logged.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()){
                    // response to a SendAuth request
                    case ConstantsAPI.COMMAND_SENDAUTH:
                         // The cast is valid only because COMMAND_SENDAUTH was matched above.
                         String code = ((SendAuth.Resp) baseResp).code;
                         LogUtils.Logger.log("weiixn","code = " + code);
                         // An empty code, or a stored type other than 6, stops here without any
                         // request or message.
                         if(!TextUtils.isEmpty(code) &&
                               UserPrefs.getDefaultInstance().getWeixinLoginType() == 6){
                            loginWithWeixinCode(code);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets the Umeng SDK deliver the QQ authorization result to
        // qqAuthListener.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register in setUpDatas so the bus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        wxApi.unregisterApp();
    }

    private void loginWithWeixinCode(String code){
        // The dialog shown here is hidden in both handleResult and onError, which end the request.
        showLoadingDialog();
        Map<String, String> token = new HashMap<>();
        token.put("code",code);

        // The body is the JSON of {"code": code} sent under the WeixinLogin API code.
        Map<String, String> map = RequestParams.buildParams(ApiCode.WeixinLogin.getNo(), JsonUtils.getInstance().getConverter().toJson(token), null, null);
        SmartToolApplication.getLoginNetClient().login(map).subscribe(new ApiSubscriber() {

            public void handleResult(BaseNewResult<LoginMessage.LoginResult> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    handleLoginResult(result);
                } else {
                    // A failure with code "500" that still carries data opens the phone-binding
                    // screen with type "1" and, when present, the unionid from the response; other
                    // failures show the server message.
                    if("500".equals(result.getCode())){
                        ResultData<LoginMessage.LoginResult> resultData = result.getData();

                        if(resultData != null){
                            Bundle bundle = new Bundle();
                            LoginMessage.LoginResult loginResult =  resultData.getResult();
                            if(loginResult != null && loginResult.getResult() != null &&
                                !TextUtils.isEmpty(loginResult.getResult().getUnionid())){
                                bundle.putString("unionid",loginResult.getResult().getUnionid());
                            }
                            // Type "1" marks the Weixin path; loginWithQq passes "0" to the same
                            // screen.
                            bundle.putString("type","1");
                            startActivity(BandPhoneActivity.class,bundle);
                            // This screen is finished, so returning from binding does not come
                            // back here.
                            finish();
                        }
                    }else{
                        ToastUtils.showShortToast(result.getMsg());
                    }
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<LoginMessage.LoginResult>)o);
            }
        });
    }

    private void loginWithQq(final Map<String, String> info){
        showLoadingDialog();
        Map<String, Object> token = new HashMap<>();

        // The whole authorization map is nested under "info", so the body becomes {"info": {...}}
        // rather than flat fields.
        token.put("info", info);

        Map<String, String> map = RequestParams.buildParams(ApiCode.QQLogin.getNo(), JsonUtils.getInstance().getConverter().toJson(token), null, null);
        SmartToolApplication.getLoginNetClient().login(map).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<LoginMessage.LoginResult>)o);
            }

            public void handleResult(BaseNewResult<LoginMessage.LoginResult> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    handleLoginResult(result);
                } else {
                    // For QQ the "uid" from authorization is passed as "unionid", unlike the
                    // Weixin path, which takes it from the server response. Failures with any
                    // other code only hide the dialog and show no message.
                    if("500".equals(result.getCode())){
                        Bundle bundle = new Bundle();
                        bundle.putString("unionid",info.get("uid"));
                        bundle.putString("type","0");
                        startActivity(BandPhoneActivity.class,bundle);
                        finish();
                    }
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
     * Applies a successful login: it stores the credentials, sets up push and the local database,
     * refreshes the widget, announces the login and moves to ContainerActivity. A null at any
     * level of the nested result leaves this screen open with nothing stored.
     */
    private void handleLoginResult(BaseNewResult<LoginMessage.LoginResult> result){

        if(null != result ){
            if(result.getData() != null){
                LoginMessage.LoginResult loginResult = result.getData().getResult();
                if(null != loginResult){
                    LoginMessage loginMessage = loginResult.getResult();
                    //用户登录处理
                    if(null != loginMessage){
                        // Empty token fields become null, so the setters below store null rather
                        // than an empty string.
                        String token = null;
                        String pushToken = null;
                        if(!TextUtils.isEmpty(loginMessage.getToken())){
                            token = loginMessage.getToken();
                        }
                        if(!TextUtils.isEmpty(loginMessage.getPushtoken())){
                            pushToken = loginMessage.getPushtoken();
                            //如果极光推送没有初始化这里要初始化
                            String id = JPushInterface.getRegistrationID(getApplicationContext());
                            // JPush is initialized only when it has no registration ID yet, so the
                            // alias set next has an initialized client.
                            if(TextUtils.isEmpty(id)){
                                JPushInterface.init(context);
                            }
                            // The push token is used as the JPush alias, with sequence 0.
                            JPushInterface.setAlias(context, 0, pushToken);
                        }
                        if(!TextUtils.isEmpty(loginMessage.getUniquekey())){
                            UserPrefs.getDefaultInstance().setUsercode(loginMessage.getUniquekey());
                            // The database is initialized with the unique key before the init flag
                            // is set and the sync service started, so the service finds an open
                            // database for this user.
                            TimeSequenceDatabase.initDatabase(getApplicationContext(),loginMessage.getUniquekey());
                            UserPrefs.getDefaultInstance().setDbInit(true);
                            TimeSequenceDatabase.startSyncService(getApplicationContext());
                        }
                        // Token and push token are written even when null, which clears any
                        // earlier values.
                        UserPrefs.getDefaultInstance()
                                .setToken(token)
                                .setPushToken(pushToken);
                        UserPrefs.getDefaultInstance()
                                .setMobile(loginMessage.getMobile());
                        UserPrefs.getDefaultInstance()
                                .setOldMobile(loginMessage.getOldmobile());
                        //发送widget更新
                        Intent updateIntent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                        // An explicit component sends the update action straight to
                        // ScheduleAppWidget.
                        updateIntent.setComponent(new ComponentName(SmartToolApplication
                                .getInstance().getApplicationContext(), ScheduleAppWidget.class));
                        SmartToolApplication.getInstance().sendBroadcast(updateIntent);

                        //发送eventbus
                        EventBus.getDefault().post("event_key_login_success");
                        // The container is started before this screen finishes, so the task does
                        // not end with no activity.
                        startActivity(new Intent(context,ContainerActivity.class));
                        finish();
                    }
                }
            }
        }
    }

}
