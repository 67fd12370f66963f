/*
 * Takes a base64 image string from page JavaScript and writes it to the default image path, after
 * moving the call to the constructing thread. If write-storage permission is missing, a notice
 * dialog is shown first. Its confirm button requests the permission through the activity, and the
 * image is saved only once every requested permission is granted. After the file is written, a
 * media-scan broadcast is sent and a toast reports success.
 */
package com.calvovo.smarttool.ui.html;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.calvovo.library.base.BaseApplication;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.MediaFileUtils;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.io.File;

public class JSGoSaveImage {

    public JSGoSaveImage() {
    }

    /**
     * The activity serves as the Context for the permission check and dialog, and it performs the
     * runtime request. Construct on a looper thread because of the Handler.
     */
    public JSGoSaveImage(BasePermissionsActivity basePermissionsActivity) {
        this.basePermissionsActivity = basePermissionsActivity;
        handler = new Handler();
    }

    private Handler handler;
    private BasePermissionsActivity basePermissionsActivity;

    @JavascriptInterface
    public void saveimage(final String base64ImgSrc) {
        // Null or empty data returns at once on the bridge thread, and nothing is posted.
        if (TextUtils.isEmpty(base64ImgSrc)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Permission is checked on every call, so once it has been granted later calls
                    // skip the dialog and save directly.
                    if (ContextCompat.checkSelfPermission(basePermissionsActivity,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The dialog only prompts; nothing is saved unless its confirm button
                        // leads to a full grant.
                        final NoticeDialog baseNoticeDialog = new NoticeDialog(basePermissionsActivity);
                        baseNoticeDialog.show();
                        baseNoticeDialog.setTitleImage(R.drawable.popup_img_photo2);
                        baseNoticeDialog.setTitle("温馨提示");
                        baseNoticeDialog.setDetail("快速读取照片,声音\n选择靓照,设置属于你的头像\n" + "选择铃声,定制专属音效");
                        baseNoticeDialog.setConfirmText("马上开启");
                        baseNoticeDialog
                                .setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        String[] permissions = new String[]{
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        // Request code 1 identifies this request; the outcome
                                        // comes back through the callback passed here.
                                        basePermissionsActivity.performRequestPermissions(
                                                null,
                                                permissions,
                                                1,
                                                new BasePermissionsActivity.PermissionCallback() {

                                                    @Override
                                                    public void onPermissionGranted(
                                                            int[] permissionResults) {
                                                        ToastUtils
                                                                .showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                                    }

                                                    @Override
                                                    public void onPermissionAllGranted() {
                                                        baseNoticeDialog.dismiss();
                                                        try {
                                                            saveImageToSdCard(base64ImgSrc);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }
                                });
                    } else {
                        saveImageToSdCard(base64ImgSrc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The write is handed to MediaFileUtils, and the subscriber below reacts when it completes.
     * onError is empty, so a failed write shows no message.
     */
    private void saveImageToSdCard(String base64ImgSrc){
        //存储到SD卡
        MediaFileUtils.saveBase64ToFile(base64ImgSrc, MediaFileUtils.DEFAULT_IMAGE_PATH, new ApiSubscriber() {
            @Override
            public void onError(NetErrors.ApiException e) {

            }

            @Override
            public void onNext(Object o) {
                try {
                    // 安卓设备，请求刷新媒体库
                    Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scan broadcast points at the default image path so the media library can
                    // pick up the new file. A failure here is logged and still followed by the
                    // success toast.
                    Uri uri = Uri.fromFile(new File(MediaFileUtils.DEFAULT_IMAGE_PATH));
                    mediaIntent.setData(uri);
                    BaseApplication.getInstance().sendBroadcast(mediaIntent);
                } catch (Exception e){
                    e.printStackTrace();
                }
                ToastUtils.showShortToastIfContextSet("图片保存成功");
            }
        });
    }
}
