/*
 * Lets the user choose whether to verify with the current phone number or with the email before
 * changing it. Both values come from UserPrefs, and the number is shown masked. Next sends a code
 * to the chosen target. When the server accepts, it opens ModifyMobileActivity or
 * ModifyEmailActivity and passes on the "type" extra. The screen registers on EventBus in
 * setUpDatas and unregisters in onDestroy. It closes itself when the bind-success string event
 * arrives.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 更改手机或者邮箱
 */
public class MofifyMobileTypeActivity extends BaseTitleActivity {
    private TextView mobileText;
    private LinearLayout emailLayout;
    private TextView emailText;
    private Button nextButton;

    /**
     * Values of the "type" extra. Only the mobile and email types get their own title; any other
     * value gets the unbind-wechat title.
     */
    public static final int TYPE_CHANGE_MOBILE = 1;
    public static final int TYPE_CHANGE_EMAIL = 2;
    public static final int TYPE_UNBIND_WECHAT = 3;
    /**
     * Read from the "type" extra and passed on unchanged to the next screen; it stays 0 when the
     * intent has no extras.
     */
    private int type;
    /**
     * Parsed from the JSON user message in UserPrefs; it stays null when none is stored. It
     * supplies the email shown and the email the code is sent to.
     */
    private UserMessage userMessage;

    @Override
    protected void setUpDatas() {
        // The mobile option starts selected, so Next has a target before any tap.
        mobileText.setSelected(true);
        EventBus.getDefault().register(this);
        // Keeps the first three characters and everything from index 7 on. For example,
        // "12345678901" becomes "123****8901". Numbers of 7 characters or fewer are not shown.
        if(!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getMobile()) && UserPrefs.getDefaultInstance().getMobile().length() > 7){
            mobileText.setText(UserPrefs.getDefaultInstance().getMobile().substring(0,3) + "****" + UserPrefs.getDefaultInstance().getMobile().substring(7));
        }

        String userMessageStr = UserPrefs.getDefaultInstance().getUserMessage();
        if(!TextUtils.isEmpty(userMessageStr)){
            // TypeToken supplies the Type that the JSON parser's fromJson uses to build a
            // UserMessage.
            Type listType = new TypeToken<UserMessage>(){}.getType();
            userMessage = JsonUtils.getInstance().getJsonParser().fromJson(userMessageStr,listType);
            if(userMessage != null){
                emailText.setText(userMessage.getEmail());
            }
        }


        Bundle data = getIntent().getExtras();
        if(data != null){
            // getInt returns 0 when the key is missing, and 0 falls through to the unbind-wechat
            // title.
            type = data.getInt("type");
            if(type == TYPE_CHANGE_MOBILE){
                mTitle.setText("更换号码");
            }else if(type == TYPE_CHANGE_EMAIL){
                mTitle.setText("更换邮箱");
            }else {
                mTitle.setText("解绑微信");
            }
        }
    }

    @Override
    protected void setListenner() {
        // The two texts work as a radio pair through their selected state. Selecting one clears
        // the other, and Next reads that state.
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileText.setSelected(true);
                emailText.setSelected(false);
            }
        });

        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileText.setSelected(false);
                emailText.setSelected(true);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(mobileText.isSelected()){
                        sendMobileCode(UserPrefs.getDefaultInstance().getMobile());
                    }else if(emailText.isSelected()){
                        // The email path reads userMessage, which setUpDatas fills only when a
                        // user message is stored.
                        sendEmailCode(userMessage.getEmail());
                    }
            }
        });
    }

    @Override
    protected void setUpViews() {
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        emailText = (TextView) findViewById(R.id.tv_email);
        nextButton = (Button) findViewById(R.id.login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpDatas, so the bus holds no reference after this
        // screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void bandSussess(String str){
        if(str.equals("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS")){
            context.finish();
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_mofify_mobile;
    }


    /**
     * 发送邮箱验证码
     **/
    private void sendEmailCode(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // Type "1" goes with the email code request.
        params.put("type", "1");

        showLoadingDialog();
        Map<String, String> map = RequestParams.buildParams(ApiCode. SendEmailCode.getNo(), JsonUtils.getInstance().getJsonParser().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult<Map<String, String>>) o);
                    }
                    public void handleResult(BaseNewResult<Map<String, String>> loginBeanBaseNewResult) {
                        hideLoadingDialog();
                        if(loginBeanBaseNewResult.isSuccessful()){
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",type);
                            // The email screen opens only after the server confirms the code was
                            // sent.
                            startActivity(ModifyEmailActivity.class,bundle);
                        }else {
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
    private void sendMobileCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // Type "2" marks a code sent to the current number, unlike the "3" sent for the new number
        // in ModifyMobileNextActivity.
        params.put("type", "2");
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
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",type);
                            // The mobile screen opens only after the SMS request succeeds;
                            // otherwise the server message is shown and the user stays here.
                            startActivity(ModifyMobileActivity.class,bundle);
                        }else {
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


}
