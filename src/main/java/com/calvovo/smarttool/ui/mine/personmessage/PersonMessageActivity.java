/*
 * Shows and edits the signed-in user's profile: nickname, gender, avatar, signature, job,
 * birthday, email and WeChat binding. Each onResume calls loadUserMessage, which fetches the
 * profile, caches it as JSON in UserPrefs, keeps it in userMessage and fills the views through
 * showUserMessage. Pickers write into jobCode, lunarFlag, birthYear, birthMonth, birthDay and
 * leapMonth, and the save button reads those fields and the views into a new UserMessage to send.
 * Avatar changes run from image selection to cropping to an upload inside onActivityResult. WeChat
 * binding runs from an auth request to a BaseResp posted on EventBus, then bindWeixin, then a
 * reload, so EventBus must stay registered between setUpDatas and onDestroy.
 */
package com.calvovo.smarttool.ui.mine.personmessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.BitmapUtils;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.Birthday;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.UploadFileBean;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.upload.OssUploader;
import com.calvovo.smarttool.upload.UploadHelper;
import com.calvovo.smarttool.ui.mine.setting.BandEmailActivity;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.widght.RelationPickerDialog;
import com.calvovo.smarttool.widght.WeixinNoticeDialog;
import com.calvovo.smarttool.widght.ChooseHeaderImageDialog;
import com.calvovo.smarttool.widght.datepicker.BirthdayEditDialog;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.utils.LunarCalendarUtils;
import com.necer.ncalendar.model.Lunar;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人资料
 */
