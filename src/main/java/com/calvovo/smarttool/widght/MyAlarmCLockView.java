/*
 * Draws a 12-hour dial with a white arc from the sleep time to the get-up time and an icon at each
 * end, grey when that alarm is off. onMeasure derives the dial's radius and centre. onDraw
 * converts hours to angles, 30° each, measured clockwise from 12. The setters change the times or
 * on/off states and then redraw.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;

public class MyAlarmCLockView extends View {

    private Bitmap clockFaceBitmap;

    private Bitmap sleepIconBitmap,sleepIconGrayBitmap,getUpIconBitmap,getUpIconGrayBitmap;

    private Paint bitmapPaint,arcPaint;

    private int viewWidth,viewHeight;

    private int centerX,centerY;

    private int radius;

    /**
     * Field initialisers run after the View constructor, so getContext() is already available
     * here.
     */
    private int margin = DensityUtil.dip2px(getContext(),20);

    private int iconSize = DensityUtil.dip2px(getContext(),25);

    private boolean getUpClose = true;

    private boolean sleepClose = true;

    /**
     * Hours on the dial; 7 and 11 are what is drawn before any setter is called.
     */
    private float sleepTime = 7;

    private float getUpTime = 11;

    public MyAlarmCLockView(Context context) {
        this(context,null);
    }

    public MyAlarmCLockView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public MyAlarmCLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The dial fits in a square of the shorter side, inset by margin, in the top-left corner.
        // Example: a 400 × 300 px view with a 40 px margin gives radius 110 and centre (150, 150).
        radius = (viewWidth > viewHeight ? viewHeight / 2 : viewWidth / 2) - margin;
        centerX = radius + margin;
        centerY = radius + margin;
    }

    private void initResources(){
        clockFaceBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_kedu_clock);
        sleepIconBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_sleep_home);
        sleepIconGrayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_sleep_home_gray);
        getUpIconBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_getup_home);
        getUpIconGrayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_getup_home_gray);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DensityUtil.dip2px(getContext(),1));
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制表盘
        Rect dialRect = new Rect(margin, margin, centerX + radius, centerY + radius);
        canvas.drawBitmap(clockFaceBitmap, null, dialRect, bitmapPaint);

        drawSleepArc(sleepTime,getUpTime,canvas);

        int sleepIconX = centerX + getXOffset(sleepTime);
        int sleepIconY = centerY + getYOffset(sleepTime);
        // Each icon is an iconSize square centred on the dial's edge at the time's angle.
        Rect sleepIconRect = new Rect(sleepIconX - iconSize/2,sleepIconY - iconSize/2,sleepIconX + iconSize/2,sleepIconY + iconSize/2);
        if (sleepClose){
            canvas.drawBitmap(sleepIconGrayBitmap,null,sleepIconRect,bitmapPaint);
        }else {
            canvas.drawBitmap(sleepIconBitmap,null,sleepIconRect,bitmapPaint);
        }

        int getUpIconX = centerX + getXOffset(getUpTime);
        int getUpIconY = centerY + getYOffset(getUpTime);
        Rect getUpIconRect = new Rect(getUpIconX - iconSize/2,getUpIconY - iconSize/2,getUpIconX + iconSize/2,getUpIconY + iconSize/2);
        if (getUpClose){
            canvas.drawBitmap(getUpIconGrayBitmap,null,getUpIconRect,bitmapPaint);
        }else {
            canvas.drawBitmap(getUpIconBitmap,null,getUpIconRect,bitmapPaint);
        }

    }

    //从sleepTime角度到getUpTime角度，绘制白色弧线表示睡眠时长
    private void drawSleepArc(float sleepTime,float getUpTime,Canvas canvas){
        float sleepAngle = sleepTime * 360.0f / 12.0f;//将小时换算成角度
        float getUpAngle = getUpTime * 360.0f / 12.0f;
        float deltaAngle = Math.abs(sleepAngle - getUpAngle);
        RectF arcRect = new RectF(margin,margin,centerX + radius,centerY + radius);

        // Each hour is 30°. drawArc's 0° points to 3 o'clock, so 90° is subtracted to start at 12.
        // The arc always runs clockwise from the sleep time to the get-up time: 7 and 11 give 210°
        // and 330°, so it starts at 120° and sweeps 120°; 11 and 7 cross 12, start at 240° and sweep 240°.
        if (sleepAngle > getUpAngle){
            canvas.drawArc(arcRect,sleepAngle - 90.0f,360.0f - deltaAngle,false,arcPaint);
        }else {
            canvas.drawArc(arcRect,sleepAngle - 90.0f,deltaAngle,false,arcPaint);
        }


    }

    /**
     * sin gives the horizontal distance from the centre, and the sign puts times from 12 to 6 on
     * the right. Example: 3 o'clock is 90°, giving +radius; 9 o'clock is 270°, giving −radius.
     */
    private int getXOffset(float time){
        float angle = time * 360.0f / 12.0f;
        int offsetX = (int)Math.abs(radius * Math.sin(angle * Math.PI / 180.0));
        return angle >= 0 && angle <= 180? offsetX:-offsetX;
    }

    /**
     * cos gives the vertical distance. Times from 9 through 12 to 3 are placed upward, which is
     * negative in screen coordinates. Example: 7 o'clock is 210° and |cos| ≈ 0.87, so the icon
     * sits 0.87 × radius below the centre.
     */
    private int getYOffset(float time){
        float angle = time * 360.0f / 12.0f;
        int offsetY = (int)Math.abs(radius * Math.cos(angle * Math.PI / 180.0));
        return (angle >= 0 && angle <= 90) || (angle >= 270 && angle <= 360)?-offsetY:offsetY;
    }

    public void setGetUpClose(boolean getUpClose) {
        this.getUpClose = getUpClose;
        invalidate();
    }

    public void setSleepCloce(boolean sleepClose) {
        this.sleepClose = sleepClose;
        invalidate();
    }

    /**
     * Takes whole hours only; setTimesAndStates accepts fractions.
     */
    public void setTimes(int sleepTime,int getUpTime){
        this.sleepTime = sleepTime;
        this.getUpTime = getUpTime;
        invalidate();
    }

    /**
     * 根据设置的连个时间各自的开关状态更新UI
     */
    public void setTimesAndStates(float sleep, float getUp, boolean getUpClose, boolean sleepClose){
        // -1 leaves the current time unchanged, so the states can be updated on their own.
        if (sleep != -1) {
            sleepTime = sleep;
        }
        if (getUp != -1) {
            getUpTime = getUp;
        }
        this.getUpClose = getUpClose;
        this.sleepClose = sleepClose;
        invalidate();
    }

}
