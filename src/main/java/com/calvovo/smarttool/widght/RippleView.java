/*
 * Draws concentric rings that grow outward from the view's center, with color, speed, spacing,
 * fill and fade read from the mRippleView styleable attributes. Each onDraw draws every ring in
 * the list, grows it, drops it once it passes half the width, and adds a new ring at radius 0 once
 * the newest ring has moved past spacing. The list and the paint carry state from one frame to the
 * next. onMeasure sets the width and height that the drawing centers on, and the invalidate at the
 * end of each draw keeps the animation going.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;

import java.util.ArrayList;
import java.util.List;

// 展开ripple
public class RippleView extends View {
    /**
     * Set only in onMeasure; they give the center point, the half-width at which rings are
     * dropped, and the scale for fading.
     */
    private float width;
    private float height;
    private Paint paint;
    /**
     * Rings are appended at radius 0 and only grow, so the last element is always the newest and
     * smallest ring.
     */
    private List<Ripple> ripples;
    private Context context;
    private int maxRadius;
    private boolean fill;
    private float speed;
    private int color;
    private boolean fade;
    /**
     * Read in dp and converted to pixels in init; the newest ring must go past this radius before
     * the next ring is added.
     */
    private int spacing;

    public RippleView(Context context) {
        this(context, null);

    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes not set in XML fall back to blue, speed 1.5, spacing 10 dp, stroke style and
        // no fade.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        color = array.getColor(R.styleable.mRippleView_ripple_color, Color.BLUE);
        speed = array.getFloat(R.styleable.mRippleView_ripple_speed, 1.5f);
        spacing = array.getInt(R.styleable.mRippleView_ripple_spacing, 10);
        fill = array.getBoolean(R.styleable.mRippleView_ripple_fill, false);
        fade = array.getBoolean(R.styleable.mRippleView_ripple_fade, false);
        array.recycle();
        init();

    }

    /**
     * Must run after the attributes are read, because it builds the paint from color and fill and
     * converts spacing to pixels.
     */
    private void init() {
        context =getContext();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(DensityUtil.dpToPx(context,1));

        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        ripples = new ArrayList<>();
        // Seeds the list with one ring at full opacity, so the first draw has a ring to grow and
        // the spawn check has a newest ring to test.
        Ripple ripple = new Ripple(0, 255);
        ripples.add(ripple);
        spacing=DensityUtil.dpToPx(context,spacing);

        setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipples(canvas);
    }

    private void drawRipples(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < ripples.size(); i++) {
            Ripple ripple = ripples.get(i);
            paint.setAlpha(ripple.alpha);
            canvas.drawCircle(width / 2,
                    height / 2,
                    ripple.radius - paint.getStrokeWidth(),
                    paint);
            if (ripple.radius > width / 2) {
                ripples.remove(i);
            } else {
                if (fade) {
                    // Opacity falls linearly from 255 at the center to 0 at the half-width: with
                    // width 240 and radius 60, alpha = 255 - 60 * 2.125 = 127.5, stored as 127.
                    ripple.alpha = (int) (255.0 - ripple.radius * (255.0 / (width / 2.0)));
                }
                // radius is an int, so the compound assignment truncates: at the default speed 1.5
                // a ring goes 0 to 1 (1.5), then 1 to 2 (2.5), gaining one pixel per frame.
                ripple.radius += speed;
            }
        }
        // A new ring is added only when the newest one is more than spacing pixels out; if the
        // list is empty, no ring is ever added again.
        if (ripples.size() > 0 && ripples.get(ripples.size() - 1).radius > spacing) {
            ripples.add(new Ripple(0, 255));
        }
        // Requesting a redraw from inside onDraw keeps the rings moving frame after frame without
        // any timer.
        invalidate();
        canvas.restore();

    }
    private void drawRipplesToMax(Canvas canvas) {
        canvas.save();
        maxRadius = (int) (Math.sqrt(width * width + height * height) / 2);
        for (int i = 0; i < ripples.size(); i++) {
            Ripple ripple = ripples.get(i);
            paint.setAlpha(ripple.alpha);
            canvas.drawCircle(width / 2,
                    height / 2,
                    ripple.radius - paint.getStrokeWidth(),
                    paint);
            if (ripple.radius > maxRadius) {
                ripples.remove(i);
            } else {
                ripple.alpha = (int) (255.0 - ripple.radius * (255.0 / maxRadius));
                ripple.radius += 1;
            }
        }
        if (ripples.size() > 0) {
            if (ripples.get(ripples.size() - 1).radius == 50) {
                ripples.add(new Ripple(0, 255));
            }
        }
        invalidate();
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact size, such as match_parent or a fixed value, is used as given; any other mode
        // falls back to 120 dp for that side.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = DensityUtil.dpToPx(context, 120);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = DensityUtil.dpToPx(context, 120);
        }
        setMeasuredDimension((int) width, (int) height);
    }

    /**
     * One ring: its radius in pixels from the center and its paint alpha from 0 to 255; the
     * constructor takes radius first.
     */
    class Ripple {
        int alpha;
        int radius;

        Ripple(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }

}
