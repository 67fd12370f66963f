/*
 * A reusable notice dialog that is centred, fills the screen width and animates in. It has a title
 * image, a title, a detail text, two buttons and a close icon. Each setter returns the dialog, so
 * calls can be chained, but they all touch views bound in onCreate and so must come after show().
 * Both buttons have no click handling until the host supplies it. The close icon dismisses the
 * dialog by default.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class FrequencyNoticeDialog extends Dialog {

    private Context context;

    private ImageView closeImage;
    private ImageView titleImage;
    private TextView titleText;
    private TextView detailText;
    private Button leftButton;
    private Button rightButton;

    public FrequencyNoticeDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_frequen_notice);
        Window window = getWindow();
        //系统默认dialog从中间弹出
        window.setGravity(Gravity.CENTER);
        // The width is match-parent and the height wrap-content, so the dialog spans the screen
        // horizontally and is only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //动画
        window.setWindowAnimations(R.style.dialog_anim_style);
        closeImage = findViewById(R.id.im_closedialog);
        titleImage = findViewById(R.id.im_titleImage);
        titleText = findViewById(R.id.tv_title);
        detailText = findViewById(R.id.tv_detail);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        // With cancelable set, the back key and the dialog's cancel path close it too, not only
        // the close icon.
        setCancelable(true);

        // This default only dismisses. setCloseClickListener replaces it entirely, so a
        // replacement listener has to call dismiss() itself if the dialog should close.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each setter returns this for chaining. The view fields are still null until onCreate has
     * run.
     */
    public FrequencyNoticeDialog setTitleImageResource(int imageResource) {
        titleImage.setImageResource(imageResource);
        return this;
    }

    public FrequencyNoticeDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public FrequencyNoticeDialog setDetail(String detail) {
        detailText.setText(detail);
        return this;
    }

    public FrequencyNoticeDialog setDetailGravity(int gravity) {
        detailText.setGravity(gravity);
        return this;
    }

    public FrequencyNoticeDialog setLeftText(String text) {
        leftButton.setText(text);
        return this;
    }

    public FrequencyNoticeDialog setLeftEnabled(boolean enabled){
        leftButton.setEnabled(enabled);
        return this;
    }

    public FrequencyNoticeDialog setRightEnabled(boolean enabled){
        rightButton.setEnabled(enabled);
        return this;
    }

    public FrequencyNoticeDialog setRightText(String text) {
        rightButton.setText(text);
        return this;
    }


    public FrequencyNoticeDialog setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        return this;
    }

    public FrequencyNoticeDialog setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }

    public FrequencyNoticeDialog setCloseClickListener(View.OnClickListener listener){
        closeImage.setOnClickListener(listener);
        return this;
    }
}
