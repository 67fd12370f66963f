/*
 * A TextView that, when it has a top compound drawable, draws the drawable, the drawable padding
 * and one line of text as a block centred in its height; without one, it draws as a plain
 * TextView.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTopTextView extends TextView {
    public MyTopTextView(Context context) {
        super(context);
    }

    public MyTopTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyTopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 获取drawableTop属性,设置Padding调整距离
    @Override
    protected void onDraw(Canvas canvas) {
        // 获取原有的topdrawable
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable topDrawable = drawables[1];
            if (topDrawable != null) {
                // 获取文本字体的高度
                float textHeight = this.getPaint().descent() - this.getPaint().ascent();
                int drawablePadding = getCompoundDrawablePadding();
                int drawableHeight = topDrawable.getIntrinsicHeight();
                float bodyHeight = drawableHeight + textHeight + drawablePadding;
                // The top padding pushes the block to the bottom, then shifting up by half that
                // gap centres it. Height 200, drawable 48, text 40 and padding 12 give a 100 px
                // block, top padding 100 and a 50 px shift. The side and bottom padding become 0.
                setPadding(0, (int) (getHeight() - bodyHeight), 0, 0);
                canvas.translate(0, -(getHeight() - bodyHeight) / 2);
            }
        }
        super.onDraw(canvas);
    }
}
