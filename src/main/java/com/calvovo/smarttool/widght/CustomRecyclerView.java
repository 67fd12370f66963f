/*
 * Closes an open swipe row when a new touch starts outside it, and still lets the touch proceed
 * normally. On each ACTION_DOWN it finds the first child that contains an open SwipeLayout and
 * compares it with the child under the finger. If they differ, it closes the open row with
 * animation.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;

/**
 * @功能简述 :点击其他位置时关闭已展开侧滑项的RecyclerView
 */
public class CustomRecyclerView extends RecyclerView {
    private float lastTouchX;
    private float lastTouchY;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down events are checked, so drags and lifts in the same gesture never close a row,
        // and a tap on the open row itself leaves it open.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            View openChild = findOpenChild();
            if (openChild != null && openChild != findChildAt(x, y)) {
                SwipeLayout swipeLayout = findSwipeLayout(openChild);
                if (null != swipeLayout) {
                    swipeLayout.close(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Nullable
    private View findChildAt(int x, int y) {
        int count = getChildCount();
        Rect rect = new Rect();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == VISIBLE) {
                // Hit rects are in this view's coordinates, which match the event's x and y.
                // Invisible and gone children are skipped, and a touch in a gap returns null,
                // which closes the open row.
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    @Nullable
    private View findOpenChild() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            SwipeLayout swipeLayout = findSwipeLayout(getChildAt(index));
            if (swipeLayout != null && swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                return getChildAt(index);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first SwipeLayout found, or the child itself if it is
     * one. It returns null for non-group views that are not SwipeLayouts.
     */
    @Nullable
    private SwipeLayout findSwipeLayout(View child) {
        SwipeLayout swipeLayout = null;
        if (child instanceof SwipeLayout) {
            swipeLayout = (SwipeLayout) child;
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            int groupCount = group.getChildCount();
            for (int index = 0; index < groupCount; index++) {
                swipeLayout = findSwipeLayout(group.getChildAt(index));
                if (swipeLayout != null) {
                    break;
                }
            }
        }
        return swipeLayout;
    }
}
