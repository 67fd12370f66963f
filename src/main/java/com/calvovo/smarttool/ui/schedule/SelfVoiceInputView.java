/*
 * Runs a press-to-talk voice overlay. Pressing the mic starts speech recognition and a 17-second
 * countdown; dragging off the button and releasing cancels. A final recognition result is sent to
 * the server for semantic analysis, and the resulting bean goes to SemanticResultListener. A
 * single int status drives the view: setActionStatus stores it, updates the hint texts, then
 * starts or ends recognition and the wave. Touch events and the countdown both move the status,
 * but the countdown moves it only while recognition has not begun and no text is held. Statuses 4
 * and 5 hide the view; 4 releases the recognizer and 5 stops it.
 */
package com.calvovo.smarttool.ui.schedule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.widght.LoadingDialog;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.SemanticAnalyzerBean;
import com.calvovo.smarttool.speech.model.RecognitionResult;
import com.calvovo.smarttool.speech.callback.RecognizeCallback;
import com.calvovo.smarttool.utils.ViewFadeUtils;
import com.calvovo.smarttool.utils.ViewGeometry;
import com.calvovo.smarttool.widght.WaveView;

import io.codetail.widget.RevealFrameLayout;

import java.util.HashMap;
import java.util.Map;

public class SelfVoiceInputView extends RevealFrameLayout {

    private View maskView;
    private ImageView micButton;

    private FrameLayout closeLayout; //关闭布局
    private TextView contentText;   //识别结果
    private TextView tipsText;   //提示内容
    private TextView sampleTipsText; //举例说明
    private WaveView waveView; //波形view
    /**
     * Static, so all instances share these two drawables; each initView reloads them from that
     * view's resources.
     */
    private static Drawable homeDrawable; //按钮的默认背景
    private static Drawable cancelDrawable; //按钮的取消背景
    private CountDownTimer countDownTimer;
    private Display display;
    /**
     * 0 is the opening prompt and 1 is listening. 2 means the finger is off the button and 3 that
     * it is back on it. 4 and 5 are closed, and 6 to 8 are the no-voice prompts set by the
     * countdown.
     */
    private int status = 0;
    private String recognizedText;
    private SpeechRecognizerHelper voiceRecognizer;
    /**
     * Set true by the recognizer's onBegin and cleared on close; while it is true,
     * advanceIdleStatus does nothing.
     */
    private boolean recognitionStarted = false;
    private SemanticResultListener voiceInputListener;

    public SelfVoiceInputView(Context context) {
        this(context, null);
    }

