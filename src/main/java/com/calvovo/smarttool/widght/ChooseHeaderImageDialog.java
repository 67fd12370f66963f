/*
 * Shows a bottom-anchored, non-cancelable sheet whose image container is stretched to the full
 * screen width. The cancel entry dismisses it, and the caller supplies the action for the
 * get-image entry. Views are looked up in onCreate, so setGetImageListener works only after the
 * dialog has been shown.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class ChooseHeaderImageDialog extends Dialog {
    private TextView getImageView;
    private TextView cancelImageView;
    private LinearLayout imageContainer;

    private Context context;

    public ChooseHeaderImageDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_header_image);

        imageContainer = (LinearLayout) findViewById(R.id.linear_image);

        getImageView = (TextView) findViewById(R.id.get_image);

        cancelImageView = (TextView) findViewById(R.id.cancel_image);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);
        this.setCancelable(false);

        // The cast requires the container's parent in the layout to be a FrameLayout. Width is set
        // to the display width in pixels, for example 1080 on a 1080-pixel-wide screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        imageContainer.setLayoutParams(params);

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseHeaderImageDialog.this.dismiss();
            }
        });
    }

    /**
     * getImageView is null until onCreate runs, so call this after show().
     */
    public void setGetImageListener(View.OnClickListener listener) {
        getImageView.setOnClickListener(listener);
    }
}
