/*
 * Shows a voice input panel with an animated volume display and reports speech recognition
 * outcomes to an InputStatusListener as number codes. startRecording builds a new recognizer whose
 * callbacks write the recognized text into the content view, drive the animator from volume
 * changes and report success or failure. stop, cancel and release act on that recognizer. The
 * final-result and exit callbacks share hasResult, so an exit after a result is not reported as a
 * failure.
 */
package com.calvovo.smarttool.ui.schedule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.speech.VoiceRecognizer;
import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.speech.model.RecognitionResult;
import com.calvovo.smarttool.widght.VoiceAnimator;

/***
 * 语音输入,按住录音并显示动画,结束录音后屏幕中显示语音结果
 */
public class VoiceInputView extends FrameLayout {

    private VoiceAnimator voiceAnimator; //动画view

    private ImageView pressButton; //按住说话的背景view

    private TextView contentText;   //识别结果
    private String recognizedText;
    private LinearLayout headerTipsLayout;
    private TextView cancelTipsText;
    private VoiceRecognizer recognizer;

    public VoiceInputView(Context context) {
        this(context, null);
    }

    public VoiceInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_voice_input, this);
        headerTipsLayout = (LinearLayout) findViewById(R.id.ll_header_tips);
        contentText = (TextView) findViewById(R.id.tv_content);
        cancelTipsText = (TextView) findViewById(R.id.tv_cancel_tips);
        voiceAnimator = (VoiceAnimator) findViewById(R.id.voiceAnimator);
        voiceAnimator.setAnimationMode(VoiceAnimator.AnimationMode.ANIMATION);
        pressButton = (ImageView) findViewById(R.id.imv_press_btn);

    }

    /**
     * Builds a new recognizer on each call and replaces the stored reference; its callbacks report
     * to inputStatusListener.
     */
    private void createRecognizer() {
        recognizer = new VoiceRecognizer.VoiceRecognizerBuilder(getContext())
                .setCallback(new RecognizeCallback() {

                    /**
                     * callback of recognizer start.
                     */
                    @Override
                    public void onBegin() {
                        super.onBegin();
                        contentText.setHint("");
                    }

                    /**
                     * callback of recognizer end.
                     */
                    @Override
                    public void onExit() {
                        super.onExit();
                        // Status 2 with no data is sent on exit only when no final result has set
                        // hasResult.
                        if (null != inputStatusListener && !hasResult) {
                            inputStatusListener.onStatusChanged(2, null);
                        }
                    }

                    @Override
                    public void onFinalResult(String[] newContents, RecognitionResult status) {
                        super.onFinalResult(newContents, status);
                        // The flag is set so that a later onExit does not also report a failure.
                        hasResult = true;
                        // Only the first candidate is kept, and it is sent with status 1.
                        recognizedText = newContents[0];
                        if (TextUtils.isEmpty(recognizedText))
                            contentText.setText("无识别结果!");
                        contentText.setText(recognizedText);
                        if (null != inputStatusListener) {
                            inputStatusListener.onStatusChanged(1, recognizedText);
                        }
                    }

                    @Override
                    public void onError(int errorMode, int action, String errorCode, String errorDesc,
                                              RecognitionResult recognitionResults) {
                        super.onError(errorMode, action, errorCode, errorDesc, recognitionResults);
                        // Every error first sends status 2, so for modes 1 and 2 the listener gets
                        // 2 and then 3, and for mode 10 it gets 2 and then 4. Mode 9 also shows a
                        // permission toast, and other modes stop at 2.
                        contentText.setText("无识别结果!");
                        if (null != inputStatusListener) {
                            inputStatusListener.onStatusChanged(2, null);
                        }
                        switch (errorMode) {
                            case 9:
                                ToastUtils.showShortToast("没有获得权限,请进入手机设置->应用管理->权限,进行设置");
                                break;
                            case 1:
                            case 2:
                                if (null != inputStatusListener) {
                                    inputStatusListener.onStatusChanged(3, null);
                                }
                                break;
                            case 10:
                                if (null != inputStatusListener) {
                                    inputStatusListener.onStatusChanged(4, null);
                                }
                                break;
                        }

                    }

                    @Override
                    public void onVolumeChanged(int volumn, int time) {
                        super.onVolumeChanged(volumn, time);
                        // The volume is applied 25 ms later through the view's post queue, divided
                        // by 100: a volume of 60 sets 0.6.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceAnimator.setValue((float) volumn / 100);
                            }
                        }, 25);
                    }
                }).build();
    }

    public void onPressMoved(float x, float y) {
    }

    public void resetTips() {
        contentText.setText(getResources().getString(R.string.voice_input_tips_text));
        recognizedText = null;
    }

    /**
     * Creates a fresh recognizer before starting it. stopRecording, cancelRecording and
     * releaseRecording use that instance, so startRecording must run first.
     */
    public void startRecording() {
        createRecognizer();
        recognizer.start();
    }

    public void stopRecording() {
        recognizer.stop();
    }

    public void cancelRecording() {
        recognizer.cancel();
    }

    public void releaseRecording() {
        recognizer.release();
    }

    InputStatusListener inputStatusListener;
    /**
     * Starts false and is set true by a final result; onExit reads it.
     */
    boolean hasResult = false;

    /**
     * Codes as sent by the callbacks: 1 with the recognized text, 2 for an exit or error without a
     * result, 3 after error modes 1 and 2, and 4 after error mode 10. Data is null except with 1.
     */
    public interface InputStatusListener {
        void onStatusChanged(int status, String data);
    }

    public void setInputStatusListener(InputStatusListener listener) {
        this.inputStatusListener = listener;
    }
}
