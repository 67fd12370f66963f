/*
 * Centres the text together with its left compound drawable. The spare width becomes left padding,
 * which pushes the pair to the right edge, and the canvas is then shifted back by half of it.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyLeftTextView extends TextView {
    public MyLeftTextView(Context context) {
        super(context);
    }

    public MyLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {// 获取设置的图片
            Drawable rightDrawable = drawables[0];
            if (rightDrawable != null) {
                float textWidth = getPaint().measureText(getText().toString());// 获取字符串文本的宽度
                int drawablePadding = getCompoundDrawablePadding();// 字体与图片之间的宽度
                int drawableWidth = rightDrawable.getIntrinsicWidth();// 获取图片的宽度
                float allwidth = drawableWidth + textWidth + drawablePadding;
                // Example: a 300 px view holding 100 px of icon, gap and text gets 200 px of left
                // padding and a 100 px shift left, so the pair spans 100 to 200.
                setPadding((int) (getWidth()-allwidth), 0, 0,0);
                canvas.translate(-(getWidth() - allwidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
