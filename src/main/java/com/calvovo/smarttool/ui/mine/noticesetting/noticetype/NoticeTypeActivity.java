/*
 * Shows the reminder-method menu and keeps its labels current. On start it fills the ring-mode
 * label from UserPrefs and fetches the weixin setting from the server. Taps open the system,
 * weixin and phone/SMS detail screens, and the cached WeixinSetting supplies the remaining message
 * count passed to the phone/SMS screen. The activity registers with the default EventBus in
 * setUpDatas and unregisters in onDestroy. Between those calls, the two @Subscribe handlers update
 * the ring-mode and weixin labels when other screens change them.
 */
package com.calvovo.smarttool.ui.mine.noticesetting.noticetype;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.WeixinSetting;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.individuation.ring.SchedulePushRingSettingActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoticeTypeActivity extends BaseTitleActivity {

    private LinearLayout ringLayout;
    private TextView systemTypeText;
    private LinearLayout programLayout;
    private TextView weixinStatusText;
    private LinearLayout phoneLayout;
    private TextView phoneCountText;
    private LinearLayout smsLayout;
    private TextView smsCountText;
    /**
     * Null until loadWeixinSetting succeeds. The phone and SMS click handlers read it and leave
     * out the count extra while it is still null.
     */
    private WeixinSetting weixinSetting;

    @Override
    protected int generateLayout() {
        return R.layout.activity_notice_type;
    }

    @Override
    protected void setUpViews() {
        this.ringLayout = (LinearLayout) this.findViewById(R.id.ring_linear);
        this.systemTypeText = (TextView) this.findViewById(R.id.tv_system);
        this.programLayout = (LinearLayout) this.findViewById(R.id.program_linear);
        this.weixinStatusText = (TextView) this.findViewById(R.id.tv_weixin);
        this.phoneLayout = (LinearLayout) this.findViewById(R.id.phone_linear);
        this.phoneCountText = (TextView) this.findViewById(R.id.tv_notice_phone);
        this.smsLayout = (LinearLayout) this.findViewById(R.id.sms_linear);
        this.smsCountText = (TextView) this.findViewById(R.id.tv_notice_sms);
    }

    @Override
    protected void setUpDatas() {
        // Registered here and unregistered in onDestroy. systemRefresh and weixinRefresh receive
        // events only between those two calls.
        EventBus.getDefault().register(this);
        this.mTitle.setText("提醒方式");
        // Asynchronous, so the weixin and count labels are set later in the callback. The ring
        // label below is filled right away from prefs.
        this.loadWeixinSetting();
        // A mode outside the four constants leaves the label with its layout text. systemRefresh
        // repeats this same mapping, so a new mode must be added in both places.
        int ringMode = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
        if(ringMode == SchedulePushRingSettingActivity.TYPE_VIBRATE) {
            this.systemTypeText.setText("震动");
        } else if(ringMode == SchedulePushRingSettingActivity.TYPE_QUIET) {
            this.systemTypeText.setText("静音");
        } else if(ringMode == SchedulePushRingSettingActivity.TYPE_RING) {
            this.systemTypeText.setText("铃声");
        } else if(ringMode == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE) {
            this.systemTypeText.setText("铃声+振动");
        }
    }

    @Override
    protected void setListenner() {
        this.ringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeTypeActivity.this.startActivitywithnoBundle(SystemNoticeActivity.class);
            }
        });
        this.programLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeTypeActivity.this.startActivitywithnoBundle(WeixinNoticeActivity.class);
            }
        });
        // The phone and SMS rows open the same screen. Only the "type" extra, TYPE_PHONE or
        // TYPE_SMS, decides which settings that screen loads and saves.
        this.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // MESSAGE_COUNT is added only once the setting has loaded, so the child screen has
                // to cope without it.
                bundle.putInt("type", PhoneOrSmsNoticeActivity.TYPE_PHONE);
                if(NoticeTypeActivity.this.weixinSetting != null) {
                    bundle.putString("MESSAGE_COUNT", NoticeTypeActivity.this.weixinSetting.getMsgcount());
                }

                NoticeTypeActivity.this.startActivity(PhoneOrSmsNoticeActivity.class, bundle);
            }
        });
        this.smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", PhoneOrSmsNoticeActivity.TYPE_SMS);
                if(NoticeTypeActivity.this.weixinSetting != null) {
                    bundle.putString("MESSAGE_COUNT", NoticeTypeActivity.this.weixinSetting.getMsgcount());
                }

                NoticeTypeActivity.this.startActivity(PhoneOrSmsNoticeActivity.class, bundle);
            }
        });
    }

    private void loadWeixinSetting() {
        this.showLoadingDialog();
        // No payload is sent; the request is identified by the GetWeixinSetting code alone.
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetWeixinSetting.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchWeixinSetting(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                this.handleResult((BaseNewResult)o);
            }

            public void handleResult(BaseNewResult<WeixinSetting> result) {
                // Hidden before any check, so the dialog also closes on an unsuccessful or empty
                // result. Such a result changes no label and shows no toast.
                NoticeTypeActivity.this.hideLoadingDialog();
                if(result.isSuccessful() && result.getData() != null && result.getData().getResult() != null) {
                    NoticeTypeActivity.this.weixinSetting = result.getData().getResult();
                    // Reads as on only when both the push switch and the bind flag equal the
                    // string "1". For example, pushswitchwx "1" with wxbind "0" shows as off.
                    if("1".equals(NoticeTypeActivity.this.weixinSetting.getPushswitchwx()) && "1".equals(NoticeTypeActivity.this.weixinSetting.getWxbind())) {
                        NoticeTypeActivity.this.weixinStatusText.setText("已开启");
                    } else {
                        NoticeTypeActivity.this.weixinStatusText.setText("已关闭");
                    }

                    // One message count feeds both the phone and SMS rows, each followed by the
                    // count unit.
                    NoticeTypeActivity.this.phoneCountText.setText(NoticeTypeActivity.this.weixinSetting.getMsgcount() + "条");
                    NoticeTypeActivity.this.smsCountText.setText(NoticeTypeActivity.this.weixinSetting.getMsgcount() + "条");
                }

            }

            @Override
            public void onError(NetErrors.ApiException e) {
                NoticeTypeActivity.this.hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    @Subscribe
    public void systemRefresh(String actionkey) {
        // Reacts only to String events with this exact key. It rereads the mode from UserPrefs
        // rather than taking it from the event.
        if(actionkey.equals("EVENT_KEY_FRESH_PUSH_RING")) {
            int ringMode = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
            if(ringMode == SchedulePushRingSettingActivity.TYPE_VIBRATE) {
                this.systemTypeText.setText("震动");
            } else if(ringMode == SchedulePushRingSettingActivity.TYPE_QUIET) {
                this.systemTypeText.setText("静音");
            } else if(ringMode == SchedulePushRingSettingActivity.TYPE_RING) {
                this.systemTypeText.setText("铃声");
            } else if(ringMode == SchedulePushRingSettingActivity.TYPE_RING_AND_VIBRATE) {
                this.systemTypeText.setText("铃声+振动");
            }
        }

    }

    @Subscribe
    public void weixinRefresh(EventActionBean actionBean) {
        if(actionBean.getAction_key().equals("EVENT_KEY_FRESH_WEIXIN_RING")) {
            // The event's data map must hold a Boolean under "ring_type", because it is cast and
            // unboxed with no checks. The label then shows the pushed value without asking the
            // server again.
            boolean ringEnabled = ((Boolean)actionBean.getAction_data().get("ring_type")).booleanValue();
            if(ringEnabled) {
                this.weixinStatusText.setText("已开启");
            } else {
                this.weixinStatusText.setText("已关闭");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from calling setText on this destroyed screen's views.
        EventBus.getDefault().unregister(this);
    }
}
