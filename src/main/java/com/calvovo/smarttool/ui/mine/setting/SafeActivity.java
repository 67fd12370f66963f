/*
 * Shows and edits the account's security settings: the gesture lock, its lock delay and
 * fingerprint option kept in SafeCenterStore, plus the mobile, email and WeChat bindings read from
 * the user JSON cached in UserPrefs. setUpDatas fills the screen from those stores. Listeners
 * start child screens under request codes 1 to 3 or flip the fingerprint flag, and
 * onActivityResult applies what those screens return. WeChat binding runs in steps: the dialog
 * sends a SendAuth request and sets login type 5, the SDK reply arrives as a BaseResp event,
 * bindWeixin sends its code, and loadUserMessage refetches the profile into cache and labels.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.widght.WeixinNoticeDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 安全中心
 */
public class SafeActivity extends BaseTitleActivity {


    private LinearLayout modifyLoginPassLayout;
    private TextView needPassDetailText;
    private TextView mobileText;
    private TextView emailText, weixinText;
    private LinearLayout needPassLayout;
    private LinearLayout gesturePassLayout;
    private TextView gesturePassText, fingerprintSwitch;
    private LinearLayout modifyGesturePassLayout;
    private LinearLayout fingerprintLayout;
    /**
     * Profile parsed from the cached JSON in setUpDatas and replaced by each successful
     * loadUserMessage; stays null when the cache is empty or parses to null, which the email and
     * WeChat listeners check before routing.
     */
    private UserMessage userMessage;
    /**
     * WeChat SDK handle registered with the configured app id in setUpDatas; the bind dialog uses
     * it to check that the client is installed and to send the auth request.
     */
    private IWXAPI wxApi;

