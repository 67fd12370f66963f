/*
 * Shows a dialog that cannot be cancelled, with a tips line, a notice line and a left button. The
 * setters use views assigned in onCreate, so they need the dialog to be created first. showTips
 * shakes the tips text sideways to draw attention.
 */
package com.calvovo.smarttool.widght;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class FingerNoticeDialog extends Dialog {

    private TextView tipsText;
    private TextView noticeText;
    private Button leftButton;


    public FingerNoticeDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finger_notice);
        initViews();
        // Back and outside touches cannot close it, so closing is left to the left button's
        // listener.
        setCancelable(false);
    }

    private void initViews() {
        tipsText = findViewById(R.id.tvTips);
        noticeText = findViewById(R.id.tvTips_notice);
        leftButton = findViewById(R.id.btn_left);
    }

    /**
     * 设置左按钮的点击事件
     *
     * @param clickListener 点击事件监听器
     */
    public void setLeftClickListener(View.OnClickListener clickListener) {
        leftButton.setOnClickListener(clickListener);
    }

    public void showTips(String text) {
        tipsText.setText(text);
        // Moves through 30, -30, 30 and then 0 px over 300 ms, so the text ends where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipsText, "translationX", new float[]{30, -30, 30, 0});
        animator.setDuration(300);
        animator.start();
    }

    public void setNotice(String text) {
        noticeText.setText(text);
    }
}
