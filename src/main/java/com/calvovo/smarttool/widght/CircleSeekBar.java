package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial: the progress is an angle in radians (0 at the top, clockwise, up to a full turn),
 * drawn as an arc with a knob; while touch is enabled, dragging the knob sets it and tells the
 * listener.
 */
public class CircleSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(CircleSeekBar seekBar, float progress);
    }

    private static final float FULL_TURN = (float) (2 * Math.PI);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean touchEnabled = true;
    private OnProgressChangeListener listener;

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** Sets the angle; animate is accepted for the callers and the dial moves at once. */
    public void setProgress(float progress, boolean animate) {
        this.progress = Math.max(0, Math.min(FULL_TURN, progress));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        double angle = Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY());
        setProgress((float) (angle < 0 ? angle + 2 * Math.PI : angle), false);
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 16f;
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#F3F3F3"));
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#4E8BFF"));
        canvas.drawArc(ring, -90, (float) Math.toDegrees(progress), false, paint);
        paint.setStyle(Paint.Style.FILL);
        float knobX = ring.centerX() + ring.width() / 2 * (float) Math.sin(progress);
        float knobY = ring.centerY() - ring.height() / 2 * (float) Math.cos(progress);
        canvas.drawCircle(knobX, knobY, stroke, paint);
    }
}
