/*
 * Binds downloadable ring rows and drives their download, as the plain ring download adapter does,
 * with three additions. Each row shows the ring's length in seconds, a NoticeDialog explains the
 * storage permission before the system request, and startDownload will not begin without a network
 * connection. convert chooses the row state from the selected flag, type "1", whether the file
 * named by the URL's last path segment is in the voice directory, and whether a status-0
 * repository record exists; the download's onCompleted writes that record. convert hides status
 * views with INVISIBLE, keeping their space, while startDownload and its callbacks use GONE.
 */
package com.calvovo.smarttool.ui.mine.individuation.ring;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.FileDownloader;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.models.FileInfo;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.DownloadVoiceBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class RingDownloadPermissionAdapter extends BaseQuickAdapter<FoucesRingBean, BaseViewHolder> {
    private boolean editMode;
    /**
     * Host activity, used as the Context for the permission check, the NoticeDialog and the
     * network check, and to run the permission request.
     */
    private BasePermissionsActivity activity;

    public RingDownloadPermissionAdapter(BasePermissionsActivity activity, List<FoucesRingBean> data) {
        super(R.layout.item_ring_download, data);
        this.activity=activity;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Runs for each bound row. Each branch sets all four status views, so a recycled row does not
     * keep the previous item's state.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final FoucesRingBean item) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_minute=holder.getView(R.id.tv_minute);
        TextView tv_inuse = holder.getView(R.id.tv_inuse);
        final TextView tv_download = holder.getView(R.id.tv_download);
        final TextView tv_use = holder.getView(R.id.tv_use);
        final ProgressBar pb_progress = holder.getView(R.id.pb_progress);

        tv_name.setText(item.getTitle());
        // Seconds get the "秒" (seconds) suffix. A null value would read "null秒", but
        // TextUtils.isEmpty treats null as empty, so the label is then hidden.
        tv_minute.setText(item.getSeconds()+"秒");
        tv_minute.setVisibility(TextUtils.isEmpty(item.getSeconds())?View.GONE:View.VISIBLE);
        if (item.isSelected()) {
            tv_inuse.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps each hidden view's space in the layout.
            tv_download.setVisibility(View.INVISIBLE);
            tv_use.setVisibility(View.INVISIBLE);
            pb_progress.setVisibility(View.INVISIBLE);
        } else if ("1".equals(item.getType())) {
            tv_inuse.setVisibility(View.INVISIBLE);
            tv_download.setVisibility(View.INVISIBLE);
            tv_use.setVisibility(View.VISIBLE);
            pb_progress.setVisibility(View.INVISIBLE);
        } else {
            final String url = item.getUrl();
            // The local file name is the URL's last path segment; for example, a URL ending in
            // /ring/bell.mp3 gives bell.mp3 in the voice directory.
            Uri uri = Uri.parse(url);
            String name = uri.getLastPathSegment();
            File saveFile = new File(AppConfig.individuationVoiceDir, name);
            if (saveFile.exists()){
                //此时判断数据库中的是否存在
                DownloadVoiceBean bean = TodoPlanRepository.getInstance().findVoiceByName(url);
                // Only a status-0 record, written in onCompleted, makes an existing file usable;
                // without it the row offers the download again.
                if (bean!=null&&bean.getStatus()==0){
                    //下载结束
                    tv_inuse.setVisibility(View.INVISIBLE);
                    tv_download.setVisibility(View.INVISIBLE);
                    tv_use.setVisibility(View.VISIBLE);
                    pb_progress.setVisibility(View.INVISIBLE);
                }else {
                    //未下载结束
                    tv_inuse.setVisibility(View.INVISIBLE);
                    tv_download.setVisibility(View.VISIBLE);
                    tv_use.setVisibility(View.INVISIBLE);
                    pb_progress.setVisibility(View.INVISIBLE);
                }
            }else {
                tv_inuse.setVisibility(View.INVISIBLE);
                tv_download.setVisibility(View.VISIBLE);
                tv_use.setVisibility(View.INVISIBLE);
                pb_progress.setVisibility(View.INVISIBLE);
                // The file is missing, so a status-0 record for it would be out of date. It is
                // deleted, and the row stays on the download label.
                DownloadVoiceBean bean = TodoPlanRepository.getInstance().findVoiceByName(url);
                if (bean!=null&&bean.getStatus()==0){
                    //未下载结束
                    TodoPlanRepository.getInstance().deleteVoice(url);
                }
            }
            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String url = item.getUrl();
                    // Without permission, a NoticeDialog is shown first, and the system request
                    // runs only when its confirm button is tapped.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        final NoticeDialog noticeDialog = new NoticeDialog(activity);
                        noticeDialog.show();
                        noticeDialog.setTitleImage(R.drawable.popup_img_photo2);
                        noticeDialog.setTitle("温馨提示");
                        noticeDialog.setDetail("快速读取照片,声音\n选择靓照,设置属于你的头像\n选择铃声,定制专属音效");
                        noticeDialog.setConfirmText("马上开启");
                        noticeDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //请求读写权限
                                String writePermissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                // Request code 1. The dialog is dismissed and the download started
                                // only in onPermissionAllGranted; the other callback shows a toast
                                // and leaves the dialog as it is.
                                activity.performRequestPermissions(null, writePermissions, 1, new BasePermissionsActivity.PermissionCallback() {
                                    @Override
                                    public void onPermissionAllGranted() {
                                        noticeDialog.dismiss();
                                        startDownload(url, pb_progress, item, tv_download, tv_use);
                                    }

                                    @Override
                                    public void onPermissionGranted(int[] grantResults) {
                                        ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                    }
                                });
                            }
                        });
                    } else {
                        startDownload(url, pb_progress, item, tv_download, tv_use);
                    }
                }
            });
        }
        // Only unselected rows register tv_use with the adapter's child-click listener.
        if (!item.isSelected()) {
            holder.addOnClickListener(R.id.tv_use);
        }
    }

    private void startDownload(final String url, final ProgressBar pb_progress, final FoucesRingBean item, final TextView tv_download,
                               final TextView tv_use) {
        // The network check runs before the empty-URL check. With no connection, the toast appears
        // even for an empty URL, and the row is put back on the download label.
        if (!com.calvovo.library.util.AppConfig.isNetworkConnected(activity)) {
            ToastUtils.showShortToast("请检查网络");
            pb_progress.setVisibility(View.GONE);
            tv_download.setVisibility(View.VISIBLE);
            tv_use.setVisibility(View.GONE);
            return;
        }
        // An empty URL returns with the row unchanged.
        if (TextUtils.isEmpty(url)) return;
        pb_progress.setVisibility(View.VISIBLE);
        tv_download.setVisibility(View.GONE);
        FileDownloader.getInstance().download(item.getUrl(), AppConfig.individuationVoiceDir, new FileDownloader.DownloadListener2() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(FileInfo value) {
                        LogUtils.Logger.debug("dowload",value.getCurrentSize()+"/"+value.getFileSize());
                        // Percentage of bytes received; 100L makes the product a long before the
                        // division. For example, 512000 of 2048000 bytes gives 51200000 / 2048000
                        // = 25.
                        int building= (int) (100L*value.getCurrentSize()/value.getFileSize());
                        pb_progress.setProgress(building);
                    }
                },
                new ApiSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        handleFileInfo((FileInfo)value);
                    }

                    public void handleFileInfo(FileInfo value) {

                    }

                    @Override
                    public void onCompleted() {
                        // The record that marks the ring downloaded is saved only now that the file is whole.
                        DownloadVoiceBean bean=new DownloadVoiceBean();
                        bean.setCode(item.getCode());
                        bean.setStatus(0);
                        bean.setTitle(item.getTitle());
                        // Each save gets a fresh random id, while convert looks records up by URL.
                        bean.setId(UUID.randomUUID().toString());
                        bean.setUrl(item.getUrl());
                        TodoPlanRepository.getInstance().saveVoice(bean);
                        // The row switches straight to the use label without rebinding the list.
                        pb_progress.setVisibility(View.GONE);
                        tv_download.setVisibility(View.GONE);
                        tv_use.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        pb_progress.setVisibility(View.GONE);
                        tv_download.setVisibility(View.VISIBLE);
                        tv_use.setVisibility(View.GONE);
                        // No toast is shown here. Rebinding every row reruns convert, which resets
                        // this row from the file and database state.
                        RingDownloadPermissionAdapter.this.notifyDataSetChanged();
                    }
                });
    }
}
