/*
 * Non-cancelable notice dialog with a title image, title, detail text, confirm text and a bottom
 * line, all filled through chainable setters. Views are found only in onCreate, so the setters
 * need the dialog created or shown first.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class NoticeDialog extends Dialog {

    private TextView confirmText;
    private TextView bottomText;
    private TextView detailText;
    private TextView titleText;
    private ImageView closeImage;
    private ImageView titleImage;
    private Context context;

    public NoticeDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_notice);
        closeImage = (ImageView) findViewById(R.id.im_closedialog);
        titleImage = (ImageView) findViewById(R.id.im_titleImage);
        titleText = (TextView) findViewById(R.id.tv_title);
        detailText = (TextView) findViewById(R.id.tv_detail);
        bottomText = (TextView) findViewById(R.id.tv_bottom);
        confirmText = (TextView) findViewById(R.id.tv_confirm);

        // The back key and outside taps do not close it, so the close image or a confirm handler
        // is the only way out.
        this.setCancelable(false);
        // The default close handler, which setCloseListener replaces.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public NoticeDialog setTitleImage(int resource) {
        titleImage.setImageResource(resource);
        return this;
    }

    public NoticeDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public NoticeDialog setDetail(String detail) {
        detailText.setText(detail);
        return this;
    }

    /**
     * Takes Gravity constants such as Gravity.CENTER or Gravity.LEFT.
     */
    public NoticeDialog setDetailGravity(int gravity) {
        detailText.setGravity(gravity);
        return this;
    }

    public NoticeDialog setConfirmText(String confirm) {
        confirmText.setText(confirm);
        return this;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public NoticeDialog setBottomVisibility(int visibility) {
        bottomText.setVisibility(visibility);
        return this;
    }

    /**
     * Confirm has no default handler, so without one tapping it does nothing, and a supplied
     * handler must dismiss the dialog itself if it should close.
     */
    public NoticeDialog setConfirmListener(View.OnClickListener listener) {
        confirmText.setOnClickListener(listener);
        return this;
    }

    /**
     * Replaces the default dismiss, so a custom handler must call dismiss() itself to keep the
     * close button working.
     */
    public NoticeDialog setCloseListener(View.OnClickListener listener) {
        closeImage.setOnClickListener(listener);
        return this;
    }
}
