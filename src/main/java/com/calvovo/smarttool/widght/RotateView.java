/*
 * Draws a filled background circle with a plus sign of two white rounded bars on it, and turns the
 * plus sign about the center by 45° times progress. progress comes from a ValueAnimator this view
 * listens to: each update divides the animated value by 100 and redraws, so an animator running
 * from 0 to 100 turns the plus into an × shape. onMeasure makes the view square and sets the
 * center and the default bar length that onDraw uses.
 */
package com.calvovo.smarttool.widght;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class RotateView extends View implements ValueAnimator.AnimatorUpdateListener {
    private Paint dotPaint;//控制点画笔
    private Paint backgroundPaint; //背景画笔
    private int dotColor = Color.WHITE; //控制点颜色
    private int backgroundColor = Color.parseColor("#4E8BFF"); //背景颜色
    private int shadowColor = Color.parseColor("#40000000");
    /**
     * 0 means unset; onMeasure then fills in 20 dp.
     */
    private int dotLength = 0; //控制点长
    private float cornerRadius = 6; //控制点圆角半径
    private float centerX;
    private float centerY;
    /**
     * Expected from 0 to 1; onDraw turns the bars by 45 × progress degrees, so 0.5 gives 22.5°.
     */
    private float progress; //进度
    private RectF horizontalRect = new RectF();
    private RectF verticalRect = new RectF();

    public RotateView( Context context,  @Nullable AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆形背景
        drawBackgroundCircle(canvas);
        canvas.save();
        // The rotation sits inside save/restore, so only the bars turn; the background circle is
        // drawn before it and is not affected.
        canvas.rotate(45f*progress,centerX,centerY);
        //竖线
        horizontalRect.set(centerX -3, centerY -dotLength*0.5f, centerX +3,  centerY +dotLength*0.5f);
        canvas.drawRoundRect(horizontalRect, cornerRadius, cornerRadius, dotPaint);
        //横线
        verticalRect.set(centerX -dotLength*0.5f, centerY -3,  centerX +dotLength*0.5f, centerY +3);
        canvas.drawRoundRect(verticalRect, cornerRadius, cornerRadius, dotPaint);
        canvas.restore();

    }

    public static int dpToPx(Context ctx, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: density 3 and 20 dp give 60.5,
        // which becomes 60.
        return (int) (ctx.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 背景圆
     * @param canvas
     */
    private void drawBackgroundCircle(Canvas canvas) {
        // The radius is half the measured width with integer division, so the circle touches the
        // left and right edges.
        canvas.drawCircle(centerX, centerY, getMeasuredWidth() / 2, backgroundPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec's size is used, for both sides, so the view is square whatever the
        // height spec or mode.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        // Only fills in the default when no length was set before measuring, so a setLength call
        // made earlier is kept.
        if (dotLength == 0){
            dotLength = dpToPx(getContext(), 20); //控制点长
        }
    }

    void setDotColor(int color) {
        this.dotColor = color;
        this.dotPaint.setColor(dotColor);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * This setter and setLength only store the value and do not request a redraw; the change shows
     * at the next draw.
     */
    void setRadius(float radius) {
        this.cornerRadius = radius;
    }

    void setLength(int length) {
        this.dotLength = length;
    }

    Paint getBackgroundPaint() {
        return backgroundPaint;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be a Float, as from ValueAnimator.ofFloat, or this cast throws;
        // a range of 0 to 100 maps to progress 0 to 1, which is 0° to 45°.
        progress = (float) animation.getAnimatedValue() / 100;
        invalidate();

    }
}
