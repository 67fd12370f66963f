/*
 * A TextView that turns between 0° and 45° on each click with a 200 ms nineoldandroids
 * ObjectAnimator on the "rotation" property, and tells an optional OnDialogOpenListener whether it
 * is now open. The expanded flag is shared by the click handler and the animator callback. The
 * view adds itself as listener to every animator it starts, and onAnimationStart reports opening
 * only while the flag is true.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The view turns 45 degrees on click. Closing is reported at once from the click handler, while
 * opening is reported from onAnimationStart.
 */
public class RotateButton extends TextView implements Animator.AnimatorListener {
    private static final String TAG = "RotateButton";
    private static final int ANIMATION_DURATION = 200;

    private float lastHeight;
    private boolean expanded;
    /**
     * Optional; while it is null no open or close changes are reported.
     */
    private OnDialogOpenListener listener;

    public final int mode = 1;

    /**
     * This constructor installs no click listener, so a button built this way does not toggle on
     * tap; only reset animates it.
     */
    public RotateButton(Context context) {
        super(context, null);
        expanded = false;
    }

    public RotateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        expanded = false;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                    expanded = false;
                    if (listener != null) {
                        listener.onDialogOpenChanged(false);
                    }
                } else {
                    // The flag is set before the animation starts because onAnimationStart reads
                    // it to decide whether to report opening.
                    expanded = true;
                    expand();
                }
            }
        });
    }

    /**
     * Returns to the closed state without calling the listener: expanded is already false when
     * onAnimationStart runs, so nothing is reported.
     */
    public void reset(){
        expanded = false;
        collapse();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        lastHeight = getHeight();
    }

    private void collapse() {
        // The animation starts at 45° rather than at the current rotation, so a collapse started
        // during an expansion jumps to 45° first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 45f, 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(this);
        animator.start();
    }

    private void expand() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 45f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(this);
        animator.start();
    }

    public void setOnDialogOpenlistenner(OnDialogOpenListener listener){
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if(listener != null && expanded){
            listener.onDialogOpenChanged(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public interface OnDialogOpenListener {
        void onDialogOpenChanged(boolean isOpen);
    }

}
