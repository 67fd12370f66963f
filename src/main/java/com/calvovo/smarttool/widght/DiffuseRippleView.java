/*
 * Draws a filled core circle, with an optional centred bitmap and a tip string, surrounded by
 * rings that grow and fade; each ring is one entry in the parallel alphas and radii lists. A touch
 * that goes down near the centre sets pressed and starts a loop in which every onDraw advances the
 * rings and requests the next frame. Release or cancel clears the loop, reseeds the lists with one
 * fresh ring and reports to the RippleTouchListener. Touches are refused, and reported as
 * permission denied, until RECORD_AUDIO is granted.
 */
package com.calvovo.smarttool.widght;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.ViewGeometry;

import java.util.ArrayList;
import java.util.List;

public class DiffuseRippleView extends View {

    private int rippleColor = getResources().getColor(R.color.colorAccent);
    private int coreColor = getResources().getColor(R.color.colorPrimary);
    /**
     * Radius of the centre circle; each ring is drawn at coreRadius plus its own offset, so rings
     * always start at the core's edge.
     */
    private float coreRadius = 150;
    /**
     * Divisor of maxWidth that sets ring spacing: a new ring is added once the newest one reaches
     * maxWidth / diffuseWidth (integer division), so it must not be zero.
     */
    private int diffuseWidth = 2;
    private Integer maxWidth = 255;
    /**
     * Per-frame step used both to grow a ring's offset and to lower its alpha.
     */
    private int diffuseSpeed = 5;
    private boolean strokeEnabled = false;
    private float strokeWidth = 5;
    private int strokeColor = getResources().getColor(R.color._7298ff);
    private Paint fillPaint, textPaint;
    private Bitmap coreImage;
    private String startTips, cancelTips;
    private float letterSpacing = 0;
    private float textSize = 45;
    private int textColor = Color.WHITE;
    private boolean rippling = false;
    private boolean pressed = false;
    private RippleTouchListener listener;

    /**
     * Parallel lists, oldest ring first: index i in both describes one ring, and they always hold
     * at least one entry, since onDraw reads the last one.
     */
    private List<Integer> alphas = new ArrayList<>();
    private List<Integer> radii = new ArrayList<>();

    public DiffuseRippleView(Context context) {
        this(context, null);
    }

