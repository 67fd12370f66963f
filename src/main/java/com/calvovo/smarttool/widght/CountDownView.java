/*
 * Wraps a CountDownTimer in a TextView. Call setMillisInFuture before start; start then runs a
 * fresh timer that ticks each second and relays each tick and the end to the listener. The shown
 * text changes only through setShowText.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that counts down: start runs the timer for the set time and tells the listener when it
 * ends; the shown text is set by the caller.
 */
public class CountDownView extends TextView {

    public interface TimerCountDownListener {
        void onTimerTick(long millisUntilFinished);

        void onTimerFinish();
    }

    /**
     * Length of the countdown in milliseconds. start reads it when called, so a later change only
     * affects the next start.
     */
    private long millisInFuture;
    private CountDownTimer timer;
    private TimerCountDownListener listener;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setShowText(String text) {
        setText(text);
    }

    public void setTimerCountDownListener(TimerCountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Stops any running timer first so two timers never report to the listener at once.
        cancel();
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read on each tick, so a listener set after start still gets the
                // later callbacks.
                if (listener != null) {
                    listener.onTimerTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onTimerFinish();
                }
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Nulled so a second cancel, or the cancel inside start, does nothing.
            timer = null;
        }
    }
}
