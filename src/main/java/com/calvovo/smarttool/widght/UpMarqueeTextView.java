/*
 * Rotates through a list of TimeHelperNotice titles in a TextView, each change sliding the old
 * text up and out and the new text up and in. setTextString stores the text and starts the exit
 * animation; when that ends, onAnimationEnd writes the stored text and plays the enter animation.
 * A java.util.Timer posts refresh messages to a Handler made in the constructor, which advances
 * index, wraps it, and shows that notice's title as HTML with the notice set as the view's tag.
 * advanceNext posts the same message on demand at most once per 500 ms, and setStop pauses the
 * timer's posts without cancelling it.
 */
package com.calvovo.smarttool.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.model.TimeHelperNotice;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("AppCompatCustomView")
public class UpMarqueeTextView extends TextView implements Animator.AnimatorListener {
    private static final String TAG = "UpMarqueeTextView";
    private CharSequence text;

    private static final int ANIM_DURATION = 100; // ms
    private AnimatorSet exitAnimator;
    private AnimatorSet enterAnimator;
    /**
     * Refreshed on every draw and used as the slide distance; each animator set is built once, so
     * it keeps the height from when it was first made.
     */
    private float height;
    private Handler handler;
    private Timer timer;
    private List<TimeHelperNotice> notices;
    private int index;
    public final int refreshWhat = 1;
    private ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + counter.getAndIncrement());
        }
    };
    private boolean stopped = false;
    private long lastTickTime;

    public UpMarqueeTextView(Context context) {
        this(context, null);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == refreshWhat) {
                    // Incremented before display and wrapped past the end: with three notices
                    // index goes 1, 2, then 3 becomes 0. A notice with an empty title still uses
                    // up its tick, leaving the previous text on screen.
                    index++;
                    if (null != notices) {
                        if (index >= notices.size()) {
                            index = 0;
                        }
                        LogUtils.Logger.log("upmarqueeTextView", "count=" + index);
                        if (!TextUtils.isEmpty(notices.get(index).getTitle())) {
                            setTextString(Html.fromHtml(notices.get(index).getTitle()));
                            setTag(notices.get(index));
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getHeight();
    }

    private void playExitAnimation() {
        ObjectAnimator up = ObjectAnimator.ofFloat(this, "translationY", 0, -height);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        exitAnimator = new AnimatorSet();
        exitAnimator.play(up).with(alpha);
        exitAnimator.setDuration(ANIM_DURATION);
        // Only the exit set has this view as its listener, which is what chains the text swap and
        // the enter animation.
        exitAnimator.addListener(this);
    }

    private void playEnterAnimation() {
        ObjectAnimator up = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        enterAnimator = new AnimatorSet();
        enterAnimator.play(up).with(alpha);
        enterAnimator.setDuration(ANIM_DURATION);
    }

    public void setTextString(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // Empty text is ignored. The stored text is applied only in onAnimationEnd below, not here.
            this.text = text;
            if (null == exitAnimator) {
                playExitAnimation();
            }
            exitAnimator.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // super.setText skips the animated path and applies the text saved by setTextString.
        super.setText(text);
        if (null == enterAnimator) {
            playEnterAnimation();
        }
        enterAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public void setAutoUpMarqueeList(List<TimeHelperNotice> notices) {
        // An empty list shows nothing and does not tick. The old timer is cancelled first so only
        // one keeps ticking.
        this.notices = notices.isEmpty() ? null : notices;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (this.notices == null) {
            super.setText("");
            setTag(null);
            return;
        }
        setTextString(Html.fromHtml(notices.get(0).getTitle()));
        setTag((notices.get(0)));
        // A new timer is created here because the old one was cancelled and set to null above.
        startScheduling();
    }

    public void stopScheduling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // The handler is dropped too, so after this neither timer ticks nor advanceNext can
            // change the text for the life of this view.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void startScheduling() {
        if (null == timer) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    if (handler != null && !stopped) {
                        handler.sendEmptyMessage(refreshWhat);
                    }
                }
            }, 2000, 15000);
        }
    }

    public boolean isStop() {
        return stopped;
    }

    public void setStop(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * 进行下一个《为避免重复执行，0.5秒执行一次，以第一个为准》
     */
    public void advanceNext() {
        long now = System.currentTimeMillis();
        // Example: calls at 1000 ms and 1300 ms post once; a later call at 1600 ms posts again.
        if (now - lastTickTime >= 500) {
            lastTickTime = now;
            if (handler != null) {
                handler.sendEmptyMessage(refreshWhat);
            }
        }
    }
}
