/*
 * Wraps an inflated recording panel (tip text, chronometer, two progress bars, a touch image and a
 * WaveView) and turns presses on the touch image into start, finish and cancel callbacks. The host
 * drives the display through the public setters for tips, wave metrics and amplitude, wave start
 * and stop, progress and timer. The touch handler shares the recording flag, the progress bars and
 * the chronometer base with those setters. On release or cancel it resets both bars to zero and
 * rewinds the chronometer base, but only the host starts and stops the timer. Until
 * setUserActionCallback supplies a listener, touches do nothing at all.
 */
package com.calvovo.smarttool.widght;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class VoiceRecordView extends FrameLayout {

    private Context context;
    private TextView tipsText;
    private Chronometer chronometer;
    private ProgressBar progressBar1, progressBar2;
    private ImageView touchImage;
    private WaveView waveView;
    private UserActionCallback userActionCallback;
    /**
     * Holds the last value passed to setVoiceProgress. The touch handler zeroes the bars without
     * updating it.
     */
    private int voiceProgress;
    /**
     * Set when a press fires onRecordStart and cleared on release or cancel, so repeated
     * ACTION_DOWN events without a release fire only one start.
     */
    private boolean recording = false;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bindViews must run before setTouchListener, because the listener is attached to touchImage,
     * which bindViews looks up.
     */
    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bindViews();
        setTouchListener();
    }


    private void bindViews() {
        // Inflates into this frame itself, so the ids below are found among this view's own
        // children.
        inflate(context, R.layout.voice_record_layout, this);
        tipsText = (TextView) findViewById(R.id.tv_record_tips);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        progressBar1 = (ProgressBar) findViewById(R.id.pb_1);
        progressBar2 = (ProgressBar) findViewById(R.id.pb_2);
        touchImage = (ImageView) findViewById(R.id.imv_record_touch);
        waveView = (WaveView) findViewById(R.id.siri_wave);
    }


    private void setTouchListener() {
        touchImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onRecordTouch(v, event);
                // Returning false leaves the event unconsumed, so the ImageView's own onTouchEvent
                // also runs.
                return false;
            }
        });
    }


    public void setRecordTips(String tip) {
        this.tipsText.setText(tip);
    }

    /**
     * Copies the activity's default display metrics into the WaveView.
     */
    public void updateWaveMetrics(Activity activity) {
        //SiriWave
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        waveView.setDisplayMetrics(dm);
    }

    public void setWaveAmplitude(float amplitude) {
        // The float is truncated toward zero, so 0.9 becomes level 0 and 42.7 becomes 42.
        waveView.setLevel((int) amplitude);
    }

    public void startWave() {
        waveView.start();
    }

    public void stopWave(Activity activity) {
        waveView.stop();
    }

    public void setVoiceProgress(int voiceProgress) {
        this.voiceProgress = voiceProgress;
        progressBar1.setProgress(voiceProgress);
        progressBar2.setProgress(voiceProgress);
    }

    /**
     * With reset the base becomes now and the display counts from zero. Without it, counting stays
     * relative to the old base, so it includes any time spent stopped.
     */
    public void startTimer(boolean reset) {
        if (reset) {
            chronometer.setBase(SystemClock.elapsedRealtime());
        }
        chronometer.start();
    }

    /**
     * Rebasing after a reset stop makes a later startTimer(false) count from the moment of that
     * reset.
     */
    public void stopTimer(boolean reset) {
        chronometer.stop();
        if (reset) {
            chronometer.setBase(SystemClock.elapsedRealtime());
        }
    }

    private void onRecordTouch(View v, MotionEvent event) {
        if (userActionCallback != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (!recording) {
                    userActionCallback.onRecordStart();
                    recording = true;
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The base is rewound on every release, whether it finishes or cancels.
                chronometer.setBase(SystemClock.elapsedRealtime());
                // releasing after sliding up cancels the recording
                if (y - 0 < -50) {
                    userActionCallback.onRecordCancel();
                    recording = false;
                    progressBar1.setProgress(0);
                    progressBar2.setProgress(0);
                } else {
                    progressBar1.setProgress(0);
                    progressBar2.setProgress(0);
                    // On finish the bars are cleared before the callback, and on cancel after it.
                    userActionCallback.onRecordFinish();
                    recording = false;
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                // A system cancel is handled like a slide-up release: cancel callback, bars
                // zeroed, base rewound.
                userActionCallback.onRecordCancel();
                recording = false;
                progressBar1.setProgress(0);
                progressBar2.setProgress(0);
                chronometer.setBase(SystemClock.elapsedRealtime());

            }
        }
    }


    /**
     * Each release or cancel that reaches the handler fires exactly one of onRecordCancel or
     * onRecordFinish. onRecordStart fires only on a press made while not recording.
     */
    public interface UserActionCallback {
        void onRecordStart();
        void onRecordCancel();
        void onRecordFinish();
    }


    public void setUserActionCallback(UserActionCallback callback) {
        this.userActionCallback = callback;
    }

}
