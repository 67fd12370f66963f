/*
 * Draws a round two-handle dial for setting a sleep time and a get-up time, and turns drags of
 * either handle into hour and five-minute values for a listener. Both times are held as radians
 * measured clockwise from 12 o'clock, kept in the range 0 to 4π by the drag code, so two full
 * turns span 24 hours. onMeasure fixes the centre and ring radius that the drawing and hit tests
 * rely on. Touch-down picks a handle; each move adds the change in pointer angle to that handle's
 * radian and reports both times; touch-up reports the final pair. The public setters replace the
 * angles and confirmed flags, which decide icon, glow and arc colour on the next draw.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calvovo.smarttool.R;

public class CircleAlarmTimerView extends View {
    private static final String TAG = "CircleTimerView";
    /**
     * Radians clockwise from the top. Dragging keeps this in 0 to 4π, and the setters store the
     * value as given.
     */
    private float sleepRadian = 0;// 睡觉的角度
    private float getUpRadian = 0;// 起床的角度
    private OnTimeChangedListener listener;
    /**
     * When true, the handle draws its gray icon with no glow. The arc turns ACTIVE_ARC_COLOR only
     * while both flags are true.
     */
    private boolean sleepConfirmed = true;
    private boolean getUpConfirmed = true;

    // ---------- 绘制元素  ----------
    private Paint ringPaint; // 环画笔
    private Paint handlePaint; // 环拖拽球画笔
    private Paint tickPaint; // 刻度画笔
    private Paint arcPaint; // 弧线画笔
    private Paint dialPaint; // 刻度圆环画笔
    private Paint largeTextPaint; // 时间文本画笔
    private Paint smallTextPaint; // 时间文本画笔
    private Paint mediumTextPaint; // 辅助文本画笔
    private Paint bitmapPaint;
    private Bitmap sleepIcon, sleepIconGray, getUpIcon, getUpIconGray, clockIcon;

    // ---------- 尺寸参数  ----------
    private static final float DEFAULT_RING_INSET_DP = 30;
    private static final float DEFAULT_DIAL_TEXT_SIZE_DP = 10;
    private static final float DEFAULT_TICK_STROKE_DP = 0.5f;
    private static final float DEFAULT_HANDLE_RADIUS_DP = 18;
    private static final float DEFAULT_RING_STROKE_DP = 1;
    private static final float DEFAULT_LARGE_TEXT_SIZE_DP = 38;
    private static final float DEFAULT_MEDIUM_TEXT_SIZE_DP = 16;

    // ---------- 颜色参数  ----------
    private static final int DEFAULT_RING_COLOR = 0xFFE9E2D9;
    private static final int DEFAULT_HANDLE_COLOR = 0xffffffff;
    private static final int DEFAULT_ARC_COLOR = 0xffffffff;
    private static final int DEFAULT_TICK_COLOR = 0xFF68C5D7;
    private static final int DEFAULT_DIAL_TEXT_COLOR = 0x33FFFFFF;
    private static final int DEFAULT_LARGE_TEXT_COLOR = 0xffffffff;
    private static final int DEFAULT_SMALL_TEXT_COLOR = 0xFFFA7777;
    private static final int DEFAULT_MEDIUM_TEXT_COLOR = 0x99F0F9FF;
    private static final int ACTIVE_ARC_COLOR = 0x80FFFFFF;

    // ---------- 状态量 ----------
    private float ringInset; // 内环大小
    private float ringStrokeWidth; // 环线大小
    private float handleRadius; // 球的半径
    private float largeTextSize; // 文本大小
    private float mediumTextSize;
    private float dialTextSize;
    private float tickStrokeWidth;
    private int ringColor;
    private int handleColor;
    private int arcColor;
    private int tickColor;
    private int largeTextColor;
    private int dialTextColor;
    private int mediumTextColor;
    /**
     * Raw minute units for the handle moved most recently, using the same conversion as the
     * listener values but before splitting into hours.
     */
    private int currentMinutes;
    /**
     * Set by ACTION_DOWN on a handle hit and cleared on ACTION_UP or ACTION_CANCEL. The down
     * branch sets at most one of the two flags.
     */
    private boolean draggingGetUp; // flag指示用户是否拖拽
    private boolean draggingSleep; // flag指示用户是否拖拽
    /**
     * Chooses draw order in onDraw: the handle drawn second appears over the other, so the handle
     * last grabbed stays visible where they overlap.
     */
    private boolean getUpOnTop;
    private float centerX; // 中心x坐标
    private float centerY; // 中心y坐标
    /**
     * Outer ring radius set in onMeasure. Handles, the arc and the dial band all sit on a circle
     * of radius minus half the stroke minus ringInset.
     */
    private float radius;
    /**
     * Pointer angle from the previous touch event, in radians. During a move it may be shifted by
     * ±2π for one step so the change across 12 o'clock stays small.
     */
    private float touchAngle; // 中心到前位置的角度

    public CircleAlarmTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleAlarmTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAlarmTimerView(Context context) {
        this(context, null);
    }

    // 初始化各种静态参数
    private void init() {
        Log.d(TAG, "initialize");

        // 初始化数据
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ringInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RING_INSET_DP,
                getContext().getResources().getDisplayMetrics());
        dialTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_DIAL_TEXT_SIZE_DP,
                getContext().getResources().getDisplayMetrics());
        tickStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TICK_STROKE_DP,
                getContext().getResources().getDisplayMetrics());
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HANDLE_RADIUS_DP,
                getContext().getResources().getDisplayMetrics());
        ringStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RING_STROKE_DP,
                getContext().getResources().getDisplayMetrics());
        largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LARGE_TEXT_SIZE_DP,
                getContext().getResources().getDisplayMetrics());
        mediumTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MEDIUM_TEXT_SIZE_DP,
                getContext().getResources().getDisplayMetrics());

        ringColor = DEFAULT_RING_COLOR;
        handleColor = DEFAULT_HANDLE_COLOR;
        arcColor = DEFAULT_ARC_COLOR;
        tickColor = DEFAULT_TICK_COLOR;
        dialTextColor = DEFAULT_DIAL_TEXT_COLOR;
        largeTextColor = DEFAULT_LARGE_TEXT_COLOR;
        mediumTextColor = DEFAULT_MEDIUM_TEXT_COLOR;

        // 初始化画笔
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        largeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mediumTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        handlePaint.setColor(handleColor);
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Style.FILL);

        arcPaint.setColor(arcColor);
        // Stroke as wide as a handle's diameter, so the arc covers the same band the handles slide
        // along.
        arcPaint.setStrokeWidth(handleRadius * 2);
        arcPaint.setStyle(Style.STROKE);

        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(tickStrokeWidth);

        dialPaint.setColor(dialTextColor);
        dialPaint.setTextSize(dialTextSize);
        dialPaint.setTextAlign(Align.CENTER);
        dialPaint.setStyle(Style.STROKE);
        // The dial circle uses the same handle-diameter stroke, so it paints a full background
        // track under the arc.
        dialPaint.setStrokeWidth(handleRadius * 2);

        largeTextPaint.setColor(largeTextColor);
        largeTextPaint.setTextSize(largeTextSize);
        largeTextPaint.setTextAlign(Align.CENTER);

        mediumTextPaint.setColor(mediumTextColor);
        mediumTextPaint.setTextSize(mediumTextSize);
        mediumTextPaint.setTextAlign(Align.CENTER);

        smallTextPaint.setColor(0xFFFA7777);
        smallTextPaint.setTextAlign(Align.CENTER);
        smallTextPaint.setTextSize(largeTextSize);

        // Icons are decoded once here and drawn scaled into each handle's square on every frame.
        sleepIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sleep_home);
        sleepIconGray = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sleep_home_gray);
        getUpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_getup_home);
        getUpIconGray = BitmapFactory.decodeResource(getResources(), R.drawable.icon_getup_home_gray);
        clockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_kedu_clock);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect mRect = null;
        RectF mRectF = null;
        canvas.save();
        // 画背景图片
        mRectF = new RectF(centerX - (radius - ringStrokeWidth / 2 - ringInset - handleRadius), centerY - (radius - ringStrokeWidth / 2 - ringInset - handleRadius),
                centerX + (radius - ringStrokeWidth / 2 - ringInset - handleRadius), centerY + (radius - ringStrokeWidth / 2 - ringInset - handleRadius));
        // The background image is fitted into a square whose half-side is the handle track radius
        // minus handleRadius, which places it just inside the inner edge of the band.
        canvas.drawBitmap(clockIcon, null, mRectF, arcPaint);
        canvas.restore();
        // 画中央圆环
        canvas.save();
        // Stroked at the handle track radius, so with its wide stroke it forms the ring that the
        // arc and handles cover.
        canvas.drawCircle(centerX, centerY, radius - ringStrokeWidth / 2 - ringInset, dialPaint);
        canvas.restore();

        // The canvas turns -90° because drawArc counts from 3 o'clock; after the turn its zero is
        // 12 o'clock and clockwise angles match the handle angles.
        canvas.save();
        // 画圆环弧
        canvas.rotate(-90, centerX, centerY);
        mRectF = new RectF(centerX - (radius - ringStrokeWidth / 2 - ringInset), centerY - (radius - ringStrokeWidth / 2 - ringInset),
                centerX + (radius - ringStrokeWidth / 2 - ringInset), centerY + (radius - ringStrokeWidth / 2 - ringInset));
        // The arc always runs clockwise from the get-up angle to the sleep angle. Both angles can
        // reach 720°, so the sweep is first computed over two turns and then cut to one.
        if (getUpRadian > sleepRadian) {
            if (sleepConfirmed && getUpConfirmed)
                arcPaint.setColor(ACTIVE_ARC_COLOR);
            else
                arcPaint.setColor(arcColor);
            // Example: get-up 300°, sleep 60° gives 720 - 300 + 60 = 480, reduced to 120, so the
            // arc runs from 300° through 12 o'clock to 60°.
            float swapAngle = (float) Math.toDegrees((float) (2 * 2 * Math.PI)) - ((float) Math.toDegrees(getUpRadian)) + ((float) Math.toDegrees(sleepRadian));
            if (swapAngle > 360)
                swapAngle = swapAngle - 360;
            canvas.drawArc(mRectF, (float) Math.toDegrees(getUpRadian), swapAngle, false, arcPaint);
        } else {
            if (sleepConfirmed && getUpConfirmed)
                arcPaint.setColor(ACTIVE_ARC_COLOR);
            else
                arcPaint.setColor(arcColor);
            // Example: get-up 30°, sleep 500° gives 470, reduced to 110, ending at 140°, which is
            // where 500° lands on the dial.
            float swapAngle = (float) Math.toDegrees(sleepRadian) - (float) Math.toDegrees(getUpRadian);
            if (swapAngle > 360)
                swapAngle = swapAngle - 360;
            canvas.drawArc(mRectF, (float) Math.toDegrees(getUpRadian), swapAngle, false, arcPaint);
        }
        canvas.restore();

        canvas.save();
        // When the get-up handle is on top, the sleep handle is drawn first and the get-up handle
        // second, and the else branch does the reverse.
        if (getUpOnTop) {
            // 画睡觉球
            canvas.rotate((float) Math.toDegrees(sleepRadian), centerX, centerY);
            // Each handle is drawn at the top of the track with the canvas already rotated by its
            // angle. This integer square of side 2·handleRadius is where its icon goes.
            mRect = new Rect((int) (centerX - handleRadius), (int) (getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset - handleRadius)
                    , (int) (centerX + handleRadius), (int) (getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset + handleRadius));
            if (!sleepConfirmed) {
                // An unconfirmed handle gets a glow slightly wider than its radius, and a
                // confirmed one gets a zero-radius shadow, which removes the glow.
                handlePaint.setShadowLayer(handleRadius + 2, 0, 0, Color.parseColor("#FC9F9E"));
                handlePaint.setColor(handleColor);
            } else {
                handlePaint.setShadowLayer(0, 0, 0, Color.parseColor("#FC9F9E"));
                handlePaint.setColor(handleColor);
            }
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset, handleRadius, handlePaint);
            // Confirmed handles show the gray icon and unconfirmed ones show the colour icon.
            if (sleepConfirmed) {
                canvas.drawBitmap(sleepIconGray, null, mRect, bitmapPaint);
            } else {
                canvas.drawBitmap(sleepIcon, null, mRect, bitmapPaint);
            }
            canvas.restore();
            // 画起床球
            canvas.save();
            canvas.rotate((float) Math.toDegrees(getUpRadian), centerX, centerY);
            mRect = new Rect((int) (centerX - handleRadius), (int) (getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset - handleRadius)
                    , (int) (centerX + handleRadius), (int) (getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset + handleRadius));
            if (!getUpConfirmed) {
                handlePaint.setShadowLayer(handleRadius + 2, 0, 0, Color.parseColor("#FC9F9E"));
            } else {
                handlePaint.setShadowLayer(0, 0, 0, Color.parseColor("#FC9F9E"));
            }
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset, handleRadius, handlePaint);
            if (getUpConfirmed) {
                canvas.drawBitmap(getUpIconGray, null, mRect, bitmapPaint);
            } else {
                canvas.drawBitmap(getUpIcon, null, mRect, bitmapPaint);
            }
            canvas.restore();
            canvas.save();
        } else {
            // 画起床球
            canvas.rotate((float) Math.toDegrees(getUpRadian), centerX, centerY);
            mRect = new Rect((int) (centerX - handleRadius), (int) (getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset - handleRadius)
                    , (int) (centerX + handleRadius), (int) (getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset + handleRadius));
            if (!getUpConfirmed) {
                handlePaint.setShadowLayer(handleRadius + 2, 0, 0, Color.parseColor("#FC9F9E"));
                handlePaint.setColor(handleColor);
            } else {
                handlePaint.setShadowLayer(0, 0, 0, Color.parseColor("#FC9F9E"));
                handlePaint.setColor(handleColor);
            }
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset, handleRadius, handlePaint);
            if (getUpConfirmed) {
                canvas.drawBitmap(getUpIconGray, null, mRect, bitmapPaint);
            } else {
                canvas.drawBitmap(getUpIcon, null, mRect, bitmapPaint);
            }
            canvas.restore();
            // 画睡觉球
            canvas.save();
            canvas.rotate((float) Math.toDegrees(sleepRadian), centerX, centerY);
            mRect = new Rect((int) (centerX - handleRadius), (int) (getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset - handleRadius)
                    , (int) (centerX + handleRadius), (int) (getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset + handleRadius));
            if (!sleepConfirmed) {
                handlePaint.setShadowLayer(handleRadius + 2, 0, 0, Color.parseColor("#FC9F9E"));
            } else {
                handlePaint.setShadowLayer(0, 0, 0, Color.parseColor("#FC9F9E"));
            }
            canvas.drawCircle(centerX, getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + ringInset, handleRadius, handlePaint);
            if (sleepConfirmed) {
                canvas.drawBitmap(sleepIconGray, null, mRect, bitmapPaint);
            } else {
                canvas.drawBitmap(sleepIcon, null, mRect, bitmapPaint);
            }
            canvas.restore();
            canvas.save();
        }
        super.onDraw(canvas);
    }

    /**
     * Returns the pixel height of the bounds of the glyph "1" at this paint's size. The height
     * comes from that one digit only, not from the font's ascent and descent.
     */
    private float getTextHeight(Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds("1", 0, 1, rect);
        return rect.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // And-ing the raw action with its masked form gives the masked action, so pointer index
        // bits do not affect the case match.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The sleep handle is tested first, so when both handles sit under the finger the
                // sleep handle is the one grabbed. Touches are ignored while the view is disabled.
                if (isTouchingSleepHandle(event.getX(), event.getY()) && isEnabled()) {
                    draggingSleep = true;
                    getUpOnTop = false;
                    touchAngle = getTouchAngle(event.getX(), event.getY());
                    Log.d(TAG, "In circle button");
                } else if (isTouchingGetUpHandle(event.getX(), event.getY()) && isEnabled()) {
                    draggingGetUp = true;
                    getUpOnTop = true;
                    touchAngle = getTouchAngle(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingSleep && isEnabled()) {
                    float currentAngle = getTouchAngle(event.getX(), event.getY());//[0.0-2*pi]
                    // Unwraps the jump across 12 o'clock. Example: previous 350°, current 10°; the
                    // previous angle becomes -10°, so the angle grows by +20° rather than falling
                    // by 340°.
                    if (touchAngle > Math.toRadians(270) && currentAngle < Math.toRadians(90))
                        touchAngle -= Math.PI * 2;
                    else if (touchAngle < Math.toRadians(90) && currentAngle > Math.toRadians(270))
                        touchAngle += Math.PI * 2;
                    sleepRadian += (currentAngle - touchAngle);
                    touchAngle = currentAngle;
                    // Past two full turns the angle snaps back to 0, and below zero it gains 4π.
                    // This keeps later hour values between 0 and 23.
                    if (sleepRadian >= 2 * Math.PI * 2) {
                        sleepRadian = 0;
                    }
                    if (sleepRadian < 0) {
                        sleepRadian += (float) (2 * Math.PI * 2);
                    }
                    currentMinutes = (int) (9.549296585513721 * sleepRadian * 60);
                    invalidate();
                } else if (draggingGetUp && isEnabled()) {
                    float currentAngle = getTouchAngle(event.getX(), event.getY());//[0.0-2*pi]
                    if (touchAngle > Math.toRadians(270) && currentAngle < Math.toRadians(90))
                        touchAngle -= Math.PI * 2;
                    else if (touchAngle < Math.toRadians(90) && currentAngle > Math.toRadians(270))
                        touchAngle += Math.PI * 2;
                    getUpRadian += (currentAngle - touchAngle);
                    touchAngle = currentAngle;
                    if (getUpRadian >= 2 * Math.PI * 2) {
                        getUpRadian = 0;
                    }
                    if (getUpRadian < 0) {
                        getUpRadian += (float) (2 * Math.PI * 2);
                    }
                    currentMinutes = (int) (9.549296585513721 * getUpRadian * 60);
                    invalidate();
                }
                // Both angles are turned into minute units. At θ = π this gives 1800 units, which
                // is hour 6 with no remainder, so one turn is 12 hours of 300 units each.
                int getUpMinute = (int) (9.549296585513721 * getUpRadian * 60);
                int sleepMinute = (int) (9.549296585513721 * sleepRadian * 60);
                int getUpHour = getUpMinute / 300;
                int sleepHour = sleepMinute / 300;
                getUpMinute = getUpMinute - getUpHour * 300;
                sleepMinute = sleepMinute - sleepHour * 300;
                // The remainder (0 to 299) is cut to a multiple of 5 minutes. Example: θ = 2.5
                // gives 1432 units, hour 4, remainder 232, and 232 / 5 / 5 * 5 = 45, so the time
                // is 4:45.
                int getUpMinuteStep = getUpMinute / 5 / 5 * 5;
                int sleepMinuteStep = sleepMinute / 5 / 5 * 5;
                if (listener != null) {
                    if (draggingSleep && isEnabled()) {
                        // The get-up pair always comes first and the sleep pair second, whichever
                        // handle moved. The choice of callback tells the listener which handle is
                        // being dragged.
                        listener.onSleepTimeChanging(getUpHour, getUpMinuteStep, sleepHour, sleepMinuteStep);
                    } else if (draggingGetUp && isEnabled()) {
                        listener.onGetUpTimeChanging(getUpHour, getUpMinuteStep, sleepHour, sleepMinuteStep);
                    }
                }
                break;
            // A cancelled gesture ends the drag without sending onTimeChangeFinished.
            case MotionEvent.ACTION_CANCEL:
                draggingSleep = false;
                draggingGetUp = false;
                break;
            case MotionEvent.ACTION_UP:
                int currentMinuteUp = (int) (9.549296585513721 * getUpRadian * 60);
                int currentMinuteDown = (int) (9.549296585513721 * sleepRadian * 60);
                int cHourUp = currentMinuteUp / 300;
                int cHourDown = currentMinuteDown / 300;
                currentMinuteUp = currentMinuteUp - cHourUp * 300;
                currentMinuteDown = currentMinuteDown - cHourDown * 300;
                int minuteStepUp = currentMinuteUp / 5 / 5 * 5;
                int minuteStepDown = currentMinuteDown / 5 / 5 * 5;
                // endType 1 reports that a sleep drag ended and 2 that a get-up drag ended. An up
                // event with no drag in progress reports nothing.
                if (draggingSleep && isEnabled()) {
                    draggingSleep = false;
                    if (listener != null)
                        listener.onTimeChangeFinished(cHourUp, minuteStepUp, cHourDown, minuteStepDown, 1);
                } else if (draggingGetUp && isEnabled()) {
                    draggingGetUp = false;
                    if (listener != null)
                        listener.onTimeChangeFinished(cHourUp, minuteStepUp, cHourDown, minuteStepDown, 2);

                }
                draggingSleep = false;
                draggingGetUp = false;
                break;
        }
        // Every event is consumed, including touches that miss both handles, so parent views do
        // not receive this gesture.
        return true;
    }

    /**
     * Places the handle centre on the track circle with x from sine and y from minus cosine. This
     * is the same clockwise-from-top angle used by onDraw's rotation, and a hit needs a distance
     * strictly less than handleRadius.
     */
    private boolean isTouchingGetUpHandle(float x, float y) {
        float handleDistRatio = radius - ringStrokeWidth / 2 - ringInset;
        float handleX = (float) (centerX + handleDistRatio * (Math.sin(getUpRadian)));
        float handleY = (float) (centerY - handleDistRatio * (Math.cos(getUpRadian)));
        double distance = Math.sqrt((y - handleY) * (y - handleY) + (x - handleX) * (x - handleX));
        if (distance < handleRadius) {
            return true;
        }
        return false;
    }

    private boolean isTouchingSleepHandle(float x, float y) {
        float handleDistRatio = radius - ringStrokeWidth / 2 - ringInset;
        float handleX = (float) (centerX + handleDistRatio * (Math.sin(sleepRadian)));
        float handleY = (float) (centerY - handleDistRatio * (Math.cos(sleepRadian)));
        double distance = Math.sqrt((y - handleY) * (y - handleY) + (x - handleX) * (x - handleX));
        if (distance < handleRadius) {
            return true;
        }
        return false;
    }

    /**
     * atan of dx over the upward dy gives an angle from 12 o'clock in (-π/2, π/2). The offsets
     * below move each quadrant into 0 to 2π clockwise. Example: a point straight below the centre
     * gives π.
     */
    private float getTouchAngle(float x, float y) {
        float touchAngle = (float) Math.atan((x - centerX) / (centerY - y));
        // Lower-right points give a negative atan (-π/2 to 0), and adding π maps them to π/2 to π.
        if (x > centerX && y > centerY) {//第二象限      [pi/2 - pi]
            touchAngle += Math.PI;
        } else if (x < centerX && y > centerY) {  //第三象限  [pi - 3pi/2]
            touchAngle += Math.PI;
        } else if (x < centerX && y < centerY) {  //第四象限 [3pi/2 - 2pi]
            touchAngle += 2 * Math.PI;
        }
        return touchAngle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The centre comes from both dimensions, but the radius comes from the width alone, so the
        // dial's size does not depend on the view's height.
        centerX = (float) (width / 2);
        centerY = (float) (height / 2);
        // If the inset plus stroke is less than handleRadius, the radius shrinks so that the
        // handle's outer edge reaches exactly the view edge. With the default 30, 1 and 18 dp the
        // first branch applies.
        if (ringInset + ringStrokeWidth >= handleRadius)
            radius = width / 2 - ringStrokeWidth / 2;
        else
            radius = width / 2 - (handleRadius - ringInset - ringStrokeWidth / 2);
        setMeasuredDimension(width, height);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key, and sleepRadian is the only value from
        // this view that is stored.
        bundle.putParcelable(INSTANCE_STATUS_KEY, super.onSaveInstanceState());
        bundle.putFloat(STATUS_RADIAN_KEY, sleepRadian);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATUS_KEY));
            this.sleepRadian = bundle.getFloat(STATUS_RADIAN_KEY);
            // Restores the sleep angle and recomputes currentMinutes from it with the same
            // conversion used during drags.
            currentMinutes = (int) (9.549296585513721 * sleepRadian * 60);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private static final String INSTANCE_STATUS_KEY = "instance_status";
    private static final String STATUS_RADIAN_KEY = "status_radian";

    /**
     * Hour and minute arguments are the results of the drag conversion: hours 0 to 23 and minutes
     * in steps of 5 from 0 to 55. The "setup" pair holds the sleep time.
     */
    public interface OnTimeChangedListener {
        void onSleepTimeChanging(int getUpHour, int getUpMinutes, int setupHour, int setupMinutes);

        void onGetUpTimeChanging(int getUpHour, int getUpMinutes, int setupHour, int setupMinutes);

        // endType: 1 sleep time finish, 2 get-up time finish
        void onTimeChangeFinished(int getUpHour, int getUpMinutes, int setupHour, int setupMinutes, int endType);
    }

    // 设置画布角度回调
    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        // A null argument is ignored, so once a listener is set this method cannot clear it.
        if (listener != null) {
            this.listener = listener;
        }
    }

    // 更新当前睡觉时间
    public void setSleepingCurentTime(int radian) {
        // The int is stored as radians measured from 12 o'clock and is not wrapped into the 0 to
        // 4π range.
        this.sleepRadian = radian;
        invalidate();
    }

    // 更新当前起床时间
    public void setGetUpCurentTime(int radian) {
        // Same as the sleep setter, for the get-up handle: whole radians, stored without wrapping.
        this.getUpRadian = radian;
        invalidate();
    }

    // 同时更新起床时间和睡觉时间
    public void setAngles(float getUpRadian, float sleepRadian, boolean getUpConfirmed, boolean sleepConfirmed) {
        // Replaces both angles and both confirmed flags before one redraw. Passing angles within 0
        // to 4π keeps them consistent with the conversion used during drags.
        this.getUpRadian = getUpRadian;
        this.sleepRadian = sleepRadian;
        this.getUpConfirmed = getUpConfirmed;
        this.sleepConfirmed = sleepConfirmed;
        invalidate();
    }

    // 设置两者确认状态
    public void setConfirmed(boolean getUpConfirmed, boolean sleepConfirmed) {
        // Changes only what the next draw shows (icons, glow and arc colour) and leaves the angles
        // unchanged.
        this.getUpConfirmed = getUpConfirmed;
        this.sleepConfirmed = sleepConfirmed;
        invalidate();
    }

}
