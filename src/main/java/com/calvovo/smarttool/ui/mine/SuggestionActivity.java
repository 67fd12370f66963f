/*
 * Feedback screen: the user writes up to 500 characters, picks one of three type tabs, and may
 * attach up to three images. The images live in picList, which ends with an "ADD" placeholder tile
 * whenever there is room for more. Sending first posts the text and type through the login network
 * client. If images are attached, the id that comes back is then used to compress and upload them.
 * EventBus delivers image deletions from the browse screen, and leaving with unsent input goes
 * through a confirm dialog.
 */
package com.calvovo.smarttool.ui.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.PictureBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.UploadFileBean;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.miniprogram.record.recorddetail.ImageBrowseActivity;
import com.calvovo.smarttool.ui.mine.personmessage.PicUploadAdapter;
import com.calvovo.smarttool.upload.OssUploader;
import com.calvovo.smarttool.upload.UploadHelper;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.widght.ModifyConfirmDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SuggestionActivity extends BaseTitleActivity {
    /**
     * Views are looked up in setUpViews; the listeners and data setup below read these fields and
     * assume that lookup has already happened.
     */
    private EditText contentEdit;
    private TextView countText;
    private TextView bugTab;
    private TextView optimizeTab;
    private TextView requirementTab;
    private GridView imageGrid;
    private TextView deviceNameText;
    private Button sendButton;
    private LinearLayout bottomLayout;
    private TextView jumpText;
    private TextView qqText;
    private PicUploadAdapter imageAdapter;
    /**
     * Picked image paths followed by at most one "ADD" entry; the adapter draws this list
     * directly, so the placeholder always sits last.
     */
    private ArrayList<PicUpload> picList = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * Feedback type sent as "advicetype"; each tab sets "01", "02" or "03", and the default "01"
     * matches the bug tab selected in setUpDatas.
     */
    private String adviceType = "01";
    private ModifyConfirmDialog exitDialog;
    /**
     * Matched in onActivityResult to tell selector results apart from other returned screens.
     */
    private static final int IMAGE_REQUEST_CODE = 2;

    @Override
    protected void setListenner() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is trimmed, so input made only of spaces counts as empty and is rejected.
                String text = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShortToast("您要先填写问题和意见，才能成功提交哦");
                    return;
                }
                if (TextUtils.isEmpty(adviceType)) {
                    ToastUtils.showShortToast("请选择反馈类型");
                    return;
                }
                submitFeedback(text);
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Warns only when the text reaches 500 characters and this change inserted
                // something (count > 0), so deleting back down to 500 does not show the warning.
                if (charSequence.toString().length() == 500 && count > 0) {
                    ToastUtils.showShortToast("最多只能添加500个字哦");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s1 = editable.toString();
                // Shows how many characters are left, e.g. 120 typed characters gives 380.
                countText.setText("" + (500 - s1.length()));
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The "ADD" tile is last, so for an image tile the position i also indexes the
                // filtered images list built below.
                if (picList != null && picList.size() > i) {
                    if ("ADD".equals(picList.get(i).getPicname())) {
                        // The number of images already picked (entries minus the placeholder); the
                        // selector is then allowed 3 minus this many more.
                        int maxSize = picList.size() - 1;
                        openImageSelector(maxSize);
                    } else if (picList != null && picList.size() > 0) {
                        ArrayList<PicUpload> images = new ArrayList<>();
                        for (PicUpload upload : picList) {
                            if (!"ADD".equals(upload.getPicname())) {
                                images.add(upload);
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("image_list", images);
                        bundle.putInt("choose_pos", i);
                        // The selected position is passed so the browser opens on the tapped
                        // image.
                        startActivityNeedResult(ImageBrowseActivity.class, bundle, 4);
                    }
                }
            }
        });
        jumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoadUrlActivity.class);
                intent.putExtra("url", AppConfig.systemConfig.getFeedback_activity_h5());
                intent.putExtra("title", "反馈有奖");
                startActivity(intent);
                // This screen is closed after the promo page opens, so returning skips the
                // feedback form.
                context.finish();
            }
        });
        qqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same group number that the qqText label shows, then opens the app
                // through DeviceUtils.
                ClipData mClipData = ClipData.newPlainText(null, "123456789");
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShortToastInContext("已复制QQ群号!", context);
                DeviceUtils.launchQq(context);
            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only when the text box can scroll does it ask the parent ScrollView to stop
                // stealing the gesture, so the text scrolls instead of the page. Interception is
                // given back on ACTION_UP, and returning false lets the EditText still handle the
                // touch.
                if ((ViewCompat.canScrollVertically(contentEdit, 1)
                        || ViewCompat.canScrollVertically(contentEdit, -1))) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        bugTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three tabs act as a single choice: each click selects one tab, clears the
                // other two and sets adviceType.
                bugTab.setSelected(true);
                optimizeTab.setSelected(false);
                requirementTab.setSelected(false);
                adviceType = "01";
            }
        });
        optimizeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugTab.setSelected(false);
                optimizeTab.setSelected(true);
                requirementTab.setSelected(false);
                adviceType = "02";
            }
        });
        requirementTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugTab.setSelected(false);
                optimizeTab.setSelected(false);
                requirementTab.setSelected(true);
                adviceType = "03";
            }
        });
        // The title back button and the system back key share handleExit, so unsent input is
        // guarded either way.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            // Get selected images from selector results
            ArrayList<String> selected = data.getStringArrayListExtra("selector_results");
            // With room for the new picks the total would stay at 3 or below. Otherwise the list
            // is full, and the trailing "ADD" entry is dropped: e.g. 1 image + ADD (2) plus 2
            // picks gives 4, so ADD goes and 3 images remain.
            if (picList.size() + selected.size() > 3) {
                picList.remove(picList.size() - 1);
            }
            if (selected != null && selected.size() > 0) {
                for (String pic : selected) {
                    PicUpload picUpload = new PicUpload();
                    picUpload.setPicname(pic);
                    // New paths are inserted at the front so the "ADD" entry, if still present,
                    // stays last.
                    picList.add(0, picUpload);
                }
                imageAdapter.setData(picList);
            }
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void setUpViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        contentEdit = (EditText) findViewById(R.id.suggestion);
        countText = (TextView) findViewById(R.id.text_num);
        bugTab = (TextView) findViewById(R.id.tv_bug);
        optimizeTab = (TextView) findViewById(R.id.tv_youhua);
        requirementTab = (TextView) findViewById(R.id.tv_xuqiu);
        imageGrid = (GridView) findViewById(R.id.image_grid);
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        sendButton = (Button) findViewById(R.id.send);
        bottomLayout = (LinearLayout) findViewById(R.id.huodong_bottom);
        qqText = (TextView) findViewById(R.id.QQ_text);
        jumpText = (TextView) findViewById(R.id.jump_text);

    }

    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        mTitle.setText("意见反馈");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A single image path passed in by the caller under "image_list" is pre-attached
            // before the placeholder is added.
            String imagePath = bundle.getString("image_list");
            if (!TextUtils.isEmpty(imagePath)) {
                PicUpload upload = new PicUpload();
                upload.setPicname(imagePath);
                picList.add(upload);
            }
        }
        bugTab.setSelected(true);
        PicUpload picUpload = new PicUpload();
        picUpload.setPicname("ADD");
        // The placeholder is appended after any pre-attached image so it is the last grid cell.
        picList.add(picUpload);
        imageAdapter = new PicUploadAdapter(picList, context, R.layout.item_suggest);
        imageGrid.setAdapter(imageAdapter);
        deviceNameText.setText(TextUtils.isEmpty(com.calvovo.library.util.AppConfig.getDeviceModel()) ? "未识别" : com.calvovo.library.util.AppConfig.getDeviceModel());
        SpannableString spanString = new SpannableString("提建议, 领现金红包, 查看详情>>");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red_color));
        UnderlineSpan melaveSpan = new UnderlineSpan();
        // Offsets 5 to 10 color the four-character cash-reward phrase red; 12 to the end
        // underlines the "查看详情>>" link text.
        spanString.setSpan(span, 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(melaveSpan, 12, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        jumpText.setText(spanString);
        SpannableString ss = new SpannableString("欢迎加入QQ群号:123456789");
        ForegroundColorSpan s1 = new ForegroundColorSpan(getResources().getColor(R.color.blue_color));
        // Offsets 9 to 18 cover the nine digits after "QQ群号:", coloring and underlining only the
        // number.
        ss.setSpan(s1, 9, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 9, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        qqText.setText(ss);
        // The whole reward and group area is hidden when the server config flag is "0".
        if ("0".equals(AppConfig.systemConfig.getFeedback_activity_onoff())) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus handler for an image deleted from the browse screen; the event position indexes
     * picList directly.
     */
    @Subscribe
    public void deleteImageCallBack(PictureBean bean) {
        picList.remove(bean.getPosition());
        // After a delete the list may have room again, e.g. 3 images minus one leaves 2 entries,
        // so an "ADD" tile is appended if none exists. The loop avoids adding a second placeholder
        // when one is already there.
        if (picList.size() < 3) {
            boolean isHasAdd = false;
            for (PicUpload upload : picList) {
                if ("ADD".equals(upload.getPicname())) {
                    isHasAdd = true;
                }
            }
            if (!isHasAdd) {
                PicUpload picUpload1 = new PicUpload();
                picUpload1.setPicname("ADD");
                picList.add(picUpload1);
            }
        }
        imageAdapter.setData(picList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpDatas so the destroyed activity stops receiving
        // deletion events.
        EventBus.getDefault().unregister(this);
    }

    private void openImageSelector(int size) {
        // Launch ImagesSelectorActivity according to the given parameters.
        Intent intent = new Intent(context, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 3 - size);
        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 100000);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // no images are selected initially
        intent.putStringArrayListExtra("selector_initial_selected_list", null);
        // start the selector
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * Second step of sending, run only after the text feedback returned an id. Non-placeholder
     * paths are compressed with Tiny, and each compressed file becomes an upload entry of type "6"
     * tied to that id. The screen closes when the upload completes; on upload error the loading
     * dialog is hidden and the user stays.
     */
    private void attachImagesToFeedback(String id) {
        showLoadingDialog();
        setDialogCannotCansel(false);
        ArrayList<String> list1 = new ArrayList<>();
        for (PicUpload upload : picList) {
            if (!"ADD".equals(upload.getPicname())) {
                list1.add(upload.getPicname());
            }
        }
        if (list1 != null && list1.size() > 0) {
            // compress the images before uploading them
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            Tiny.getInstance().source(list1.toArray(new String[list1.size()])).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {
                @Override
                public void callback(boolean isSuccess, String[] strings) {
                    if (!isSuccess) {
                        ToastUtils.showShortToast("收到您的反馈，非常感谢您的建议");
                        contentEdit.setText("");
                        hideLoadingDialog();
                    } else {
                        List<UploadFileBean> list = new ArrayList<>();
                        if (strings != null && strings.length > 0) {
                            for (int i = 0; i < strings.length; i++) {
                                UploadFileBean bean = new UploadFileBean();
                                bean.setFileType("6");
                                bean.setFilePath(strings[i]);
                                list.add(bean);
                            }
                            UploadHelper.uploadFiles(SmartToolApplication.getInstance().getApplicationContext(), list, id)
                                    .setListener(new OssUploader.UploadCallback() {
                                        @Override
                                        public void onComplete(String s) {
                                            hideLoadingDialog();
                                            ToastUtils.showShortToast("收到您的反馈，非常感谢您的建议");
                                            context.finish();
                                            contentEdit.setText("");
                                        }

                                        @Override
                                        public void onProgress(long progress, long max) {

                                        }

                                        @Override
                                        public void onError() {
                                            hideLoadingDialog();
                                            ToastUtils.showShortToast("上传失败");
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * With no text and no picked images (only the placeholder left), the screen closes at once.
     * Otherwise a confirm dialog is built once and reused on later back presses.
     */
    private void handleExit() {
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && picList.size() <= 1) {
            context.finish();
        } else {
            if (exitDialog == null) {
                exitDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(context)
                        .setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming sends the feedback only when there is text, since
                                // sending requires it; with images but no text the dialog just
                                // closes and the user stays.
                                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                                    exitDialog.dismiss();
                                    submitFeedback(contentEdit.getText().toString().trim());
                                } else {
                                    exitDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancel() {
                                context.finish();
                                if (exitDialog != null) {
                                    exitDialog.dismiss();
                                }
                            }
                        }).build();
            }
            exitDialog.show();
        }
    }

    /**
     * Posts the trimmed text and the current adviceType; "mobile" is sent empty. On success with
     * only the placeholder in picList, the screen closes. Otherwise the returned result map's "id"
     * is handed to attachImagesToFeedback; with no id, the images are skipped and the screen
     * closes. A failed result or network error shows the message and leaves the form intact.
     */
    private void submitFeedback(String content) {
        showLoadingDialog();
        Map<String, String> uploadMaps = new HashMap<>();
        uploadMaps.put("mobile", "");
        uploadMaps.put("content", content);
        uploadMaps.put("advicetype", adviceType);
        String jsonString = JsonUtils.getInstance().getConverter().toJson(uploadMaps);
        Map<String, String> params = RequestParams.buildParams(ApiCode.FeedBack.getNo(), jsonString, null,
                null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        BaseNewResult result = (BaseNewResult) data;
                        handleResult(result);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            if (picList.size() == 1) {
                                ToastUtils.showShortToast("收到您的反馈，非常感谢您的建议");
                                contentEdit.setText("");
                                context.finish();
                            } else {
                                ResultData<Map<String, String>> data = result.getData();
                                if (data != null) {
                                    Map<String, String> map = data.getResult();
                                    if (map != null && map.containsKey("id")) {
                                        String id = map.get("id");
                                        attachImagesToFeedback(id);
                                    } else {
                                        ToastUtils.showShortToast("收到您的反馈，非常感谢您的建议");
                                        contentEdit.setText("");
                                        context.finish();
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }
}
