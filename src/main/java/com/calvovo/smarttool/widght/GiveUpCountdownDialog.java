/*
 * Asks the user to confirm giving up, keeping the give-up (left) button disabled while its label
 * counts down a 10-second CountDownTimer; the right button closes the dialog. startCountDown must
 * be called after onCreate has bound the buttons. The right-button handler and the dismiss
 * listener both cancel the timer through cancelCountDown, so no tick updates the label after
 * closing.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calvovo.smarttool.R;

public class GiveUpCountdownDialog extends Dialog {
    private Context context;

    private ImageView animView;
    private Button leftButton;
    private View lineView;
    private Button rightButton;
    private CountDownTimer countDownTimer;

    public GiveUpCountdownDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zuanzhu_close);
        animView = (ImageView) findViewById(R.id.anim_imageView);
        leftButton = (Button) findViewById(R.id.btn_left);
        lineView = findViewById(R.id.v_line);
        rightButton = (Button) findViewById(R.id.btn_right);
        // The left button stays inert until onFinish enables it, whatever listener
        // setLeftClickListener installs.
        leftButton.setEnabled(false);
        leftButton.setSelected(false);
        // Default handler; setRightClickListener replaces it, and a replacement still stops the
        // timer through the dismiss listener only if it dismisses.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        // A later setOnDismissListener call on this dialog would replace this one and leave the
        // timer running after close.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelCountDown();
            }
        });
    }

    public void startCountDown() {
        leftButton.setText("我要放弃 10s");
        // Ticks every 100 ms while the label shows whole seconds, e.g. 5,400 ms left gives 5400 /
        // 1000 = 5, so each number holds for about a second.
        countDownTimer = new CountDownTimer(10 * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                leftButton.setText("我要放弃 " + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Drops the seconds suffix and switches to the title colour before the button
                // becomes clickable.
                leftButton.setText("我要放弃");
                leftButton.setTextColor(context.getResources().getColor(R.color.title_color));
                leftButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * Clicks only arrive after onFinish has enabled the button.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