    public DiffuseRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DiffuseRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiffuseRippleView, defStyleAttr, 0);
        rippleColor = typedArray.getColor(R.styleable.DiffuseRippleView_diffuse_color, rippleColor);
        coreColor = typedArray.getColor(R.styleable.DiffuseRippleView_diffuse_coreColor, coreColor);
        coreRadius = typedArray.getDimension(R.styleable.DiffuseRippleView_diffuse_coreRadius, coreRadius);
        diffuseWidth = typedArray.getInt(R.styleable.DiffuseRippleView_diffuse_width, diffuseWidth);
        maxWidth = typedArray.getInt(R.styleable.DiffuseRippleView_diffuse_maxWidth, maxWidth);
        diffuseSpeed = typedArray.getInt(R.styleable.DiffuseRippleView_diffuse_speed, diffuseSpeed);
        strokeEnabled = typedArray.getBoolean(R.styleable.DiffuseRippleView_diffuse_strokeEnabled, strokeEnabled);
        strokeWidth = typedArray.getFloat(R.styleable.DiffuseRippleView_diffuse_strokeWidth, strokeWidth);
        strokeColor = typedArray.getColor(R.styleable.DiffuseRippleView_diffuse_strokeColor, strokeColor);
        startTips = typedArray.getString(R.styleable.DiffuseRippleView_diffuse_startTips);
        cancelTips = typedArray.getString(R.styleable.DiffuseRippleView_diffuse_cancelTips);
        textSize = typedArray.getDimension(R.styleable.DiffuseRippleView_diffuse_textSize, textSize);
        textColor = typedArray.getColor(R.styleable.DiffuseRippleView_diffuse_textColor, textColor);
        letterSpacing = typedArray.getFloat(R.styleable.DiffuseRippleView_diffuse_letterSpacing, letterSpacing);
        // The bitmap is decoded only when the attribute names a resource; otherwise coreImage
        // stays null and onDraw skips it.
        int id = typedArray.getResourceId(R.styleable.DiffuseRippleView_diffuse_coreImage, -1);
        if (id != -1) {
            coreImage = BitmapFactory.decodeResource(getResources(), id);
        }
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(letterSpacing);
        }
        // Seeds the first ring, fully opaque with zero offset.
        alphas.add(255);
        radii.add(0);
    }

    @Override
    public void invalidate() {
        // Redraw requests are dropped while the window lacks focus, which pauses the
        // self-scheduling ripple loop; onWindowFocusChanged restarts it when focus returns.
        if (hasWindowFocus()) {
            super.invalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 设置画笔颜色
        fillPaint.setColor(rippleColor);
        // Each ring is drawn, optionally with an outline under its fill, and then stepped forward
        // for the next frame.
        for (int i = 0; i < alphas.size(); i++) {
            Integer alpha = alphas.get(i);
            Integer radius = radii.get(i);
            if (strokeEnabled) {
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(strokeWidth);
                // setColor also replaces the paint's alpha, so the ring alpha has to be applied
                // after it.
                fillPaint.setColor(strokeColor);
                fillPaint.setAlpha(alpha);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, coreRadius + radius, fillPaint);
            }
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(rippleColor);
            fillPaint.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, coreRadius + radius, fillPaint);//绘制*范围内波纹
            // Alpha never drops below 1 here, so in practice a ring stops changing when its offset
            // reaches maxWidth; with the defaults of 255 and 5, alpha is 5 after 50 frames and is
            // clamped to 1 on the 51st, when the offset also reaches 255.
            if (alpha > 0 && radius < maxWidth) {
                alphas.set(i, alpha - diffuseSpeed > 0 ? alpha - diffuseSpeed : 1);
                radii.set(i, radius + diffuseSpeed);
            }
        }
        // With the defaults, 255 / 2 = 127, so a new ring starts after 26 frames, when the newest
        // ring's offset reaches 130.
        if (radii.get(radii.size() - 1) >= maxWidth / diffuseWidth) {
            alphas.add(255);
            radii.add(0);
        }
        // Caps the ring count: once the lists reach ten entries, the oldest ring is dropped.
        if (radii.size() >= 10) {
            radii.remove(0);
            alphas.remove(0);
        }

        // The core is painted after the rings, so it covers the inner part of every ring.
        fillPaint.setAlpha(255);
        fillPaint.setColor(coreColor);
        // 绘制中心圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, coreRadius, fillPaint);
        if (coreImage != null) {
            // Centres the bitmap by subtracting half its size from the view centre.
            canvas.drawBitmap(coreImage, getWidth() / 2 - coreImage.getWidth() / 2, getHeight() / 2 - coreImage.getHeight() / 2, fillPaint);
        }

        // draw text
        if (pressed)
            drawTips(canvas, cancelTips);
        else
            drawTips(canvas, startTips);

        // redraw
        if (rippling) {
            // Keeps the animation running by requesting the next frame from inside the current
            // one.
            invalidate();
        }
    }

    private void drawTips(Canvas canvas, String tips) {
        // A null or empty tip draws nothing.
        if (!TextUtils.isEmpty(tips)) {
            Rect r = new Rect();
            textPaint.getTextBounds(tips, 0, tips.length(), r);
            // Centred horizontally from the measured text bounds; the baseline sits at a fixed
            // fraction of the height, e.g. 200 px in a 900 px-tall view.
            canvas.drawText(tips, getWidth() / 2 - r.width() / 2, (float) getHeight() / 4.5f, textPaint);
        }
    }

    /**
     * 事件交互部分
     *
     * @param event
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final float cx = getWidth() / 2;
        final float cy = getHeight() / 2;
        // The press test uses this fixed 150, while the release test uses coreRadius.
        float radius = 150;

        // 检查权限
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Checked on every event; returning false on a down event means the view does not take
            // the gesture, so its later events are not delivered here.
            if (this.listener != null)
                this.listener.onPermissionDenied();
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 判断按下区域
                if (ViewGeometry.isWithinRadius(x, y, cx, cy, radius)) {
                    // A down outside the circle leaves pressed false, so the matching up or cancel
                    // only resets the rings and fires no callback.
                    if (listener != null)
                        listener.onPress();
                    pressed = true;
                    startRipple();
                }
                break;
            // A release inside coreRadius counts as onRelease and a release anywhere else as
            // onCancel; both need a prior press, and the ripple is reset in either case.
            case MotionEvent.ACTION_UP:
                // 判断抬起区域
                if (pressed && ViewGeometry.isWithinRadius(x, y, cx, cy, coreRadius)) {
                    long endTime = System.currentTimeMillis();
                    if (listener != null)
                        listener.onRelease();
                } else if (pressed) {
                    if (listener != null)
                        listener.onCancel();
                }
                pressed = false;
                resetRipple();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressed && listener != null)
                    listener.onCancel();
                pressed = false;
                resetRipple();
                break;
            default:
                break;
        }
        // Once permission is granted, every event is consumed, so the view keeps receiving the
        // rest of the gesture.
        return true;
    }

    public void startRipple() {
        rippling = true;
        invalidate();
    }

    /**
     * Stops the loop and returns to a single fresh ring, then draws the idle state once if the
     * window has focus.
     */
    public void resetRipple() {
        rippling = false;
        radii.clear();
        alphas.clear();
        alphas.add(255);
        radii.add(0);
        invalidate();
    }

    public boolean isRippling() {
        return rippling;
    }

    /**
     * These setters only store values and request no redraw; the change shows on the next onDraw.
     */
    public void setColor(int color) {
        rippleColor = color;
    }

    public void setCoreColor(int color) {
        coreColor = color;
    }

    /**
     * The bitmap is decoded right away, on the calling thread.
     */
    public void setCoreImage(int resId) {
        coreImage = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setCoreRadius(int coreRadius) {
        this.coreRadius = coreRadius;
    }

    public void setDiffuseWidth(int diffuseWidth) {
        this.diffuseWidth = diffuseWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setDiffuseSpeed(int diffuseSpeed) {
        this.diffuseSpeed = diffuseSpeed;
    }

    public void setStartTips(String startTips) {
        this.startTips = startTips;
    }

    public void setCancelTips(String cancelTips) {
        this.cancelTips = cancelTips;
    }

    public void setDiffuseRippleOnTouchListener(RippleTouchListener listener) {
        this.listener = listener;
    }

    /**
     * onPress comes on a down near the centre, followed by onRelease or onCancel when the gesture
     * ends; onPermissionDenied can come on any event while the permission is missing.
     */
    public interface RippleTouchListener {

        void onPress();

        void onRelease();

        void onPermissionDenied();

        void onCancel();

    }
}
