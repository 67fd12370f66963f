/*
 * Lays its children out left to right and wraps them onto new rows when a row runs out of width.
 * onMeasure pads and measures every child at its natural size and sizes the view from the row
 * count; onLayout repeats the row walk against the actual width and places each child. Row height
 * is taken per child when placing and from the last child when measuring.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.SmartToolApplication;

public class WordWrapView extends ViewGroup {
    private final static int PADDING = 5;
    private final static int INNER_PADDING = 5;
    private final static int LINE_GAP = 10;
    /**
     * Gap between items in pixels, converted from 8dp with the application context when the class
     * loads.
     */
    private final static int ITEM_SPACING = DensityUtil.dip2px(SmartToolApplication.getInstance().getApplicationContext(), 8.0F);

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordWrapView(Context context) {
        super(context);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = this.getChildCount();
        int maxWidth = r - l;
        int currentWidth = 0;
        int currentLine = 1;
        int maxHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            if (i == 0) {
                maxHeight = height;
            } else {
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }

            // Each child's right edge is currentWidth, so the spacing sits on its left. With
            // spacing 8, width 200 and two children 100 wide and 40 high: the first reaches 108
            // and is shifted to 0..100, top 8, bottom 48; the second brings the sum to 216, wraps
            // to row 2 with currentWidth 110 and goes at 10..110, top 56, bottom 96.
            currentWidth += width + ITEM_SPACING;

            // 超出一行宽度时换行
            if (currentWidth > maxWidth) {
                currentLine++;
                currentWidth = width + LINE_GAP;
            }


            int childBottom = (height + ITEM_SPACING) * currentLine;
            int childTop = childBottom - height;
            int childRight = currentWidth;
            int childLeft = childRight - width;
            // Only the first child is moved left by the spacing so the first row starts at the
            // left edge; wrapped rows start at LINE_GAP.
            if (i == 0) {
                child.layout(childLeft - ITEM_SPACING, childTop, childRight-ITEM_SPACING, childBottom);
            } else {
                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }


    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int suggestWidth = screenWidth - 20;
        int currentWidth = 0;
        int currentHeight = 0;
        int currentLine = 1;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = this.getChildAt(i);

            child.setPadding(PADDING, PADDING, PADDING, PADDING);

            // Passing 0 for both specs means UNSPECIFIED, so children take their natural size
            // whatever the parent offers.
            child.measure(0, 0);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();


            currentWidth += width + ITEM_SPACING;
            if (currentWidth > suggestWidth) {
                currentWidth = width;
                currentLine++;
            }
            currentHeight = (height + ITEM_SPACING) * currentLine;

        }
        // Width is always the given size minus 20, whatever the mode; height is the last child's
        // height plus spacing, times the row count.
        setMeasuredDimension(suggestWidth, currentHeight);
    }

}
