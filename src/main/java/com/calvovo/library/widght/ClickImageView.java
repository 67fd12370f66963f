/*
 * Image view that gives touch feedback by briefly enlarging itself while pressed and shrinking
 * back on release. Normal press and click handling stays with the base class, so click listeners
 * work as usual.
 */
package com.calvovo.library.widght;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClickImageView extends AppCompatImageView {


    public ClickImageView(Context context) {
        super(context);

    }

    public ClickImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public ClickImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press starts a 50 ms animation of both scale axes from 1.0 to 1.05, which makes the
        // view 5% larger. Release animates from 1.05 back to 1.0. Other actions, such as move,
        // fall through without animating.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.05F);
                PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.05F);
                ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder).setDuration(50L).start();
                break;
            case MotionEvent.ACTION_UP:
                PropertyValuesHolder scaleXHolderUp = PropertyValuesHolder.ofFloat("scaleX", 1.05F, 1.0F);
                PropertyValuesHolder scaleYHolderUp = PropertyValuesHolder.ofFloat("scaleY", 1.05F, 1.0F);
                ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolderUp, scaleYHolderUp).setDuration(50L).start();
                break;
        }

        // Delegating to the superclass keeps the pressed state and click listener dispatch
        // working, since the animation itself consumes no event.
        return super.onTouchEvent(event);
    }
}
