package com.calvovo.smarttool.ui.miniprogram.birth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.BitmapUtils;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BirthOutBean;
import com.calvovo.smarttool.model.Birthday;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UploadFileBean;
import com.calvovo.smarttool.ui.mine.personmessage.ClipHeadImgActivity;
import com.calvovo.smarttool.upload.OssUploader;
import com.calvovo.smarttool.upload.UploadHelper;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.widght.ChooseHeaderImageDialog;
import com.calvovo.smarttool.widght.ModifyConfirmDialog;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.RelationPickerDialog;
import com.calvovo.smarttool.widght.SelectPhoneDialog;
import com.calvovo.smarttool.widght.datepicker.BirthdayEditDialog;
import com.google.gson.reflect.TypeToken;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BirthEditActivity extends BasePermissionsActivity {

    /**
     * Request code for the system contact picker; onActivityResult uses it to read every phone
     * number of the chosen contact.
     */
    public static final int REQUEST_PICK_CONTACT = 3;
    /**
     * The avatar flow uses two steps: a REQUEST_PICK_IMAGE result starts the clipping screen under
     * REQUEST_CLIP_AVATAR, and that screen leaves its output at AppConfig.headerImagePath.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CLIP_AVATAR = 2;
    /**
     * Built-in relation choices that loadRelations parses into relations. Each entry's code ("01"
     * to "04") is sent as the relation parameter and matched against Birthday.getRelation, its
     * value is shown in relationText, and its remark becomes the default remark text.
     */
    private static final String RELATION_TYPES_JSON = "[{\"code\":\"01\",\"createtime\":1530176652000,\"id\":130,\"remark\":\"ta是会在这一生永远陪伴你的人，记得陪ta度过生日，留下美好回忆。\",\"type\":\"relationtype\",\"value\":\"伴侣\"},{\"code\":\"02\",\"createtime\":1530176660000,\"id\":131,\"remark\":\"他们让我们在职场上成长，遇见更好的自己，记录下他们的生日，给他们最真诚的祝福。\",\"type\":\"relationtype\",\"value\":\"同事\"},{\"code\":\"03\",\"createtime\":1530176670000,\"id\":132,\"remark\":\"如果说人生是一幅画，那么亲情就是最绚丽的一笔，记下亲人的生日，给他们最好的陪伴。\",\"type\":\"relationtype\",\"value\":\"亲人\"},{\"code\":\"04\",\"createtime\":1530176674000,\"id\":133,\"remark\":\"你们彼此能够有话说，能够走进彼此的内心，在ta生日的时候，给ta最真诚的祝福吧。\",\"type\":\"relationtype\",\"value\":\"朋友\"}]";
    private ImageView backIcon, phoneIcon;
    private TextView relationText, noticeDayText, birthDayText, titleText;
    private EditText nameEdit, phoneEdit, remarkEdit;
    private Button saveButton;
    /**
     * Kept in the JSON order; the relation picker shows it as is, and a new record opens the
     * picker on index 2, the third entry.
     */
    private ArrayList<RelationResult> relations;
    private ImageView avatarView;
    private LinearLayout relationLayout, phoneLayout, noticeDayLayout, birthDayLayout;
    private ChooseHeaderImageDialog avatarDialog;
    /**
     * The record being edited, or null when adding. setUpDatas and save treat a non-null record
     * with id >= 0 as an edit.
     */
    private Birthday birthday;
    private RelationPickerDialog relationPicker;
    /**
     * Stays null until the user picks a relation or loadRelations matches the record's code; save
     * refuses to continue while it is null.
     */
    private RelationResult selectedRelation;
    private BirthdayEditDialog birthdayDatePicker;
    private RelationPickerDialog noticeDayPicker;
    /**
     * Birth date parts kept as strings, set from the record in setUpDatas or from the date picker;
     * save rejects an empty month or day and a year or month of "0".
     */
    private String calendarType, year, month, day;
    /**
     * avatarChanged is true only after a new avatar bitmap was shown and its file written to
     * headerImagePath, and it decides whether handleSaveResult uploads. relationPreselected lets
     * the relation picker jump to a default row on its first opening only.
     */
    private boolean leapMonth, avatarChanged = false, relationPreselected = true;
    private ModifyConfirmDialog exitDialog;
    private NoticeDialog callPermissionDialog;
    /**
     * Zero-based index into the 1..30 notice options, so the day count is index + 1; the default 2
     * means three days ahead.
     */
    private int noticeDayIndex = 2;

    @Override
    protected void setListenner() {
        // Each touch listener tracks only ACTION_UP, so one tap logs once, and returns false so
        // the EditText still handles the touch for focus and cursor placement.
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    BehaviorTracker.trackClick(context, "applets_birthday_add_call_bt", "单击”填写称呼“");
                }
                return false;
            }
        });
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    BehaviorTracker.trackClick(context, "applets_birthday_add_phone_bt", "单击”填写手机号“");
                }
                return false;
            }
        });
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    BehaviorTracker.trackClick(context, "applets_birthday_add_remark_bt", "单击”备注“");
                }
                return false;
            }
        });
        relationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRelationPicker();
                BehaviorTracker.trackClick(context, "applets_birthday_add_relationship_bt", "单击”选择关系“");
            }
        });
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkContactPermission();
                BehaviorTracker.trackClick(context, "applets_birthday_add_phone_icon_bt", "单击”通讯录“图标");
            }
        });
        birthDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
                BehaviorTracker.trackClick(context, "applets_birthday_add_time_bt", "设置”生日提醒“");
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // The header dialog is created once and reused; its get-image listener is set again on
        // every click, which replaces the earlier one.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                        // Opens the multi-image selector limited to one image with a camera
                        // option; the chosen path comes back in onActivityResult under
                        // REQUEST_PICK_IMAGE.
                        Intent intent = new Intent(context, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 1);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", null);
                        context.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    }
                });
                BehaviorTracker.trackClick(context, "applets_birthday_add_picture_bt", "单击”头像“");
            }
        });
        noticeDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh picker on each click from the 30 options of
                // buildNoticeDayOptions. Picking value "7" shows the seven-day text and stores
                // index 6, which save later sends back as "7".
                noticeDayPicker = new RelationPickerDialog(context, buildNoticeDayOptions())
                        .setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
                    @Override
                    public void onRelationSelected(RelationResult result) {
                        noticeDayText.setText("提前" + result.getValue() + "天");
                        noticeDayIndex = Integer.parseInt(result.getValue()) - 1;
                    }
                });
                noticeDayPicker.show();
                noticeDayPicker.setTips("选择提醒时间");
                noticeDayPicker.showTextHints();
                // Opens the list at the current choice, so with the default index 2 the row for
                // three days is centred.
                noticeDayPicker.setCurrentItem(noticeDayIndex);
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_birth_edit;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void setUpViews() {
        relationLayout = (LinearLayout) findViewById(R.id.ll_relation);
        relationText = (TextView) findViewById(R.id.tv_relation);
        phoneEdit = (EditText) findViewById(R.id.tv_phone);
        noticeDayText = (TextView) findViewById(R.id.tv_notice_day);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        birthDayLayout = (LinearLayout) findViewById(R.id.ll_birth_day);
        birthDayText = (TextView) findViewById(R.id.tv_birth_day);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        saveButton = (Button) findViewById(R.id.btn_save);
        nameEdit = (EditText) findViewById(R.id.et_name);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        titleText = (TextView) findViewById(R.id.tv_title);
        avatarView = (ImageView) findViewById(R.id.iv_head);
        noticeDayLayout = (LinearLayout) findViewById(R.id.ll_notice_day);
    }

    @Override
    protected void setUpDatas() {
        // When the extra is missing, or its id is negative, the form stays blank for adding;
        // loadRelations still runs afterwards.
        birthday = getIntent().getParcelableExtra("birthday_model");
        if (birthday != null && birthday.getId() >= 0) {
            titleText.setText("编辑生日");
            nameEdit.setText(birthday.getNickname());
            nameEdit.setSelection(nameEdit.getText().toString().length());
            phoneEdit.setText(birthday.getPhone());
            remarkEdit.setText(birthday.getRemark());
            // The stored day count becomes a zero-based index; for example, an aheadday of 3 gives
            // index 2.
            noticeDayIndex = birthday.getAheadday() - 1;
            noticeDayText.setText("提前" + birthday.getAheadday() + "天");
            birthDayText.setText(birthday.getLongword());
            // The notice-day row is shown only when the record has a birth date text, since the
            // reminder counts back from that date.
            if (!TextUtils.isEmpty(birthday.getLongword())) {
                noticeDayLayout.setVisibility(View.VISIBLE);
            } else {
                noticeDayLayout.setVisibility(View.GONE);
            }
            calendarType = birthday.getYinyang();//1阳历  0农历
            leapMonth = birthday.isleapmonth();//是否闰月
            // The solar triplet is loaded for type "1" and the lunar one otherwise; confirmExit
            // later compares these strings with the record's eng fields.
            if ("1".equals(calendarType)) {
                year = String.valueOf(birthday.getEngyear());
                month = String.valueOf(birthday.getEngmonth());
                day = String.valueOf(birthday.getEngday());
            } else {
                year = String.valueOf(birthday.getLunaryear());
                month = String.valueOf(birthday.getLunarmonth());
                day = String.valueOf(birthday.getLunarday());
            }

            if (!TextUtils.isEmpty(birthday.getImgurl())) {
                ImageLoader.displayImage(birthday.getImgurl(), avatarView);
            }
        }

        // Runs after birthday is read because it matches the record's relation code to preselect
        // selectedRelation.
        loadRelations();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            Bundle bundle;
            switch (requestCode) {
                case REQUEST_PICK_IMAGE://选取头像返回
                    // Only the first selected path is passed to the clipping screen, which returns
                    // under REQUEST_CLIP_AVATAR.
                    ArrayList<String> selectImages = intent.getStringArrayListExtra("selector_results");
                    if (selectImages != null && selectImages.size() > 0) {
                        bundle = new Bundle();
                        bundle.putString("image_list", selectImages.get(0));
                        startActivityNeedResult(ClipHeadImgActivity.class, bundle, REQUEST_CLIP_AVATAR);
                    }
                    break;
                case REQUEST_CLIP_AVATAR: {//剪裁后的头像返回
                    // The clipped image is read back from the shared header path and decoded at a
                    // 55dp bound, then rounded for display. The file itself is what uploadAvatar
                    // sends after a successful save.
                    File clipFile = new File(AppConfig.headerImagePath);
                    if (clipFile.exists()) {
                        Bitmap bitmap = BitmapUtils.roundBitmap(BitmapUtils.decodeSampledBitmap(AppConfig.headerImagePath, DensityUtil.dpToPx(context, 55.0F), DensityUtil.dpToPx(context, 55.0F)));
                        avatarChanged = true;
                        avatarView.setImageBitmap(bitmap);
                    }
                }
                break;
                case REQUEST_PICK_CONTACT:
                    // The picked contact row is queried in full; readContacts moves and closes
                    // this cursor itself.
                    Uri uri = intent.getData();
                    Cursor cursor = context.getContentResolver().query(uri,
                            null, null, null, null);
                    if (null != cursor) {
                        cursor.moveToFirst();
                        // readContacts returns one Birthday per phone row of the contact, or an
                        // empty list, in which case nothing changes.
                        List<Birthday> list = readContacts(cursor);
                        if (list.size() == 1) {
                            applyContact(list.get(0));
                        } else if (list.size() > 1) {//多个电话
                            String[] phones = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                phones[i] = list.get(i).getPhone();
                            }
                            applyContact(list.get(0));
                            showPhoneChooser(phones);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows the contact's numbers; a tap inside the array bounds puts the number without spaces
     * into phoneEdit (for example "12 34" becomes "1234"), moves the cursor to its end and closes
     * the dialog.
     */
    private void showPhoneChooser(final String[] phones) {
        final SelectPhoneDialog dialog = new SelectPhoneDialog(this, Arrays.asList(phones));
        dialog.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position < phones.length) {
                    phoneEdit.setText(phones[position].replace(" ", ""));
                    phoneEdit.setSelection(phoneEdit.getText().toString().length());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Copies only the contact's phone and photo into the form and moves focus to the end of the
     * remark field. Failures while loading the photo are printed and swallowed.
     */
    private void applyContact(final Birthday birthday) {
        phoneEdit.setText(birthday.getPhone());
        remarkEdit.requestFocus();
        remarkEdit.setSelection(remarkEdit.getText().length());
        try {
            if (!TextUtils.isEmpty(birthday.getImgurl())) {
                // Without write-storage permission, the photo is loaded only after the user
                // confirms the notice dialog and grants the request under code 1.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    final NoticeDialog noticeDialog = new NoticeDialog(context);
                    noticeDialog.show();
                    noticeDialog.setTitleImage(R.drawable.popup_img_photo2);
                    noticeDialog.setTitle("温馨提示");
                    noticeDialog.setDetail("快速读取照片,声音\n选择靓照,设置属于你的头像\n选择铃声,定制专属音效");
                    noticeDialog.setConfirmText("马上开启");
                    noticeDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String[] permissions = new String[1];
                            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            performRequestPermissions(null, permissions, 1, new PermissionCallback() {
                                @Override
                                public void onPermissionAllGranted() {
                                    noticeDialog.dismiss();
                                    try {
                                        // Decodes the contact photo within 55dp bounds. The
                                        // rounded copy is displayed, while the unrounded bitmap is
                                        // saved at quality 100 to the header path so it can be
                                        // uploaded after saving.
                                        Bitmap bitmap = BitmapUtils.decodeUriBitmap(BirthEditActivity.this, Uri.parse(birthday.getImgurl()), DensityUtil.dpToPx(context, 55.0F), DensityUtil.dpToPx(context, 55.0F), 200);
                                        avatarView.setImageBitmap(BitmapUtils.roundBitmap(bitmap));
                                        BitmapUtils.saveBitmap(new File(AppConfig.headerImagePath), bitmap, 100);
                                        avatarChanged = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPermissionGranted(int[] grantedPermissions) {
                                    // When the grant is incomplete, the avatar is cleared and
                                    // avatarChanged reset, so no upload happens after saving.
                                    ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                    avatarView.setImageResource(0);
                                    avatarChanged = false;
                                }
                            });
                        }
                    });
                } else {
                    Bitmap bitmap = BitmapUtils.decodeUriBitmap(this, Uri.parse(birthday.getImgurl()), DensityUtil.dpToPx(context, 55.0F), DensityUtil.dpToPx(context, 55.0F), 200);
                    avatarView.setImageBitmap(BitmapUtils.roundBitmap(bitmap));
                    BitmapUtils.saveBitmap(new File(AppConfig.headerImagePath), bitmap, 100);
                    avatarChanged = true;
                }
            } else {
                // A contact without a photo clears any avatar already chosen on this screen, and
                // avatarChanged is reset.
                avatarView.setImageResource(0);
                avatarChanged = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads HAS_PHONE_NUMBER and the _ID of the picked row, then queries every phone row with that
     * contact id. Each row becomes a Birthday holding the number, the display name without spaces
     * and the photo URI. The list is empty when there is no number or when an exception occurs,
     * and the passed cursor is closed on each path.
     */
    private List<Birthday> readContacts(Cursor contactData) {
        ArrayList<Birthday> birthdayArrayList = new ArrayList<>();
        try {
            int index = contactData.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
            if (contactData.moveToFirst()) {
                //获取联系人的ID
                if (contactData.getInt(index) > 0) {
                    String contactId = contactData.getString(contactData.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    //获得联系人的电话号码列表
                    Cursor phones = BirthEditActivity.this.getContentResolver().query(Phone.CONTENT_URI, null,
                            Phone.CONTACT_ID + "=" + contactId, null, null);
                    if (phones.moveToFirst()) {
                        while (!phones.isAfterLast()) {
                            int numberFieldColumnIndex = phones
                                    .getColumnIndex(Phone.NUMBER);
                            int displayNameColumnIndex = phones
                                    .getColumnIndex(Phone.DISPLAY_NAME);
                            int displayNameImgIndex = phones
                                    .getColumnIndex(Phone.PHOTO_URI);
                            final String phoneNumber = phones.getString(numberFieldColumnIndex);
                            final String cname = phones.getString(displayNameColumnIndex);
                            final String imgUrl = phones.getString(displayNameImgIndex);
                            Birthday birthday = new Birthday();
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                birthday.setPhone(phoneNumber);
                            }
                            if (!TextUtils.isEmpty(cname)) {
                                birthday.setNickname(cname.replace(" ", ""));
                            }
                            if (!TextUtils.isEmpty(imgUrl)) {
                                birthday.setImgurl(imgUrl);
                            }
                            // Rows with an empty number are still added, with the phone left
                            // unset.
                            birthdayArrayList.add(birthday);
                            phones.moveToNext();
                        }
                        if (!phones.isClosed()) {
                            phones.close();
                        }
                    }
                }
                if (contactData != null) {
                    contactData.close();
                }
            } else {
                if (contactData != null) {
                    contactData.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (contactData != null) {
                contactData.close();
            }
        }
        return birthdayArrayList;
    }

    /**
     * The picker is built once from relations. Its callback shows the value, stores
     * selectedRelation and may fill in the default remark.
     */
    private void showRelationPicker() {
        if (relationPicker == null) {
            relationPicker = new RelationPickerDialog(this, relations).setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
                @Override
                public void onRelationSelected(RelationResult model) {
                    relationText.setText(model.getValue());
                    selectedRelation = model;
                    // When adding, every new relation pick replaces the remark, even text the user
                    // typed; when editing, it fills the remark only if it is blank.
                    if (birthday == null || TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {//新增或备注为空时填入该关系的默认备注
                        remarkEdit.setText(model.getRemark());
                        remarkEdit.setSelection(remarkEdit.getText().toString().length());
                    }
                }
            });
        }
        relationPicker.show();
        relationPicker.setCyclic(false);
        // Only the first opening is positioned: a new record with no relation chosen starts on
        // index 2, and an edited record starts on the row whose code matches its relation. Later
        // openings keep the picker's own position.
        if (birthday == null && relations.size() > 2 && TextUtils.isEmpty(relationText.getText().toString())) {//尚未选择时默认定位到第三项
            if (relationPreselected) {
                relationPicker.setCurrentItem(2);
                relationPreselected = false;
            }
        } else if (null != birthday) {
            for (int i = 0; i < relations.size(); i++) {
                RelationResult relationResult = relations.get(i);
                if (relationResult.getCode().equals(birthday.getRelation())) {
                    if (relationPreselected) {
                        relationPicker.setCurrentItem(i);
                        relationPreselected = false;
                    }
                }
            }
        }
    }

    /**
     * Collects whichever of READ_CONTACTS and WRITE_CONTACTS is missing; when neither is missing,
     * the contact picker opens directly without the dialog.
     */
    private void checkContactPermission() {
        final ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (permissions.size() > 0) {
            if (callPermissionDialog == null) {
                callPermissionDialog = new NoticeDialog(context);
            }
            callPermissionDialog.show();
            callPermissionDialog.setTitleImage(R.drawable.pupup_img_call);
            callPermissionDialog.setTitle("开启通讯录权限");
            callPermissionDialog.setDetail("重要日程可电话提醒\n还能快速为联系人送上生日祝福");
            callPermissionDialog.setConfirmText("马上开启");
            callPermissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] requestPermission = new String[permissions.size()];
                    permissions.toArray(requestPermission);
                    // The request, under code 16, is made only on API 23 and above; when all
                    // permissions are granted the dialog closes and the picker opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        performRequestPermissions(null, requestPermission, 16, new PermissionCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                callPermissionDialog.dismiss();
                                openContactPicker();
                            }

                            @Override
                            public void onPermissionGranted(int[] grantedPermissions) {
                                ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                            }
                        });
                    }
                }
            });
        } else {
            openContactPicker();
        }
    }

    /**
     * Uses ACTION_PICK on the contacts list. If starting it throws, the user is told to type the
     * number by hand.
     */
    private void openContactPicker() {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_CONTACT);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("打开通讯录失败，请手动输入电话号码");
        }
    }

    /**
     * The dialog is created once, and it is given the existing record only when its id is above 0,
     * to start from that date.
     */
    public void showDatePicker() {
        if (birthdayDatePicker == null) {
            birthdayDatePicker = new BirthdayEditDialog(context, birthday != null && birthday.getId() > 0 ? birthday : null);
            birthdayDatePicker.setOnBirthdaySelectedListener(new BirthdayEditDialog.OnBirthdaySelectedListener() {
                @Override
                public void onBirthdaySelected(String calendarType, String year, String month, String day, boolean leapMonth, String result) {
                    BirthEditActivity.this.calendarType = calendarType;
                    BirthEditActivity.this.year = year;
                    BirthEditActivity.this.month = month;
                    BirthEditActivity.this.day = day;
                    BirthEditActivity.this.leapMonth = leapMonth;
                    birthDayText.setText(result);
                    // Picking a date resets the notice to three days (index 2) and shows the
                    // notice row, which discards any earlier notice choice.
                    noticeDayText.setText("提前3天");
                    noticeDayIndex = 2;
                    noticeDayLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        birthdayDatePicker.show();
    }

    /**
     * Checks run in order (name, relation, date, notice text); the first failure shows a toast and
     * returns before any request is sent.
     */
    private void save() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.showShortToast("请输入称呼");
            return;
        }
        if (selectedRelation == null) {
            ToastUtils.showShortToast("请选择关系");
            return;
        }
        // A year or month of "0" counts as unset, just as an empty month or day does.
        if (TextUtils.isEmpty(month) || TextUtils.isEmpty(day) ||
                "0".equals(year) || "0".equals(month)) {
            ToastUtils.showShortToast("请设置生日提醒");
            return;
        }

        if (TextUtils.isEmpty(noticeDayText.getText().toString())) {
            ToastUtils.showShortToast("请设置提醒天数");
            return;
        }

        showLoadingDialog();
        // id is sent only for an edit, as null for a new record. The same year and day go into
        // both the solar and lunar fields, and the month is sent as its absolute value, so "-5" is
        // sent as 5. aheadday is noticeDayIndex + 1.
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.BirthdayAddAndUpdate.getNo())
                .putParam("id", birthday != null && birthday.getId() >= 0 ? birthday.getId() : null)
                .putParam("nickname", nameEdit.getText().toString())//昵称
                .putParam("yinyang", calendarType)//1阳历  0农历
                .putParam("engyear", year)//年
                .putParam("engmonth", Math.abs(Integer.parseInt(month)))//月
                .putParam("engday", day)//日
                .putParam("lunaryear", year)//农历年
                .putParam("lunarmonth", Math.abs(Integer.parseInt(month)))//农历月
                .putParam("lunarday", day)//农历日
                .putParam("isleapmonth", leapMonth ? "1" : "0")//是否闰月
                .putParam("relation", selectedRelation.getCode())//关系
                .putParam("phone", phoneEdit.getText().toString())//电话号码
                .putParam("remark", remarkEdit.getText().toString())//备注
                .putParam("aheadday", "" + (noticeDayIndex + 1))//提前提醒天数
                .buildParams();
        // A network or API error hides the loader and shows its message; a reply is handed to
        // handleSaveResult.
        SmartToolApplication.getLoginNetClient().fetchBirthOut(params)
                .subscribe(new ApiSubscriber<BaseNewResult<BirthOutBean>>() {
                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(exception.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<BirthOutBean> data) {
                        handleSaveResult(data);
                    }
                });
    }

    public void handleSaveResult(BaseNewResult<BirthOutBean> result) {
        hideLoadingDialog();
        if (result.isSuccessful()) {
            ResultData<BirthOutBean> resultData = result.getData();
            if (resultData != null) {
                BirthOutBean outBean = resultData.getResult();
                if (outBean != null && outBean.getBirth() != null && avatarChanged) {
                    uploadAvatar(outBean);
                } else {
                    hideLoadingDialog();

                    List<TodoData> todolist =outBean.getTodolist();
                    TodoPlanRepository.getInstance().submitTodoAndPlanChanges(todolist,null,0L, "","1", new
                            ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                EventBus.getDefault().post("refresh_schedule");
                            }

                            @Override
                            public void onError(NetErrors.ApiException exception) {

                            }
                        });

                    // The list event carries ADD true for a new record and false for an edit;
                    // uploadAvatar posts the same event.
                    EventActionBean eventActionBean=new EventActionBean("event_key_birthday_list");
                    if (birthday != null && birthday.getId() >= 0) {
                        eventActionBean.setAction_data("ADD",false);
                    }else{
                        eventActionBean.setAction_data("ADD",true);
                    }
                    EventBus.getDefault().post(eventActionBean);
                    finish();
                }
            }
        } else {
            ToastUtils.showShortToast(result.getMsg());
        }
    }

    /**
     * Adding a new record exits at once without asking. When editing, each field is compared with
     * the original, with text trimmed. A null original counts as changed only when the field is
     * now non-empty.
     */
    private void confirmExit() {
        boolean textChanged = false, phoneChanged = false, remarkChanged = false, relationChanged = false, birthdayChanged = false, noticeDayChanged = false;

        if (null != birthday) {
            if (birthday.getNickname() == null) {
                if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    textChanged = true;
                }
            } else if (!birthday.getNickname().equals(nameEdit.getText().toString().trim())) {
                textChanged = true;
            }

            if (birthday.getPhone() == null) {
                if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    phoneChanged = true;
                }
            } else if (!phoneEdit.getText().toString().trim().equals(birthday.getPhone())) {
                phoneChanged = true;
            }

            if (birthday.getRemark() == null) {
                if (!TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                    remarkChanged = true;
                }
            } else if (!birthday.getRemark().equals(remarkEdit.getText().toString().trim())) {
                remarkChanged = true;
            }

            // An aheadday of 0 skips the notice comparison; otherwise the day count is compared as
            // an index, so aheadday 3 matches index 2.
            if (birthday.getAheadday() != 0) {
                if (noticeDayIndex != birthday.getAheadday() - 1) {
                    noticeDayChanged = true;
                }
            }

            if (birthday.getRelation() == null) {
                if (!TextUtils.isEmpty(selectedRelation.getCode())) {
                    relationChanged = true;
                }
            } else if (!birthday.getRelation().equals(selectedRelation.getCode())) {
                relationChanged = true;
            }

            // The date counts as changed if the calendar type differs, then if the leap flag
            // differs (only when the record has one), then if year, month or day differ from the
            // record's eng fields as strings.
            if (birthday.getYinyang() == null) {
                if (!TextUtils.isEmpty(this.calendarType)) {
                    birthdayChanged = true;
                }
            } else {
                if (birthday.getYinyang() != null && !birthday.getYinyang().equals(this.calendarType)) {
                    birthdayChanged = true;
                } else if (birthday.getIsleapmonth() != null && this.leapMonth != birthday.isleapmonth()) {
                    birthdayChanged = true;
                } else if (!String.valueOf(birthday.getEngyear()).equals(this.year) || !String.valueOf(birthday.getEngmonth()).equals(this.month) || !String.valueOf(birthday.getEngday()).equals(this.day)) {
                    birthdayChanged = true;
                }
            }

            // With any change, a dialog built once is shown. Confirm saves only when the same
            // checks as save pass, and otherwise just closes the dialog and stays; cancel leaves
            // without saving.
            if (textChanged || phoneChanged || remarkChanged || birthdayChanged || relationChanged || noticeDayChanged) {
                if (exitDialog == null) {
                    exitDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(context)
                            .setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    exitDialog.dismiss();
                                    if (!TextUtils.isEmpty(nameEdit.getText()) && selectedRelation != null
                                            && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)
                                            && !"0".equals(year) && !"0".equals(month)
                                            && !TextUtils.isEmpty(noticeDayText.getText().toString())) {
                                        save();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    exitDialog.dismiss();
                                    context.finish();
                                }
                            })
                            .build();
                }
                exitDialog.show();
            } else {
                context.finish();
            }
        } else {
            context.finish();
        }
    }

    /**
     * Uploads the single clipped avatar file with file type "7", keyed by the saved record's id as
     * a string. The loader cannot be dismissed while the upload runs.
     */
    private void uploadAvatar(BirthOutBean outBean) {
        final List<UploadFileBean> uploadFileBeans = new ArrayList<>();
        UploadFileBean avatar = new UploadFileBean();
        avatar.setFileType("7");
        avatar.setFilePath(AppConfig.headerImagePath);
        uploadFileBeans.add(avatar);

        showLoadingDialog();
        setDialogCannotCansel(false);
        setLoadingNoticeText("正在奋力上传头像中...");
        String upType = outBean.getBirth().getId() + "";
        UploadHelper.uploadFiles(SmartToolApplication.getInstance().getApplicationContext(), uploadFileBeans, upType)
                .setListener(new OssUploader.UploadCallback() {
                    @Override
                    public void onComplete(String fileUrl) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast("上传成功");
                        setLoadingNoticeText("正在奋力加载中...");
                        EventActionBean eventActionBean=new EventActionBean("event_key_birthday_list");
                        if (birthday != null && birthday.getId() >= 0) {
                            eventActionBean.setAction_data("ADD",false);
                        }else{
                            eventActionBean.setAction_data("ADD",true);
                        }
                        EventBus.getDefault().post(eventActionBean);
                        finish();
                    }

                    @Override
                    public void onProgress(long progress, long max) {

                    }

                    @Override
                    public void onError() {
                        hideLoadingDialog();
                        ToastUtils.showShortToast("上传失败");
                        setLoadingNoticeText("正在奋力加载中...");
                    }
                });
    }

    /**
     * A TypeToken carries the generic list type to Gson. For any passed record, the first relation
     * with a matching code is shown and becomes selectedRelation.
     */
    private void loadRelations() {
        Type listType = new TypeToken<ArrayList<RelationResult>>() {
        }.getType();
        relations = JsonUtils.getInstance().getGson().fromJson(RELATION_TYPES_JSON, listType);
        if (birthday != null) {
            for (int i = 0; i < relations.size(); i++) {
                RelationResult relationResult = relations.get(i);
                if (relationResult.getCode().equals(birthday.getRelation())) {
                    relationText.setText(relationResult.getValue());
                    selectedRelation = relationResult;
                    break;
                }
            }
        }
    }

    /**
     * Builds 30 options with values "1" to "30", so value n sits at index n - 1. Option 3 is
     * marked default, matching the default noticeDayIndex of 2.
     */
    private List<RelationResult> buildNoticeDayOptions() {
        List<RelationResult> options = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            RelationResult relation = new RelationResult();
            relation.setValue(i + "");
            if (i == 3) {
                relation.setDefault(true);
            } else {
                relation.setDefault(false);
            }
            options.add(relation);
        }
        return options;
    }
}