    public SelfVoiceInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfVoiceInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_voice_input, this);
        maskView = findViewById(R.id.mask);
        micButton = (ImageView) findViewById(R.id.imv_press_btn);
        waveView = (WaveView) findViewById(R.id.siri_wave);
        contentText = (TextView) findViewById(R.id.tv_content);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        sampleTipsText = (TextView) findViewById(R.id.tv_sample_tips);
        closeLayout = (FrameLayout) findViewById(R.id.fl_close);

        micButton.setVisibility(VISIBLE);
        closeLayout.setVisibility(VISIBLE);

        homeDrawable = getResources().getDrawable(R.drawable.icon_voice_homesuspend);
        cancelDrawable = getResources().getDrawable(R.drawable.icon_voice_cancel);

        display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        setupListeners();
    }


    /**
     * Fades to the given visibility through ViewFadeUtils. The close button uses this, while
     * statuses 4 and 5 hide the view at once.
     */
    public void setVisibilityAnimated(int visibility) {
        ViewFadeUtils.fadeVisibility(this, visibility);
    }

    private void setupListeners() {
        micButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return handleTouch(view, event);
            }
        });

        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibilityAnimated(GONE);
            }
        });

        // The empty listener makes the mask clickable, so it consumes clicks and they do not reach
        // views beneath it.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Always returns true so the button keeps receiving the whole gesture. Down starts listening
     * and the countdown. Move uses raw screen coordinates: leaving the button from status 1 or 3
     * shows the cancel icon and sets 2, and coming back from 2 sets 3. Up cancels the timer.
     * Status 2 then becomes 4 (release); 1, 3 or an idle prompt becomes 5 (stop); 0, 4 and 5 stay
     * as they are. Cancel always goes to 4.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            micButton.setImageDrawable(homeDrawable);
            setActionStatus(1);
            startCountDown();
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (ViewGeometry.isPointInView(view, event.getRawX(), event.getRawY())) {
                if (status == 2) {
                    micButton.setImageDrawable(homeDrawable);
                    setActionStatus(3);
                }
            } else {
                if (status == 1 || status == 3) {
                    micButton.setImageDrawable(cancelDrawable);
                    setActionStatus(2);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            micButton.setImageDrawable(homeDrawable);
            if (status != 0) {
                if (status == 4 || status == 5) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else if (status == 2) {
                    micButton.setImageDrawable(homeDrawable);
                    setActionStatus(4);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else {
                    micButton.setImageDrawable(homeDrawable);
                    setActionStatus(5);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            micButton.setImageDrawable(homeDrawable);
            setActionStatus(4);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        return true;
    }

    /**
     * The field is stored first because updateHintText and applyStatusAction both switch on the
     * field, not on a parameter.
     */
    public void setActionStatus(int status) {
        this.status = status;
        updateHintText();
        applyStatusAction();
    }

    /**
     * Only statuses 1, 4 and 5 act here; the others change only text. Status 1 starts the wave and
     * creates the recognizer the first time, then reuses it on later presses.
     */
    private void applyStatusAction() {
        switch (status) {
            case 1: //开始识别
                applyDisplayMetrics();
                if (voiceRecognizer == null) {
                    voiceRecognizer = new SpeechRecognizerHelper(getContext(), createRecognizerCallback());
                }
                voiceRecognizer.start();
                break;

            case 4: //关闭
                stopWave();
                this.setVisibility(GONE);
                // Clearing the text and the flag lets the countdown's idle steps run again on the
                // next press.
                recognizedText = null;
                recognitionStarted = false;
                if (voiceRecognizer != null) {
                    voiceRecognizer.release();
                }
                break;
            case 5: //关闭
                stopWave();
                this.setVisibility(GONE);
                recognizedText = null;
                recognitionStarted = false;
                if (voiceRecognizer != null) {
                    voiceRecognizer.stop();
                }
                break;
        }
    }

    /**
     * Status 0 restores the sample tips and the opening prompt. Statuses 1 to 3 change only the
     * lower tip, 6 to 8 change only the main text, and 4 and 5 leave all texts as they are.
     */
    private void updateHintText() {
        switch (status) {
            case 0:
                sampleTipsText.setVisibility(View.VISIBLE);
                contentText.setText("请说出你的日程");
                tipsText.setText("上滑取消返回首页");
                break;
            case 1:
                tipsText.setText("上滑取消返回首页");
                break;
            case 2:
                tipsText.setText("松开手指,取消输入");
                break;
            case 3:
                tipsText.setText("上滑取消返回首页");
                break;
            case 6:
                contentText.setText("您请说,我在听...");
                break;
            case 7:
                contentText.setText("没有听到您的声音,是误操作吗?");
                break;
            case 8:
                contentText.setText("没有听到您的声音,本次录入取消");
                break;
        }
    }

    /**
     * Reads the default display metrics on each start and passes them to the wave view.
     */
    private void applyDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        waveView.start(metrics);
    }

    private void setWaveLevel(int level) {
        waveView.setLevel(level);
    }

    private void stopWave() {
        waveView.stop();
    }

    public boolean isRecognitionStarted() {
        return recognitionStarted;
    }

    /**
     * 用户说话后,请求服务端进行语义识别分析
     *
     * @param content 用户说话的内容
     */
    public void requestSemanticAnalysis(String content) {
        // A loading dialog covers the request and is dismissed on both success and error.
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        // The spoken text is wrapped as a JSON object with a single "text" key and sent as the
        // data for the semantic analyzer code.
        HashMap<String, String> map = new HashMap();
        map.put("text", content);
        String data = JsonUtils.getInstance().getParser().toJson(map);
        Map<String, String> param = RequestParams.buildParams(ApiCode.SemanticAnalyzer.getNo(), data, null, null);
        SmartToolApplication.getLoginNetClient()
                .analyzeSemantics(param)
                .subscribe(new ApiSubscriber<BaseResult<SemanticAnalyzerBean>>() {
            @Override
            public void onError(NetErrors.ApiException ex) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(ex.getMessage());
            }

            @Override
            public void onNext(BaseResult<SemanticAnalyzerBean> result) {
                loadingDialog.dismiss();
                // The listener hears only successful results, but status 5 is set either way,
                // which hides the view and stops the recognizer. On error the status is left
                // unchanged.
                if (result.isSuccessful()) {
                    SemanticAnalyzerBean analyzerBean = result.getResult();
                    if (voiceInputListener != null) {
                        voiceInputListener.onSemanticResult(analyzerBean);
                    }
                }
                setActionStatus(5);
            }
        });
    }


    /**
     * 语音识别状态回调.
     */
    protected RecognizeCallback createRecognizerCallback() {
        return new RecognizeCallback() {

            @Override
            public void onReady() {
                super.onReady();
            }

            @Override
            public void onBegin() {
                super.onBegin();
                recognitionStarted = true;
                sampleTipsText.setVisibility(View.GONE);
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }

            @Override
            public void onFinalResult(String[] newContents, RecognitionResult status) {
                super.onFinalResult(newContents, status);
                // Only the first candidate is used: it is shown and then sent for semantic
                // analysis.
                recognizedText = newContents[0];
                contentText.setText(recognizedText);
                requestSemanticAnalysis(recognizedText);
            }

            @Override
            public void onError(int errorCode, int subError, String subCode, String localError, RecognitionResult result) {
                super.onError(errorCode, subError, subCode, localError, result);
                // Only a non-empty sub-code is shown as a toast; the status is not changed.
                if (!TextUtils.isEmpty(subCode)) ToastUtils.showShortToast(subCode);
            }

            @Override
            public void onVolumeChanged(int level, int time) {
                super.onVolumeChanged(level, time);
                //设置波形效果
                setWaveLevel(level);
            }

            @Override
            public void onExit() {
                super.onExit();

            }

            @Override
            public void onPartialResult(String partial) {
                super.onPartialResult(partial);

            }
        };
    }

    //开始倒计时,如果说话处于某种状态,比如没有说话,或是取消输入等
    public void startCountDown() {
        // Ticks come about once a second for 17 s. The whole seconds left, found by long division,
        // are divided by 5 to pick the steps: 10 999 ms left gives 10 / 5 = 2.0, 5 s gives 1.0,
        // and 4 to 1 s give 0.8 down to 0.2. Each of these ticks calls advanceIdleStatus. From
        // status 1, a silent press therefore moves to 6, 7, 8 and then 4, and the next step
        // cancels the timer.
        countDownTimer = new CountDownTimer(17000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                float sec = millisUntilFinished / 1000L / 5.0F;
                LogUtils.Logger.log("CountDown", "sec = " + sec);
                if (sec == 2) {
                    advanceIdleStatus();
                } else if (sec == 1) {
                    advanceIdleStatus();
                } else if (sec < 1 && sec > 0) {
                    advanceIdleStatus();
                }
            }

            @Override
            public void onFinish() {
                advanceIdleStatus();
            }
        }.start();
    }

    /**
     * Does nothing once recognition has begun or text is held. Statuses 2 and 3 have no case, so
     * ticks that arrive while the finger is off the button or back on it change nothing.
     */
    private void advanceIdleStatus() {
        if (!recognitionStarted && TextUtils.isEmpty(recognizedText)) {
            switch (status) {
                case 0:
                    setActionStatus(1);
                    break;
                case 1:
                    setActionStatus(6);
                    break;
                case 6:
                    setActionStatus(7);
                    break;
                case 7:
                    setActionStatus(8);
                    break;
                case 8:
                    setActionStatus(4);
                    break;
                case 4:
                case 5:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    break;

            }
        }
    }

    public void setVoiceInputListener(SemanticResultListener listener) {
        this.voiceInputListener = listener;
    }

    /**
     * Receives the analyzer bean only when the server reply is successful.
     */
    public interface SemanticResultListener {
        void onSemanticResult(SemanticAnalyzerBean result);
    }
}