public class PersonMessageActivity extends BaseTitleActivity {
    private TextView femaleText;
    private TextView maleText;
    private EditText nicknameEdit;
    /**
     * Holds the server avatar URL or the local crop path. While it is empty, the gender buttons
     * swap in the matching default avatar drawable.
     */
    private String avatarPath = null;
    private Button saveButton;
    private EditText mobileEdit;
    private ImageView avatarImage;
    private LinearLayout avatarLayout;
    private ChooseHeaderImageDialog avatarDialog;
    /**
     * Request code for the image selector. The signature screen also starts with it, so its OK
     * result enters the same branch of onActivityResult.
     */
    private static final int REQUEST_SELECT_IMAGE = 1;
    private static final int REQUEST_CLIP_IMAGE = 2;
    private TextView signatureText;
    private boolean avatarChanged;//头像是否修改过
    /**
     * Last profile returned by loadUserMessage. It is null until the first successful load, so the
     * signature, WeChat and birthday handlers check it before use.
     */
    private UserMessage userMessage;
    private TextView emailText;
    private TextView weixinText;
    private WeixinNoticeDialog weixinDialog;
    private IWXAPI wxApi;
    private TextView jobText;
    private TextView birthText;
    private RelationPickerDialog jobDialog;
    /**
     * Job code of the chosen option, "01" to "03" from buildRelationOptions. An empty string means
     * no job is picked, and it is sent that way on save.
     */
    private String jobCode = "";
    private BirthdayEditDialog datePicker;
    /**
     * "1" formats the birthday as 公历 with a numeric month and day. Any other non-empty value
     * formats it as 农历 with lunar month and day names.
     */
    private String lunarFlag;
    /**
     * A value of -1 makes showUserMessage leave the year out of the birthday text.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private String leapMonth;//是否为闰月

    @Override
    protected int generateLayout() {
        return R.layout.activity_person_message;
    }

    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        // The app id comes from the library's AppConfig, not the imported
        // com.calvovo.smarttool.AppConfig. The app must be registered with the SDK before the
        // sendReq call in the WeChat click handler.
        wxApi = WXAPIFactory.createWXAPI(this, com.calvovo.library.util.AppConfig.getConfig("WEIIXN_APPID"), true);
        wxApi.registerApp(com.calvovo.library.util.AppConfig.getConfig("WEIIXN_APPID"));
        mTitle.setText("个人资料");
        // Male is the default until showUserMessage applies the server gender.
        maleText.setSelected(true);
        // Shows the masked mobile number from prefs at once, so the field is not empty while the
        // profile request is still pending.
        mobileEdit.setText(StringUtils.maskMobile(UserPrefs.getDefaultInstance().getMobile()));
        mobileEdit.setSelection(mobileEdit.getText().toString().length());
    }

    //根据用户信息显示内容
    private void showUserMessage(UserMessage userMessage) {
        if (userMessage != null) {
            // Stores the server's current and old mobile numbers in prefs, so later reads of
            // UserPrefs see the latest values.
            UserPrefs.getDefaultInstance().setMobile(userMessage.getMobile());
            UserPrefs.getDefaultInstance().setOldMobile(userMessage.getOldmobile());
            String username = userMessage.getUsername();
            // Falls back to getExtnickname when username is empty. If both are empty, the field
            // keeps its current text.
            if (!TextUtils.isEmpty(username)) {
                nicknameEdit.setText(username);
                nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
            } else {
                if (!TextUtils.isEmpty(userMessage.getExtnickname())) {
                    nicknameEdit.setText(userMessage.getExtnickname());
                    nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
                }
            }
            signatureText.setText(userMessage.getSignature());
            mobileEdit.setText(StringUtils.maskMobile(userMessage.getMobile()));//显示*手机号码
            mobileEdit.setSelection(mobileEdit.getText().toString().length());
            // Only "2" means female. Any other value, including null, selects male.
            if ("2".equals(userMessage.getGender()))//女
            {
                femaleText.setSelected(true);
                maleText.setSelected(false);

            } else {//男
                maleText.setSelected(true);
                femaleText.setSelected(false);
            }
            // The avatar is chosen in order: userimage, then extuserimage, then the default
            // drawable for the gender. In the last case avatarPath is not cleared, so an earlier
            // path stays.
            if (!TextUtils.isEmpty(userMessage.getUserimage())) {
                avatarPath = userMessage.getUserimage();
                ImageLoader.display(userMessage.getUserimage(), avatarImage);
            } else if (!TextUtils.isEmpty(userMessage.getExtuserimage())) {
                avatarPath = userMessage.getExtuserimage();
                ImageLoader.display(userMessage.getExtuserimage(), avatarImage);
            } else {
                if ("2".equals(userMessage.getGender()))//女
                {
                    avatarImage.setImageResource(R.drawable.my_avatar_girl);
                } else {
                    avatarImage.setImageResource(R.drawable.my_avatar_boy);
                }

            }
            // The text changes only when both wxbind and wxconcerns are "1". Otherwise the
            // layout's default text and drawable are kept, because there is no else branch.
            if ("1".equals(userMessage.getWxbind()) && "1".equals(userMessage.getWxconcerns())) {
                //已开启
                weixinText.setTextColor(getResources().getColor(R.color._333333));
                weixinText.setText("已开启");
                weixinText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // A bound email is shown and the view is disabled, so its click listener can no longer
            // open BandEmailActivity.
            if (!TextUtils.isEmpty(userMessage.getEmail())) {
                emailText.setText(userMessage.getEmail());
                emailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                emailText.setEnabled(false);
            }
            // Matches the saved job code against the fixed options. For example, "02" shows 上班族
            // and sets jobCode to "02". An unknown code leaves jobText and jobCode unchanged.
            List<RelationResult> options = buildRelationOptions();
            for (RelationResult result : options) {
                if (userMessage.getJob() != null && userMessage.getJob().equals(result.getCode())) {
                    jobText.setText(result.getValue());
                    jobCode = userMessage.getJob();
                }
            }
            // Copies the server birthday into the edit fields, so saving without touching the
            // picker sends the same values back.
            lunarFlag = userMessage.getLunar();
            birthYear = userMessage.getBirthyear();
            birthMonth = userMessage.getBirthmonth();
            birthDay = userMessage.getBirthday();
            leapMonth = userMessage.getLeapmonth();
            // An empty lunar flag leaves birthText blank, and the save handler then omits all
            // birthday fields. Example: flag "1", year 1990, month 5, day 8 gives "公历 1990年5月8日".
            // With year -1 it gives "公历 5月8日".
            if (!TextUtils.isEmpty(lunarFlag)) {
                // 农历 公历
                StringBuilder result = new StringBuilder();
                if ("1".equals(lunarFlag)) {
                    result.append("公历");
                    result.append(" ");
                } else {
                    result.append("农历");
                    result.append(" ");
                }
                if (birthYear == -1) {
                    // lunarMonthText and lunarDayText read birthMonth, birthDay and leapMonth, so
                    // these fields must be assigned before these calls.
                    result.append(lunarMonthText(lunarFlag)).append(lunarDayText(lunarFlag));
                } else {
                    result.append(birthYear).append("年").append(lunarMonthText(lunarFlag))
                            .append(lunarDayText(lunarFlag));
                }
                birthText.setText(result.toString());
            }
        }
    }

    @Override
    protected void setListenner() {
        // Builds a new UserMessage instead of editing userMessage, so fields not set here, such as
        // mobile, avatar and email, keep the defaults of a new UserMessage.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickname = nicknameEdit.getText().toString();
                String signatrue = signatureText.getText().toString();
                final UserMessage message = new UserMessage();
                message.setUsername(nickname);
                message.setSignature(signatrue);
                // Gender is "1" when the male view is selected and "2" otherwise.
                message.setGender(maleText.isSelected() ? "1" : "2");
                message.setJob(jobCode);
                // The birthday is sent only when birthText shows something, either from the server
                // or from the picker.
                if (!TextUtils.isEmpty(birthText.getText().toString())) {
                    message.setLunar(lunarFlag);
                    message.setBirthyear(birthYear);
                    message.setBirthmonth(birthMonth);
                    message.setBirthday(birthDay);
                    message.setLeapmonth(leapMonth);
                }
                showLoadingDialog();
                // The request body is the new message serialized to JSON.
                Map<String, String> params = RequestParams.buildParams(ApiCode.ModifyPersonMessage.getNo(), JsonUtils.getInstance().getConverter().toJson(message), null, null);
                SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
                    @Override
                    public void onNext(BaseNewResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            ToastUtils.showShortToast("修改成功");
                            Intent intent = new Intent();
                            // The saved message is returned to the caller in a RESULT_OK intent.
                            // This uses the object overload of putExtra, which needs UserMessage
                            // to be Serializable or Parcelable.
                            intent.putExtra("user_message", message);
                            setResult(RESULT_OK, intent);
                            // The screen finishes only on success. On failure it stays open with
                            // the entered values.
                            PersonMessageActivity.this.context.finish();
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
            }
        });
        maleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleText.setSelected(true);
                femaleText.setSelected(false);
                // The default avatar is swapped only when there is no real avatar, so an uploaded
                // or server image is never replaced by the gender drawable.
                if (TextUtils.isEmpty(avatarPath)) {
                    avatarImage.setImageResource(R.drawable.my_avatar_boy);
                }
            }
        });
        femaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleText.setSelected(false);
                femaleText.setSelected(true);
                if (TextUtils.isEmpty(avatarPath)) {
                    avatarImage.setImageResource(R.drawable.my_avatar_girl);
                }
            }
        });
        signatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Passes the current signature, or an empty string if the profile has not loaded
                // yet. An OK result comes back under REQUEST_SELECT_IMAGE, where it is acted on
                // only if a "selector_results" list with an entry is present.
                bundle.putString("signature_content", userMessage == null ? "" : userMessage.getSignature());
                startActivityNeedResult(PersonalSignatureActivity.class, bundle, REQUEST_SELECT_IMAGE);
            }
        });
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created once and reused. Its get-image listener is set again after
                // each show, replacing the previous one.
                if (avatarDialog == null) {
                    avatarDialog = new ChooseHeaderImageDialog(context);
                }
                avatarDialog.show();
                avatarDialog.setGetImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (avatarDialog != null) {
                            avatarDialog.dismiss();
                        }
                        // Opens the multi-image selector. The chosen path comes back under
                        // REQUEST_SELECT_IMAGE and is passed on to the crop screen.
                        Intent mIntent = new Intent(context,
                                ImagesSelectorActivity.class);
                        // 要选择的图片最大数
                        mIntent.putExtra("selector_max_image_number", 1);
                        // 最小拦截图片size
                        mIntent.putExtra("selector_min_image_size", 100000);
                        // 是否显示拍摄图片
                        mIntent.putExtra("selector_show_camera", true);
                        // 图片列表中初始选中的图片
                        mIntent.putStringArrayListExtra("selector_initial_selected_list", null);
                        context.startActivityForResult(mIntent, REQUEST_SELECT_IMAGE);
                    }
                });
            }
        });
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(BandEmailActivity.class);
            }
        });
        weixinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The binding state lives only in the loaded profile, so nothing can happen before
                // loadUserMessage succeeds.
                if (userMessage == null) {
                    ToastUtils.showShortToast("用户信息加载失败");
                    return;
                }
                // There are three cases. If bound and followed, nothing happens. If not bound
                // (wxbind empty or "0"), a notice dialog leads to WeChat auth. If bound but not
                // followed, the copy dialog opens. Other wxbind values that are not
                // bound-and-followed do nothing.
                if (!"1".equals(userMessage.getWxbind()) || !"1".equals(userMessage.getWxconcerns())) {
                    if (TextUtils.isEmpty(userMessage.getWxbind()) || "0".equals(userMessage.getWxbind())) {
                        if (weixinDialog == null) {
                            weixinDialog = new WeixinNoticeDialog(PersonMessageActivity.this.context);
                        }
                        weixinDialog.show();
                        weixinDialog.setKnowClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                weixinDialog.dismiss();
                                if (!wxApi.isWXAppInstalled()) {
                                    ToastUtils.showShortToast("您还未安装微信客户端");
                                } else {
                                    // 发送授权登录
                                    UserPrefs.getDefaultInstance().setWeixinLoginType(2);//绑定微信
                                    SendAuth.Req req = new SendAuth.Req();
                                    req.scope = "snsapi_userinfo";
                                    req.state = "shiguangxu_wx_login";
                                    wxApi.sendReq(req);
                                }
                            }
                        });
                    } else if (TextUtils.isEmpty(userMessage.getWxconcerns()) || "0".equals(userMessage.getWxconcerns())) {
                        PopupHelper.showCopyWxDialog(context);
                    }
                }
            }
        });
        birthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });
        jobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built on first use. A selection updates both jobCode and jobText.
                if (jobDialog == null) {
                    List<RelationResult> options = buildRelationOptions();
                    jobDialog = new RelationPickerDialog(context, options)
                            .setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
                                @Override
                                public void onRelationSelected(RelationResult result) {
                                    jobCode = result.getCode();
                                    jobText.setText(result.getValue());
                                }
                            });
                }
                jobDialog.show();
                jobDialog.setTips("请选择职业");
                jobDialog.setCyclic(false);
                // Item 1 is selected every time the dialog opens, whatever the current jobCode is.
                jobDialog.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void setUpViews() {
        nicknameEdit = ((EditText) findViewById(R.id.nicheng));
        mobileEdit = ((EditText) findViewById(R.id.mobile_check));
        maleText = ((TextView) findViewById(R.id.btn_0));
        femaleText = ((TextView) findViewById(R.id.btn_2));
        emailText = ((TextView) findViewById(R.id.tv_email));
        signatureText = ((TextView) findViewById(R.id.mobile_sign));
        weixinText = ((TextView) findViewById(R.id.weixin_band));
        jobText = ((TextView) findViewById(R.id.tv_job));
        birthText = ((TextView) findViewById(R.id.tv_birth));
        saveButton = ((Button) findViewById(R.id.save));
        avatarImage = (ImageView) findViewById(R.id.user_image);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile reloads on every resume, including after returning from the selector, crop,
        // signature, email or WeChat screens. Because showUserMessage rewrites the views, unsaved
        // edits to nickname, gender, job and birthday are replaced by the server values.
        loadUserMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpDatas, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled. A cancelled selection or crop leaves the avatar as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE:
                    // Get the result list of select image paths
                    List<String> path = intent.getStringArrayListExtra("selector_results");
                    if (path != null) {
                        if (path.size() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("image_list", path.get(0));
                            // The crop screen writes its output to AppConfig.headerImagePath,
                            // which the REQUEST_CLIP_IMAGE branch reads. Its result intent carries
                            // nothing used here.
                            startActivityNeedResult(ClipHeadImgActivity.class, bundle, REQUEST_CLIP_IMAGE);
                        }
                    }
                    break;
                case REQUEST_CLIP_IMAGE:
                    // The crop result is detected only by the file existing at the fixed path. If
                    // there is no file, the avatar and upload are skipped.
                    File file = new File(AppConfig.headerImagePath);
                    if (file.exists()) {
                        avatarChanged = true;
                        // Decodes the crop sampled to about 55dp square, then compresses it for
                        // the preview, before the upload starts.
                        Bitmap bitmap = BitmapUtils.compressBitmap(BitmapUtils.decodeSampledBitmap(AppConfig.headerImagePath, DensityUtil.dip2px(context, 55.0F), DensityUtil.dip2px(context, 55.0F)));
                        avatarImage.setImageBitmap(bitmap);
                        List<UploadFileBean> uploadFiles = new ArrayList<>();
                        UploadFileBean bean = new UploadFileBean();
                        bean.setFileType("5");
                        bean.setFilePath(AppConfig.headerImagePath);
                        uploadFiles.add(bean);
                        // Setting avatarPath here stops the gender buttons from replacing the new
                        // preview with a default drawable.
                        avatarPath = AppConfig.headerImagePath;
                        showLoadingDialog();
                        setDialogCannotCansel(false);
                        setLoadingNoticeText("正在奋力上传中...");
                        // Uploads the single cropped file. The callbacks hide the loading dialog
                        // that was shown just before.
                        UploadHelper.uploadFiles(SmartToolApplication.getInstance().getApplicationContext(), uploadFiles, "").setListener(new OssUploader.UploadCallback() {
                            @Override
                            public void onProgress(long currentSize, long totalSize) {
                            }

                            @Override
                            public void onComplete(String result) {
                                hideLoadingDialog();
                                ToastUtils.showShortToast("上传成功");
                                // Announces the profile change to EventBus subscribers after a
                                // successful upload.
                                EventActionBean bean = new EventActionBean();
                                bean.setAction_key("personal_data_change");
                                EventBus.getDefault().post(bean);
                                // Resets the loading text from the upload message, so later
                                // loading dialogs do not show the upload wording.
                                setLoadingNoticeText("正在奋力加载中...");
                                Bitmap newBitmap = BitmapUtils.compressBitmap(BitmapUtils.decodeSampledBitmap(AppConfig.headerImagePath, DensityUtil.dip2px(context, 55.0F), DensityUtil.dip2px(context, 55.0F)));
                                avatarImage.setImageBitmap(newBitmap);
                            }

                            @Override
                            public void onError() {
                                ToastUtils.showShortToast("上传失败");
                                hideLoadingDialog();
                                setLoadingNoticeText("正在奋力加载中...");
                                // Posts a plain String event. No method in this class subscribes
                                // to String.
                                EventBus.getDefault().post("upload_fail");
                            }
                        });
                    }


                    break;
            }
        }

    }

    @Subscribe
    public void EventBusAction(EventActionBean eventAction) {
        if (eventAction == null) {
            return;
        }
        // Acts only on personal_data_change events whose action data carries signature_content.
        // Other events with that key, such as the avatar upload notice, fall through.
        if ("personal_data_change".equals(eventAction.getAction_key()) && eventAction.getAction_data().containsKey("signature_content")) {
            String singature = (String) eventAction.getAction_data().get("signature_content");
            signatureText.setText(TextUtils.isEmpty(singature) ? "" : singature);
            //更新完成清空userMessage签名对象
            if (userMessage != null) {
                userMessage.setSignature(null);
            }
        }
    }

    private void loadUserMessage() {
        // Each response path hides this dialog again, both on success or failure and on error.
        showLoadingDialog();
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetPersonMessage.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchUserMessage(params).subscribe(new ApiSubscriber<BaseNewResult<UserMessage>>() {
            @Override
            public void onNext(BaseNewResult<UserMessage> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    ResultData<UserMessage> data = result.getData();
                    if (data != null) {
                        // The cached JSON is what bindWeixin later reads back to check the follow
                        // state. A null data object leaves both the views and the cache unchanged.
                        userMessage = data.getResult();
                        UserPrefs.getDefaultInstance().setUserMessage(JsonUtils.getInstance().getConverter().toJson(userMessage).toString());
                        showUserMessage(userMessage);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Sends the WeChat auth code as a JSON body {"code": code}. On success it may show the copy
     * dialog and then reloads the profile, so the WeChat text reflects the new binding.
     */
    private void bindWeixin(String code) {
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("code", code);
        Map<String, String> params = RequestParams.buildParams(ApiCode.WeixinBand.getNo(), JsonUtils.getInstance().getConverter().toJson(bodyParams), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
            @Override
            public void onNext(BaseNewResult<Map<String, String>> result) {
                if (result.isSuccessful()) {
                    EventActionBean eventAction = new EventActionBean();
                    eventAction.setAction_key("personal_data_change");
                    int platformType = UserPrefs.getDefaultInstance().getWeixinLoginType();//微信公众号绑定类型
                    if (platformType == 2) {
                        // Reads the profile cached by the last loadUserMessage, which is the state
                        // from before this binding.
                        String userStr = UserPrefs.getDefaultInstance().getUserMessage();
                        if (TextUtils.isEmpty(userStr)) {
                            // Returning here also skips the loadUserMessage call below, so the
                            // screen is not refreshed in this case.
                            return;
                        }
                        Type type = new TypeToken<UserMessage>() {
                        }.getType();
                        UserMessage message = JsonUtils.getInstance().getConverter().fromJson(userStr, type);
                        // An empty or "0" follow state opens the same copy dialog as the WeChat
                        // click handler.
                        if (TextUtils.isEmpty(message.getWxconcerns()) || "0".equals(message.getWxconcerns())) {
                            PopupHelper.showCopyWxDialog(context);
                        }
                    }
                    loadUserMessage();
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    @Subscribe
    public void weiixnLoginSuccess(BaseResp baseResp) {
        LogUtils.Logger.log("weiixn", baseResp.errStr);
        LogUtils.Logger.log("weiixn", "错误码 : " + baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK://返回码
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        String code = ((SendAuth.Resp) baseResp).code;
                        // Logs only whether a code arrived, as "***", not the code itself.
                        LogUtils.Logger.log("weiixn", "code = " + (TextUtils.isEmpty(code) ? "" : "***"));
                        // A code is used only while the login type is 2, which the bind request
                        // sets before calling sendReq.
                        if (!TextUtils.isEmpty(code) && UserPrefs.getDefaultInstance().getWeixinLoginType() == 2) {
                            bindWeixin(code);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Seeds the picker from the server profile, and only if its lunar flag is non-empty. Since the
     * dialog is cached after first creation, this seed is used only on the first open, and later
     * opens keep the dialog's own state.
     */
    public void showBirthdayPicker() {
        Birthday birthday = null;
        if (userMessage != null && !TextUtils.isEmpty(userMessage.getLunar())) {
            birthday = new Birthday();
            birthday.setIsleapmonth("1".equals(userMessage.getLeapmonth()) ? "true" : "false");
            birthday.setYinyang(userMessage.getLunar());
            // A flag of "1" fills the solar (eng) fields. Any other value fills the lunar fields
            // with the same year, month and day.
            if ("1".equals(userMessage.getLunar())) {
                birthday.setEngyear(userMessage.getBirthyear());
                birthday.setEngmonth(userMessage.getBirthmonth());
                birthday.setEngday(userMessage.getBirthday());
            } else {
                birthday.setLunaryear(userMessage.getBirthyear());
                birthday.setLunarmonth(userMessage.getBirthmonth());
                birthday.setLunarday(userMessage.getBirthday());
            }
        }
        if (datePicker == null) {
            datePicker = new BirthdayEditDialog(context, birthday);
            datePicker.setOnBirthdaySelectedListener(new BirthdayEditDialog.OnBirthdaySelectedListener() {
                @Override
                public void onBirthdaySelected(String isLunar, String year, String month, String day,
                                               boolean isLeap, String birth) {
                    // If parsing fails partway, the fields already assigned keep their new values
                    // and the rest keep their old ones, but birthText is still updated.
                    try {
                        lunarFlag = isLunar;
                        birthYear = Integer.parseInt(year);
                        // Math.abs turns a negative month string into a positive month, for
                        // example "-4" into 4. Leap status is recorded separately through isLeap.
                        birthMonth = Math.abs(Integer.parseInt(month));
                        birthDay = Integer.parseInt(day);
                        leapMonth = isLeap ? "1" : "0";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    birthText.setText(birth);
                }
            });
        }
        datePicker.show();
    }

    /**
     * Returns the three fixed job options, coded "01" to "03". A new list is built on each call,
     * so showUserMessage and the job picker never share instances.
     */
    private List<RelationResult> buildRelationOptions() {
        List<RelationResult> options = new ArrayList<>();
        RelationResult result = new RelationResult();
        result.setValue("学生");
        result.setCode("01");
        options.add(result);
        result = new RelationResult();
        result.setValue("上班族");
        result.setCode("02");
        options.add(result);
        result = new RelationResult();
        result.setValue("其他");
        result.setCode("03");
        options.add(result);
        return options;
    }

    /**
     * Reads birthMonth and leapMonth from the fields, not from parameters. For example, lunar
     * month 3 gives MONTH_NAMES[2], and "闰" is prefixed when leapMonth is "1". An index past the
     * array length falls back to MONTH_NAMES[0].
     */
    private String lunarMonthText(String isYin) {
        String month = "";
        // "1" gives a numeric month with "月"; otherwise the month is read from LunarCalendarUtils.MONTH_NAMES, with "闰" in
        // front when leapMonth is "1".
        if ("1".equals(isYin)) {
            month = birthMonth + "月";
        } else {
            if ("1".equals(leapMonth)) {
                month += "闰";
            }
            month += birthMonth - 1 > LunarCalendarUtils.MONTH_NAMES.length ? LunarCalendarUtils.MONTH_NAMES[0] : LunarCalendarUtils.MONTH_NAMES[birthMonth - 1];
        }
        return month;
    }

    /**
     * Reads birthDay from the field. For example, a solar flag and day 8 give "8日", while a lunar
     * flag gives Lunar.dayName(8).
     */
    private String lunarDayText(String isYin) {
        String day = "";
        // "1" gives a numeric day with "日"; otherwise it is the lunar day name.
        if ("1".equals(isYin)) {
            day = birthDay + "日";
        } else {
            day = Lunar.dayName(birthDay);
        }
        return day;
    }
}
