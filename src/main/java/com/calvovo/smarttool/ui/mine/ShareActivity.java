/*
 * Shows five share targets and a cancel button. A tap maps the pressed view to a SHARE_MEDIA
 * platform and hands content chosen from the intent extras to ShareUtils. The extras are read once
 * in setUpDatas into a Bundle that every later tap reuses. One listener reports each outcome with
 * a toast.
 */
package com.calvovo.smarttool.ui.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.SystemConfig;
import com.calvovo.smarttool.utils.ShareUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share sheet. A "url" extra shares that link (title, extra_content, image_list as thumbnail);
 * otherwise a picture ("share_image" bytes or an "image" file path) is shared; with neither, the
 * app's download link from the system config is shared (e.g. share_type 4: invite friends for
 * make-up cards).
 */
public class ShareActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView weixinText, circleText, qqText, qzoneText, smsText, cancelText;
    private Bundle extras;

    @Override
    protected int generateLayout() {
        return R.layout.activity_share;
    }

    @Override
    protected void setUpViews() {
        weixinText = (TextView) findViewById(R.id.share_weixin);
        circleText = (TextView) findViewById(R.id.share_circle);
        qqText = (TextView) findViewById(R.id.share_qq);
        qzoneText = (TextView) findViewById(R.id.share_qzone);
        smsText = (TextView) findViewById(R.id.share_sms);
        cancelText = (TextView) findViewById(R.id.share_cancel);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("分享");
        // Falls back to an empty Bundle so the getString calls in onClick have a Bundle to read
        // even when the activity starts without extras.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    }

    @Override
    protected void setListenner() {
        weixinText.setOnClickListener(this);
        circleText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        qzoneText.setOnClickListener(this);
        smsText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA media;
        // Views are compared by identity against the fields found in setUpViews. Only these six
        // get this listener, so the else branch is reached only by cancelText, which closes the
        // sheet without sharing.
        if (v == weixinText) {
            media = SHARE_MEDIA.WEIXIN;
        } else if (v == circleText) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (v == qqText) {
            media = SHARE_MEDIA.QQ;
        } else if (v == qzoneText) {
            media = SHARE_MEDIA.QZONE;
        } else if (v == smsText) {
            media = SHARE_MEDIA.SMS;
        } else {
            finish();
            return;
        }
        // The title defaults to the app name and the content to an empty string. The fallback
        // branch below ignores both and takes title and content from the system config instead.
        String title = extras.getString("title", getString(R.string.app_name));
        String content = extras.getString("extra_content", "");
        byte[] imageBytes = extras.getByteArray("share_image");
        String imagePath = extras.getString("image");
        // A non-empty url wins even when an image is also passed. After that, image bytes are
        // preferred over an image path. Only when all three are absent is the system config's link
        // shared.
        if (!TextUtils.isEmpty(extras.getString("url"))) {
            ShareUtils.shareWebLinkWithImage(this, media, extras.getString("url"), content, title,
                    extras.getString("image_list"), shareListener);
        } else if (imageBytes != null || !TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = imageBytes != null ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length)
                    : BitmapFactory.decodeFile(imagePath);
            ShareUtils.shareImage(this, media, content, title, bitmap, shareListener);
        } else {
            // The static config is read at tap time, so the link reflects whatever config was
            // loaded last.
            SystemConfig config = AppConfig.systemConfig;
            ShareUtils.shareWebLinkWithImage(this, media, config.getShareurl(), config.getSharecontent(),
                    config.getSharetitle(), config.getShareimg(), shareListener);
        }
    }

    /**
     * One listener instance serves every platform and never looks at its platform argument, so
     * each platform gets the same toasts.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShortToast("分享成功");
            // Only success finishes the activity. Error and cancel just toast and leave the sheet
            // open for another platform.
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShortToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShortToast("分享已取消");
        }
    };
}
