/*
 * TextView that centers a right compound drawable together with its text, mirroring the left
 * variant with right padding and a positive canvas shift before the normal draw.
 */
package com.calvovo.library.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 右边伸缩的textview
 *
 */
public class MyRightTextView extends TextView {

    public MyRightTextView(Context context) {
        super(context);
    }


    public MyRightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 2 of getCompoundDrawables is the right drawable.
            Drawable drawableRight = drawables[2];//右边的图片
            if (drawableRight != null) {
                float textWidth = getPaint().measureText(getText().toString());//文字宽度
                int drawablePadding = getCompoundDrawablePadding();//图片和文字间的间距
                float bitmapWidth = drawableRight.getIntrinsicWidth() + textWidth + drawablePadding;//图片宽度加文字宽度等于文字和图片的总宽度
                setPadding(0, 0, (int) (getWidth() - bitmapWidth), 0);//通过设置padding，将文字和图片整体向左推，使之居中
                // Example: width 300, icon 40, text 100 and padding 10 give 150. A right padding
                // of 150 packs the content at the left edge, and translating by +75 moves it to
                // the center.
                canvas.translate((getWidth() - bitmapWidth) / 2, 0);//需要将该view画布的宽度反向移动(getWidth() -bitmapWidth)/2个像素点
            }
        }

        super.onDraw(canvas);
    }

}
