/*
 * Draws a video control bar with play/pause, expand/shrink, a seek bar and a current/total time
 * label, and forwards user actions to a ControlListener. The view handles its own clicks and seek
 * bar changes and turns them into SeekState events, play toggles and page toggles. The player
 * drives it back through setProgressAndBuffer, setPlayState, setPageType and updateTimeText. It
 * starts in the SHRINK page type and the PAUSE play state.
 */
package com.calvovo.smarttool.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvovo.smarttool.R;

import java.util.Locale;

/**
 * Description : 自定义控制器外观布局
 * 时间 / 当前进度条 / 播放 - 暂停 / 全屏(小屏)
 *
 */
public class VideoMediaController extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * 将事件暴露给外部
     */
    private ControlListener controlListener;

    public enum SeekState {START, DOING, STOP}

    public enum PlayState {PLAY, PAUSE}

    public enum PageType {EXPAND, SHRINK}

    /**
     * 控制器按钮
     */
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView timeText;
    private ImageView expandButton;
    private ImageView shrinkButton;

    /**
     * 拖动到某个进度之后的回调事件
     *
     * @param seekBar  进度条
     * @param progress 当前进度
     * @param fromUser 是否是用户手动滑动的
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code, such as through setProgressBar, is not forwarded; only user
        // drags produce DOING events.
        if (fromUser) {
            controlListener.onSeekStateChanged(SeekState.DOING, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // controlListener is called without a null check, so setMediaControl must run before the
        // user can touch the bar or the buttons.
        controlListener.onSeekStateChanged(SeekState.START, 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controlListener.onSeekStateChanged(SeekState.STOP, 0);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pause) {
            controlListener.onPlayToggle();
        } else if (v.getId() == R.id.expand) {
            // Expand and shrink both map to the same toggle; which of them is visible comes from
            // setPageType.
            controlListener.onPageToggle();
        } else if (v.getId() == R.id.shrink) {
            controlListener.onPageToggle();
        }
    }

    public void setProgressBar(int progress) {
        // Out-of-range values are clamped: -5 becomes 0 and 130 becomes 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        seekBar.setProgress(progress);
    }

    public void setProgressAndBuffer(int percent, int bufferPercent) {
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }
        if (bufferPercent < 0) {
            bufferPercent = 0;
        }
        if (bufferPercent > 100) {
            bufferPercent = 100;
        }
        seekBar.setProgress(percent);
        seekBar.setSecondaryProgress(bufferPercent);
    }

    public void setPlayState(PlayState playState) {
        // PLAY shows the pause icon and any other state shows the play icon, so the button always
        // shows the next action.
        playButton.setImageResource(playState.equals(PlayState.PLAY) ? R.drawable.biz_video_pause : R.drawable.biz_video_play);
    }

    public void setPageType(PageType pageType) {
        // EXPAND hides the expand button and shows shrink; SHRINK does the reverse, so only one of
        // the two is visible.
        expandButton.setVisibility(pageType.equals(PageType.EXPAND) ? GONE : VISIBLE);
        shrinkButton.setVisibility(pageType.equals(PageType.SHRINK) ? GONE : VISIBLE);
    }

    public void updateTimeText(int curProgress, int maxProgress) {
        timeText.setText(buildTimeText(curProgress, maxProgress));
    }

    /**
     * Resets the bar, shows 00:00 over the given total and switches the icon back to play.
     */
    public void resetProgress(int maxProgress) {
        seekBar.setProgress(0);
        updateTimeText(0, maxProgress);
        setPlayState(PlayState.PAUSE);
    }

    public void setMediaControl(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public VideoMediaController(Context context) {
        super(context);
        initView(context);
    }

    public VideoMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        View.inflate(context, R.layout.super_video_media_controller, this);
        playButton = findViewById(R.id.pause);
        seekBar = findViewById(R.id.media_controller_progress);
        timeText = findViewById(R.id.time);
        expandButton = findViewById(R.id.expand);
        shrinkButton = findViewById(R.id.shrink);
        bindListeners();
    }

    private void bindListeners() {
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        shrinkButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        setPageType(PageType.SHRINK);
        setPlayState(PlayState.PAUSE);
    }

    /**
     * 将播放时间（毫秒）转换为 分钟:秒 的格式
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        // Sub-second remainders are dropped and minutes are not folded into hours: 125,400 ms
        // gives 02:05, and 6,000,000 ms gives 100:00.
        long totalSeconds = time / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private String buildTimeText(int curProgress, int maxProgress) {
        StringBuilder confBuilder = new StringBuilder();
        String curTime = "00:00";
        String maxTime = "00:00";
        // Zero or negative values keep the 00:00 default; for example 65,000 and 180,000 give
        // 01:05/03:00.
        if (curProgress > 0) {
            curTime = formatTime(curProgress);
        }
        if (maxProgress > 0) {
            maxTime = formatTime(maxProgress);
        }
        confBuilder.append(curTime).append("/").append(maxTime);
        return confBuilder.toString();
    }

    /**
     * 让外部监听控制器的各个变化情况
     */
    public interface ControlListener {
        /**
         * 进度条滑动情况的改变
         *
         * @param seekState 滑动的状态（开始、停止、滑动中）
         * @param progress  开始和停止时为0，滑动中为当前进度
         */
        void onSeekStateChanged(SeekState seekState, int progress);

        /**
         * 播放 / 暂停
         */
        void onPlayToggle();

        /**
         * 全屏 / 小屏（退出）
         */
        void onPageToggle();

        void onBack();
    }
}
