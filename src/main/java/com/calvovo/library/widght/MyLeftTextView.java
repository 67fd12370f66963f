/*
 * TextView that centers a left compound drawable together with its text, by setting padding and
 * shifting the canvas before the normal draw.
 */
package com.calvovo.library.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyLeftTextView extends TextView {

    public MyLeftTextView(Context context) {
        super(context);
    }


    public MyLeftTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];//左边的图片
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());//文字宽度
                int drawablePadding = getCompoundDrawablePadding();//图片和文字间的间距
                float bitmapWidth = drawableLeft.getIntrinsicWidth() + textWidth + drawablePadding;//图片宽度加文字宽度等于文字和图片的总宽度
                // Example: width 300, icon 40, text 100 and padding 10 give a total of 150. A left
                // padding of 150 pushes the content to the right edge, and translating by -75
                // moves it back to the center.
                setPadding((int) (getWidth() - bitmapWidth), 0, 0, 0);//通过设置padding，将文字和图片整体向右推，使之居中
                canvas.translate(-(getWidth() - bitmapWidth) / 2, 0);//需要将该view画布的宽度反向移动(getWidth() -bitmapWidth)/2个像素点
            }
        }

        super.onDraw(canvas);
    }

}
