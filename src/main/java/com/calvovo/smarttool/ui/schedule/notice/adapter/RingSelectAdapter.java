package com.calvovo.smarttool.ui.schedule.notice.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.FileDownloader;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.models.FileInfo;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.DownloadVoiceBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.widght.CircleProgressBar;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.RingSelectDialog;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Shows one page of a shared ring list in a grid, letting the user pick a ring and download its
 * sound file. The whole list is shared by every page, and each page reads only its slice, from
 * pageIndex * pageSize on. Each row shows one of three states: selected, ready to play, or needing
 * download. Ready means the file exists in AppConfig.focusVoiceDir and the repository holds a
 * status-0 record for its URL. Tapping an unselected row notifies the listener, then checks
 * write-storage permission, asking for it through a dialog first if needed, and starts a download.
 * Its callbacks drive the progress ring, save the status-0 record and refresh the grid.
 */
public class RingSelectAdapter extends BaseAdapter {
    private List<FoucesRingBean> rings;
    private RingSelectDialog.OnRingItemClickListener listener;
    /**
     * Zero-based page number; together with pageSize it gives this page's first index into rings.
     */
    private int pageIndex;
    private boolean selectable;
    private BasePermissionsActivity activity;
    private int pageSize;
    private LayoutInflater inflater;


    @Override
    public Object getItem(int position) {
        return getRing(position);
    }

    public RingSelectAdapter(BasePermissionsActivity activity, List<FoucesRingBean> rings, int pageIndex, int pageSize) {
        this.activity = activity;
        this.rings = rings;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.inflater = LayoutInflater.from(activity);
    }

    public RingSelectDialog.OnRingItemClickListener getListener() {
        return listener;
    }

