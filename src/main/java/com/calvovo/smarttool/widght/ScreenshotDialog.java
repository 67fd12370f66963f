/*
 * Shows a just-taken screenshot at the top of the screen, with controls that close it, open the
 * feedback screen or open the share screen. setScreenshot writes to the image view found in
 * onCreate, so it must be called after the dialog is created. The bean it keeps supplies the saved
 * path that both actions pass on. Each action button first dismisses the dialog and then starts
 * its activity with the path in the extras.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScreenshotBean;
import com.calvovo.smarttool.ui.mine.ShareActivity;
import com.calvovo.smarttool.ui.mine.SuggestionActivity;

import java.io.ByteArrayOutputStream;

public class ScreenshotDialog extends Dialog implements View.OnClickListener {

    private FrameLayout closeLayout;
    private ImageView screenshotView;
    private Button feedbackButton, shareButton;

    private String imagePath;
    private Bitmap bitmap;
    /**
     * Source of the path for both actions; it is set only by setScreenshot, and only when the bean
     * carries a bitmap.
     */
    private ScreenshotBean screenshot;

    public ScreenshotDialog(Context context) {
        super(context, R.style.trans_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_screenshot_tips);
        initViews();
    }

    private void initViews() {
        Window win = getWindow();
        // Pinned to the top across the full width, and enters and leaves with the
        // dialog_top_fade_amin window animation.
        win.setGravity(Gravity.TOP);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialog_top_fade_amin);

        closeLayout = findViewById(R.id.fl_close);
        screenshotView = findViewById(R.id.imv_sreeenshot);
        feedbackButton = findViewById(R.id.btn_feedback);
        shareButton = findViewById(R.id.btn_screenshot_share);

        closeLayout.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void setImage(String imagePath, Bitmap image){
        if (image == null) {
            dismiss();
        }
        screenshotView.setImageBitmap(image);
        this.imagePath = imagePath;
        bitmap = image;
    }

    /**
     * A null bean, or one without a bitmap, closes the dialog instead of showing an empty preview
     * and leaves the stored screenshot unchanged.
     */
    public void setScreenshot(ScreenshotBean screenshot) {
        if (screenshot != null && screenshot.getBitmap() != null) {
            this.screenshot = screenshot;
            screenshotView.setImageBitmap(screenshot.getBitmap());
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each dismiss is guarded by isShowing, so a click that arrives after the dialog has
        // closed does not dismiss it a second time.
        if (v == feedbackButton) {
            if (isShowing()) {
                dismiss();
            }

            Bundle bundle = new Bundle();
            // The feedback screen gets the single saved path under the key image_list.
            bundle.putString("image_list", screenshot.getPath());

            Intent intent = new Intent(getContext(), SuggestionActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (v == shareButton) {
            if (isShowing()) {
                dismiss();
            }

            Bundle bundle = new Bundle();
            // Share gets the saved file's path, as feedback does, with share_type 1: the encoded
            // bitmap of a full screen would exceed the binder's limit on starting the activity.
            bundle.putString("image", screenshot.getPath());
            bundle.putInt("share_type", 1);

            Intent intent = new Intent(getContext(), ShareActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (v == closeLayout) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        return outStream.toByteArray();
    }
}
