// Stand-in for Android-PickerView's wheel (com.bigkoo.pickerview.lib.WheelView), not served by any
// registry. A vertical RecyclerView of text rows whose centre row is the selected item: it scrolls
// by touch, fling or code, settles on the row in the middle and reports that row's index to the
// item-selected listener.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the library's wheel, which is a plain View that paints its rows and divider lines itself,
 * this stub is a FrameLayout around a RecyclerView of TextView rows and draws no divider lines.
 */
public class WheelView extends FrameLayout {
    /** Rows a cyclic wheel repeats its items over; it starts in the middle. */
    private static final int CYCLE_ROUNDS = 1000;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private com.contrarywind.adapter.WheelAdapter textAdapter;
    private com.bigkoo.pickerview.listener.OnItemSelectedListener listener;
    /** Text size in px; set by setTextSize (and by reflection in the app). */
    private int textSize;
    /** Rows shown at once (odd); set by setVisibleCount (and by reflection in the app). */
    private int itemsVisible = 7;
    /** Whether the items repeat; set by setCyclic (and by reflection in the app). */
    private boolean isLoop = true;
    int textColorCenter = 0xFF333333;
    int textColorOut = 0xFFAAAAAA;
    private int itemHeight;
    private int current;
    private boolean settling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setAdapter(new Rows());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && dy != 0) {
                    settle();
                }
            }
        });
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initPaints();
    }

    /** Recomputes the row height from the text size. */
    private void initPaints() {
        itemHeight = (int) (textSize * 2.4f);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemHeight = (int) (textSize * 2.4f);
        int height = itemHeight * itemsVisible;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (mode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        int top = Math.max(0, (height - itemHeight) / 2);
        int bottom = Math.max(0, height - itemHeight - top);
        if (recyclerView.getPaddingTop() != top || recyclerView.getPaddingBottom() != bottom) {
            recyclerView.setPadding(0, top, 0, bottom);
            scrollToCurrent();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    // ---- items ----

    public void setAdapter(com.contrarywind.adapter.WheelAdapter adapter) {
        textAdapter = adapter;
        itemsChanged();
    }

    public com.contrarywind.adapter.WheelAdapter getAdapter() {
        return textAdapter;
    }

    private int count() {
        return textAdapter != null ? textAdapter.getItemsCount() : 0;
    }

    private boolean cycles() {
        return isLoop && count() > 0;
    }

    private void itemsChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
        scrollToCurrent();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        itemsChanged();
    }

    // ---- selection ----

    /** Moves the wheel to index without telling the listener. */
    public void setCurrentItem(int index) {
        current = index;
        scrollToCurrent();
        recolor();
    }

    public int getCurrentItem() {
        int n = count();
        return n == 0 ? 0 : Math.max(0, Math.min(current, n - 1));
    }

    private void scrollToCurrent() {
        int n = count();
        if (n == 0) {
            return;
        }
        int index = Math.max(0, Math.min(current, n - 1));
        // A cyclic wheel here has only n × CYCLE_ROUNDS rows and starts in the middle; for
        // example, 7 items give 7000 rows, and index 2 goes to row 3502. The library's loop has no
        // such end, so a long enough scroll here stops at the first or last row.
        layoutManager.scrollToPositionWithOffset(cycles() ? n * (CYCLE_ROUNDS / 2) + index : index, 0);
    }

    /** Centres the row nearest the middle and reports its index when it changed. */
    private void settle() {
        if (settling || count() == 0) {
            return;
        }
        View child = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getPaddingTop() + itemHeight / 2f);
        if (child == null) {
            return;
        }
        settling = true;
        try {
            int offset = child.getTop() - recyclerView.getPaddingTop();
            if (offset != 0) {
                recyclerView.scrollBy(0, offset);
            }
            int index = recyclerView.getChildAdapterPosition(child) % count();
            if (index >= 0 && index != current) {
                current = index;
                recolor();
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            }
        } finally {
            settling = false;
        }
    }

    public void setOnItemSelectedListener(com.bigkoo.pickerview.listener.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // ---- look ----

    /** Text size in sp. */
    public void setTextSize(float size) {
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        initPaints();
        itemsChanged();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        recolor();
    }

    public void setVisibleCount(int count) {
        itemsVisible = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    private void recolor() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof TextView) {
                int position = recyclerView.getChildAdapterPosition(child);
                ((TextView) child).setTextColor(count() > 0 && position % count() == current ? textColorCenter : textColorOut);
            }
        }
    }

    /** The text rows of the RecyclerView. */
    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            int n = count();
            return cycles() ? n * CYCLE_ROUNDS : n;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int index = position % count();
            holder.itemView.getLayoutParams().height = itemHeight;
            TextView text = (TextView) holder.itemView;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setTextColor(index == current ? textColorCenter : textColorOut);
            Object item = textAdapter.getItem(index);
            text.setText(item == null ? "" : item.toString());
        }
    }
}
