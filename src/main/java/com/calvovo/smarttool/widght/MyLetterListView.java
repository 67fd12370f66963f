/*
 * Vertical letter index bar. onDraw splits the height evenly among the letters. dispatchTouchEvent
 * maps the finger's y to a letter, highlights it and reports it to the listener whenever it
 * changes. Lifting the finger clears the highlight.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {

    OnTouchingLetterChangedListener listener;//设置监听

    /**
     * Default index: "#" followed by A to Z, 27 entries in all; setPinYings replaces it.
     */
    String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z",};

    /**
     * Index of the highlighted letter, or -1 when none is highlighted.
     */
    int selectedIndex = -1;

    Paint letterPaint = new Paint();//定义画笔
    boolean isPressed = false;


    /**
     * 设置初始值
     * @param pinYings
     */
    public void setPinYings(String[] pinYings){
        // Replaces the letters shown; the value built below grows by 14 dp per letter before the
        // view is redrawn.
        this.letters = pinYings;
        int heightMeasureSpec = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics()) * letters.length;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec,MeasureSpec.EXACTLY);
        setMeasuredDimension(getMeasuredWidth(),heightMeasureSpec);
        invalidate();
    }

    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division; any leftover pixels stay blank at the bottom.
        int singleHeight = height / letters.length;//每个字母所占的高度

        for (int i = 0; i < letters.length; i++) {
            letterPaint.setColor(Color.parseColor("#3478F7"));//字体默认颜色
            letterPaint.setAntiAlias(true);//设置抗锯齿为true
            letterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
            if (i == selectedIndex) {
                letterPaint.setColor(Color.parseColor("#3399ff"));//选中颜色
                letterPaint.setFakeBoldText(true);
            }
            float xPos = width / 2 - letterPaint.measureText(letters[i]) / 2;//字母水平居中的x坐标
            // The baseline sits at the bottom of each slot. Example: 540 px with 27 letters gives
            // 20 px slots, so "A" (index 1) is drawn at y = 40.
            float yPos = singleHeight * i + singleHeight;//y表示
            canvas.drawText(letters[i], xPos, yPos, letterPaint);
            // The reset keeps the bold of the highlighted letter from carrying over to the next
            // one.
            letterPaint.reset();//重置画笔
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Example: y = 45 in a 540 px bar of 27 letters gives 2.25, which truncates to index 2,
        // "B".
        final int c = (int) (y / getHeight() * letters.length);//y坐标点对应列表中的位置

        switch (action) {
            case MotionEvent.ACTION_DOWN://手指按下
                isPressed = true;
                // The listener fires only when the index changes and is in range; without a
                // listener the highlight does not move either.
                if (oldChoose != c
                        && listener != null
                ) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(letters[c]);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE://移动
                if (oldChoose != c
                        && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(letters[c]);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP://抬起
                isPressed = false;
                selectedIndex = -1;
                invalidate();//刷新
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        // super.dispatchTouchEvent is never called, so onTouchEvent and any OnTouchListener are
        // never reached from here.
        return true;//消费全部触摸事件
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    /***
     * 手指移动监听
     * 
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener=onTouchingLetterChangedListener;
    }
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
