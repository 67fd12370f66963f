/*
 * Shows the bound WeChat nickname from the user JSON cached in UserPrefs and lets the user unbind
 * it after a confirmation dialog. A successful unbind opens a dialog that back and outside taps
 * cannot close, whose button finishes the screen, and posts the WeChat change event that
 * SafeActivity handles by clearing its label and refetching the profile. The screen also finishes
 * on the phone/email change event. startMobileChange and sendVerificationCode form a separate path
 * that opens MofifyMobileTypeActivity when an email exists, or requests an SMS code and then opens
 * ModifyMobileActivity, both with the unbind-WeChat type.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 已绑定的微信账号，可解绑
 */
public class WeixinActivity extends BaseTitleActivity {

    private TextView nicknameText;

    private Button unbindButton;

    /**
     * Created on the first tap and reused; its confirm listener is set again on each show.
     */
    private CommonIosDialog confirmDialog;

    @Override
    protected int generateLayout() {
        return R.layout.activity_weixin;
    }

    @Override
    protected void setUpDatas() {
        // Registered here and unregistered in onDestroy, so bandSussess receives events only while
        // this screen exists.
        EventBus.getDefault().register(this);
        mTitle.setText("微信号");
        String userMessageJsonStr = UserPrefs.getDefaultInstance().getUserMessage();
        if (!TextUtils.isEmpty(userMessageJsonStr)){
            Type type = new TypeToken<UserMessage>() {
            }.getType();
            // If the cache is empty or parses to null, the nickname label keeps the layout's text.
            UserMessage userMessage = JsonUtils.getInstance().getConverter().fromJson(userMessageJsonStr, type);
            if(userMessage != null){
                nicknameText.setText(userMessage.getWxnickname());
            }
        }
    }

    @Override
    protected void setListenner() {
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(confirmDialog == null){
                    confirmDialog = new CommonIosDialog(context);
                }
                confirmDialog.show();
                // The dialog is shown first and configured after; confirming dismisses it before
                // the unbind request starts.
                confirmDialog.setTitle("确认解绑")
                        .setContent("解绑微信账号后将无法继续使用它\n来登陆以及收到微信通知")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                                unbindWeixin();
                            }
                        });
            }
        });
    }

    private void startMobileChange() {
        String userMessageJsonStr = UserPrefs.getDefaultInstance().getUserMessage();
        // Without a cached profile, the SMS code goes straight to the stored mobile; with one, a
        // non-empty email leads to MofifyMobileTypeActivity and an empty email to the SMS path. A
        // cache that parses to null leads nowhere.
        if (TextUtils.isEmpty(userMessageJsonStr)){
            sendVerificationCode(UserPrefs.getDefaultInstance().getMobile());
        }else {
            Type type = new TypeToken<UserMessage>() {
            }.getType();
            UserMessage userMessage = JsonUtils.getInstance().getConverter().fromJson(userMessageJsonStr, type);
            if(userMessage != null){
                if(!TextUtils.isEmpty(userMessage.getEmail())){
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", MofifyMobileTypeActivity.TYPE_UNBIND_WECHAT);
                    startActivity(MofifyMobileTypeActivity.class, bundle);
                }else {
                    sendVerificationCode(UserPrefs.getDefaultInstance().getMobile());
                }
            }
        }
    }

    @Override
    protected void setUpViews() {
        // The layout's tv_mobile and login ids hold the nickname label and the unbind button.
        nicknameText = (TextView) findViewById(R.id.tv_mobile);
        unbindButton = (Button)findViewById(R.id.login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void bandSussess(String msg) {
        // Finishes only on the phone/email change event; other String events, including the WeChat
        // one this screen posts, are ignored here.
        if (msg.equals("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS")) {
            context.finish();
        }
    }

    private void unbindWeixin() {

        Map<String, String> map = new HashMap<>();
        // The request body is {"type": "wx"}, sent under the unbind API code.
        map.put("type", "wx");

        showLoadingDialog();
        Map<String, String> params = RequestParams.buildParams(ApiCode.UnBandWeixin.getNo(), JsonUtils.getInstance().getConverter().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchString(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<String>) o);
                    }

                    public void handleResult(BaseNewResult<String> response) {
                        hideLoadingDialog();
                        if (response.isSuccessful()){
                            showUnbindSuccess();
                            // Posted after the success dialog opens; SafeActivity reacts to it,
                            // while this screen stays until the dialog's button is pressed.
                            EventBus.getDefault().post("EVENT_KEY_FRESH_CHANGE_WEIXIN_SUCSSUS");
                        } else {
                            ToastUtils.showShortToastInContext(response.getMsg(), context);
                        }

                    }

                    @Override
                    public void onError(NetErrors.ApiException t) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(t.getMessage(), context);
                    }
                });
    }

    /**
     * 解绑成功
     */
    private void showUnbindSuccess(){
        CommonIosDialog commonIosDialog = new CommonIosDialog(context).setTitle("解绑成功")
                .setContent("解绑微信账号后将无法继续使用它\n来登陆以及收到微信通知")
                .setButtonsVisibility(View.GONE)
                .setConfirmText("我知道了")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.finish();
                    }
                });
        // Back and outside taps cannot close the dialog, so the confirm button's finish() is how
        // the user leaves this screen.
        commonIosDialog.setCancelable(false);
        commonIosDialog.show();
    }

    //发送验证码
    private void sendVerificationCode(String phone) {

        Map<String, String> map = new HashMap<>();
        // Type "2", empty image-code fields and the product name make up the SMS request body; on
        // success ModifyMobileActivity opens with the unbind-WeChat type.
        map.put("mobile", phone);
        map.put("type", "2");
        map.put("imgCode", "");
        map.put("imgUuid", "");
        map.put("productname", "时光序");

        showLoadingDialog();
        Map<String, String> params = RequestParams.buildParams(ApiCode.SendMessage.getNo(), JsonUtils.getInstance().getConverter().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<Map<String, String>>) o);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> response) {
                        hideLoadingDialog();
                        if (response.isSuccessful()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", MofifyMobileTypeActivity.TYPE_UNBIND_WECHAT);
                            startActivity(ModifyMobileActivity.class, bundle);
                        } else {
                            ToastUtils.showShortToastInContext(response.getMsg(), context);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException t) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext(t.getMessage(), context);
                    }
                });
    }
}
