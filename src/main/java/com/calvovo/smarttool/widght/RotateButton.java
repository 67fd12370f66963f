package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.d.a.l;

/**
 * The view turns 45 degrees on click. Closing is reported at once from the click handler, while
 * opening is reported from callback b.
 */
public class RotateButton extends TextView implements com.d.a.a_2.a_3 {
    private static final String TAG = "RotateButton";
    private static final int ANIMATION_DURATION = 200;

    private float lastHeight;
    private boolean expanded;
    private OnDialogOpenListener listener;

    public final int mode = 1;

    public RotateButton(Context context) {
        // This constructor sets no click listener, so only a button built with attributes toggles
        // on click.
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
                    // Set before expand() so that b sees expanded as true and reports the open.
                    expanded = true;
                    expand();
                }
            }
        });
    }

    /**
     * This collapses without notifying the listener, and it plays the 45 to 0 rotation even when
     * the button was not expanded.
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
        l animator = l.a(this, "rotation", 45f, 0f);
        animator.e_(ANIMATION_DURATION);
        animator.a(this);
        animator.a();
    }

    private void expand() {
        l animator = l.a(this, "rotation", 0f, 45f);
        animator.e_(ANIMATION_DURATION);
        animator.a(this);
        animator.a();
    }

    public void setOnDialogOpenlistenner(OnDialogOpenListener listener){
        this.listener = listener;
    }

    @Override
    public void b(com.d.a.a_2 animation) {
        // The expanded check keeps the callback that follows a collapse animation from reporting
        // open.
        if(listener != null && expanded){
            listener.onDialogOpenChanged(true);
        }
    }

    @Override
    public void a(com.d.a.a_2 animation) {

    }

    @Override
    public void c(com.d.a.a_2 animation) {
    }

    @Override
    public void d(com.d.a.a_2 animation) {
    }

    public interface OnDialogOpenListener {
        void onDialogOpenChanged(boolean isOpen);
    }

}