    public void setListener(RingSelectDialog.OnRingItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    // A full page, unless this is the last page holding the remaining rings
    @Override
    public int getCount() {
        // Example: 20 rings with pageSize 8 give 8 on page 0 and page 1 (20 > 16), and 20 - 16 = 4
        // on page 2.
        int pageItemCount = pageSize;
        if (rings.size() > (pageIndex + 1) * pageSize) {
            pageItemCount = pageSize;
        } else {
            pageItemCount = rings.size() - pageIndex * pageSize;
        }
        return pageItemCount;
    }

    /**
     * Converts a position on this page to an index into the full list, so position 3 on page 2
     * with pageSize 8 reads rings[19].
     */
    public FoucesRingBean getRing(int index) {
        return rings.get(pageIndex * pageSize + index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are absolute indexes into the full list, so they stay distinct across pages.
        return pageIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent; the views inside are then found through
            // ViewHolder.findView on the reused row.
            convertView = inflater.inflate(R.layout.item_ring_select, null);
        }
        ImageView voiceIm = (ImageView) ViewHolder.findView(convertView, R.id.im_ringimage);
        CircleProgressBar circleProgressBar = (CircleProgressBar) ViewHolder.findView(convertView, R.id.cp_downprogress);
        TextView infoTv = (TextView) ViewHolder.findView(convertView, R.id.tv_ringanme);
        ImageView downIm = (ImageView) ViewHolder.findView(convertView, R.id.im_download);
        // Same absolute index as getRing, read directly from the list.
        int index = pageIndex * pageSize + position;
        FoucesRingBean ring = rings.get(index);
        infoTv.setText(ring.getTitle());
        // A selected ring shows its blue image and never offers a download.
        if (ring.isSelected()) {
            infoTv.setTextColor(Color.parseColor("#333333"));
            // Type "1" rings use drawable resources bundled with the app and are never downloaded.
            if ("1".equals(ring.getType())){
                voiceIm.setImageResource(ring.getLocalBlueImg());
            }else {
                ImageLoader.loadImage(ring.getBlueimg(), voiceIm);
            }
            downIm.setVisibility(View.INVISIBLE);
        } else {
            if("1".equals(ring.getType())) {
                voiceIm.setImageResource(ring.getLocalBackImg());
                downIm.setVisibility(View.INVISIBLE);
                infoTv.setTextColor(Color.parseColor("#FF8E8E8E"));
            }else {
                downIm.setVisibility(View.VISIBLE);
                String ringUrl = ring.getUrl();
                // The file is saved under the last path segment of its URL, so two URLs ending in
                // the same name share one local file.
                String fileName = Uri.parse(ringUrl).getLastPathSegment();
                File voiceFile = new File(AppConfig.focusVoiceDir, fileName);
                if (voiceFile.exists()) {
                    // A file on disk alone is not enough; the ring only counts as downloaded when
                    // a status-0 record also exists, so a partial file without a record still
                    // shows as needing download.
                    DownloadVoiceBean down = TodoPlanRepository.getInstance().findVoiceByName(ringUrl);
                    if (down!=null&&down.getStatus() == 0) {
                        downIm.setVisibility(View.INVISIBLE);
                        infoTv.setTextColor(Color.parseColor("#FF8E8E8E"));
                        ImageLoader.loadImage(ring.getBlackimg(), voiceIm);
                    } else {
                        downIm.setVisibility(View.VISIBLE);
                        infoTv.setTextColor(Color.parseColor("#FFC3C3C3"));
                        ImageLoader.loadImage(ring.getGrayimg(), voiceIm);
                    }
                } else {
                    downIm.setVisibility(View.VISIBLE);
                    infoTv.setTextColor(Color.parseColor("#FFC3C3C3"));
                    ImageLoader.loadImage(ring.getGrayimg(), voiceIm);
                    // The file is gone, so drop its stale download record
                    DownloadVoiceBean down = TodoPlanRepository.getInstance().findVoiceByName(ringUrl);
                    // Only a status-0 record is removed, so the row and the repository agree that
                    // the ring must be fetched again.
                    if (down!=null&&down.getStatus()==0){
                        TodoPlanRepository.getInstance().deleteVoice(ringUrl);
                    }
                }
            }
            // Click handling is attached only in the unselected branch; the listener captures
            // position and ring from this bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        // The listener is told first, for every type, before any download decision
                        // is made.
                        listener.onItemClick(position,ring);
                    }
                    String ringUrl = ring.getUrl();
                    if("1".equals(ring.getType())){
                        return;
                    }
                    String fileName = Uri.parse(ringUrl).getLastPathSegment();
                    File voiceFile = new File(AppConfig.focusVoiceDir, fileName);
                    // Same readiness test as in binding: an existing file with a status-0 record
                    // means nothing more to do.
                    if (voiceFile.exists()) {
                        DownloadVoiceBean download = TodoPlanRepository.getInstance().findVoiceByName(ringUrl);
                        if (download!=null&&download.getStatus()==0) {
                            return;
                        }
                    }
                    // Writing into the voice directory needs WRITE_EXTERNAL_STORAGE; without it
                    // the user is first shown an explanation dialog and the system request runs
                    // only after they confirm.
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        NoticeDialog noticeDialog = new NoticeDialog(activity);
                        noticeDialog.show();
                        noticeDialog.setTitleImage(R.drawable.popup_img_photo2);
                        noticeDialog.setTitle("温馨提示");
                        noticeDialog.setDetail("快速读取照片,声音\n选择靓照,设置属于你的头像\n选择铃声,定制专属音效");
                        noticeDialog.setConfirmText("马上开启");
                        noticeDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                // Request code 1 is passed to the activity, which reports back
                                // through this callback.
                                activity.performRequestPermissions(null, permissions, 1, new BasePermissionsActivity.PermissionCallback() {
                                    @Override
                                    public void onPermissionAllGranted() {
                                        // The isDownLoading flag keeps a second tap from starting
                                        // a parallel download of the same ring.
                                        if (!ring.isDownLoading()) {
                                            startDownload(ringUrl, circleProgressBar, ring, downIm);
                                        }
                                    }

                                    @Override
                                    public void onPermissionGranted(int[] i) {
                                        // This callback shows a toast telling the user the
                                        // permission is blocked and to enable it in system
                                        // settings, and starts no download.
                                        ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                    }
                                });
                            }
                        });
                    } else {
                        if (!ring.isDownLoading()) {
                            startDownload(ringUrl, circleProgressBar, ring, downIm);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Does nothing for an empty URL. Otherwise it marks the ring as downloading, shows the
     * progress ring, and hands the download to FileDownloader. Progress comes through the first
     * listener, and the end result through the subscriber, which saves the record on completion or
     * shows an error.
     */
    private void startDownload(String ringUrl, final CircleProgressBar circleProgressBar, final FoucesRingBean ring, final ImageView downIm) {
        if (!TextUtils.isEmpty(ringUrl)) {
            circleProgressBar.setVisibility(View.VISIBLE);
            ring.setDownLoading(true);
            // Refreshes the grid so rows rebind with the ring now flagged as downloading.
            notifyDataSetChanged();
            FileDownloader.getInstance().download(ring.getUrl(), AppConfig.focusVoiceDir, new FileDownloader.DownloadListener2() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(FileInfo fileInfo) {
                    LogUtils.Logger.debug("dowload", fileInfo.getCurrentSize() + "/" + fileInfo.getFileSize());
                    // Progress is drawn as an arc of up to 360 degrees
                    int progress = (int) (fileInfo.getCurrentSize() * 360L / fileInfo.getFileSize());
                    circleProgressBar.setProgress(progress, "");
                }
            }, new ApiSubscriber() {
                public void handleFileInfo(FileInfo fileInfo) {
                }

                @Override
                public void onNext(Object object) {
                    FileInfo fileInfo = (FileInfo) object;
                    handleFileInfo(fileInfo);
                }

                @Override
                public void onCompleted() {
                    // The record that marks the ring downloaded is saved only now that the file is whole.
                    DownloadVoiceBean downloadVoiceBean = new DownloadVoiceBean();
                    downloadVoiceBean.setCode(ring.getCode());
                    // Status 0 is the value the binding and click code treat as a finished
                    // download.
                    downloadVoiceBean.setStatus(0);
                    downloadVoiceBean.setTitle(ring.getTitle());
                    // Each saved record gets a fresh random id; lookups go by URL, not by this id.
                    downloadVoiceBean.setId(UUID.randomUUID().toString());
                    downloadVoiceBean.setUrl(ring.getUrl());
                    TodoPlanRepository.getInstance().saveVoice(downloadVoiceBean);
                    // Clearing the flag and refreshing lets the row rebind into its downloaded
                    // state.
                    ring.setDownLoading(false);
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    downIm.setVisibility(View.INVISIBLE);
                    RingSelectAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onError(NetErrors.ApiException e) {
                    ToastUtils.showShortToast("下载失败");
                    // The flag is cleared so a later tap can retry, and the download icon is shown
                    // again.
                    ring.setDownLoading(false);
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    downIm.setVisibility(View.VISIBLE);
                    RingSelectAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
