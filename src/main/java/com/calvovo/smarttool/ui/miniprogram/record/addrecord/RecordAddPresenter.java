package com.calvovo.smarttool.ui.miniprogram.record.addrecord;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.practicalrecyclerview.PracticalRecyclerView;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.DataImageView;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordDetailBean;
import com.calvovo.smarttool.model.RecordTextAdapterBean;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.TextColorRecyclerAdapter;
import com.calvovo.smarttool.widght.RepeatTaskModifyWarningDialog2;
import com.calvovo.smarttool.widght.RichTextEditor;
import com.calvovo.smarttool.widght.WordWrapView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordAddPresenter extends BasePresenter<AddRecordContract.AddRecordView> implements AddRecordContract.AddRecordPresenter {
    /**
     * 日表日记类型
     */
    public static final int TYPE_DAY = 0;
    /**
     * 周表日记类型
     */
    public static final int TYPE_WEEK = 1;

    private RepeatTaskModifyWarningDialog2 loadingDialog;
    /**
     * Absolute path of the JPEG the camera was asked to write; takePhoto sets it on each call, so
     * it only describes the latest capture request.
     */
    private String photoPath;
    /**
     * Host screen used for permission requests, dp conversion and starting the camera;
     * openImageSelector and handleImagePickResult take their own activity argument, which shadows
     * this field.
     */
    private BaseTitleActivity activity;
    private String[] daySummaryTexts = new String[]{
            "回顾梳理今日日程,记录下自己的感受和见解吧~",
            "真棒，今天的事情全部完成啦，给今天做个总结吧~",
            "今天有没有发生什么有趣的事情呢？记录下来吧~",};
    private String[] weekSummaryTexts = new String[]{
            "本周的日程并没有全部完成哦，是不是有其他事情影响了呢？",
            "本周的日程全部完成啦，写下总结记录这充实的一周吧~",
            "本周是不是相对悠闲的一周呢？有没有什么惊喜发现呢？",};
    private String[] monthSummaryTexts = new String[]{
            "回顾本月的日程，做个总结吧~",
            "本月的日程全部完成啦，写下总结记录这充实的一个月吧~",
            "本月是不是相对悠闲的一月呢？有没有让自己好好放松一下呢？",};
    /**
     * 选择图片
     */
    private static final int REQUEST_IMAGE_SELECT = 2;
    /**
     * 拍照
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_RECORD = 3;

    /**
     * The view goes to BasePresenter, which exposes it as the nullable view field used by the
     * network callbacks.
     */
    public RecordAddPresenter(AddRecordContract.AddRecordView view, BaseTitleActivity activity) {
        super(view);
        this.activity = activity;
    }

    /**
     * 处理选择图片
     */
    public void handleImagePickResult(RecordAddActivity activity, int requestCode, int resultCode,
                                      Intent data, LinearLayout mPicContainer, RelativeLayout fullContainer,
                                      ImageView mFullImg, TextView multiLayout,
                                      RelativeLayout lastImageParentView, ImageView lastImageView,
                                      TextView multiTv, LinearLayout multiCount) {

        // Only the picker's request code is handled; a camera result or any other code falls
        // through with no effect, and resultCode is not consulted.
        switch (requestCode) {
            case REQUEST_IMAGE_SELECT:
                // The picker returns the chosen file paths under this key; a null or empty list
                // leaves the screen untouched.
                List<String> pics = data.getStringArrayListExtra("selector_results");
                if (pics != null && pics.size() > 0) {
                    List<PicUpload> imagesBeans = new ArrayList<>();
                    PicUpload picUpload = null;
                    for (String dir : pics) {
                        picUpload = new PicUpload();
                        picUpload.setPicname(dir);
                        imagesBeans.add(picUpload);
                    }
                    // New pictures are appended after those already held by the activity, so the
                    // counter shows the running total; for example, 2 existing plus 3 picked
                    // displays "5".
                    List<PicUpload> allData = activity.getPictureList();
                    allData.addAll(imagesBeans);
                    multiCount.setVisibility(View.VISIBLE);
                    lastImageParentView.setVisibility(View.VISIBLE);
                    // The preview shows the first picture of this batch, not the first in the
                    // whole list.
                    ImageLoader.loadImage(imagesBeans.get(0).getPicname(), lastImageView);
                    multiTv.setText(allData.size() + "");
                }
                break;
        }
    }

    @Override
    public void saveRecordDetail(String id, String content, String type, String recordDate, String summarytype, boolean isOnly, boolean isModify) {
    }

    @Override
    public void loadRecordsSince(String recordDetail, long recordTime) {

    }

    /**
     * Does nothing below Android 6.0, where these permissions are granted at install time. The
     * context must be a BasePermissionsActivity, because it is cast to one when a request is
     * needed.
     */
    public void requestCameraPermissions(Context context) {
        String[] denied;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0  android 版本
            String[] permission = new String[]{CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
            //根据传入的权限列表获取被拒绝的权限
            denied = getDeniedPermissions(permission, context);
            // Returns without prompting when the denied array is empty, i.e. camera, storage and
            // audio are all granted already.
            if (denied.length <= 0) {
                return;
            }
            ((BasePermissionsActivity) context).performRequestPermissions("", denied, 2, new BasePermissionsActivity.PermissionCallback() {
                @Override
                public void onPermissionAllGranted() {
                }

                @Override
                public void onPermissionGranted(int[] refusedPermissions) {
                    ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                }
            });
        }
    }

    /**
     * 校验是否被拒绝权限，如果拒绝弹框申请
     */
    public void checkPermissionAndCapture() {
        // Before Android 6.0, or once both permissions are held, the photo is taken at once;
        // otherwise capture waits for the grant callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] denied = getDeniedPermissions(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, activity);
            if (denied.length > 0) {
                // REQUEST_CAMERA doubles as the permission request code, and the return stops
                // takePhoto from running before the user answers.
                activity.performRequestPermissions(null, denied,
                        REQUEST_CAMERA, new BasePermissionsActivity.PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int[] refusedPermissions) {
                                ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                            }

                            @Override
                            public void onPermissionAllGranted() {
                                // Capture starts only when every requested permission is granted;
                                // partial refusal just shows the toast.
                                takePhoto();
                            }
                        });
                return;
            }
        }
        takePhoto();
    }

    @RequiresApi(api = 16)
    public void initTextColors(PracticalRecyclerView colorListView, TextColorRecyclerAdapter textColorAdapter, ImageView sampleColor) {
        // Colours come from the text_color string array in app resources, each entry being a
        // string that Color.parseColor can read.
        Resources resources = SmartToolApplication.getInstance().getApplicationContext().getResources();
        String[] colors = resources.getStringArray(R.array.text_color);
        // An empty colour array leaves both the adapter and the sample swatch unchanged.
        if (colors == null || colors.length == 0) {
            return;
        }
        List<RecordTextAdapterBean> textColorList = new ArrayList<>();
        RecordTextAdapterBean adapterBean;
        for (int j = 0; j < colors.length; j++) {
            adapterBean = new RecordTextAdapterBean();
            adapterBean.setColor(colors[j]);
            // The first colour starts selected, so exactly one entry is selected after setup.
            if (j == 0) {
                adapterBean.setSelect(true);
            }
            textColorList.add(adapterBean);
        }
        textColorAdapter.setData(textColorList);
        //初始化颜色示例
        GradientDrawable shapeDrawable = new GradientDrawable();
        // A 360dp corner radius is larger than half of any small swatch, which makes the drawable
        // a full circle.
        int radius = DensityUtil.dpToPx(activity, 360);
        // The sample swatch starts black whatever the first array entry is; applyTextColorToInput
        // and applyTextColorToEditor repaint it later.
        shapeDrawable.setColor(Color.parseColor("#000000"));
        shapeDrawable.setCornerRadius(radius);
        sampleColor.setBackground(shapeDrawable);
    }

    /**
     * 跳转到选择图片页面
     */
    public void openImageSelector(BaseTitleActivity activity, int multiCountNum) {
        Intent intent = new Intent(activity, ImagesSelectorActivity.class);
        // 控制最多放置能够多少图片，当主动选择图片的数量大于这个数的时候，就不可以再选择图片了
        int currentImageNum = 9;
        // Remaining slots are 9 minus those attached, e.g. 4 attached allows 5 more; the
        // difference is passed unchecked, so 9 or more attached sends zero or a negative number.
        intent.putExtra("selector_max_image_number", currentImageNum - multiCountNum);
        intent.putExtra("selector_min_image_size", 100000);
        intent.putExtra("selector_show_camera", true);
        // A null initial list means the picker opens with nothing preselected, even if pictures
        // are already attached.
        intent.putStringArrayListExtra("selector_initial_selected_list", null);
        // The selected paths come back to the activity under REQUEST_IMAGE_SELECT, which
        // handleImagePickResult matches.
        activity.startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Photos are stored in a subfolder of the public DCIM directory; the mkdirs result is
        // ignored, so an existing folder is fine.
        File path = new File(dir.getAbsolutePath() + File.separator + "browser-photos");
        path.mkdirs();
        // The current time in milliseconds names the file, so separate captures get distinct names
        // unless two fall in the same millisecond.
        photoPath = path.getAbsolutePath()
                + File.separator
                + System.currentTimeMillis()
                + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity,
                            "com.calvovo.jielema.fileprovider", new File(photoPath)));
        } else {
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        }
        // The camera writes the full-size image to the EXTRA_OUTPUT location rather than returning
        // it in the result intent.
        activity.startActivityForResult(imageCaptureIntent, REQUEST_CAMERA);
    }

    /**
     * 统计图片的数量
     */
    public int countImageItems(LinearLayout layout) {
        int count = 0;
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                DataImageView mImg = (DataImageView) view.findViewById(R.id.edit_imageView);
                if (!mImg.isVideo()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 返回尚未授予的权限
     *
     * @param permissions The permissions to check.
     */
    public static String[] getDeniedPermissions(String[] permissions, Context context) {
        List<String> array = new ArrayList<>();
        for (String permission : permissions) {
            // ContextCompat performs the check on every API level; callers still gate on Android
            // 6.0 before using the result.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                array.add(permission);
            }
        }
        return array.toArray(new String[array.size()]);
    }

    /**
     * 应用文本颜色到输入框
     */
    @RequiresApi(api = 16)
    public void applyTextColorToInput(int position, List<RecordTextAdapterBean> textColorList, ImageView sampleColor, EditText mRecordDetail) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        int radius = DensityUtil.dpToPx(activity, 360);
        shapeDrawable.setColor(Color.parseColor(textColorList.get(position).getColor()));
        shapeDrawable.setCornerRadius(radius);
        // The check is an exact string match, so only lowercase "#ffffff" gets the 1dp light-grey
        // outline that keeps a white circle visible on a white background.
        if ("#ffffff".equals(textColorList.get(position).getColor())) {
            //白色 为parseColor  f2f2f2
            shapeDrawable.setStroke(DensityUtil.dpToPx(activity, 1), Color.parseColor("#f2f2f2"));
        }
        sampleColor.setBackground(shapeDrawable);
        mRecordDetail.setTextColor(Color.parseColor(textColorList.get(position).getColor()));
    }

    /**
     * 应用文本颜色到 编辑器
     */
    @RequiresApi(api = 16)
    public void applyTextColorToEditor(int position, List<RecordTextAdapterBean> textColorList, ImageView sampleColor, RichTextEditor textEditor) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        int radius = DensityUtil.dpToPx(activity, 360);
        shapeDrawable.setColor(Color.parseColor(textColorList.get(position).getColor()));
        shapeDrawable.setCornerRadius(radius);
        if ("#ffffff".equals(textColorList.get(position).getColor())) {
            //白色 为parseColor  f2f2f2
            shapeDrawable.setStroke(DensityUtil.dpToPx(activity, 1), Color.parseColor("#f2f2f2"));
        }
        sampleColor.setBackground(shapeDrawable);
        textEditor.setAllEditTextTextColor(textColorList.get(position).getColor());
    }

    @Override
    public void saveRecord(RecordBean textInfo) {
        // The view can be null after detach, so every view call in this presenter is guarded
        // except in addTodoRecord.
        if(view != null) {
            view.showLoading();
        }
        // The whole RecordBean is serialised with the shared Gson instance and sent as the request
        // body under RecordAdd.
        String json = JsonUtils.getInstance().getGson().toJson(textInfo);
        Map<String, String> params = RequestParams.buildParams(ApiCode.RecordAdd.getNo(), json, null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                .subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
                    @Override
                    public void onError(ApiException e) {
                        // Loading is hidden on both failure and response, so the indicator cannot
                        // stay visible after the request completes.
                        if(view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<Map<String, String>> map) {
                        if(view != null) {
                            view.hideLoading();
                        }
                        // Transport success alone is not enough; the server's own flag decides
                        // between showUploadResult and a toast of the server message.
                        if (map.isSuccessful()) {
                            if(view != null) {
                                view.showUploadResult(map);
                            }

                        } else {
                            ToastUtils.showShortToast(map.getMsg());
                        }
                    }
                });
    }

    @Override
    public void loadAllRecords() {
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetMyLabel.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchMyLabelList(params)
                .subscribe(new ApiSubscriber<BaseNewResult<MyLabelBean.MyLabelList>>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<MyLabelBean.MyLabelList> map) {
                        if (map.isSuccessful()) {
                            if(view != null) {
                                view.showLabelList(map);
                            }
                        } else {
                            ToastUtils.showShortToast(map.getMsg());
                        }
                    }
                });
    }

    @Override
    public void loadRecordDetail(String tagName) {
        // The body is a one-key JSON object {"tagname": tagName} sent under AddOrModifyLabel; a
        // successful reply goes to showLabel.
        Map<String, String> map = new HashMap<>();
        map.put("tagname", tagName);
        if(view != null) {
            view.showLoading();
        }
        Map<String, String> params = RequestParams.buildParams(ApiCode.AddOrModifyLabel.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchMyLabel(params)
                .subscribe(new ApiSubscriber<BaseNewResult<MyLabelBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        if(view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<MyLabelBean> map) {
                        if(view != null) {
                            view.hideLoading();
                        }
                        if (map.isSuccessful()) {
                            if(view != null) {
                                view.showLabel(map);
                            }
                        } else {
                            ToastUtils.showShortToast(map.getMsg());
                        }
                    }
                });
    }

    @Override
    public void addLabel(String tagName, String labelId) {
        if(view != null) {
            view.showLoading();
        }
        Map<String, String> map = new HashMap<>();
        map.put("dailyrecordid", tagName);
        map.put("audioid", labelId);
        Map<String, String> params = RequestParams.buildParams(ApiCode.VoiceDelete.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onError(ApiException e) {
                        if(view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult baseResult) {
                        if(view != null) {
                            view.hideLoading();
                        }
                        // A null or unsuccessful reply only hides loading, with no toast and no
                        // call to showSaveResult.
                        if (baseResult != null && baseResult.isSuccessful()) {
                            ToastUtils.showShortToast("删除成功");
                            if(view != null) {
                                view.showSaveResult(baseResult);
                            }
                        }
                    }
                });
    }


    @Override
    public void updateRecord(String tagName, String id, String summary) {
        if(view != null) {
            view.showLoading();
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", tagName);
        map.put("count", "count");
        map.put("recorddate", id);
        map.put("summarytype", summary);
        Map<String, String> params = RequestParams.buildParams(ApiCode.DaySummuryDetail.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(params)
                .subscribe(new ApiSubscriber<BaseResult<Map<String, String>>>() {
                    @Override
                    public void onError(ApiException e) {
                        if(view != null) {
                            view.hideLoading();
                        }
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult<Map<String, String>> baseResult) {
                        if(view != null) {
                            view.hideLoading();
                        }
                        // An unsuccessful reply is dropped silently after hiding loading; only a
                        // successful one reaches showMapResult.
                        if (baseResult != null && baseResult.isSuccessful()) {
                            if(view != null) {
                                view.showMapResult(baseResult);
                            }
                        }
                    }
                });
    }


    @Override
    public void addTodoRecord(TodoUnitData todo, Date date) {
        // Unlike the other request methods, this calls the view without a null check, so it must
        // only run while a view is attached.
        view.showLoading();
        Map<String, Object> map = new HashMap<>();
        TodoDataType dataType = todo.getDataType();
        if (dataType == TodoDataType.TYPE_PLAN) {//标识计划
            map.put("type", "02");//类型 01 待办 02计划
        } else if (dataType == TodoDataType.TYPE_TODO) {
            map.put("type", "01");
            map.put("subtype", todo.getTodosubtype());
        }

        //计划的推迟 类型 目前先都放置成-1数据
        map.put("todoid", todo.getId());
        map.put("title", todo.getTitle());
        // Every request uses the same postpone type, "-1", whatever the item.
        map.put("lazytype", "-1");
        // Milliseconds since the epoch, taken from the supplied date.
        map.put("todotime", date.getTime());

        String json = JsonUtils.getInstance().getGson().toJson(map);
        Map<String, String> params = RequestParams.buildParams(ApiCode.DelayRemind.getNo(), json, null, null);
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onError(ApiException e) {
                        // Failure only hides loading; no message is shown and onAddSuccess is not
                        // called.
                        RecordAddPresenter.this.view.hideLoading();
                    }

                    @Override
                    public void onNext(BaseNewResult baseResult) {
                        // Any delivered response counts as success: isSuccessful is not checked
                        // before onAddSuccess.
                        RecordAddPresenter.this.view.hideLoading();
                        RecordAddPresenter.this.getProxyView().onAddSuccess();
                    }
                });

    }

    /**
     * Rebuilds the chip row from scratch: one leading image tab, then one item_add_label chip per
     * label in list order; a null or empty list just clears the row.
     */
    public void showLabels(List<MyLabelBean> myLabelList, WordWrapView wordWrapView, Context context) {
        if (myLabelList != null && myLabelList.size() != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            wordWrapView.removeAllViews();
            // Inflating with a null parent drops layout params from the item's root, so
            // WordWrapView lays the children out with its own defaults.
            ImageView tabImage = (ImageView) inflater.inflate(R.layout.item_label_image, null);
            wordWrapView.addView(tabImage);
            for (MyLabelBean bean : myLabelList) {
                FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_add_label, null);
                TextView textView = (TextView) layout.findViewById(R.id.tv_rili);
                textView.setText(bean.getTagname());
                wordWrapView.addView(layout);
            }
        } else {
            wordWrapView.removeAllViews();
        }
    }

    public void updateTabSelection(int type, TextView leftAlignView, TextView rightAlignView, TextView centerAlignView, TextView indentView, TextView numberButton, TextView bulletButton) {
        // Codes 0 to 2 select exactly one of left, right or centre alignment and always clear the
        // indent view. Codes 4 and 5 toggle the numbering/bullet pair instead. Every other code,
        // including 3, changes nothing.
        switch (type) {
            // TYPE_DAY and TYPE_WEEK are used here only for their values 0 and 1.
            case TYPE_DAY:
                leftAlignView.setSelected(true);
                rightAlignView.setSelected(false);
                centerAlignView.setSelected(false);
                indentView.setSelected(false);
                break;
            case TYPE_WEEK:
                leftAlignView.setSelected(false);
                rightAlignView.setSelected(true);
                centerAlignView.setSelected(false);
                indentView.setSelected(false);
                break;
            case 2:
                leftAlignView.setSelected(false);
                rightAlignView.setSelected(false);
                centerAlignView.setSelected(true);
                indentView.setSelected(false);
                break;
            case 4:
                numberButton.setSelected(true);
                bulletButton.setSelected(false);
                break;
            case 5:
                numberButton.setSelected(false);
                bulletButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true on the first item whose finishstate is 0, treated as unfinished; an empty list
     * returns false and a null list throws.
     */
    public boolean hasUnfinishedTodo(List<TodoUnitData> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getFinishstate() == 0)
                return true;
        }
        return false;
    }


    /**
     * Three outcomes: a non-empty checked list with no existing record picks prompt 0 or 1. A null
     * checked list, or an empty one with no record, picks prompt 2. A non-null checked list
     * together with an existing record leaves the hint unchanged.
     */
    public void updateSummaryHint(RecordDetailBean record, RecordBean recordTemp, LinearLayout prompContainer, TextView dailySummaryHint, List<MultiItemEntity> checkedData) {
        if (checkedData != null && (checkedData.size() != 0 || record != null)) {
            // 只有勾选了数据且没有已有记录时才更新提示语
            if (checkedData != null && checkedData.size() > 0 && record == null) {
                boolean completeAll = true;
                for (int i = 0; i < checkedData.size(); i++) {
                    MultiItemEntity multiItemEntity = checkedData.get(i);
                    if (multiItemEntity instanceof TodoUnitData) {
                        if (((TodoUnitData) multiItemEntity).getFinishstate() == 0) {
                            //todo 还没完成
                            completeAll = false;
                            break;
                        }
                    }
                }
                // Either prompt branch shows the summary hint and hides the prompt container.
                dailySummaryHint.setVisibility(View.VISIBLE);
                prompContainer.setVisibility(View.GONE);
                String summarytype = recordTemp.getSummarytype();
                if ("day".equals(summarytype)) {
                    if (completeAll) {
                        dailySummaryHint.setText(daySummaryTexts[1]);
                        dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_complete_task_rzj, 0, 0, 0);
                    } else {
                        dailySummaryHint.setText(daySummaryTexts[0]);
                        dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_undone_task_rzj, 0, 0, 0);
                    }
                } else if ("week".equals(summarytype)) {
                    if (completeAll) {
                        dailySummaryHint.setText(weekSummaryTexts[1]);
                        dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_complete_task_rzj, 0, 0, 0);
                    } else {
                        dailySummaryHint.setText(weekSummaryTexts[0]);
                        dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_undone_task_rzj, 0, 0, 0);
                    }
                } else {
                    if (completeAll) {
                        dailySummaryHint.setText(monthSummaryTexts[1]);
                        dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_complete_task_rzj, 0, 0, 0);
                    } else {
                        dailySummaryHint.setText(monthSummaryTexts[0]);
                        dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_undone_task_rzj, 0, 0, 0);
                    }
                }
            }
        } else {
            dailySummaryHint.setVisibility(View.VISIBLE);
            prompContainer.setVisibility(View.GONE);
            // Here nothing is checked, so the "record something interesting" style prompt (index
            // 2) is used, always with the undone icon.
            String summarytype = recordTemp.getSummarytype();
            if ("day".equals(summarytype)) {
                dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_undone_task_rzj, 0, 0, 0);
                dailySummaryHint.setText(daySummaryTexts[2]);
            } else if ("week".equals(summarytype)) {
                dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_undone_task_rzj, 0, 0, 0);
                dailySummaryHint.setText(weekSummaryTexts[2]);
            } else {
                dailySummaryHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_undone_task_rzj, 0, 0, 0);
                dailySummaryHint.setText(monthSummaryTexts[2]);
            }
        }
    }
}
