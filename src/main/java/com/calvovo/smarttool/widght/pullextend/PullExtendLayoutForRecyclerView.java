package com.calvovo.smarttool.widght.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is an ExtendListHeader: pulling down while the content
 * below is at its top shows the header, collapseHeader hides it again. The scroll listener hears
 * 1 when the header opens and 0 when it closes.
 */
public class PullExtendLayoutForRecyclerView extends LinearLayout {

    public interface PullScrollListener {
        void onScrollAction(int action);
    }

    private final int touchSlop;
    private PullScrollListener scrollListener;
    private float downY;

    public PullExtendLayoutForRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(PullScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** Starts with the header folded. */
    public void prepare() {
        View header = getHeader();
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    /** Ends a pull: the header stays as it is. */
    public void finishPull() {
        downY = 0;
    }

    public void collapseHeader() {
        setHeaderShown(false);
    }

    private View getHeader() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ExtendListHeader) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setHeaderShown(boolean shown) {
        View header = getHeader();
        if (header == null || (header.getVisibility() == VISIBLE) == shown) {
            return;
        }
        header.setVisibility(shown ? VISIBLE : GONE);
        if (scrollListener != null) {
            scrollListener.onScrollAction(shown ? 1 : 0);
        }
    }

    /** Whether the content under the header can still scroll up. */
    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ExtendListHeader) && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
            setHeaderShown(true);
        }
        return false;
    }
}
