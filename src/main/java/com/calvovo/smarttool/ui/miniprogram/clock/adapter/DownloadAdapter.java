/*
 * Drives a mixed list of downloadable ring rows and section header rows. For a ring row, convert
 * picks one of three visible states: in use, ready to use or downloadable. The choice depends on
 * the item's selection flag, its type, whether the file named after the URL exists in voiceDir,
 * and whether the repository holds a record for that URL with status 0. Tapping download first
 * secures write access to external storage, through an explanatory dialog and the activity's
 * permission request when needed. startDownload then fetches the file, moves the progress bar and,
 * on completion, stores the record that later binds read. The use button is reported through the
 * library's child click listener.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.FileDownloader;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.models.FileInfo;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.DownloadVoiceBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class DownloadAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View type values; convert casts ring entities to FoucesRingBean and the others to
     * BaseAddBean, so each entity's getItemType must match its class.
     */
    public static final int TYPE_RING = 0;
    public static final int TYPE_GOOD = 1;

    private BasePermissionsActivity activity;

    public DownloadAdapter(BasePermissionsActivity activity, List<MultiItemEntity> data) {
        super(data);
        this.activity = activity;
        addItemType(TYPE_RING, R.layout.item_ring_download);
        addItemType(TYPE_GOOD, R.layout.item_travel_good);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_RING:
                final FoucesRingBean ring = (FoucesRingBean) item;
                TextView name = holder.getView(R.id.tv_name);
                final TextView inUse = holder.getView(R.id.tv_inuse);
                final TextView dowload = holder.getView(R.id.tv_download);
                final TextView use = holder.getView(R.id.tv_use);
                final ProgressBar progressBar = holder.getView(R.id.pb_progress);
                name.setText(ring.getTitle());
                if (ring.isSelected()) {
                    inUse.setVisibility(View.VISIBLE);
                    dowload.setVisibility(View.INVISIBLE);
                    use.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // A selected ring leaves the switch here, before the use button is registered
                    // for child clicks and before any download listener is set.
                    break;
                } else if ("1".equals(ring.getType())) {
                    inUse.setVisibility(View.INVISIBLE);
                    dowload.setVisibility(View.INVISIBLE);
                    use.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    String url = ring.getUrl();
                    // The local file is keyed by the URL's last path segment: a URL whose path
                    // ends in /sounds/bell.mp3 maps to bell.mp3 in voiceDir, so two URLs ending in
                    // the same name share one file.
                    String fileName = Uri.parse(url).getLastPathSegment();
                    File file = new File(com.calvovo.smarttool.AppConfig.voiceDir, fileName);
                    if (file.exists()) {
                        DownloadVoiceBean bean = TodoPlanRepository.getInstance().findVoiceByName(url);
                        // A file on disk counts as usable only together with a status-0 record for
                        // its URL; a file without such a record is offered for download again.
                        if (bean != null && bean.getStatus() == 0) {
                            inUse.setVisibility(View.INVISIBLE);
                            dowload.setVisibility(View.INVISIBLE);
                            use.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        } else {
                            inUse.setVisibility(View.INVISIBLE);
                            dowload.setVisibility(View.VISIBLE);
                            use.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        inUse.setVisibility(View.INVISIBLE);
                        dowload.setVisibility(View.VISIBLE);
                        use.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        // With the file gone, a status-0 record for the URL is deleted so the
                        // repository no longer marks the ring as downloaded.
                        DownloadVoiceBean bean = TodoPlanRepository.getInstance().findVoiceByName(url);
                        if (bean != null && bean.getStatus() == 0) {
                            TodoPlanRepository.getInstance().deleteVoice(url);
                        }
                    }

                    // The listener is set again on every bind and captures this row's ring and
                    // views, so later progress and result updates go to the views bound at click
                    // time.
                    dowload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String voiceUrl = ring.getUrl();
                            //判断是否已经有SD卡读写权限
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Without write permission an explanation dialog is shown first;
                                // the permission request only starts when its confirm button is
                                // tapped.
                                final NoticeDialog dialog = new NoticeDialog(activity);
                                dialog.show();
                                dialog.setTitleImage(R.drawable.popup_img_photo2);
                                dialog.setTitle("温馨提示");
                                dialog.setDetail("快速读取照片,声音\n选择靓照,设置属于你的头像\n选择铃声,定制专属音效");
                                dialog.setConfirmText("马上开启");
                                dialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        // Request code 1 for WRITE_EXTERNAL_STORAGE. The dialog is
                                        // dismissed only in the all-granted callback, which then
                                        // starts the download; the other callback only shows a
                                        // toast saying the permission is disabled and should be
                                        // enabled in system settings.
                                        activity.performRequestPermissions(null, perms, 1, new BasePermissionsActivity.PermissionCallback() {
                                            @Override
                                            public void onPermissionAllGranted() {
                                                dialog.dismiss();
                                                startDownload(voiceUrl, progressBar, ring, dowload, use);
                                            }

                                            @Override
                                            public void onPermissionGranted(int[] grantResults) {
                                                ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                            }
                                        });

                                    }
                                });
                            } else {
                                //具有SD卡读写权限
                                startDownload(voiceUrl, progressBar, ring, dowload, use);
                            }

                        }
                    });
                }
                holder.addOnClickListener(R.id.tv_use);
                break;
            case TYPE_GOOD:
                BaseAddBean baseAddBean = (BaseAddBean) item;
                TextView section = holder.getView(R.id.selction_id);
                section.setText(baseAddBean.getSectionName());
                break;
        }

    }

    /**
     * 预下载铃声或者音效
     */
    private void startDownload(final String voiceUrl, final ProgressBar progressBar, final FoucesRingBean ring, final TextView dowload, final TextView use) {
        // Without a network the row is reset to show the download button; an empty URL falls
        // through both branches and changes nothing.
        if (!AppConfig.isNetworkAvailable(activity)) {
            ToastUtils.showShortToast("请检查网络");
            progressBar.setVisibility(View.GONE);
            dowload.setVisibility(View.VISIBLE);
            use.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(voiceUrl)) {
            progressBar.setVisibility(View.VISIBLE);
            dowload.setVisibility(View.GONE);
            // The file is saved into voiceDir, the same directory convert checks; the listener's
            // onSuccess receives byte counts, and the subscriber receives completion or failure.
            FileDownloader.getInstance().download(ring.getUrl(), com.calvovo.smarttool.AppConfig.voiceDir, new FileDownloader.DownloadListener2() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(FileInfo data) {
                    long curLength = data.getCurrentSize();
                    long total = data.getFileSize();
                    LogUtils.Logger.log("dowload", curLength + "/" + total);
                    // Percent is computed in long arithmetic with the multiply first: 300000 of
                    // 1200000 bytes gives 30000000 / 1200000 = 25, where dividing first would give
                    // 0.
                    progressBar.setProgress((int) (curLength * 100L / total));
                }
            }, new ApiSubscriber() {
                @Override
                public void onNext(Object fileInfo) {
                    // Each emitted value is cast to FileInfo and passed to handleFileInfo, which
                    // does nothing.
                    handleFileInfo((FileInfo) fileInfo);
                }

                @Override
                public void onCompleted() {
                    // The record that marks the ring downloaded is saved only now that the file is whole.
                    DownloadVoiceBean bean = new DownloadVoiceBean();
                    bean.setCode(ring.getCode());
                    // Status 0 is what convert requires, along with the file, to show the use
                    // button on later binds; the id is a fresh random UUID.
                    bean.setStatus(0);
                    bean.setTitle(ring.getTitle());
                    bean.setId(UUID.randomUUID().toString());
                    bean.setUrl(ring.getUrl());
                    TodoPlanRepository.getInstance().saveVoice(bean);
                    progressBar.setVisibility(View.GONE);
                    dowload.setVisibility(View.GONE);
                    use.setVisibility(View.VISIBLE);

                }

                @Override
                public void onError(NetErrors.ApiException e) {
                    progressBar.setVisibility(View.GONE);
                    dowload.setVisibility(View.VISIBLE);
                    use.setVisibility(View.GONE);
                    ToastUtils.showShortToast("下载失败");
                    // Rebinding every row reruns the file and record checks in convert, so this
                    // row again shows whichever state its disk file and repository record now
                    // imply.
                    notifyDataSetChanged();

                }

                public void handleFileInfo(FileInfo fileInfo) {
                }
            });
        }
    }
}
