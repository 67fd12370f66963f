/*
 * Manages WeChat reminders: it loads the user's WeChat bind, follow and push-switch state from the
 * server on every resume and shows the bind and follow details only when both flags are "1".
 * Tapping the switch passes through a chain of checks. With no setting loaded it shows a toast.
 * When the account is unbound it shows a dialog and then starts a WeChat SendAuth request, storing
 * login type 6. When the account is not following it shows a copy dialog. Otherwise it asks the
 * server to flip the push switch. The auth reply reaches weiixnLoginSuccess over EventBus and
 * triggers bindWeixin, which then reloads the setting.
 */
package com.calvovo.smarttool.ui.mine.noticesetting.noticetype;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.WeixinSetting;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.widght.WeixinNoticeDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeixinNoticeActivity extends BaseTitleActivity {
    /**
     * Display views and links; wxSwitch is a TextView whose selected state stands for the push
     * switch being on.
     */
    private TextView weixinNameView, publicNoView, previewLink, flowChartLink, noticeTitleView, noticeDetailView,
            wxSwitch;
    private LinearLayout bindLayout, followLayout;
    /**
     * Created lazily on the first unbound tap and reused afterwards.
     */
    private WeixinNoticeDialog bindDialog;

    /**
     * Stays null until a load succeeds; the switch handler refuses to act while it is null.
     */
    private WeixinSetting setting;
    private IWXAPI wxApi;

    @Override
    protected void setUpDatas() {
        // Registration here is paired with the unregister in onDestroy and is what lets this
        // activity receive the WeChat BaseResp.
        EventBus.getDefault().register(this);
        mTitle.setText("微信提醒");

        previewLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        flowChartLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The same configured app id is used both to create the API object and to register the
        // app.
        wxApi = WXAPIFactory.createWXAPI(context, com.calvovo.library.util.AppConfig.getValue("WEIIXN_APPID"), true);
        wxApi.registerApp(com.calvovo.library.util.AppConfig.getValue("WEIIXN_APPID"));
    }

    @Override
    protected void setListenner() {
        wxSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is still null when the load failed or has not yet returned.
                if (setting == null) {
                    ToastUtils.showShortToastIfContextSet("网络加载失败");
                    return;
                }
                // An empty or "0" wxbind counts as unbound; any other value moves on to the follow
                // check.
                if (TextUtils.isEmpty(setting.getWxbind()) || "0".equals(setting.getWxbind())) {
                    if (bindDialog == null) {
                        bindDialog = new WeixinNoticeDialog(context);
                    }
                    bindDialog.show();
                    // The click listener is set again after each show(), replacing the previous
                    // one on the reused dialog.
                    bindDialog.setKnowClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindDialog.dismiss();
                            if (wxApi.isWXAppInstalled()) {
                                final SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";

                                req.state = "demoapp_wx_login";
                                wxApi.sendReq(req);
                                // Marks this auth as coming from this screen; weiixnLoginSuccess
                                // binds only when it reads back 6.
                                UserPrefs.getDefaultInstance().setWeixinLoginType(6);
                            } else {
                                ToastUtils.showShortToast("您还未安装微信客户端");
                            }
                        }
                    });
                    return;
                }
                // Reached only when the account is bound; an empty or "0" follow flag shows the
                // copy dialog instead of toggling.
                if (TextUtils.isEmpty(setting.getWxconcerns()) || "0".equals(setting.getWxconcerns())) {
                    PopupHelper.showCopyWxDialog(context);
                    return;
                }
                // Sends the opposite of the current state: a selected switch sends "0" and an
                // unselected one sends "1". The view itself is flipped only after the server
                // confirms.
                updatePushSwitch(wxSwitch.isSelected() ? "0" : "1");
            }
        });

        previewLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                intent.putExtra("url", AppConfig.systemConfig.getWx_preview_help());
                intent.putExtra("title", "预览图");
                startActivity(intent);
            }
        });

        flowChartLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                intent.putExtra("url", AppConfig.systemConfig.getWx_set_help());
                intent.putExtra("title", "流程图");
                startActivity(intent);
            }
        });
    }

    private void loadWeixinSetting() {
        // This request carries no JSON body; only the API code selects the operation.
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetWeixinSetting.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchWeixinSetting(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    public void handleResult(BaseNewResult<WeixinSetting> t) {
                        // If the response fails or is empty, the previous setting and the UI are
                        // left as they were.
                        if (t.isSuccessful() && t.getData() != null && t.getData().getResult() != null) {
                            setting = t.getData().getResult();
                            weixinNameView.setText(setting.getNickname());
                            publicNoView.setText(setting.getPublicno());
                            // Both flags must be exactly "1". For example, wxbind "1" with
                            // wxconcerns "0" takes the else branch: details are hidden, help is
                            // shown and the switch shows off.
                            if ("1".equals(setting.getWxconcerns()) && "1".equals(setting.getWxbind())) {
                                bindLayout.setVisibility(View.VISIBLE);
                                followLayout.setVisibility(View.VISIBLE);
                                noticeDetailView.setVisibility(View.GONE);
                                flowChartLink.setVisibility(View.GONE);
                                // The switch shows on only when pushswitchwx is exactly "1"; any
                                // other value shows it off.
                                wxSwitch.setSelected("1".equals(setting.getPushswitchwx()));
                            } else {
                                bindLayout.setVisibility(View.GONE);
                                followLayout.setVisibility(View.GONE);
                                noticeDetailView.setVisibility(View.VISIBLE);
                                flowChartLink.setVisibility(View.VISIBLE);
                                wxSwitch.setSelected(false);
                            }
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    private void updatePushSwitch(String value) {
        // The loading dialog is hidden in both the success and error callbacks.
        showLoadingDialog();
        // The body is the JSON object with the single key pushswitchwx.
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("pushswitchwx", value);
        Map<String, String> params = RequestParams.buildParams(ApiCode.ModifyWeixinSetting.getNo(), JsonUtils.getInstance().getJsonParser().toJson(jsonParams), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    public void handleResult(BaseNewResult t) {
                        hideLoadingDialog();
                        if (t.isSuccessful()) {
                            // Flips the local state instead of reading it from the response, so
                            // the shown state ends up equal to the value that was sent if the view
                            // did not change in between.
                            wxSwitch.setSelected(!wxSwitch.isSelected());
                            EventActionBean eventAction = new EventActionBean("EVENT_KEY_FRESH_WEIXIN_RING");
                            // The flag is read after the flip, so listeners receive the new on or
                            // off state under "ring_type".
                            eventAction.setAction_data("ring_type", wxSwitch.isSelected());
                            EventBus.getDefault().post(eventAction);
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    private void bindWeixin(String code) {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("code", code);
        // The WeChat auth code is sent as the JSON field "code" under the bind API code.
        Map<String, String> params = RequestParams.buildParams(ApiCode.WeixinBand.getNo(), JsonUtils.getInstance().getJsonParser().toJson(jsonParams), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    // On success, profile listeners are told via personal_data_change and the
                    // setting is reloaded, as the resume reload may have run before the bind. If
                    // the server reports the account is not following ("0"), the follow dialog is
                    // shown.
                    public void handleResult(BaseNewResult<Map<String, String>> t) {
                        if (t.isSuccessful()) {
                            EventActionBean eventAction = new EventActionBean();
                            eventAction.setAction_key("personal_data_change");
                            EventBus.getDefault().post(eventAction);
                            loadWeixinSetting();
                            ResultData<Map<String, String>> resultData = t.getData();
                            if (resultData != null) {
                                Map<String, String> result = resultData.getResult();
                                if (result != null && result.containsKey("wxconcerns")) {
                                    String wxconcerns = result.get("wxconcerns");
                                    if ("0".equals(wxconcerns)) {
                                        PopupHelper.showCopyWxDialog(context);
                                    }
                                }
                            }
                        } else {
                            // On an unsuccessful result the server's message is shown and nothing
                            // is reloaded.
                            ToastUtils.showShortToast(t.getMsg());
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    // Result of the WeChat auth request; binds the account when it was started from this screen
    @Subscribe
    public void weiixnLoginSuccess(BaseResp baseResp) {
        // Only a successful SendAuth response is acted on; other error codes and response types
        // fall through and are ignored.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.Logger.d("weiixn", "code = " + code);
                        // An empty code is ignored, so no bind request is sent.
                        if (!TextUtils.isEmpty(code)) {
                            // A successful auth is ignored unless the stored login type is 6.
                            if (UserPrefs.getDefaultInstance().getWeixinLoginType() == 6) {
                                bindWeixin(code);
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the state is refreshed whenever the user comes back to this
        // screen, for example from the WeChat app or a help page.
        loadWeixinSetting();
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_weixin_notice;
    }

    @Override
    protected void setUpViews() {
        // setListenner and the load callbacks dereference these fields, so this lookup must run
        // before either of them.
        wxSwitch = (TextView) findViewById(R.id.imv_switch);

        bindLayout = (LinearLayout) findViewById(R.id.ll_bandWeixin);
        followLayout = (LinearLayout) findViewById(R.id.ll_guanhzuWeixin);

        noticeTitleView = (TextView) findViewById(R.id.tv_noticetitle);
        previewLink = (TextView) findViewById(R.id.tv_yulan);
        noticeDetailView = (TextView) findViewById(R.id.tv_noticedetail);
        flowChartLink = (TextView) findViewById(R.id.tv_liucheng);

        weixinNameView = (TextView) findViewById(R.id.tv_weixin);
        publicNoView = (TextView) findViewById(R.id.tv_guanzhu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this destroyed activity, matching the register call in
        // setUpDatas.
        EventBus.getDefault().unregister(this);
    }
}
