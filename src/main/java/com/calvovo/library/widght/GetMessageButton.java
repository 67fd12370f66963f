/*
 * Button that runs a one-second countdown on a worker thread, showing the remaining seconds and
 * staying disabled until the run ends. The worker loop posts tick and finish messages to a Handler
 * created on the constructing thread, which updates the text, enabled and selected state and
 * notifies a CountDownListener. A Thread can be started only once, so the finish branch builds a
 * fresh Thread for the next start call. startCountdown or startResendCountdown begins a run, and
 * stopCountdown clears the running flag that the loop checks.
 */
package com.calvovo.library.widght;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

public class GetMessageButton extends Button {

    private int countdown;
    /**
     * These values are only compared as message what-codes in handleMessage, to tell a tick from
     * the end of a run.
     */
    private final int tickMessage = 1245843;
    private final int finishMessage = 160579;
    private boolean running = true;
    private Thread countDownThread;
    private Handler handler;
    private Runnable countDownRunnable;
    private boolean resendMode = false;//是否为重新发送模式
    private int initialCountdown = 60;//初始倒计时
    private String originalText;
    private CountDownListener countDownListener;

    public GetMessageButton(Context context) {
        super(context);

        init();
    }

    public GetMessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public GetMessageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        countdown = 60;
        initialCountdown = 60;
        // The label is captured once at construction, so the finish step restores the text that
        // was set before init ran.
        originalText = (String) this.getText();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == tickMessage) {

                    GetMessageButton.this.setEnabled(false);
                    GetMessageButton.this.setSelected(true);
                    // In resend mode the label is the resend prefix followed by the seconds;
                    // otherwise it reads like "42s".
                    GetMessageButton.this.setText(resendMode ? "重新发送" + countdown : countdown + "s");
                    if (countDownListener != null) {
                        countDownListener.onTick(countdown);
                    }
                } else if (msg.what == finishMessage) {
                    GetMessageButton.this.setEnabled(true);
                    GetMessageButton.this.setSelected(false);
                    GetMessageButton.this.setText(originalText + "");
                    countDownThread = new Thread(countDownRunnable);
                }
            }

        };

        countDownRunnable = new Runnable() {

            @Override
            public void run() {
                // Each pass posts a tick with the current value, sleeps one second, then
                // decrements. Starting at 60, this shows 60 down to 1 and leaves the loop when the
                // count reaches 0. Clearing running ends the loop at the next check after the
                // current sleep.
                while (running) {
                    try {

                        handler.sendEmptyMessage(tickMessage);
                        Thread.sleep(1000);
                        countdown--;

                        if (countdown <= 0) {
                            break;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(finishMessage);
                    }
                }

                // The finish message is posted on every exit, whether the count ran out or running
                // was cleared.
                handler.sendEmptyMessage(finishMessage);
            }
        };

        countDownThread = new Thread(countDownRunnable);

    }


    public void startCountdown() {
        running = true;

        // Starts from 60 whatever setCountdown stored.
        countdown = 60;
        setEnabled(false);
        // isAlive keeps an already counting thread from being started again. The field holds the
        // instance replaced after each finish.
        if (!countDownThread.isAlive()) {
            countDownThread.start();
        }

    }

    public void startResendCountdown() {
        resendMode = true;
        running = true;

        countdown = 60;
        setEnabled(false);
        if (!countDownThread.isAlive()) {
            countDownThread.start();
        }

    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
        initialCountdown = countdown;
    }

    public void stopCountdown() {
        running = false;
        setEnabled(true);
        countdown = initialCountdown;

    }


    public void setOnCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public interface CountDownListener {
        void onTick(int time);

    }
}
