/*
 * Draws a light grey full ring and, over it, a blue arc of progress degrees starting at the top,
 * with a caption centred inside; setProgress stores both values and redraws.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 360 degrees, with a text in
 * its middle.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private String text = "";

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** progress in degrees, 0..360. */
    public void setProgress(int progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side and the ring is inset by it, so in a 200px
        // square the stroke is 20 and the ring's box spans 20..180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#F3F3F3"));
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#4E8BFF"));
        // -90 starts the arc at twelve o'clock and the sweep runs clockwise, so 90 fills the
        // top-right quarter.
        canvas.drawArc(ring, -90, progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(ring.height() / 3);
        // Text size is a third of the ring's height. drawText positions by baseline, so adding a
        // third of the size pushes the text down to sit near the vertical centre.
        canvas.drawText(text, ring.centerX(), ring.centerY() + paint.getTextSize() / 3, paint);
    }
}
