package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.upload.OssUploader;
import com.calvovo.smarttool.upload.UploadHelper;

import java.io.File;

public class UploadImageView extends FrameLayout {
    private ImageView imageView;
    private View maskView;
    private CircleProgressBar progressView;

    public UploadImageView(Context context) {
        this(context, null);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_pic_item, this);
        imageView = findViewById(R.id.imv_pic_preview);
        maskView = findViewById(R.id.v_mask);
        progressView = findViewById(R.id.circ_progress);
    }

    public void setImageUrl(String imageUrl) {
        // Already-uploaded images show no mask and no progress ring.
        maskView.setVisibility(GONE);
        progressView.setVisibility(GONE);
        ImageLoader.loadUrl(imageUrl, imageView);
    }

    public void upload(final TodoUnitData todoData, final String picUrl, final int position,
                       final UploadResultListener listener) {
        setProgressVisibility(true);
        ImageLoader.loadFile(getContext(), new File(picUrl), imageView);
        UploadHelper.uploadTodoFile(getContext(), picUrl,
                UserPrefs.getDefaultInstance().getMobile(), String.valueOf(todoData.getId()),
                new OssUploader.UploadCallback() {

                    @Override
                    public void onComplete(final String remoteUrl) {
                        setProgressVisibility(false);
                        if (null != listener) {
                            // position is echoed back unchanged so the caller can match the result
                            // to its own list item.
                            listener.onUploadSuccess(position, remoteUrl);
                        }
                    }

                    @Override
                    public void onProgress(long totalSize, long currentSize) {
                        // Scales bytes to the range 0 to 360, using long math so large sizes don't
                        // overflow int: 50 of 200 bytes gives 90, a finished upload gives 360.
                        long progress = 360L * currentSize / totalSize;
                        updateProgress(progress);
                    }

                    @Override
                    public void onError() {
                        setProgressVisibility(false);
                        if (null != listener) {
                            listener.onUploadFailed(position);
                        }
                    }
                });
    }

    private void setProgressVisibility(final boolean visibility) {
        // Runs on whichever activity is on top at call time, not necessarily the one holding this
        // view.
        SmartToolApplication.getInstance()
                .getTopActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        maskView.setVisibility(visibility ? VISIBLE : GONE);
                        progressView.setVisibility(visibility ? VISIBLE : GONE);
                    }
                });
    }

    private void updateProgress(final long progress) {
        SmartToolApplication.getInstance()
                .getTopActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress((int) progress, "");
                    }
                });
    }

    public interface UploadResultListener {
        void onUploadSuccess(int position, String remoteUrl);

        void onUploadFailed(int position);
    }
}
