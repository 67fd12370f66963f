/*
 * Edits which reminder items use phone calls or SMS; the "type" extra picks the mode. setUpDatas
 * loads the four switch states and the remaining message count from the server, and the user then
 * toggles the switches locally. Each toggle first brings up a contacts-permission prompt, which
 * can add a preset contact, and is gated by checkMessageQuota. The back button and system back
 * both send all four states through saveNoticeSettings, and only that request's callback closes
 * the screen. Both load and save map selectImage1 to 4 onto important3config down to
 * important0config.
 */
package com.calvovo.smarttool.ui.mine.noticesetting.noticetype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PhoneOrSmsNotice;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PhoneOrSmsNoticeActivity extends BaseTitleActivity {
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_SMS = 1;

    /**
     * Stays -1 when the activity starts without extras. Back then saves with type "2", since only
     * TYPE_PHONE maps to "3".
     */
    private int noticeType = -1;
    /**
     * Count passed by the caller, which may be absent. checkMessageQuota weighs it against the
     * count held in phoneOrSmsNotice.
     */
    private String messageCount;

    private TextView phoneCountText;

    private TextView getMsgButton;
    private TextView noticeTypeText;
    private FrameLayout importFrame1;
    private ImageView selectImage1;
    private FrameLayout importFrame2;
    private ImageView selectImage2;
    private FrameLayout importFrame3;
    private ImageView selectImage3;
    private FrameLayout importFrame4;
    private ImageView selectImage4;
    private TextView notice1Text;
    private TextView notice2Text;
    private ImageView noticeImage;
    private FrameLayout frameLeftTop;
    private FrameLayout frameRightTop;
    private FrameLayout frameLeftBottom;
    private FrameLayout frameRightBottom;

    /**
     * Null until loadNoticeSettings returns data. The invite button and checkMessageQuota treat
     * null as not loaded.
     */
    private PhoneOrSmsNotice phoneOrSmsNotice;

    /**
     * Created on first need and reused, so repeated taps show one dialog again rather than
     * stacking new ones.
     */
    private NoticeDialog permissionDialog;

    @Override
    protected int generateLayout() {
        return R.layout.activity_phone_or_sms_notice;
    }

    @Override
    protected void setUpViews() {
        this.phoneCountText = (TextView) this.findViewById(R.id.tv_phone_num);
        this.getMsgButton = (TextView) this.findViewById(R.id.tv_get_msg);
        this.noticeTypeText = (TextView) this.findViewById(R.id.tv_noticeType);
        this.importFrame1 = (FrameLayout) this.findViewById(R.id.fl_import1);
        this.selectImage1 = (ImageView) this.findViewById(R.id.iv_select);
        this.importFrame2 = (FrameLayout) this.findViewById(R.id.fl_import2);
        this.frameLeftTop = (FrameLayout) this.findViewById(R.id.ff_1);
        this.frameRightTop = (FrameLayout) this.findViewById(R.id.ff_2);
        this.frameLeftBottom = (FrameLayout) this.findViewById(R.id.ff_3);
        this.frameRightBottom = (FrameLayout) this.findViewById(R.id.ff_4);
        this.selectImage2 = (ImageView) this.findViewById(R.id.iv_select2);
        this.importFrame3 = (FrameLayout) this.findViewById(R.id.fl_import3);
        this.selectImage3 = (ImageView) this.findViewById(R.id.iv_select3);
        this.importFrame4 = (FrameLayout) this.findViewById(R.id.fl_import4);
        this.selectImage4 = (ImageView) this.findViewById(R.id.iv_select4);
        this.notice1Text = (TextView) this.findViewById(R.id.tv_notice1);
        this.notice2Text = (TextView) this.findViewById(R.id.tv_notice2);
        this.noticeImage = (ImageView) this.findViewById(R.id.im_image);
    }

    @Override
    protected void setUpDatas() {
        Bundle extras = this.getIntent().getExtras();
        // All switches start off. If the load fails they stay unselected, and a save then sends
        // "0" for each.
        this.selectImage1.setSelected(false);
        this.selectImage2.setSelected(false);
        this.selectImage3.setSelected(false);
        this.selectImage4.setSelected(false);
        if(null != extras) {
            this.noticeType = extras.getInt("type");
            if(extras.containsKey("MESSAGE_COUNT")) {
                this.messageCount = extras.getString("MESSAGE_COUNT");
                // An empty count leaves the label as laid out until the server response fills it.
                if(!TextUtils.isEmpty(this.messageCount)) {
                    this.phoneCountText.setText("电话/短信剩余条数：" + this.messageCount + "条");
                }
            }

            // Request type sent to the server: "3" for phone, "2" for SMS
            if(this.noticeType == TYPE_PHONE) {
                this.mTitle.setText("电话提醒");
                this.loadNoticeSettings("3");
            } else if(this.noticeType == TYPE_SMS) {
                this.mTitle.setText("短信提醒");
                this.noticeTypeText.setText("请选择使用短信提醒的事项");
                this.notice1Text.setText("选择短信提醒后，将如何提醒我？");
                this.notice2Text.setText("日程提醒时间，小序会发短信提醒您");
                this.noticeImage.setImageResource(R.drawable.dxtx_img_one);
                this.loadNoticeSettings("2");
            }

            // Runs only when extras exist. A start without extras keeps the layout widths and
            // loads nothing.
            this.adjustFrameWidths();
        }

    }

    @Override
    protected void setListenner() {
        // Every frame and its switch image share this handler: prompt for contacts, then toggle
        // unless checkMessageQuota blocks. The prompt is not awaited, so the toggle happens while
        // the dialog may still be showing.
        this.importFrame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneOrSmsNoticeActivity.this.requestContactsPermission();
                if(!PhoneOrSmsNoticeActivity.this.checkMessageQuota()) {
                    PhoneOrSmsNoticeActivity.this.toggleSwitch(PhoneOrSmsNoticeActivity.this.selectImage1);
                }

            }
        });
        this.importFrame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneOrSmsNoticeActivity.this.requestContactsPermission();
                if(!PhoneOrSmsNoticeActivity.this.checkMessageQuota()) {
                    PhoneOrSmsNoticeActivity.this.toggleSwitch(PhoneOrSmsNoticeActivity.this.selectImage2);
                }

            }
        });
        this.importFrame3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneOrSmsNoticeActivity.this.requestContactsPermission();
                if(!PhoneOrSmsNoticeActivity.this.checkMessageQuota()) {
                    PhoneOrSmsNoticeActivity.this.toggleSwitch(PhoneOrSmsNoticeActivity.this.selectImage3);
                }

            }
        });
        this.importFrame4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneOrSmsNoticeActivity.this.requestContactsPermission();
                if(!PhoneOrSmsNoticeActivity.this.checkMessageQuota()) {
                    PhoneOrSmsNoticeActivity.this.toggleSwitch(PhoneOrSmsNoticeActivity.this.selectImage4);
                }

            }
        });
        this.selectImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneOrSmsNoticeActivity.this.requestContactsPermission();
                if(!PhoneOrSmsNoticeActivity.this.checkMessageQuota()) {
                    PhoneOrSmsNoticeActivity.this.toggleSwitch(PhoneOrSmsNoticeActivity.this.selectImage1);
                }

            }
        });
        this.selectImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneOrSmsNoticeActivity.this.requestContactsPermission();
                if(!PhoneOrSmsNoticeActivity.this.checkMessageQuota()) {
                    PhoneOrSmsNoticeActivity.this.toggleSwitch(PhoneOrSmsNoticeActivity.this.selectImage2);
                }

            }
        });
        this.selectImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneOrSmsNoticeActivity.this.requestContactsPermission();
                if(!PhoneOrSmsNoticeActivity.this.checkMessageQuota()) {
                    PhoneOrSmsNoticeActivity.this.toggleSwitch(PhoneOrSmsNoticeActivity.this.selectImage3);
                }

            }
        });
        this.selectImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneOrSmsNoticeActivity.this.requestContactsPermission();
                if(!PhoneOrSmsNoticeActivity.this.checkMessageQuota()) {
                    PhoneOrSmsNoticeActivity.this.toggleSwitch(PhoneOrSmsNoticeActivity.this.selectImage4);
                }

            }
        });
        this.getMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invite page only when data has loaded, ensureLoggedIn returns true and
                // the server gave a non-empty share path. In any other case after loading, no page
                // opens.
                if(PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice == null) {
                    ToastUtils.showShortToastIfContextSet("数据加载失败");
                } else if(SmartToolApplication.getInstance().ensureLoggedIn((Context) PhoneOrSmsNoticeActivity.this) && !TextUtils.isEmpty(PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice.getFriend_sharecode_path())) {
                    Intent intent = new Intent(PhoneOrSmsNoticeActivity.this.context, LoadUrlActivity.class);
                    intent.putExtra("url", PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice.getFriend_sharecode_path());
                    intent.putExtra("title", "邀请好友");
                    PhoneOrSmsNoticeActivity.this.startActivity(intent);
                }

            }
        });
        // Back does not finish directly. It saves with the type for this mode and leaves closing
        // to the save callback.
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PhoneOrSmsNoticeActivity.this.noticeType == PhoneOrSmsNoticeActivity.TYPE_PHONE) {
                    PhoneOrSmsNoticeActivity.this.saveNoticeSettings("3");
                } else {
                    PhoneOrSmsNoticeActivity.this.saveNoticeSettings("2");
                }

            }
        });
    }

    // Returns true when toggling is blocked: no data loaded yet or no messages left
    private boolean checkMessageQuota() {
        // Blocks with a load error when both sources are missing. It allows the toggle only when
        // the passed count is not "0" and the loaded count is not "0" or not loaded. For example,
        // messageCount "5" with loaded msgcount "0" blocks, while messageCount null with loaded
        // "3" allows, since null is not "0".
        boolean blocked = false;
        if(TextUtils.isEmpty(this.messageCount) && this.phoneOrSmsNotice == null) {
            ToastUtils.showShortToastIfContextSet("数据加载失败");
            blocked = true;
        } else if(!"0".equals(this.messageCount) && (this.phoneOrSmsNotice == null || !"0".equals(this.phoneOrSmsNotice.getMsgcount()))) {
            blocked = false;
        } else {
            blocked = true;
            ToastUtils.showShortToastIfContextSet("剩余条数为0，快去获取吧！");
        }

        return blocked;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity stays open until the save callback finishes it. An
        // unsuccessful save keeps the user here with the server's message.
        if(this.noticeType == TYPE_PHONE) {
            this.saveNoticeSettings("3");
        } else {
            this.saveNoticeSettings("2");
        }

    }

    private void loadNoticeSettings(String type) {
        this.showLoadingDialog();
        // The JSON body carries only the type, for example {"type":"3"} for phone.
        Map data = new HashMap<>();
        data.put("type", type);
        Map<String, String> params = RequestParams.buildParams(ApiCode.FourXiangxianSetting.getNo(), JsonUtils.getInstance().getConverter().toJson(data), null, null);
        SmartToolApplication.getLoginNetClient().fetchPhoneOrSmsNotice(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                this.handleResult((BaseNewResult)o);
            }

            public void handleResult(BaseNewResult<PhoneOrSmsNotice> result) {
                PhoneOrSmsNoticeActivity.this.hideLoadingDialog();
                if(result.isSuccessful()) {
                    ResultData<PhoneOrSmsNotice> resultData = result.getData();
                    if(resultData != null) {
                        // The switches are set in the same order saveNoticeSettings writes them:
                        // image 1 from important3config down to image 4 from important0config.
                        // Changing one side alone would save states under the wrong keys.
                        PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice = resultData.getResult();
                        PhoneOrSmsNoticeActivity.this.setSwitchState(PhoneOrSmsNoticeActivity.this.selectImage1, PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice.getImportant3config());
                        PhoneOrSmsNoticeActivity.this.setSwitchState(PhoneOrSmsNoticeActivity.this.selectImage2, PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice.getImportant2config());
                        PhoneOrSmsNoticeActivity.this.setSwitchState(PhoneOrSmsNoticeActivity.this.selectImage3, PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice.getImportant1config());
                        PhoneOrSmsNoticeActivity.this.setSwitchState(PhoneOrSmsNoticeActivity.this.selectImage4, PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice.getImportant0config());
                        // Replaces the label built from the passed count with the server's current
                        // count.
                        PhoneOrSmsNoticeActivity.this.phoneCountText.setText("电话/短信剩余条数：" + PhoneOrSmsNoticeActivity.this.phoneOrSmsNotice.getMsgcount() + "条");
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }

            }

            @Override
            public void onError(NetErrors.ApiException e) {
                PhoneOrSmsNoticeActivity.this.hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    private void saveNoticeSettings(String type) {
        Map data = new HashMap<>();
        data.put("type", type);
        // Each switch writes back to the key it was loaded from, "1" when selected and "0"
        // otherwise. For example, only switch 2 on gives important2config "1" and the other three
        // "0".
        data.put("important3config", this.selectImage1.isSelected()?"1":"0");
        data.put("important2config", this.selectImage2.isSelected()?"1":"0");
        data.put("important1config", this.selectImage3.isSelected()?"1":"0");
        data.put("important0config", this.selectImage4.isSelected()?"1":"0");
        Map<String, String> params = RequestParams.buildParams(ApiCode.FourXiangxianModify.getNo(), JsonUtils.getInstance().getConverter().toJson(data), null, null);
        // A success and a network error both close the screen. Only a server-reported failure
        // keeps it open and shows the message.
        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                this.handleResult((BaseNewResult)o);
            }

            public void handleResult(BaseNewResult result) {
                if(result.isSuccessful()) {
                    PhoneOrSmsNoticeActivity.this.context.finish();
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }

            }

            @Override
            public void onError(NetErrors.ApiException e) {
                PhoneOrSmsNoticeActivity.this.hideLoadingDialog();
                PhoneOrSmsNoticeActivity.this.context.finish();
            }
        });
    }

    /**
     * Flips the selected state and swaps the icon to match. saveNoticeSettings reads the selected
     * state, not the icon.
     */
    private void toggleSwitch(ImageView view) {
        if(view.isSelected()) {
            view.setImageResource(R.drawable.export_icon_ring_def);
            view.setSelected(false);
        } else {
            view.setImageResource(R.drawable.export_icon_ring_sel);
            view.setSelected(true);
        }

    }

    /**
     * Only the exact string "1" turns a switch on. Null, "0" or any other value turns it off.
     */
    private void setSwitchState(ImageView view, String state) {
        if("1".equals(state)) {
            view.setImageResource(R.drawable.export_icon_ring_sel);
            view.setSelected(true);
        } else {
            view.setImageResource(R.drawable.export_icon_ring_def);
            view.setSelected(false);
        }

    }

    private void requestContactsPermission() {
        final List list = new ArrayList<>();
        // A result other than 0, which is PERMISSION_GRANTED, means the permission is missing, so
        // it joins the request list.
        if(ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_CONTACTS") != 0) {
            list.add("android.permission.WRITE_CONTACTS");
        }

        if(ContextCompat.checkSelfPermission(this.context, "android.permission.READ_CONTACTS") != 0) {
            list.add("android.permission.READ_CONTACTS");
        }

        // With nothing missing, contact setup runs at once. Otherwise it waits for the user to
        // confirm the dialog and grant every permission.
        if(list.size() > 0) {
            if(this.permissionDialog == null) {
                this.permissionDialog = new NoticeDialog(this.context);
            }

            // show() runs before the setters, so the dialog content is filled in each time it is
            // shown.
            this.permissionDialog.show();
            this.permissionDialog.setTitleImage(R.drawable.pupup_img_call);
            this.permissionDialog.setTitle("开启通讯录权限");
            this.permissionDialog.setDetail("重要日程可电话提醒\n还能快速为联系人送上生日祝福");
            this.permissionDialog.setConfirmText("马上开启");
            this.permissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] permissions = new String[list.size()];
                    list.toArray(permissions);
                    // Uses request code 1. Only onPermissionAllGranted dismisses the dialog and
                    // goes on to contact setup; the other callback shows a toast and leaves the
                    // dialog open.
                    PhoneOrSmsNoticeActivity.this.performRequestPermissions("", permissions, 1, new BasePermissionsActivity.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(int[] grantResult) {
                            ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                        }

                        @Override
                        public void onPermissionAllGranted() {
                            if(PhoneOrSmsNoticeActivity.this.permissionDialog != null) {
                                PhoneOrSmsNoticeActivity.this.permissionDialog.dismiss();
                            }

                            PhoneOrSmsNoticeActivity.this.initContactsAccess();
                        }
                    });
                }
            });
        } else {
            this.initContactsAccess();
        }

    }

    private void initContactsAccess() {
        // Checks for the preset contact on SmartToolApplication's scheduler and adds it when
        // absent, then hands back to the main thread. The emitted empty string carries no data,
        // and the subscriber takes no action on it.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if(!DeviceUtils.hasPresetContact(PhoneOrSmsNoticeActivity.this.context)) {
                    DeviceUtils.addContact(PhoneOrSmsNoticeActivity.this.context);
                }

                subscriber.onNext("");
            }
        }).subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber() {
            public void onGranted(String s) {
            }

            @Override
            public void onError(NetErrors.ApiException e) {
            }

            @Override
            public void onNext(Object o) {
                this.onGranted((String)o);
            }
        });
    }

    private void adjustFrameWidths() {
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)this.frameLeftTop.getLayoutParams();
        // Splits the screen into two equal columns: screen width minus 71dp in pixels, halved with
        // integer division. For example, 1080px at density 3 gives (1080 - 213) / 2 = 433.
        leftParams.width = (AppConfig.getScreenSize(this.context)[0] - DensityUtil.dip2px(this.context, 71.0F)) / 2;
        this.frameLeftTop.setLayoutParams(leftParams);
        // The same params object goes to both left frames, so they share one width; the right pair
        // below works the same way.
        this.frameLeftBottom.setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)this.frameRightTop.getLayoutParams();
        rightParams.width = (AppConfig.getScreenSize(this.context)[0] - DensityUtil.dip2px(this.context, 71.0F)) / 2;
        this.frameRightTop.setLayoutParams(rightParams);
        this.frameRightBottom.setLayoutParams(rightParams);
    }

}
