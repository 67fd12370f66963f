/*
 * Draws a circle, or a circle with a check mark, in one colour, either as a static shape or as an
 * animated trace. setMode selects the static shape and colour. play switches to animated drawing,
 * in which circleAnimator traces circlePath by progress through PathMeasure; when it ends, a view
 * in check mode goes back to circle mode, and otherwise the check path is loaded and checkAnimator
 * runs and ends in check mode. initPath needs the laid-out width, so the constructor posts it and
 * play reruns it.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.SmartToolApplication;

public class DrawMarkView extends View {

    private static final String TAG = DrawMarkView.class.getSimpleName();

    private Paint paint;
    private Path circlePath;
    private Path segmentPath;

    private float strokeWidth = 4;

    /**
     * play paints with circleColor, which both setMode overloads overwrite.
     */
    private int circleColor = 0xffff0000;   // 红色
    private int checkColor = 0xffffff00;    // 黄色

    public static int MODE_CIRCLE = 0;
    public static int MODE_CHECK = 1;
    private int mode = MODE_CIRCLE;

    /**
     * Fallback side of 30 dp used by onMeasure, computed once from the application context when
     * the class is loaded.
     */
    private static final int defaultSize = DensityUtil.dp2px(SmartToolApplication.getInstance().getApplicationContext(),30f);

    private ValueAnimator circleAnimator;
    private ValueAnimator checkAnimator;
    private PathMeasure pathMeasure;

    /**
     * Length of the path currently loaded in pathMeasure: first the circle's, then, after the
     * circle animation, the check mark's.
     */
    private float pathLength;
    /**
     * Latest animated fraction from 0 to 1 from whichever animator is running; onDraw draws that
     * share of pathLength.
     */
    private float progress;
    /**
     * True once play starts animated drawing; it suppresses the static shapes in onDraw until
     * setMode clears it.
     */
    private boolean staticMode = false;
    private int viewSize;

    private AnimEndListener animEndListener;

    public void setOnAnimEndListenner(AnimEndListener l){
        this.animEndListener = l;
    }
    public AnimEndListener getOnAnimEndListenner(){ return animEndListener; }

    public interface AnimEndListener{ void onAnimEnd(); }

    public DrawMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        logStep("构造方法");

        initPaint();
        initAnimators();

        final long startTime = System.currentTimeMillis();

        logStep("构造方法 post 外");

        // Posted so initPath runs later, once the view can have a width; in the constructor
        // getWidth still returns 0.
        post(new Runnable() {
            @Override
            public void run() {

                logStep("构造方法 post 内 ,,,, 外到内用时 ： " + (System.currentTimeMillis() - startTime));

                initPath();
                onLayoutReady();
            }
        });
    }

    /**
     * Restarts the trace with the circle drawn only by segment until circleAnimator ends; the
     * paint takes strokeWidth and circleColor here, so setStrokeWidth takes effect only from the
     * next play.
     */
    public void play() {
        circleDrawn = false;
        staticMode = true;
        initPath();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(circleColor);
        circleAnimator.start();
    }

    /**
     * Switches to the static shape of the given mode in the resolved colour resource; clearing
     * segmentPath stops onDraw from tracing a partial path.
     */
    public void setMode(int mode, @ColorRes int color) {
        int colorValue = getResources().getColor(color);
        paint.setColor(colorValue);
        this.mode = mode;
        staticMode = false;
        segmentPath = null;
        circleColor = colorValue;
        checkColor = colorValue;
        invalidate();
    }

    /**
     * 设置模式，同时设置画笔颜色
     */
    public void setMode(int mode, String color) {
        // Same as the resource overload; Color.parseColor throws IllegalArgumentException for a
        // string it cannot parse.
        paint.setColor(Color.parseColor(color));
        this.mode = mode;
        staticMode = false;
        segmentPath = null;
        circleColor = Color.parseColor(color);
        checkColor = Color.parseColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // Both static shapes use a radius of two thirds of half the side: viewSize 90 gives centre
        // (45, 45) and radius 30.
        if (mode == MODE_CIRCLE && !staticMode) {
            canvas.drawCircle(viewSize / 2, viewSize / 2, (viewSize / 2) / 3f * 2f, paint);
        } else if (mode == MODE_CHECK && !staticMode) {
            canvas.drawCircle(viewSize / 2, viewSize / 2, (viewSize / 2) / 3f * 2f, paint);

            Path checkPath = new Path();
            // The check points are fractions of the side: for viewSize 100 the stroke runs (30,
            // 50) → (43, 66) → (75, 40).
            checkPath.moveTo((float) (viewSize * 0.3), (float) (viewSize * 0.5));
            checkPath.lineTo((float) (viewSize * 0.43), (float) (viewSize * 0.66));
            checkPath.lineTo((float) (viewSize * 0.75), (float) (viewSize * 0.40));

            canvas.drawPath(checkPath, paint);
        }

        // 动画过程中按进度截取路径绘制
        if(segmentPath != null) {
            // After the circle animation, the full circle stays drawn under the check mark being
            // traced.
            if (circleDrawn) {
                canvas.drawPath(circlePath, paint);
            }

            // Rebuilt each frame: cleared, given a zero-length line at the origin, then filled
            // with the first pathLength × progress of the loaded path; with radius 30 the circle
            // is about 188.5 long, so progress 0.5 draws about 94.2, half the circle.
            segmentPath.reset();
            segmentPath.lineTo(0, 0);
            float length = pathLength * progress;
            pathMeasure.getSegment(0, length, segmentPath, true);
            canvas.drawPath(segmentPath, paint);
        }
    }

    private Canvas canvas;

    public void setColors(@ColorInt int circleColor, @ColorInt int checkColor){
    }


    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    private void onLayoutReady() {
    }

    private void initPaint() {

        logStep("初始化画笔");

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    private boolean circleDrawn = false;

    private void initPath() {

        // Takes the side from the laid-out width, replacing the value onMeasure set.
        viewSize = getWidth();

        circlePath = new Path();
        circlePath.addCircle(viewSize / 2, viewSize / 2, (viewSize / 2) / 3f * 2f, Path.Direction.CW);

        pathMeasure = new PathMeasure();
        pathMeasure.setPath(circlePath, false);
        pathLength = pathMeasure.getLength();
        segmentPath = new Path();
    }

    private void initAnimators() {

        logStep("初始化动画");

        circleAnimator = ValueAnimator.ofFloat(0f, 1f);
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        circleAnimator.setDuration(300);
        circleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        circleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                circleDrawn = true;
                // A view already in check mode animates only the circle and returns to circle
                // mode; otherwise the check path is loaded into pathMeasure and traced next.
                if (mode == MODE_CHECK) {
                    mode = MODE_CIRCLE;
                    if (animEndListener != null) {
                        animEndListener.onAnimEnd();
                    }
                } else {
                    buildCheckPath();
                    checkAnimator.start();
                }

            }
        });

        checkAnimator = ValueAnimator.ofFloat(0f, 1f);
        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        checkAnimator.setDuration( 300);
        checkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        checkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Check mode after the trace, so the next play takes the circle-only branch.
                mode = MODE_CHECK;
                if (animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
            }
        });
    }

    private void buildCheckPath() {
        Path checkPath = new Path();
        checkPath.moveTo((float) (viewSize * 0.3), (float) (viewSize * 0.5));
        checkPath.lineTo((float) (viewSize * 0.43), (float) (viewSize * 0.66));
        checkPath.lineTo((float) (viewSize * 0.75), (float) (viewSize * 0.40));
        pathMeasure.setPath(checkPath, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        logStep("进入 onDetachedFromWindow () 方法");

        // Running animators are stopped so their update listeners no longer invalidate a detached
        // view.
        if (circleAnimator != null && circleAnimator.isRunning()) {
            circleAnimator.cancel();
        }
        if (checkAnimator != null && checkAnimator.isRunning()) {
            checkAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        logStep("进入 onMeasure () 方法");

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Square side: when either spec is AT_MOST the measured size is defaultSize; otherwise it
        // is the smaller spec side but never below defaultSize, e.g. EXACTLY 20 dp by 50 dp
        // becomes 30 dp.
        viewSize = Math.min(widthSize, heightSize);

        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultSize,defaultSize);
        } else {
            viewSize = Math.max(viewSize,defaultSize);
            setMeasuredDimension(viewSize, viewSize);
        }
    }

    private void logStep(String step) {
        // Logs each step at error level under the class name.
        Log.e(TAG, " ---> { " + step + " }");
    }
}
