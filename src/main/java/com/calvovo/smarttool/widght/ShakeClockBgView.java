/*
 * Draws two concentric filled circles: a translucent outer disc as wide as the view, and on top of
 * it an inner disc in innerColor with a radius 20 dp smaller. A single paint is shared by both
 * circles, and its color is switched before each one.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.calvovo.library.util.DensityUtil;

public class ShakeClockBgView extends View {
    private int innerColor = Color.parseColor("#803F99E7");
    private int outerColor = Color.parseColor("#FF34B0F1");
    private Paint paint = new Paint();


    public ShakeClockBgView(Context context) {
        this(context, null);
    }

    public ShakeClockBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeClockBgView( Context context,  @Nullable AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.parseColor("#8025568E"));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // Both center coordinates come from the width, so the circles are centered only when the
        // view is square.
        int center = width/2;
        // the inner circle below changes the paint color, so restore the outer one on every draw
        paint.setColor(Color.parseColor("#8025568E"));
        canvas.drawCircle(center,center,width/2,paint);
        paint.setColor(innerColor);
        // For example, width 300 px at density 2 gives an outer radius of 150 and an inner radius
        // of 150 - 40 = 110.
        canvas.drawCircle(center,center,width/2- DensityUtil.dpToPx(getContext(),20),paint);


    }
}
