// Stand-in for GuideView (com.blog.www.guideview.Guide), not served by any registry: an
// overlay over the activity that dims the screen around the target view, shows the components
// beside it and goes away on a tap.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private boolean checkLocInWindow = true;
    private FrameLayout overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** Whether the target's place is taken from its window position (else from the screen). */
    public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
        checkLocInWindow = shouldCheckLocInWindow;
    }

    public void show(Activity activity) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;
        final RectF hole = new RectF();
        if (builder.target != null) {
            int[] location = new int[2];
            if (checkLocInWindow) {
                builder.target.getLocationInWindow(location);
            } else {
                builder.target.getLocationOnScreen(location);
            }
            hole.set(location[0], location[1], location[0] + builder.target.getWidth(), location[1] + builder.target.getHeight());
            hole.inset(-builder.padding * density, -builder.padding * density);
        }
        overlay = new Mask(activity, hole, builder.corner * density);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
            params.leftMargin = (int) (place(component.getAnchor(), component.getFitPosition(), true, hole, view.getMeasuredWidth()) + component.getXOffset() * density);
            params.topMargin = (int) (place(component.getAnchor(), component.getFitPosition(), false, hole, view.getMeasuredHeight()) + component.getYOffset() * density);
            overlay.addView(view, params);
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
                if (builder.listener != null) {
                    builder.listener.onDismiss();
                }
            }
        });
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    /** Left (horizontal) or top edge of a component of the given size. */
    private static float place(int anchor, int fit, boolean horizontal, RectF hole, int size) {
        boolean across = horizontal ? anchor == 2 || anchor == 4 || anchor == 5 : anchor == 1 || anchor == 3 || anchor == 5;
        if (across) {
            float start = horizontal ? hole.left : hole.top;
            float end = horizontal ? hole.right : hole.bottom;
            if (fit == 32) {
                return end - size;
            }
            if (fit == 48) {
                return (start + end - size) / 2;
            }
            return start;
        }
        if (horizontal) {
            return anchor == 1 ? hole.left - size : hole.right;
        }
        return anchor == 2 ? hole.top - size : hole.bottom;
    }

    /** The dimming, with a clear rounded hole over the target unless it is covered too. */
    private class Mask extends FrameLayout {
        private final RectF hole;
        private final float corner;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Mask(Context context, RectF hole, float corner) {
            super(context);
            this.hole = hole;
            this.corner = corner;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(builder.alpha, 0, 0, 0));
            if (!builder.overlayTarget && !hole.isEmpty()) {
                canvas.drawRoundRect(hole, corner, corner, clear);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (builder.outsideTouchable && !hole.contains(event.getX(), event.getY())) {
                return false;
            }
            return super.onTouchEvent(event);
        }
    }
}
