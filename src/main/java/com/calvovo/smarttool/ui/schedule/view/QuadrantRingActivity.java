/*
 * Shows four reminder rows for one quadrant and sends the chosen reminder type to the server,
 * keeping the last confirmed choice in selectedQuadrant. The caller passes the quadrant key, a
 * remaining phone/SMS count, the server config and an invite URL as intent extras. Row index and
 * server config run in opposite order (row = 3 - config), so rows 0 and 1 are the phone and SMS
 * types, which are locked while the count is 0. selectQuadrant redraws the icons and then submits
 * the change. On failure the previous row is redrawn; on success "event_key_quadrant_ring" is
 * posted, and for rows 0 and 1 contacts permission is requested and a preset contact is added.
 */
package com.calvovo.smarttool.ui.schedule.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class QuadrantRingActivity extends BaseTitleActivity {
    /**
     * Row indexes in parentLayout, from top to bottom; the server config for row n is 3 - n.
     */
    public final static int QUADRANT_0 = 0;
    public final static int QUADRANT_1 = 1;
    public final static int QUADRANT_2 = 2;
    public final static int QUADRANT_3 = 3;
    private LinearLayout parentLayout;
    private TextView msgCountView;
    private TextView inviteView;
    private String quadrantKey;
    private String inviteUrl;
    private int msgCount;
    private NoticeDialog contactsPermissionDialog;
    /**
     * The row last confirmed by the server or taken from the intent. selectQuadrant compares
     * against it to skip redundant requests, and the failure paths use it to roll the icons back.
     */
    private int selectedQuadrant = 0;

    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_quadrant;
    }

    @Override
    protected void setUpViews() {
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        msgCountView = (TextView) findViewById(R.id.tv_msg_count);
        inviteView = (TextView) findViewById(R.id.tv_get_msg);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置");
        quadrantKey = getIntent().getStringExtra("quadrant_key");
        inviteUrl = getIntent().getStringExtra("url");
        msgCount = getIntent().getIntExtra("quadrant_msg", 0);
        // Maps the server config to a row: config 3 gives row 0 and config 0 gives row 3. Any
        // unknown value leaves row 0 selected.
        int quadrant = getIntent().getIntExtra("quadrant_config", 0);
        switch (quadrant) {
            case 0:
                selectedQuadrant = QUADRANT_3;
                break;
            case 1:
                selectedQuadrant = QUADRANT_2;
                break;
            case 2:
                selectedQuadrant = QUADRANT_1;
                break;
            case 3:
                selectedQuadrant = QUADRANT_0;
                break;
            default:
                break;
        }
        // Because the argument equals selectedQuadrant, this call only draws the icons and returns
        // before any request is sent.
        selectQuadrant(selectedQuadrant);
        msgCountView.setText("电话/短信提醒，剩余 " + msgCount + " 次");
    }

    @Override
    protected void setListenner() {
        // A listener is attached to each child of parentLayout, so the number of rows comes from
        // the layout rather than from the four constants.
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            final int position = i;
            parentLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 剩余次数为 0 时不能选择电话和短信提醒
                    if (msgCount > 0 || (position != 0 && position != 1)) {
                        // This is reached for rows 2 and 3 every time, but for rows 0 and 1 only
                        // while msgCount is above 0; for example, with msgCount 0 a tap on row 1
                        // does nothing.
                        selectQuadrant(position);
                    }
                }
            });
        }
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite page opens only when ensureLoggedIn passes and an invite URL was
                // passed in. The login check runs first, and the URL is checked only after it
                // succeeds.
                if (SmartToolApplication.getInstance().ensureLoggedIn((Context) QuadrantRingActivity.this) && !TextUtils
                        .isEmpty(inviteUrl)) {
                    Intent intent = new Intent(context, LoadUrlActivity.class);
                    intent.putExtra("url", inviteUrl);
                    intent.putExtra("title", "邀请好友");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Draws every row's icon for the given row first, so the new choice shows at once, then
     * submits the change unless the row is locked or already confirmed.
     */
    private void selectQuadrant(final int quadrant) {
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            ImageView iconView = getQuadrantIcon(i);
            if (quadrant == i) {
                // A locked row (row 0 or 1 with a count of 0 or below) never gets the highlighted
                // drawable even when selected; for example, config 3 with a count of 0 selects row
                // 0 but draws it in the grey selected variant.
                if (msgCount <= 0 && (i == 0 || i == 1)) {
                    iconView.setImageResource(R.drawable.bg_oval_bbbbbb_tow);
                } else {
                    iconView.setImageResource(R.drawable.bg_oval_53d669);
                }
            } else {
                iconView.setImageResource(R.drawable.bg_oval_bbbbbb);
            }
            // Rows 0 and 1 are dimmed to alpha 0.26 whenever the count is 0 or below, whether or
            // not they are selected.
            if (msgCount <= 0 && (i == 0 || i == 1)) {
                iconView.setAlpha((float) 0.26);
            } else {
                iconView.setAlpha(1f);
            }
        }
        // 请求修改
        int config = 0;
        // This reverses the mapping in setUpDatas. QUADRANT_3 falls to default and keeps config 0,
        // which equals 3 - 3.
        switch (quadrant) {
            case QUADRANT_0:
                config = QUADRANT_3;
                break;
            case QUADRANT_1:
                config = QUADRANT_2;
                break;
            case QUADRANT_2:
                config = QUADRANT_1;
                break;
            default:
                break;
        }
        // Stops here for locked rows and for the row already confirmed. This guard is also what
        // turns the rollback calls made with selectedQuadrant into redraws that send nothing.
        if ((msgCount <= 0 && (quadrant == QUADRANT_0 || quadrant == QUADRANT_1))
                || quadrant == selectedQuadrant) {
            return;
        }
        showLoadingDialog();
        // Sends the new config together with the key received as the "quadrant_key" extra, under
        // the ModifySynchronize action.
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.ModifySynchronize.getNo())
                .putParam("config", config).putParam("type", quadrantKey).buildParams();
        SmartToolApplication.getInstance().getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onError(NetErrors.ApiException apiException) {
                        hideLoadingDialog();
                        // Repaints the icons for the last confirmed row; the guard above keeps
                        // this from sending another request.
                        selectQuadrant(selectedQuadrant);
                        ToastUtils.showShortToast(apiException.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult baseNewResult) {
                        handleResult(baseNewResult);
                    }

                    public void handleResult(BaseNewResult baseNewResult) {
                        hideLoadingDialog();
                        if (baseNewResult.isSuccessful()) {
                            // Only a successful response moves selectedQuadrant, so later taps are
                            // compared against what the server accepted.
                            selectedQuadrant = quadrant;
                            // QuadrantSettingActivity listens for this key and reloads its list
                            // when it arrives.
                            EventBus.getDefault().post("event_key_quadrant_ring");
                            // Rows 0 and 1 are the phone and SMS reminder types, and only these
                            // continue into the contacts permission flow.
                            if (quadrant == QUADRANT_0 || quadrant == QUADRANT_1) {
                                // 请求通讯录权限
                                requestContactsPermission();
                            }
                        } else {
                            selectQuadrant(selectedQuadrant);
                            ToastUtils.showShortToast(baseNewResult.getMsg());
                        }
                    }
                });
    }

    /**
     * Depends on the layout shape: each row's first child is a group whose second child is the
     * icon. A different shape throws ClassCastException or NullPointerException here.
     */
    private ImageView getQuadrantIcon(int position) {
        ViewGroup childGroup = getChildGroup(parentLayout, position);
        return (ImageView) getChildGroup(childGroup, 0).getChildAt(1);
    }

    private ViewGroup getChildGroup(ViewGroup group, int position) {
        return (ViewGroup) group.getChildAt(position);
    }

    /**
     * 请求通讯录权限
     */
    private void requestContactsPermission() {
        // Collects only the contacts permissions that are not yet granted, so the dialog appears
        // only when at least one is missing.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission
                .WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission
                .READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (permissions.size() > 0) {
            if (contactsPermissionDialog == null) {
                contactsPermissionDialog = new NoticeDialog(context);
            }
            contactsPermissionDialog.show();
            contactsPermissionDialog.setTitleImage(R.drawable.pupup_img_call);
            contactsPermissionDialog.setTitle("开启通讯录权限");
            contactsPermissionDialog.setDetail("重要日程可电话提醒\n还能快速为联系人送上生日祝福");
            contactsPermissionDialog.setConfirmText("马上开启");
            contactsPermissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the missing permissions into an array for the base class request,
                    // which is sent with request code 1 and an empty rationale.
                    String[] permission = new String[permissions.size()];
                    permissions.toArray(permission);
                    performRequestPermissions("", permission, 1, new BasePermissionsActivity.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(int[] grantResults) {
                            // Shows a toast pointing the user to system settings; no contact is
                            // added on this branch.
                            ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                        }

                        @Override
                        public void onPermissionAllGranted() {
                            if (contactsPermissionDialog != null) {
                                contactsPermissionDialog.dismiss();
                            }
                            // With every requested permission granted, this path and the else
                            // branch below end in the same contact sync.
                            syncContacts();
                        }
                    });
                }
            });
        } else {
            syncContacts();
        }
    }

    /**
     * Checks for the preset contact on SmartToolApplication's scheduler, off the main thread, and
     * adds it if it is absent. The result is delivered on the main thread, where the subscriber
     * ignores both the value and any error.
     */
    private void syncContacts() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (!DeviceUtils.hasPresetContact(context)) {
                    DeviceUtils.addContact(context);
                }
                subscriber.onNext("");
            }
        }).subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<String>() {
                    @Override
                    public void onNext(String o) {
                        handleResult(o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException apiException) {

                    }

                    public void handleResult(String o) {

                    }
                });
    }
}
