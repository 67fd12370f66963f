/*
 * Shows the user's time-helper notices fetched from the server, and routes a tap on a notice by
 * its type string to another screen, an EventBus event or a WeChat binding flow. setUpView binds
 * the views. setUpData registers with EventBus and the WeChat API, then creates the empty adapter
 * and starts the first load. setListenner uses that adapter, so it must run after setUpData.
 * loadNotices is the single refresh path, reused by retry, read acks, WeChat binding and the
 * "refresh_schedule" event; each call replaces the adapter data and republishes the count.
 * EventBus delivers WeChat auth responses and plain String refresh actions here until onDestroy
 * unregisters the fragment.
 */
package com.calvovo.smarttool.ui.timehepler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseFragment;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.NoticeData;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.TimeHelperNotice;
import com.calvovo.smarttool.model.TodoNotice;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.timehepler.adapter.TimeHelperAdapter;
import com.calvovo.smarttool.ui.timehepler.dailysoup.DailysoupCollectActivity;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.widght.WeixinNoticeDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoticeListFragment extends BaseFragment<TimeHelperActivity>{
    // 微信授权登录的回调类型
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private TimeHelperAdapter adapter;
    private RecyclerView recyclerView;
    private TextView helpCenterText;
    private TextView helpSuggestText;
    private LinearLayout emptyLayout;
    private TextView tryText;
    /**
     * Created lazily on the first tap that needs it and reused afterwards, so repeated taps show
     * the same dialog instance.
     */
    private WeixinNoticeDialog wxBindDialog;
    /**
     * Holds the last count the server reported; it is overwritten only when a load returns a
     * non-null message list.
     */
    private int noticeCount;
    /**
     * Built in setUpData; the bind dialog's button later uses it to check whether WeChat is
     * installed and to send the auth request.
     */
    private IWXAPI wxApi;
    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Registration lets weiixnLoginSuccess and refreshMessage receive posts; onDestroy must
        // unregister, or the bus keeps a reference to the destroyed fragment.
        EventBus.getDefault().register(this);
        //微信
        wxApi=WXAPIFactory.createWXAPI(getActivity(),com.calvovo.library.util.AppConfig.getValue("WEIIXN_APPID"),true);
        // 将该app注册到微信
        wxApi.registerApp(com.calvovo.library.util.AppConfig.getValue("WEIIXN_APPID"));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list starts empty; loadNotices later swaps in the server list through setNewData.
        ArrayList<TimeHelperNotice> list = new ArrayList<>();
        adapter = new TimeHelperAdapter(list);
        recyclerView.setAdapter(adapter);
        loadNotices();
    }



    @Override
    protected void setListenner() {
        tryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the empty view before refetching means it comes back only if this new
                // attempt fails, through either onNext's failure branch or onError.
                emptyLayout.setVisibility(View.GONE);
                loadNotices();
            }
        });
        helpCenterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                // The help and feedback pages come from the globally loaded system config, not
                // from the notice data.
                intent.putExtra("url",AppConfig.systemConfig.getHelp_center());
                intent.putExtra("title","帮助中心");
                startActivity(intent);
            }
        });
        helpSuggestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                intent.putExtra("url",AppConfig.systemConfig.getFeedback_activity_h5());
                intent.putExtra("title","反馈有奖");
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TimeHelperNotice notice = (TimeHelperNotice) adapter.getItem(position);
                // The click is reported with the id of the first json entry before the switch, so
                // it is sent for every type, even types the switch does not handle.
                if(notice.getJson() != null && notice.getJson().size() > 0){
                    reportWeixinClick(notice.getJson().get(0).getId() + "");
                }
                // Type strings not listed below do nothing beyond the click report and the
                // possible read mark at the end.
                switch (notice.getType()) {
                    case "weather":
                        //天气
                        Bundle bundle = new Bundle();
                        if(notice.getJson() != null && notice.getJson().size() > 0){
                            // Only the first json element is passed to the weather screen, under
                            // the "title" key.
                            bundle.putSerializable("title", (Serializable) notice.getJson().get(0));
                        }
                        startActivity(WeatherActivity.class, bundle);
                        BehaviorTracker.trackClick(context,"cat_message_center_weather_bt","单击“天气”");
                        break;
                    case "todolist":
                        BehaviorTracker.trackClick(context,"cat_message_center_unfinished_ahead_bt","单击“未完成日程提醒”");
                        //未完成日程
                        EventActionBean bean = new EventActionBean("event_key_refresh_unconfirm_refresh_list");
                        // The payload is the current instant moved back one day, e.g. a tap made
                        // today at 09:30 sends the millis for yesterday at 09:30.
                        bean.setAction_data("schedule_bean", new DateTime().plusDays(-1).getMillis());
                        EventBus.getDefault().post(bean);
                        // Closing the host activity returns to the screen that receives the
                        // refresh event just posted.
                        getActivity().finish();
                        break;
                    case "ver02todolist":
                        //新版本日程提醒
                        if(!notice.isShowScheuleEdit()){
                            EventActionBean bean2=new EventActionBean("event_key_refresh_unconfirm_refresh_list");
                            bean2.setAction_data("schedule_bean", new DateTime().plusDays(-1).getMillis());
                            EventBus.getDefault().post(bean2);
                            getActivity().finish();
                        }else{
                            // Returning here leaves the whole listener, so a pinned notice of this
                            // kind is not marked read when the schedule edit is shown.
                            return;
                        }
                        break;
                    case "birthday":
                        //生日
                        startActivitywithnoBundle(BirthdayTreeActivity.class);
                        break;
                    case "teampush":
                        //小团体消息
                        if(!TextUtils.isEmpty(notice.getUrl())) {
                            Intent intent = new Intent(context, LoadUrlActivity.class);
                            intent.putExtra("url", notice.getUrl());
                            intent.putExtra("title", notice.getTitle());
                            startActivity(intent);
                        }
                        break;
                    case "teampush2":
                        //小团体消息
                        if(!TextUtils.isEmpty(notice.getUrl()) && notice.getUrl().startsWith("http")) {
                            Intent intent = new Intent(context, LoadUrlActivity.class);
                            intent.putExtra("url", notice.getUrl());
                            intent.putExtra("title", notice.getMaintitle());
                            startActivity(intent);
                        }else if(!TextUtils.isEmpty(notice.getUrl()) && notice.getUrl().startsWith("wxview")){
                            //微信公众号

                            String message = UserPrefs.getDefaultInstance().getUserMessage();
                            if(!TextUtils.isEmpty(message)){
                                Type jsonType = new TypeToken<UserMessage>() {
                                }.getType();
                                UserMessage userInfo = JsonUtils.getInstance().getParser().fromJson(message, jsonType);
                                // The bind dialog takes priority: the follow-account dialog
                                // appears only when wxbind is not "0" and wxconcerns is "0". Any
                                // other values show nothing.
                                if("0".equals(userInfo.getWxbind())){
                                    if(wxBindDialog == null) {
                                        wxBindDialog = new WeixinNoticeDialog(context);
                                    }
                                    wxBindDialog.show();
                                    // The listener is set again on every tap, replacing the one
                                    // from the previous tap on the reused dialog.
                                    wxBindDialog.setKnowClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wxBindDialog.dismiss();
                                            //判断微信是否安装
                                            if (!wxApi.isWXAppInstalled()) {
                                                ToastUtils.showShortToast("您还未安装微信客户端");
                                            } else {
                                                SendAuth.Req req = new SendAuth.Req();
                                                req.scope = "snsapi_userinfo";
                                                req.state = "xinghe_wx_login";
                                                wxApi.sendReq(req);
                                                // Storing login type 3 lets weiixnLoginSuccess tell
                                                // that the auth response came from this screen's
                                                // flow before it binds.
                                                UserPrefs.getDefaultInstance().setWeixinLoginType(3);
                                            }
                                        }
                                    });
                                }else if("0".equals(userInfo.getWxconcerns())){
                                    PopupHelper.showCopyWxDialog(context);
                                }
                            }else{
                                // With no stored user message the listener exits early, which also
                                // skips the read mark below.
                                return;
                            }
                        }
                        break;
                    case "osteampush":
                        //官方团队消息
                        if(!TextUtils.isEmpty(notice.getUrl())) {
                            Intent intent = new Intent(context, LoadUrlActivity.class);
                            intent.putExtra("url", notice.getUrl());
                            intent.putExtra("title", "星河团队");
                            startActivity(intent);
                        }
                        break;
                    case "historytoday":
                        startActivitywithnoBundle(ParticularCalendraActivity.class);
                        break;
                    case "holiday":
                        startActivitywithnoBundle(ParticularCalendraActivity.class);
                        break;
                    case "dailysoup":
                        BehaviorTracker.trackClick(context,"cat_message_center_proverbs_bt","单击“每日一句”");
                        startActivitywithnoBundle(DailysoupCollectActivity.class);
                        break;
                }
                // Only notices whose istop is "1" are acknowledged; markNoticeRead reloads the
                // list once the server accepts the ack.
                if("1".equals(notice.getIstop())){
                    markNoticeRead(notice.getType(),notice.getLinkid());
                }
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.fragment_notice_list;
    }

    @Override
    protected void setUpView(View bodyView) {
        recyclerView = bodyView.findViewById(R.id.recycleView);
        helpCenterText = bodyView.findViewById(R.id.tv_help_center);
        helpSuggestText = bodyView.findViewById(R.id.tv_help_suggest);
        emptyLayout = bodyView.findViewById(R.id.ll_empty);
        tryText = bodyView.findViewById(R.id.tv_try);
    }

    private void loadNotices(){
        // The request carries the saved login token and the message-list action code; the server
        // decides which notices belong to the user.
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("token", UserPrefs.getDefaultInstance().getToken())
                .setAction(ApiCode.MessageList.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchNotice(params).subscribe(new ApiSubscriber<BaseNewResult<NoticeData>>() {
            @Override
            public void onNext(BaseNewResult<NoticeData> baseNewResult) {
                hideLoadingDialog();
                if(baseNewResult.isSuccessful()){
                    emptyLayout.setVisibility(View.GONE);
                    if(baseNewResult != null){
                        ResultData<NoticeData> resultData = baseNewResult.getData();
                        if (resultData != null) {
                            NoticeData noticeData = resultData.getResult();
                            // A null message list keeps the current adapter contents and count,
                            // and posts no count event.
                            if(noticeData.getMsglist() != null){
                                adapter.setNewData(noticeData.getMsglist());
                                noticeCount = noticeData.getCount();
                                // Other subscribers learn the new count through this event, posted
                                // after every successful load with a list.
                                EventActionBean bean = new EventActionBean("EVENT_KEY_FRESH_HELPER_COUNT");
                                bean.setAction_data("notice_count", noticeCount);
                                EventBus.getDefault().post(bean);
                            }
                        }
                    }
                }else{
                    // A server-side failure shows the server's message and the empty layout with
                    // its retry link.
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                    emptyLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                // Network or parse errors show no toast, only the empty layout so the user can
                // retry.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void markNoticeRead(String type, String linkId){
        ReportRequestBuilder builder=ReportRequestBuilder.create();
        builder.setAction(ApiCode.SignNoticeRead.getNo());
        builder.putParam("type", type);
        // linkid is sent only when present; the type alone identifies notices without one.
        if(!TextUtils.isEmpty(linkId)){
            builder.putParam("linkid",linkId);
        }
        Map<String, String> params = builder.buildParams();

        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber<BaseNewResult>() {
            @Override
            public void onNext(BaseNewResult result) {
                if(result.isSuccessful()){
                    // Reloading on success refreshes the list and count; failures and errors are
                    // ignored, so the list stays as it was.
                    loadNotices();
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }
        });
    }



    @Subscribe
    public void weiixnLoginSuccess(BaseResp resp) {
        // Only successful responses are handled; cancelled or denied authorisations fall through
        // without any action.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到微信返回的code后绑定微信
                        String code = ((SendAuth.Resp) resp).code;
                        LogUtils.Logger.log("weiixn", "code received");
                        // Every registered subscriber receives the same BaseResp, so the
                        // login-type check keeps this fragment from binding codes requested by
                        // other flows.
                        if(!TextUtils.isEmpty(code) && UserPrefs.getDefaultInstance().getWeixinLoginType() == 3){
                            bindWeixin(code);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    //微信授权成功返回code 再进行绑定
    private void bindWeixin(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        // The code is wrapped in a one-field map and serialized to a JSON string before being
        // placed in the request parameters.
        Map<String, String> params = RequestParams.buildParams(ApiCode.WeixinBand.getNo(), JsonUtils.getInstance().getParser().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
            @Override
            public void onNext(BaseNewResult<java.util.Map<String, String>> baseNewResult) {
                if (baseNewResult.isSuccessful()) {
                    EventActionBean bean = new EventActionBean();
                    bean.setAction_key("personal_data_change");
                    // Posting personal_data_change lets other screens refresh the user profile
                    // after a successful bind.
                    EventBus.getDefault().post(bean);
                    //微信登录成功，更新微信号
                    if(UserPrefs.getDefaultInstance().getWeixinLoginType() == 2){
                        String message = UserPrefs.getDefaultInstance().getUserMessage();
                        if(!TextUtils.isEmpty(message)){
                            Type jsonType = new TypeToken<UserMessage>() {
                            }.getType();
                            UserMessage userInfo = JsonUtils.getInstance().getParser().fromJson(message, jsonType);
                            loadNotices();
                            if("0".equals(userInfo.getWxconcerns())){
                                PopupHelper.showCopyWxDialog(context);
                            }
                        }
                    }
                } else {
                    // A failed bind shows the server's message; nothing else changes.
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register in setUpData, so the bus stops calling into the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }





    @Subscribe
    public void refreshMessage(String action) {
        // 刷新消息列表
        if ("refresh_schedule".equals(action)) {
            // Any other String posted on the bus reaches this method too and is ignored.
            loadNotices();
        }
    }



    //点击微信通知上报
    private void reportWeixinClick(String id){
        // The id comes from the first json entry of the tapped notice, converted to a string by
        // the click listener.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        Map<String, String> params = RequestParams.buildParams(ApiCode.MessageWeixinClick.getNo(), JsonUtils.getInstance().getParser().toJson(map), null, null);
        // The report is fire-and-forget: both callbacks are empty, so its result never affects the
        // screen.
        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber<BaseNewResult>() {
            @Override
            public void onNext(BaseNewResult baseNewResult) {
            }

            @Override
            public void onError(NetErrors.ApiException e) {
            }
        });
    }
}
