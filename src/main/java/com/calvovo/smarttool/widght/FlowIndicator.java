/*
 * Draws a horizontally centred row of equal dots and fills the one at the selected index with the
 * selected colour. Radius, spacing, count and colours are read from XML attributes once in the
 * constructor. The setters and next/previous change only the index or count and then invalidate,
 * so onDraw recomputes every position each time.
 */
package com.calvovo.smarttool.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calvovo.smarttool.R;

@SuppressLint("DrawAllocation")
public class FlowIndicator extends View {

    // 指示器成员变量
    private int selectedIndex = 0;
    private int count;
    private float circleRadius;
    private float circleSpacing;
    private int selectedColor;
    private int unselectedColor;

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
        count = a.getInteger(R.styleable.FlowIndicator_flow_count, 4);
        // Fallbacks for spacing and radius are 9 raw pixels, not dp.
        circleSpacing = a.getDimension(R.styleable.FlowIndicator_flow_space,9F);
        circleRadius = a.getDimension(R.styleable.FlowIndicator_flow_radius, 9f);
        // Defaults to 0, a fully transparent colour, so unselected dots are invisible unless the
        // attribute is set.
        unselectedColor = a.getColor(R.styleable.FlowIndicator_flow_unselectedColor, 0);
        selectedColor = a.getColor(R.styleable.FlowIndicator_flow_selectedColor, 16776967);

        a.recycle();
    }

    /**
     * No range check: an index outside 0 to count - 1 highlights no dot.
     */
    public void setSeletion(int position) {
        selectedIndex = position;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /**
     * Wraps past the last dot to the first; with 4 dots, index 3 becomes 0.
     */
    public void next() {
        if (selectedIndex < count - 1) {
            selectedIndex++;
        } else {
            selectedIndex = 0;
        }

        invalidate();
    }

    /**
     * Wraps from the first dot to the last; with count 0 the index becomes -1, which matches no
     * dot.
     */
    public void previous() {
        if (selectedIndex > 0) {
            selectedIndex--;
        } else {
            selectedIndex = count - 1;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 轮播图开始绘制
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 去掉圆边锯齿

        float startX = 0;
        float startY = 0;

        // 计算内容宽度
        float startoffset = 0;
        // Row width is 2r per dot plus spacing between dots; with 4 dots, radius 9 and spacing 9
        // that is 72 + 27 = 99, so a 199px view starts at offset 50.
        float contentWidth = circleRadius * 2 * count+circleSpacing* (count - 1);
        startoffset=(getWidth() - contentWidth)/2;

        for (int i = 0;i< count;i++)
        {
            if (i == selectedIndex) {
                // 当前选中的点
                // 设置画笔颜色
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(selectedColor);
            } else {
                // 未选中的点
                paint.setColor(unselectedColor); // 设置画笔颜色
                paint.setStyle(Paint.Style.FILL); // 实心圆点
            }
            // Dot i's centre sits r plus i steps of spacing + 2r past the offset, shifted by left
            // padding; in the example above, dot 1 is at 50 + 9 + 27 = 86.
            startX=startoffset+circleRadius+ i*(circleSpacing+circleRadius+circleRadius)+getPaddingLeft();
            startY=(getHeight()/2);
            canvas.drawCircle(startX, startY, circleRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measurWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measurWidth, measureHeight);
    }
    /**
     * 根据用户输入的模式测量宽度
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int width = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return width;
        } else {
           // The extra 1px makes up for the int cast dropping fractions, so 4 dots as above need
           // 100px without padding. AT_MOST caps this at the parent's limit, and UNSPECIFIED
           // returns it unchanged.
           int widths=(int) (getPaddingLeft() + getPaddingRight() + count * circleRadius * 2+ (count - 1) * circleSpacing + 1);
           if (mode == MeasureSpec.AT_MOST){
               return Math.min(widths,width);
           }
            return widths;
        }
    }/**
     * 根据用户输入的模式测量高度
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int height = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return height;
        } else {
            int heights=(int) (getPaddingTop() + getPaddingBottom() + 2 * circleRadius + 1);
            if (mode == MeasureSpec.AT_MOST){
                return Math.min(heights,height);
            }
            return heights;
        }
    }

}
