/*
 * Shows the detail screen for one birthday reminder. It takes a Birthday parcelable or an id
 * string from the launching intent, fetches the full record over the network and fills the views
 * from the returned Birthday. The call, SMS and WeChat buttons act on the phone of the last loaded
 * record; when no phone is set, a dialog offers to open the edit screen instead. setUpViews fills
 * the view fields that bindBirthday and the listeners use. An EventBus subscription, registered in
 * setListenner and removed in onDestroy, reloads the detail when a birthday list event arrives.
 */
package com.calvovo.smarttool.ui.miniprogram.birth;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.Birthday;
import com.calvovo.smarttool.model.BirthdayDetail;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//小程序--生日提醒详情界面
public class BirthDayDetailActivity extends BasePermissionsActivity {
    private ImageView backButton;
    private FrameLayout editLayout;
    private LinearLayout callLayout;
    private LinearLayout weChatLayout;
    private LinearLayout smsLayout;

    private TextView nameText;
    private TextView birthdayTopText;
    private TextView nameDisText;
    private TextView birthDayNumText;
    private TextView birthdayDetailText;
    private TextView zodiacText;
    private TextView constellationText;
    private TextView relationText;
    private TextView phoneText;
    private TextView remarkText;
    private ImageView headImage;

    private LinearLayout betweenDayLayout;

    /**
     * Starts as the intent's parcelable, if any, and is replaced by the server's record on each
     * successful load, so clicks and the edit page always see the latest fetched version.
     */
    private Birthday birthday;
    /**
     * Sent as the "id" request parameter by loadDetail; it must be set before loadDetail runs.
     */
    private String birthdayId;

    @Override
    protected int generateLayout() {
        return R.layout.activity_birth_day_detail;
    }

    @Override
    protected void setUpDatas() {
        birthday = getIntent().getParcelableExtra("birthday_model");
        birthdayId = getIntent().getStringExtra("_birthday_id");
        // The parcelable wins over the string extra: its id overwrites whatever "_birthday_id"
        // held. If neither extra is present, nothing is loaded and the views keep their layout
        // defaults.
        if (null != birthday) {
            // Concatenating with an empty string gives the id's text form, e.g. an id of 42
            // becomes "42".
            birthdayId = birthday.getId() + "";
            loadDetail();
        } else if (!TextUtils.isEmpty(birthdayId)) {
            loadDetail();
        }
    }

    /**
     * Writes every field of the current birthday into the views; it is called only from
     * handleResult after a successful response with non-null data.
     */
    private void bindBirthday() {
        ImageLoader.loadImage(birthday.getImgurl(), headImage);
        nameText.setText(birthday.getNickname());

        DateTime betweenDay = new DateTime(birthday.getBetweenDay());
        // The top line is chosen in order: a non-empty titleword is shown as is; otherwise, with
        // an empty sortword, the month and day plus a Chinese weekday are shown; otherwise the
        // longword plus the weekday.
        if (TextUtils.isEmpty(birthday.getTitleword())) {
            if (TextUtils.isEmpty(birthday.getSortword())) {
                birthdayTopText.setText(betweenDay.toString("MM月dd日") + " 周" + DateUtils.getChineseWeekday(betweenDay.getDayOfWeek()));
            } else {
                birthdayTopText.setText(birthday.getLongword() + " 周" + DateUtils.getChineseWeekday(betweenDay.getDayOfWeek()));
            }
        } else {
            birthdayTopText.setText(birthday.getTitleword());
        }

        // A betweenDay of 0 means the birthday is today, so the countdown block is hidden. An age
        // of 0 or less drops the age from the text. With age 30 the text reads "今天是" plus nickname
        // plus "30岁的生日".
        if (birthday.getBetweenDay() == 0) {
            if (birthday.getAge() > 0) {
                nameDisText.setText("今天是" + birthday.getNickname() + birthday.getAge() + "岁的生日");
            } else {
                nameDisText.setText("今天是" + birthday.getNickname() + "生日");
            }
            betweenDayLayout.setVisibility(View.GONE);
        }else {
            // For any other betweenDay, the countdown block is shown with the number of days, e.g.
            // 12, next to a "距…生日" caption.
            if (birthday.getAge() > 0) {
                nameDisText.setText("距" + birthday.getNickname() + birthday.getAge() + "岁生日");
            } else {
                nameDisText.setText("距" + birthday.getNickname() + "生日");
            }
            birthDayNumText.setText(birthday.getBetweenDay() + "");
            betweenDayLayout.setVisibility(View.VISIBLE);
        }

        birthdayDetailText.setText("生日 " + birthday.getLongword());
        // Optional fields (zodiac, constellation, phone) are hidden when empty, so no bare label
        // is shown. Relation and remark are always set, even when empty.
        if (TextUtils.isEmpty(birthday.getAnimal())) {
            zodiacText.setVisibility(View.GONE);
        } else {
            zodiacText.setVisibility(View.VISIBLE);
            zodiacText.setText("属相 " + birthday.getAnimal());
        }
        if (TextUtils.isEmpty(birthday.getStarplace())) {
            constellationText.setVisibility(View.GONE);
        } else {
            constellationText.setVisibility(View.VISIBLE);
            constellationText.setText("星座 " + " " + birthday.getStarplace());
        }
        relationText.setText("关系 " + birthday.getRelationstr());
        if (TextUtils.isEmpty(birthday.getPhone())) {
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText("电话 " + birthday.getPhone());
        }
        remarkText.setText(birthday.getRemark());
    }

