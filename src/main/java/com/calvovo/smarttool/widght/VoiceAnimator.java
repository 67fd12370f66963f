/*
 * Draws seven bars centred vertically, with heights that follow the last value set. Each setValue
 * clamps the value, advances the step counter in ANIMATION mode, and redraws. Because step shifts
 * a sine pattern across the bars, the row keeps moving in that mode even while the level holds.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording level: a row of bars as high as the last value (0..1); in ANIMATION mode the
 * bars step so that the row moves while the level holds.
 */
public class VoiceAnimator extends View {

    public enum AnimationMode {
        ANIMATION
    }

    private static final int BARS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimationMode animationMode;
    private float value;
    private int step;

    public VoiceAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4E8BFF"));
    }

    public void setAnimationMode(AnimationMode animationMode) {
        this.animationMode = animationMode;
    }

    public void setValue(float value) {
        // Out-of-range input is clamped: 1.4 becomes 1 and -0.2 becomes 0.
        this.value = Math.max(0f, Math.min(1f, value));
        if (animationMode == AnimationMode.ANIMATION) {
            step++;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into 14 equal slots, one bar and one gap each; a 140 px view gives 10
        // px bars.
        float barWidth = getWidth() / (BARS * 2f);
        float centerY = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            // The scale runs from 0.3 to 1.0, and adding step moves the pattern one bar per
            // update.
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.sin((i + step) * 0.9));
            // At value 0 each bar keeps a half-height of barWidth/2, so it shows as a small square
            // rather than vanishing.
            float half = Math.max(barWidth / 2, centerY * value * scale);
            // With 10 px bars, bar 0 spans 5 to 15 and bar 6 spans 125 to 135, which leaves a 5 px
            // margin at each side of a 140 px view.
            float left = barWidth / 2 + i * barWidth * 2;
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, paint);
        }
    }
}
