/*
 * Draws a sine wave across the view as a stroked path. start sets running; while running, each
 * onDraw advances the phase and schedules the next frame, so the wave keeps moving until stop.
 * setLevel only stores the clamped height, which shows on the next frame. setDisplayMetrics scales
 * the stroke, the minimum height and the wavelength by screen density.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The voice input wave: while started, a moving sine wave whose height follows the last volume
 * level (0..100).
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Stays 1 until setDisplayMetrics is called, so stroke, minimum amplitude and wavelength are
     * in raw pixels until then.
     */
    private float density = 1f;
    private int level;
    private float phase;
    private boolean running;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#4E8BFF"));
    }

    public void setDisplayMetrics(DisplayMetrics metrics) {
        density = metrics.density;
        paint.setStrokeWidth(2 * density);
    }

    public void start(DisplayMetrics metrics) {
        setDisplayMetrics(metrics);
        start();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        // Resetting the level makes the last frame drawn after stop the flat, minimum-height wave.
        level = 0;
        invalidate();
    }

    public void setLevel(int level) {
        // There is no invalidate here; a new level appears only on a frame that the running loop
        // or some other redraw produces.
        this.level = Math.max(0, Math.min(100, level));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // With a 100 px high view (centreY 50), level 50 gives an amplitude of 25 px; level 0
        // still gives 2 dp, so the line is never flat.
        float amplitude = Math.max(2 * density, centerY * level / 100f);
        path.reset();
        // The path is sampled every 4 px from x = 0 up to the width, inclusive.
        for (int x = 0; x <= getWidth(); x += 4) {
            // The wavelength is 2π·24 dp, about 151 px at density 1.
            float y = centerY + amplitude * (float) Math.sin(x / (24 * density) + phase);
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        if (running) {
            phase += 0.3f;
            // Each frame requests the next one; clearing running in stop ends the loop after one
            // more draw.
            postInvalidateOnAnimation();
        }
    }
}