    @Override
    protected void setListenner() {
        // Registration lets updte receive EventActionBean events for as long as this activity
        // lives; onDestroy removes it.
        EventBus.getDefault().register(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditPage();
                BehaviorTracker.trackClick(context, "applets_birthday_details_edit_bt", "单击右上角”编辑“");

            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is read at click time, so it reflects the most recently loaded record.
                // The call only happens after the user confirms in the dialog.
                final String phone = birthday.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    CommonIosDialog dialog = new CommonIosDialog(context);
                    dialog.setContent(phone).setConfirmText("呼叫").setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callPhone(phone);
                        }
                    }).show();
                } else {
                    showNoPhoneDialog();
                }
                BehaviorTracker.trackClick(context, "applets_birthday_details_phone_bt", "单击”电话“");
            }
        });
        weChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeChat();
                BehaviorTracker.trackClick(context, "applets_birthday_details_wechat_bt", "单击”微信“");
            }
        });
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = birthday.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    // An "smsto:" URI with ACTION_VIEW opens a messaging app addressed to this
                    // number without sending anything.
                    Uri smsToUri = Uri.parse("smsto:" + phone);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
                    startActivity(intent);
                } else {
                    showNoPhoneDialog();
                }
                BehaviorTracker.trackClick(context, "applets_birthday_details_message_bt", "单击”短信“");
            }
        });
    }

    /**
     * Shared by the call and SMS buttons when the phone is empty. Its confirm button opens the
     * edit page so a phone can be added.
     */
    private void showNoPhoneDialog() {
        CommonIosDialog dialog = new CommonIosDialog(context);
        dialog.setContent("还未设置" + birthday.getNickname() + "的电话").setConfirmText("去设置").setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditPage();
            }
        }).show();
    }

    /**
     * Passes the current birthday under the same "birthday_model" key that setUpDatas reads.
     */
    private void openEditPage() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("birthday_model", birthday);
        startActivity(BirthEditActivity.class, bundle);
    }

    /**
     * Launches the WeChat launcher activity by explicit component name. The loading dialog is
     * shown first and hidden either in onRestart when the user comes back, or in the catch block
     * when the start fails, e.g. because the app is not installed.
     */
    private void openWeChat() {
        try {
            showLoadingDialog();
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            hideLoadingDialog();
            Toast.makeText(this, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the loading dialog that openWeChat left showing while the user was in the other
        // app.
        hideLoadingDialog();
    }

    /**
     * Dials the number directly when CALL_PHONE is already granted. Otherwise it shows an
     * explanatory dialog whose confirm button requests the permission with request code 16, and
     * dials only if every permission is then granted.
     */
    public void callPhone(final String phone) {
        final List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        if (permissions.size() > 0) {
            // The dialog is created once and reused, so repeated calls do not stack new dialogs.
            if (permissionDialog == null) {
                permissionDialog = new NoticeDialog(context);
            }
            // The dialog is shown first and then configured; the title, image, text and listener
            // are applied to the dialog that is already on screen.
            permissionDialog.show();
            permissionDialog.setTitleImage(R.drawable.pupup_img_call);
            permissionDialog.setTitle("无法拨打电话");
            permissionDialog.setDetail("开启号码权限，立即传达幸福");
            permissionDialog.setConfirmText("马上开启");
            permissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission request takes an array, so the pending list (here at most
                    // CALL_PHONE) is copied into one of matching size.
                    String[] PERMS_CALL = new String[permissions.size()];
                    permissions.toArray(PERMS_CALL);
                    // Runtime permission requests exist only from API 23. Below that, the confirm
                    // click makes no request and the dialog stays open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        performRequestPermissions(null, PERMS_CALL, 16, new BasePermissionsActivity.PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int[] grantResults) {
                                // This callback path only shows a toast that sends the user to the
                                // system settings page; the dialog stays open and no call is made.
                                ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                            }

                            @Override
                            public void onPermissionAllGranted() {
                                // When all permissions are granted, the dialog is dismissed before
                                // dialing.
                                permissionDialog.dismiss();
                                try {
                                    // ACTION_CALL places the call at once without a dialer
                                    // confirmation step. Failures such as a missing handler are
                                    // only printed.
                                    Intent intent1 = new Intent(Intent.ACTION_CALL);
                                    intent1.setData(Uri.parse("tel:" + phone));
                                    startActivity(intent1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            try {
                Intent intent1 = new Intent(Intent.ACTION_CALL);
                intent1.setData(Uri.parse("tel:" + phone));
                startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily in callPhone and kept for reuse across calls.
     */
    NoticeDialog permissionDialog;

    @Override
    protected void setUpViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        editLayout = (FrameLayout) findViewById(R.id.fl_edit);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        weChatLayout = (LinearLayout) findViewById(R.id.ll_weichat);
        smsLayout = (LinearLayout) findViewById(R.id.ll_sms);

        nameText = (TextView) findViewById(R.id.tv_name);
        birthdayTopText = (TextView) findViewById(R.id.tv_birthday_top);
        nameDisText = (TextView) findViewById(R.id.tv_name_dis);
        birthDayNumText = (TextView) findViewById(R.id.tv_birth_day_num);
        birthdayDetailText = (TextView) findViewById(R.id.tv_birthday_detail);
        zodiacText = (TextView) findViewById(R.id.tv_shengqiao);
        constellationText = (TextView) findViewById(R.id.tv_constellation);
        relationText = (TextView) findViewById(R.id.tv_relation);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        headImage = (ImageView) findViewById(R.id.iv_head);

        betweenDayLayout = (LinearLayout) findViewById(R.id.ll_between_day);
    }

    @Subscribe
    public void updte(EventActionBean bean) {
        if ("event_key_birthday_list".equals(bean.getAction_key())) {
            if (null != birthday) {
                birthdayId = birthday.getId() + "";
            }
            loadDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in setListenner, so the destroyed
        // activity receives no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the loading dialog and requests the detail for birthdayId, using the BirthdayDetail
     * action code. The dialog is hidden on both the error path and the result path.
     */
    private void loadDetail() {
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.BirthdayDetail.getNo()).putParam("id", birthdayId).buildParams();
        SmartToolApplication.getLoginNetClient().fetchBirthdayDetail(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The unchecked cast assumes fetchBirthdayDetail emits a
                        // BaseNewResult<BirthdayDetail>.
                        handleResult((BaseNewResult<BirthdayDetail>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                    }

                    public void handleResult(BaseNewResult<BirthdayDetail> result) {
                        hideLoadingDialog();
                        // An unsuccessful result or null data leaves the views and the birthday
                        // field as they were; only the dialog is dismissed.
                        if (result.isSuccessful()) {
                            ResultData<BirthdayDetail> data = result.getData();
                            if (data != null) {
                                // Replaces the local birthday with the server's version before
                                // binding, which is what later clicks and edits use.
                                birthday = data.getResult().getBirth();
                                bindBirthday();
                            }
                        }
                    }
                });
    }

}
