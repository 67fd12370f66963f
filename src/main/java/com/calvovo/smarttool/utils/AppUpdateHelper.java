/*
 * Covers three stages of an app upgrade. checkAppUpdate sends the installed version code to the
 * login network client and reports through UpdateCheckCallback whether the server flagged an
 * upgrade. showUpdateDialog shows the upgrade notice and, once write-storage access is available,
 * starts DownloadService with the download URL and a source tag. installApk hands a downloaded APK
 * file to the system installer. The class keeps no state of its own, so each call stands alone.
 */
package com.calvovo.smarttool.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.widght.LoadingDialog;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.UpdateBean;
import com.calvovo.smarttool.service.DownloadService;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用更新辅助类
 */
public class AppUpdateHelper {
    //需要升级
    public static final String NEED_UPDATE_YES = "1";
    //不需要升级
    public static final String NEED_UPDATE_NO = "2";

    /**
     * 应用升级接口
     *
     * @param context
     * @param showToast true 显示当前版本已经是最新提示
     * @param callback  更新检测回调
     */
    public static void checkAppUpdate(final Context context, final boolean showToast, final UpdateCheckCallback callback) {
        // 加载进度框
        final LoadingDialog dialog = new LoadingDialog(context);
        // The loading dialog appears only for a user-initiated check (showToast true). Silent
        // checks still create it, which is why each dismissal below tests isShowing first.
        if (showToast) {
            dialog.show();
        }
        // The request body is a JSON object with one key, versioncode, holding the installed
        // version code as a string, e.g. {"versioncode":"12"}. RequestParams then wraps it with
        // the CheckAppUpdate API number.
        HashMap param = new HashMap();
        param.put("versioncode", String.valueOf(AppConfig.getVersionCode(context)));
        String bodyParams = JsonUtils.getInstance().getSerializer().toJson(param);
        Map<String, String> params = RequestParams.buildParams(
                ApiCode.CheckAppUpdate.getNo(),
                bodyParams,
                null, null
        );

        // Results arrive asynchronously, and the callback is reached only through onNext.
        SmartToolApplication.getLoginNetClient().fetchUpdate(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // The cast relies on fetchUpdate emitting a BaseNewResult<UpdateBean>.
                handleResult((BaseNewResult<UpdateBean>) o);
            }

            public void handleResult(BaseNewResult<UpdateBean> result) {
                //取消进度框
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A response that is unsuccessful, or that lacks data or a result, is dropped with
                // no callback and no toast.
                if (result.isSuccessful() && result.getData() != null && result.getData().getResult() != null) {
                    UpdateBean update = result.getData().getResult();
                    // Only the exact string NEED_UPDATE_YES ("1") means upgrade. "2", null or any
                    // other value falls to the no-update branch.
                    if (update != null && NEED_UPDATE_YES.equals(update.getNeedupdate())) {
//                            需要升级
                        if (callback != null)
                            callback.onUpdateResult(result, true);
                    } else {
//                            不需要升级
                        if (callback != null)
                            callback.onUpdateResult(result, false);
                        // The "already latest" toast is shown only for user-initiated checks,
                        // after the callback has run.
                        if (showToast)
                            ToastUtils.showShortToast("当前版本已经是最新版本!");
                    }
                }

            }

            // On a network error only the dialog is closed, and neither the callback nor a toast
            // fires.
            @Override
            public void onError(NetErrors.ApiException e) {
                //取消进度框
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 应用更新提示
     *
     * @param activity
     * @param updateBean
     * @param apkFrom    apk文件来源类别
     * @param finishAty  关闭后是否销毁当前activity
     */
    public static void showUpdateDialog(final BasePermissionsActivity activity, final UpdateBean updateBean, final String apkFrom, final boolean finishAty) {
        // The dialog is shown before its fields are set. The listeners below capture it so that
        // either button can dismiss it.
        final NoticeDialog dialog = new NoticeDialog(activity);
        dialog.show();
        dialog.setTitleImage(R.drawable.pupop_img_update);
        dialog.setTitle(updateBean.getTitle());
        dialog.setDetail(updateBean.getUpdates());
        dialog.setConfirmText("立即体验");
        dialog.setDetailGravity(Gravity.LEFT);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the permissions still missing. Only WRITE_EXTERNAL_STORAGE is checked,
                // so the list holds zero or one entry.
                final ArrayList<String> permissions = new ArrayList<String>();
                // 检查权限
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissions.size() > 0) {
                    String[] permissionList = new String[permissions.size()];
                    permissions.toArray(permissionList);
                    // Runtime permission requests exist only from Android 6.0 (API 23). Below that
                    // the permission is granted at install time, so the download starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 16 identifies this request to BasePermissionsActivity,
                        // which reports the outcome through the callback.
                        activity.performRequestPermissions(null, permissionList,
                                16,
                                new BasePermissionsActivity.PermissionCallback() {
                                    @Override
                                    public void onPermissionAllGranted() {
                                        // Once every requested permission is granted, the notice
                                        // closes and DownloadService receives the URL under
                                        // apk_url and the source tag under apk_from.
                                        if (dialog != null)
                                            dialog.dismiss();
                                        Intent intent = new Intent(activity, DownloadService.class);
                                        intent.putExtra("apk_url", updateBean.getDownloadurl());
                                        intent.putExtra("apk_from", apkFrom);
                                        activity.startService(intent);
                                    }

                                    // This path shows a toast telling the user the permission is
                                    // denied and must be enabled in system settings. The dialog
                                    // stays open.
                                    @Override
                                    public void onPermissionGranted(int[] grantResults) {
                                        ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                    }
                                });
                    } else {
                        if (dialog != null)
                            dialog.dismiss();
                        Intent intent = new Intent(activity, DownloadService.class);
                        intent.putExtra("apk_url", updateBean.getDownloadurl());
                        intent.putExtra("apk_from", apkFrom);
                        activity.startService(intent);
                    }
                } else {
                    // The permission is already held, so the download starts the same way as in
                    // the granted path. All three copies of this intent must change together if
                    // the extras change.
                    if (dialog != null)
                        dialog.dismiss();
                    Intent intent = new Intent(activity, DownloadService.class);
                    intent.putExtra("apk_url", updateBean.getDownloadurl());
                    intent.putExtra("apk_from", apkFrom);
                    activity.startService(intent);
                }
            }
        });
        // finishAty lets the caller leave the host screen when the notice is closed without
        // upgrading.
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (finishAty)
                    activity.finish();
            }
        });
    }

    /**
     * apk安装
     *
     * @param context
     * @param apkFile
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);/*在服务中启动activity的later版本需要设置FLAG_ACTIVITY_NEW_TASK*/
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上
            Uri uri = FileProvider.getUriForFile(context.getApplicationContext(),
                    "com.calvovo.smarttool.fileprovider", apkFile);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI, so the installer must be able to read the
            // file at that path.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Receives the parsed response along with the upgrade decision. It is called only when the
     * server answered successfully with a result, never on a network error.
     */
    public interface UpdateCheckCallback {
        /**
         * 更新检测回调
         *
         * @param resultBean   检测结果
         * @param needToUpdate 是否需要更新
         */
        void onUpdateResult(BaseNewResult<UpdateBean> resultBean, boolean needToUpdate);
    }
}
