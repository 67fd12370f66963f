// Stand-in for CircularReveal (io.codetail.widget.RevealFrameLayout), not served by any registry: a
// FrameLayout that draws a child clipped to the circle a running io.codetail reveal animation
// gives it.
package io.codetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {
    private final Path clip = new Path();
    private View target;

    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Clips child to the circle (centerX, centerY, radius) in its own coordinates; null ends it. */
    public void reveal(View child, float centerX, float centerY, float radius) {
        target = child;
        clip.reset();
        if (child != null) {
            clip.addCircle(child.getLeft() + centerX, child.getTop() + centerY, radius, Path.Direction.CW);
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != target) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int state = canvas.save();
        canvas.clipPath(clip);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(state);
        return result;
    }
}