    /**
     * Created when the activity object is constructed; queried for hardware and enrolled
     * fingerprints both at setup and after a gesture is created, since the fingerprint row is
     * shown only when both hold.
     */
    private FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);//指纹管理

    /**
     * Created on the first tap while WeChat is unbound and reused afterwards, so repeated taps
     * show the same dialog.
     */
    private WeixinNoticeDialog weixinAuthDialog;

    @Override
    protected int generateLayout() {
        return R.layout.activity_safe;
    }

    @Override
    protected void setUpDatas() {
        // Relies on setUpViews having bound the view fields, since most steps below write to those
        // views.
        wxApi = WXAPIFactory.createWXAPI(context, AppConfig.getValue("WEIIXN_APPID"), true);
        wxApi.registerApp(AppConfig.getValue("WEIIXN_APPID"));
        // Registered here and unregistered in onDestroy, so the String and BaseResp subscribers
        // below only fire while this screen exists.
        EventBus.getDefault().register(this);
        mTitle.setText("安全中心");

        SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
        showLockDelay(safeCenterBean);
        // The stored gesture flag drives the switch state, and the modify and delay rows appear
        // only while it is on; later code reads gesturePassText.isSelected() as the current
        // gesture state.
        gesturePassText.setSelected(safeCenterBean.isGesturePassLock());
        modifyGesturePassLayout.setVisibility(gesturePassText.isSelected() ? View.VISIBLE : View.GONE);
        needPassLayout.setVisibility(gesturePassText.isSelected() ? View.VISIBLE : View.GONE);
        // Masks the middle of the stored mobile: with 12345678901 the label becomes 123 + **** +
        // 8901 (index 7 onward). The length check guards substring(7); numbers of 7 characters or
        // fewer leave the layout's text in place.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getMobile()) && UserPrefs.getDefaultInstance().getMobile().length() > 7) {
            mobileText.setText(UserPrefs.getDefaultInstance().getMobile().substring(0, 3) + "****" + UserPrefs.getDefaultInstance().getMobile().substring(7));
        }
        LogUtils.Logger.debug("fingerPrint", "是否支持：" + fingerprintManager.isHardwareDetected());
        LogUtils.Logger.debug("fingerPrint", "是否设置了指纹：" + fingerprintManager.hasEnrolledFingerprints());
        // The fingerprint row is considered only if the device has a sensor and at least one
        // enrolled print, and even then it stays hidden while the gesture lock is off.
        if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
            fingerprintLayout.setVisibility(gesturePassText.isSelected() ? View.VISIBLE : View.GONE);
            fingerprintSwitch.setSelected(safeCenterBean.isZhiwenLock());
        }
        String userMessageJsonStr = UserPrefs.getDefaultInstance().getUserMessage();
        if (!TextUtils.isEmpty(userMessageJsonStr)) {
            Type type = new TypeToken<UserMessage>() {
            }.getType();
            userMessage = JsonUtils.getInstance().getConverter().fromJson(userMessageJsonStr, type);
            if (userMessage != null) {
                emailText.setText(userMessage.getEmail());
                // The nickname is shown only when the account is marked bound (wxbind "1"), so a
                // nickname still present in the cache after unbinding is not displayed.
                if (!TextUtils.isEmpty(userMessage.getWxnickname()) && "1".equals(userMessage.getWxbind())) {
                    weixinText.setText(userMessage.getWxnickname());
                }
            }
        }
    }

    @Override
    protected void setListenner() {

        modifyLoginPassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BehaviorTracker.trackClick(context, "personal_center_setting_safe_change_password_bt",
                        "单击“修改登录密码”");
                startActivitywithnoBundle(ModifyLoginPassActivity.class);
            }
        });

        needPassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BehaviorTracker.trackClick(context,
                        "personal_center_setting_safe_need_password_bt",
                        "单击“需要密码”");

                // Request code 2 makes onActivityResult reread the delay from SafeCenterStore when
                // the delay screen returns RESULT_OK.
                startActivityNeedResult(NeedPassActivity.class, null, 2);
            }
        });


        gesturePassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BehaviorTracker.trackClick(context,
                        "personal_center_setting_safe_gesture_password_bt",
                        "单击“手势密码”");

                // The switch is not flipped here; it changes only in onActivityResult, with code 1
                // after a gesture is created and code 3 after the existing one is verified, so a
                // cancelled screen leaves it as it was.
                if (!gesturePassText.isSelected()) {//设置
                    startActivityNeedResult(CreateGestureActivity.class, null, 1);
                } else {//验证后关闭手势密码
                    startActivityNeedResult(GestureIdentifyActivity.class, null, 3);
                }
            }
        });

        fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BehaviorTracker.trackClick(context,
                        "personal_center_setting_safe_touch-id_bt",
                        "单击“启用指纹或面部解锁”");

                // Toggles the view first, then saves its new state into a freshly loaded bean so
                // the save carries the latest stored values of the other fields.
                fingerprintSwitch.setSelected(!fingerprintSwitch.isSelected());
                SafeCenterBean safeCenterBean = SafeCenterStore.getSafeCenter();
                safeCenterBean.setZhiwenLock(fingerprintSwitch.isSelected());
                SafeCenterStore.saveSafeCenter(safeCenterBean);
            }
        });

        modifyGesturePassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BehaviorTracker.trackClick(context,
                        "personal_center_setting_safe_change_gesture_password_bt",
                        "单击“修改手势密码”");

                // The row is hidden while the gesture lock is off, and this check still refuses
                // modification in that state.
                if (!gesturePassText.isSelected()) {
                    ToastUtils.showShortToast("请先设置个手势密码");
                } else {
                    Bundle bundle = new Bundle();
                    // The MODIFY extra marks this launch apart from first-time setup under request
                    // code 1; it is started without a request code, so this screen is not updated
                    // on return.
                    bundle.putString("MODIFY", "MODIFY");
                    startActivity(CreateGestureActivity.class, bundle);
                }
            }
        });
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(MobileActivity.class);
            }
        });
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null profile means neither the cache nor a refetch has produced one; otherwise
                // a non-empty email opens EmailActivity and an empty one opens BandEmailActivity.
                if (userMessage == null) {
                    ToastUtils.showShortToastInContext("用户邮箱信息加载失败", context);
                } else {
                    if (userMessage != null && !TextUtils.isEmpty(userMessage.getEmail())) {
                        startActivitywithnoBundle(EmailActivity.class);
                    } else {
                        startActivitywithnoBundle(BandEmailActivity.class);
                    }
                }
            }
        });
        weixinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userMessage == null) {
                    ToastUtils.showShortToastInContext("用户邮箱信息加载失败", context);
                } else {
                    // Any wxbind other than "1", including null or the empty string set after an
                    // unbind event, takes the bind path; "1" opens WeixinActivity for unbinding.
                    if (userMessage != null && !"1".equals(userMessage.getWxbind())) {
                        //绑定


                        if (weixinAuthDialog == null) {
                            weixinAuthDialog = new WeixinNoticeDialog(context);
                        }

                        weixinAuthDialog.show();

                        // The listener is set again on every show, replacing the earlier one.
                        weixinAuthDialog.setKnowClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                weixinAuthDialog.dismiss();


                                if (!wxApi.isWXAppInstalled()) {
                                    ToastUtils.showShortToast("您还未安装微信客户端");
                                } else {
                                    // The SDK answers asynchronously; the result reaches
                                    // weiixnLoginSuccess as a BaseResp EventBus event, not through
                                    // this call.
                                    SendAuth.Req req = new SendAuth.Req();
                                    req.scope = "snsapi_userinfo";
                                    req.state = "shiguangxu_wx_login";
                                    // The login type is set to 5 right after sending, and
                                    // weiixnLoginSuccess binds only while it still reads 5, so
                                    // auth replies started from other screens are not treated as a
                                    // bind.
                                    wxApi.sendReq(req);
                                    //标记授权来自安全中心的绑定，回调时据此判断
                                    UserPrefs.getDefaultInstance().setWeixinLoginType(5);
                                }


                            }
                        });


                    } else {
                        //解绑
                        startActivitywithnoBundle(WeixinActivity.class);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change state; a cancelled child screen leaves the switches and
        // rows untouched.
        if (resultCode == RESULT_OK) {
            // Code 1: a gesture was created, so the gesture rows open, and the fingerprint row too
            // if the device qualifies; the fingerprint switch keeps the state loaded at setup.
            if (requestCode == 1) {
                gesturePassText.setSelected(true);
                modifyGesturePassLayout.setVisibility(View.VISIBLE);
                needPassLayout.setVisibility(View.VISIBLE);
                if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    fingerprintLayout.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 2) {
                // Code 2: the delay screen returned OK, so the label is rebuilt from the store.
                showLockDelay(SafeCenterStore.getSafeCenter());
            } else if (requestCode == 3) {

                //删除图案密码
                try {
                    // Code 3: the existing gesture was verified, so the rows are hidden and the
                    // stored pattern, fingerprint flag and gesture flag are cleared and saved
                    // together; turning the gesture lock off also turns fingerprint unlock off.
                    gesturePassText.setSelected(false);
                    modifyGesturePassLayout.setVisibility(View.GONE);
                    needPassLayout.setVisibility(View.GONE);
                    fingerprintLayout.setVisibility(View.GONE);
                    //更新用户图案密码存储
                    SafeCenterBean bean = SafeCenterStore.getSafeCenter();
                    bean.setmChosenPattern(null);
                    bean.setZhiwenLock(false);
                    bean.setGesturePassLock(false);
                    SafeCenterStore.saveSafeCenter(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void setUpViews() {
        // Binds the view fields used by setUpDatas and the listeners; it must run before either of
        // them.
        modifyLoginPassLayout = findViewById(R.id.modify_login_pass);
        needPassDetailText = findViewById(R.id.needpass_detail);
        mobileText = findViewById(R.id.tv_mobile);
        emailText = findViewById(R.id.tv_email);
        weixinText = findViewById(R.id.tv_weixin);
        needPassLayout = findViewById(R.id.need_pass_pass);
        gesturePassLayout = findViewById(R.id.gestrue_pass_linear);
        gesturePassText = findViewById(R.id.gestrue_pass);
        fingerprintSwitch = findViewById(R.id.zhiwen_switch);
        modifyGesturePassLayout = findViewById(R.id.modify_gestrue_pass);
        fingerprintLayout = findViewById(R.id.zhiwen_linear);
    }

    private void showLockDelay(SafeCenterBean safeCenterBean) {
        // Maps the stored delay in minutes to its label; only 0, 1, 3, 5, 10 and 60 are handled,
        // and any other value leaves the previous text in place. For example 60 shows the one-hour
        // label rather than a minute count.
        switch (safeCenterBean.getMinute()) {
            case 0:
                needPassDetailText.setText("立即");
                break;
            case 1:
                needPassDetailText.setText("1分钟后");
                break;
            case 3:
                needPassDetailText.setText("3分钟后");
                break;
            case 5:
                needPassDetailText.setText("5分钟后");
                break;
            case 10:
                needPassDetailText.setText("10分钟后");
                break;
            case 60:
                needPassDetailText.setText("1小时后");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpDatas so EventBus drops its reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void refreshUserMessage(String msg) {
        // Profile and phone/email change events only refetch. The WeChat change event, posted by
        // WeixinActivity after an unbind, first clears the label and the cached wxbind so the
        // screen reads as unbound even if the refetch fails.
        if (msg.equals("EVENT_KEY_FRESH_USER_MESSAGE") || msg.equals("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS")) {
            loadUserMessage();
        } else if (msg.equals("EVENT_KEY_FRESH_CHANGE_WEIXIN_SUCSSUS")) {
            weixinText.setText("");
            if (userMessage != null) {
                userMessage.setWxbind("");
            }
            loadUserMessage();
        }
    }

    @Subscribe
    public void weiixnLoginSuccess(BaseResp resp) {
        // Only successful SendAuth responses are handled; errors, cancellations and other response
        // types fall through without any message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        String code = ((SendAuth.Resp) resp).code;
                        // Logs only whether a code arrived, never the code itself.
                        LogUtils.Logger.debug("weiixn", "code = " + (TextUtils.isEmpty(code) ? "empty" : "***"));
                        // An empty code or a login type other than 5 means the auth did not start
                        // as a bind from this screen, so it is ignored.
                        if (!TextUtils.isEmpty(code) && UserPrefs.getDefaultInstance().getWeixinLoginType() == 5) {
                            bindWeixin(code);
                        }
                        break;
                }
                break;
        }
    }

    private void bindWeixin(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        // The auth code goes out as the JSON body {"code": ...} under the WeChat bind API code; on
        // success the profile is refetched so the nickname and wxbind come from the server.
        Map<String, String> params = RequestParams.buildParams(ApiCode.WeixinBand.getNo(), JsonUtils.getInstance().getConverter().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<Map<String, String>>) o);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> response) {
                        if (response.isSuccessful()) {
                            loadUserMessage();
                        } else {
                            ToastUtils.showShortToastIfContextSet(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException t) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(t.getMessage());
                    }
                });
    }

    //获取用户信息
    private void loadUserMessage() {
        // The loading dialog opened here is hidden by both the result handler and onError.
        showLoadingDialog();
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetPersonMessage.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchUserMessage(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<UserMessage>) o);
                    }

                    public void handleResult(BaseNewResult<UserMessage> response) {
                        hideLoadingDialog();
                        if (response.isSuccessful()) {
                            ResultData<UserMessage> userResultDataBaseNewResult = response.getData();
                            if (userResultDataBaseNewResult != null) {
                                userMessage = userResultDataBaseNewResult.getResult();
                                //保存用户信息到本地
                                String jsonList = JsonUtils.getInstance().getConverter().toJson(userMessage).toString();

                                UserPrefs.getDefaultInstance().setUserMessage(jsonList).setMobile(userMessage.getOldmobile());
                                emailText.setText(userMessage.getEmail());
                                // Same masking as in setUpDatas, now applied to the mobile just
                                // stored from the response.
                                if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getMobile()) && UserPrefs.getDefaultInstance().getMobile().length() > 7) {
                                    mobileText.setText(UserPrefs.getDefaultInstance().getMobile().substring(0, 3) + "****" + UserPrefs.getDefaultInstance().getMobile().substring(7));
                                }
                                // Unlike setUpDatas, the nickname is shown whenever it is
                                // non-empty, regardless of wxbind, and the label is cleared
                                // otherwise.
                                if (!TextUtils.isEmpty(userMessage.getWxnickname())) {
                                    weixinText.setText(userMessage.getWxnickname());
                                } else {
                                    weixinText.setText("");
                                }
                            }
                        } else
                            ToastUtils.showShortToast(response.getMsg());
                    }

                    @Override
                    public void onError(NetErrors.ApiException t) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(t.getMessage());
                    }
                });
    }
}
