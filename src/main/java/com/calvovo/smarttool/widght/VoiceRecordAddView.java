/*
 * Records a voice clip with one button that first starts recording and then finishes it, showing
 * the elapsed time and a live level wave. A tap calls AudioRecorder.start(). The recorder's
 * onStarted callback posts MSG_AUDIO_PREPARED, which sets prepared and starts a background loop
 * that adds 0.1 to seconds every 100 ms and posts MSG_VOICE_CHANGED to refresh the time label and
 * pass the recorder's volume level to the VoiceLineView. The next tap either discards a clip
 * shorter than 0.6 s or stops it and reports its length and path to the AudioFinishListener.
 * resetState then clears prepared, which ends the loop.
 */
package com.calvovo.smarttool.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.audio.AudioRecorder;

import java.io.File;

public class VoiceRecordAddView extends FrameLayout implements AudioRecorder.OnStartedListener{
    private Context context;
    private TextView timeView;
    private TextView finishButton;
    private VoiceLineView waveView;
    /**
     * Elapsed recording time, added up in 0.1 s ticks by the timer thread and zeroed by
     * resetState.
     */
    private float seconds;
    private AudioFinishListener finishListener;
    /**
     * True from the start tap until resetState or a failed start; it lets onDetachedFromWindow
     * reset a recording whose onStarted has not arrived yet.
     */
    private boolean recordingStarted;
    private static final int STATE_IDLE=1;
    private static final int STATE_RECORDING=2;
    private static final int STATE_SAVED=3;
    private int state=STATE_IDLE;
    public interface AudioFinishListener{
        void onFinished(float seconds,String path);
    }
    private AudioRecorder recorder;
    /**
     * Set true only when the handler receives MSG_AUDIO_PREPARED and cleared by resetState; it
     * decides what the button does and keeps the timer loop running.
     */
    private boolean prepared=false;

    public VoiceRecordAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews();
        bindListeners();
        String dir = AppConfig.voiceDir;
        File dirFile=new File(dir);
        // Created up front so the recorder is given a directory that exists.
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        Log.i("VoiceRecordAddView",dir);
        recorder=AudioRecorder.getInstance(dir);
        recorder.setListener(this);

    }
    public VoiceRecordAddView(Context context) {
        this(context, null);
    }

    public VoiceRecordAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        inflate(context,R.layout.layout_voice_record,this);
        timeView = (TextView) findViewById(R.id.start_record);
        waveView = (VoiceLineView) findViewById(R.id.record_wave);
        finishButton = (TextView) findViewById(R.id.record_finish);
    }
    private void bindListeners() {

        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(prepared){
                    // Clips under 0.6 s, about six timer ticks, are thrown away with a too-short
                    // toast and never reported.
                    if(seconds<.6f){
                        ToastUtils.showShortToast("录制时间太短");
                        recorder.discard();
                    }else{
                        recorder.stop();
                        if(finishListener != null) {
                            // The reported length is the tick-counted seconds, not a value read
                            // from the recorder.
                            finishListener.onFinished(seconds, recorder.getOutputPath());
                        }
                    }
                    // Runs for both outcomes; besides resetting the labels, it calls
                    // recorder.stop() again and clears prepared, so the timer thread leaves its
                    // loop.
                    resetState();
                } else {
                    try {
                        recordingStarted = true;
                        // Registered again before each start, because onDetachedFromWindow sets
                        // the recorder's listener to null.
                        recorder.setListener(VoiceRecordAddView.this);
                        recorder.start();
                        finishButton.setText("完成");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("请检查麦克风权限是否打开");
                        recordingStarted = false;
                        finishButton.setText("开始");
                    }
                }
            }
        });
    }
    private static final int MSG_AUDIO_PREPARED=0x110;
    private static final int MSG_VOICE_CHANGED=0x111;
    private static final int MSG_DIALOG_DISMISS=0x112;
    private static final int MAX_LEVEL=50;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                case MSG_AUDIO_PREPARED:
                    Log.i("VoiceRecordAddView","MSG_AUDIO_PREPARED");
                    prepared=true;
                    // One new thread per started recording, running until prepared turns false.
                    new Thread(timerRunnable).start();

                    break;
                case MSG_VOICE_CHANGED:
                    Log.i("VoiceRecordAddView","MSG_VOICE_CHANGED");
                    // Same formatting as the playback view: the label stays 00:00 until more than
                    // 1 s has passed, and 75.3 s, for example, shows 01:15.
                    if (seconds > 1) {
                        if (seconds<60) {
                            timeView.setText("00:"+(seconds < 10 ? ("0" + (int)seconds) : (int)seconds));
                        } else {
                            int minutes= (int) (seconds/60);
                            int secondLeft= (int) (seconds%60);
                            if(minutes>10){
                                timeView.setText(minutes + ":" + (secondLeft < 10 ? ("0" + secondLeft) : secondLeft));
                            }else {
                                timeView.setText("0"+minutes + ":" + (secondLeft < 10 ? ("0" + secondLeft) : secondLeft));
                            }
                        }
                    }
                    Log.i("VoiceRecordAddView",""+recorder.getVolumeLevel(100));
                    // Asks the recorder for a level scaled to 100; with its default attributes,
                    // VoiceLineView ignores levels of 16 or less.
                    waveView.setVolume(recorder.getVolumeLevel(100));
                    break;
                case MSG_DIALOG_DISMISS:
                    Log.i("VoiceRecordAddView","MSG_DIALOG_DIMISS");
                    break;
            }
            super.handleMessage(message);
        }

    };
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps 100 ms, then adds 0.1 s and posts an update, so time is counted in
            // ticks rather than read from a clock.
            while (prepared){
                try {
                    Thread.sleep(100);
                    seconds+=0.1f;
                    messageHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    public void onStarted() {
        // The recorder's callback is passed through the handler, so prepared is set and the timer
        // started on the handler's thread.
        messageHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    public void setAudioFinshRecoderListener(AudioFinishListener listener){
        finishListener=listener;
    }
    /**
     * Returns the view to idle: clears both flags and the time, restores the start label and
     * 00:00, and stops the recorder.
     */
    public void resetState()
    {
        prepared=false;
        recordingStarted=false;
        seconds=0;
        finishButton.setText("开始");
        timeView.setText("00:00");
        recorder.stop();
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recorder.setListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops queued prepared and update messages, so none reach the views after detach.
        messageHandler.removeCallbacksAndMessages(null);
        if (prepared) {
            // A recording in progress is discarded, not reported, when the view leaves the window.
            recorder.discard();
        }
        if (prepared || recordingStarted) {
            resetState();
        }
        // Cleared so the recorder stops calling back into a detached view; onAttachedToWindow
        // registers it again.
        recorder.setListener(null);
        super.onDetachedFromWindow();
    }
}
