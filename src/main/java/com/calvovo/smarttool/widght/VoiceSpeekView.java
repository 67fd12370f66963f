/*
 * Animates two clipped images as a speaking indicator: a background thread raises a shared level,
 * and a Handler applies it to both ClipDrawables. The worker loop posts a message, steps level by
 * 800 and sleeps 80 ms. The Handler copies whatever level holds at that moment into both clips.
 * When level passes a target picked at random from levelSteps, it drops back to zero and a new
 * target is drawn, so the bars fill in bursts of varying height. startAnimation launches a new
 * thread on each call, and stopAnimation ends the loop by clearing running.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvovo.smarttool.R;

import java.util.Random;

public class VoiceSpeekView extends FrameLayout {
    private ClipDrawable leftClip;
    private ClipDrawable rightClip;
    private Context context;
    private ImageView leftImage, rightImage;
    private int level;
    private Handler handler;
    private static final int MSG_UPDATE_LEVEL = 1;
    /**
     * ClipDrawable levels run from 0 to 10000, so these targets stop the fill at about 30%, 50% or
     * 80% of the image.
     */
    private int[] levelSteps = new int[]{3000, 5000, 8000};
    private int targetLevel;
    /**
     * startAnimation sets this and stopAnimation clears it, so a stopped animation can be
     * started again.
     */
    private boolean running = true;

    Runnable animator = new Runnable() {
        @Override
        public void run() {
            try {
                while (running) {
                    // The message carries no data. The handler reads level when it runs, so it
                    // shows the value the loop has reached by then, not the value at send time.
                    handler.sendEmptyMessage(MSG_UPDATE_LEVEL);
                    // The check runs before the increment. With target 3000 the clips show 0, 800,
                    // 1600, 2400 and 3200, and then level resets to 0 and steps to 800.
                    if (level > targetLevel) {
                        level = 0;
                        targetLevel = levelSteps[new Random().nextInt(levelSteps.length)];
                    }
                    level += 800;
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public VoiceSpeekView(Context context) {
        this(context, null);
    }

    public VoiceSpeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSpeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // A first target is drawn here so the loop has a bound on its first pass.
        targetLevel = levelSteps[new Random().nextInt(levelSteps.length)];
        bindViews(context);
        // A no-argument Handler binds to the constructing thread's looper, so handleMessage and
        // the drawable updates run there, not on the worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPDATE_LEVEL:
                        leftClip.setLevel(level);
                        rightClip.setLevel(level);
                        break;
                }
            }
        };
    }

    private void bindViews(Context context) {
        inflate(context, R.layout.voice_speek_layout, this);
        leftImage = (ImageView) findViewById(R.id.voice_image_left);
        rightImage = (ImageView) findViewById(R.id.voice_image_right);
        // The casts require the layout's image sources to be ClipDrawables; otherwise the
        // constructor throws ClassCastException.
        leftClip = (ClipDrawable) leftImage.getDrawable();
        rightClip = (ClipDrawable) rightImage.getDrawable();
    }

    public void startAnimation() {
        running = true;
        // Each call starts another worker thread. Two calls without stopAnimation in between run
        // two loops that both step the same level.
        new Thread(animator).start();
    }


    public void stopAnimation() {
        // The worker sees the flag at its next loop check, so at most one more update may be
        // posted after this returns.
        running = false;
    }

}
