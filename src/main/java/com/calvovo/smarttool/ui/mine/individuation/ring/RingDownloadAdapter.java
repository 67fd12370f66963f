/*
 * Binds each downloadable ring in a list row and runs its download. convert picks one of three row
 * states (in use, ready to use, or needing download) from the item's selected flag, its type,
 * whether its file is in AppConfig.individuationVoiceDir, and whether the repository holds a
 * status-0 record for its URL. Tapping the download label checks write-storage permission through
 * the host BasePermissionsActivity, then calls startDownload. startDownload shows a progress bar,
 * fetches the file with FileDownloader, and on completion saves the status-0 record that later
 * convert calls read. Taps on the use label go to the adapter's child-click listener.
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

import java.io.File;
import java.util.List;
import java.util.UUID;

public class RingDownloadAdapter extends BaseQuickAdapter<FoucesRingBean, BaseViewHolder> {
    private boolean editMode;
    /**
     * Host activity, used as the Context for the permission check and to run the permission
     * request.
     */
    private BasePermissionsActivity activity;

    public RingDownloadAdapter(BasePermissionsActivity activity, List<FoucesRingBean> data) {
        super(R.layout.item_ring_download, data);
        this.activity = activity;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Runs for each bound row. Each branch sets all four status views, so a recycled row does not
     * keep the state of the item it showed before.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final FoucesRingBean item) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_inuse = holder.getView(R.id.tv_inuse);
        final TextView tv_download = holder.getView(R.id.tv_download);
        final TextView tv_use = holder.getView(R.id.tv_use);
        final ProgressBar pb_progress = holder.getView(R.id.pb_progress);

        tv_name.setText(item.getTitle());

        // A selected ring shows only the in-use label, with no download or use action.
        if (item.isSelected()) {
            tv_inuse.setVisibility(View.VISIBLE);
            tv_download.setVisibility(View.GONE);
            tv_use.setVisibility(View.GONE);
            pb_progress.setVisibility(View.GONE);
        } else if ("1".equals(item.getType())) {
            tv_inuse.setVisibility(View.GONE);
            tv_download.setVisibility(View.GONE);
            tv_use.setVisibility(View.VISIBLE);
            pb_progress.setVisibility(View.GONE);
        } else {
            final String url = item.getUrl();
            // The local file name is the URL's last path segment; for example, a URL ending in
            // /ring/bell.mp3 gives bell.mp3 in the voice directory.
            Uri uri = Uri.parse(url);
            String name = uri.getLastPathSegment();
            File saveFile = new File(AppConfig.individuationVoiceDir, name);
            if (saveFile.exists()) {
                //此时判断数据库中的是否存在
                DownloadVoiceBean bean = TodoPlanRepository.getInstance().findVoiceByName(url);
                // A file on disk alone does not count as finished. Only a status-0 record, which
                // onCompleted writes, makes the ring usable; otherwise the row offers the download
                // again.
                if (bean != null && bean.getStatus() == 0) {
                    //下载结束
                    tv_inuse.setVisibility(View.GONE);
                    tv_download.setVisibility(View.GONE);
                    tv_use.setVisibility(View.VISIBLE);
                    pb_progress.setVisibility(View.GONE);
                } else {
                    //未下载结束
                    tv_inuse.setVisibility(View.GONE);
                    tv_download.setVisibility(View.VISIBLE);
                    tv_use.setVisibility(View.GONE);
                    pb_progress.setVisibility(View.GONE);
                }
            } else {
                tv_inuse.setVisibility(View.GONE);
                tv_download.setVisibility(View.VISIBLE);
                tv_use.setVisibility(View.GONE);
                pb_progress.setVisibility(View.GONE);
                // With the file gone, a status-0 record would describe a finished download that is
                // no longer on disk. It is deleted, and the row stays on the download label.
                DownloadVoiceBean bean = TodoPlanRepository.getInstance().findVoiceByName(url);
                if (bean != null && bean.getStatus() == 0) {
                    //未下载结束
                    TodoPlanRepository.getInstance().deleteVoice(url);
                }
            }
            // The listener is set only for rows that reach this branch. It reads the URL again
            // from the captured item and passes this row's views on to startDownload.
            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String url = item.getUrl();
                    // Writing into the voice directory needs WRITE_EXTERNAL_STORAGE. Without it,
                    // the activity makes the request with request code 1, and the download starts
                    // only from onPermissionAllGranted.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String writePermissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        activity.performRequestPermissions(null, writePermissions, 1, new BasePermissionsActivity.PermissionCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                startDownload(url, pb_progress, item, tv_download, tv_use);
                            }

                            @Override
                            public void onPermissionGranted(int[] grantResults) {
                                // This callback does not download; it only shows a toast saying
                                // the permission is denied and must be turned on in system
                                // settings.
                                ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                            }
                        });
                    } else {
                        startDownload(url, pb_progress, item, tv_download, tv_use);
                    }
                }
            });
        }
        // Only unselected rows register tv_use with the adapter's child-click listener, so a tap
        // on use reaches the host from those rows.
        if (!item.isSelected()) {
            holder.addOnClickListener(R.id.tv_use);
        }
    }


    /**
     * An empty URL returns before any view changes. Otherwise the download label is swapped for
     * the progress bar, the listener reports progress, and the subscriber sets the row's final
     * state.
     */
    private void startDownload(final String url, final ProgressBar pb_progress, final FoucesRingBean item, final TextView tv_download,
                               final TextView tv_use) {
        if (TextUtils.isEmpty(url)) return;
        pb_progress.setVisibility(View.VISIBLE);
        tv_download.setVisibility(View.GONE);
        FileDownloader.getInstance().download(item.getUrl(), AppConfig.individuationVoiceDir, new FileDownloader.DownloadListener2() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(FileInfo value) {
                        LogUtils.Logger.debug("dowload", value.getCurrentSize() + "/" + value.getFileSize());
                        // Percentage of bytes received; 100L makes the product a long before the
                        // division. For example, 512000 of 2048000 bytes gives 51200000 / 2048000
                        // = 25.
                        int building = (int) (100L * value.getCurrentSize() / value.getFileSize());
                        pb_progress.setProgress(building);
                    }
                },
                new ApiSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        handleFileInfo((FileInfo) value);
                    }

                    public void handleFileInfo(FileInfo value) {

                    }

                    @Override
                    public void onCompleted() {
                        // The record that marks the ring downloaded is saved only now that the file is whole.
                        DownloadVoiceBean bean = new DownloadVoiceBean();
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
                        ToastUtils.showShortToast("下载失败");
                        // Rebinding every row reruns convert, which resets this row from the file
                        // and database state.
                        RingDownloadAdapter.this.notifyDataSetChanged();
                    }
                });
    }
}
