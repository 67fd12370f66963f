/*
 * Leaves a gap above, and draws a header bar for, each item whose header text differs from the
 * text of the position before it. It also pins the header of the top visible item to the list's
 * top. getItemOffsets and onDrawOver both use startsGroup, so gaps and drawn headers agree on
 * where groups begin. Subclasses change only how the text is painted, through drawHeader, using
 * the shared textPaint and padding.
 */
package com.calvovo.smarttool.widght.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * Date headers in a list: a header row above the first item of each group of items with the same
 * header text, and the current group's header kept at the top while scrolling.
 */
public class DateHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Wraps a decoration that already exists; build returns that same instance on every call.
     */
    public static class Builder {
        private final DateHeaderDecoration decoration;

        private Builder(DateHeaderDecoration decoration) {
            this.decoration = decoration;
        }

        public static Builder create(Context context, DateTextFormatter formatter) {
            return new Builder(new DateHeaderDecoration(context, formatter));
        }

        public DateHeaderDecoration build() {
            return decoration;
        }
    }

    protected final DateTextFormatter formatter;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final int headerHeight;
    protected final int padding;

    protected DateHeaderDecoration(Context context, DateTextFormatter formatter) {
        this.formatter = formatter;
        // The header is 32 dp converted to pixels; the padding is half of that and the text size
        // 40% of it. At density 2 that gives a 64 px bar, 32 px padding and 25.6 px text.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        padding = headerHeight / 2;
        textPaint.setTextSize(headerHeight * 0.4f);
        textPaint.setColor(Color.parseColor("#777C88"));
        backgroundPaint.setColor(Color.parseColor("#F4F5F7"));
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    private boolean startsGroup(int position) {
        String text = formatter.getHeaderText(position);
        // A position begins a group when it has text and is either position 0 or differs from the
        // text before it. A null text never begins a group, and an item that follows a null
        // position does begin one.
        return text != null && (position == 0 || !TextUtils.equals(text, formatter.getHeaderText(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed report NO_POSITION and get no gap.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String text = formatter.getHeaderText(position);
            if (text == null) {
                continue;
            }
            int bottom;
            // The top child always gets a header with its own text, even when it is in the middle
            // of a group, which is what makes the header sticky.
            if (i == 0) {
                // The first visible group's header sticks to the top, pushed up by the next one.
                bottom = headerHeight;
                // This is the push-up. With a 64 px header, if the next item starts a group and
                // the top child's bottom is at 40, the header is drawn from -24 to 40, sliding out
                // as the next header arrives.
                if (position + 1 < state.getItemCount() && startsGroup(position + 1) && child.getBottom() < headerHeight) {
                    bottom = child.getBottom();
                }
            } else if (startsGroup(position)) {
                // A group start further down draws its header inside the gap that getItemOffsets
                // left, ending at the child's top.
                bottom = child.getTop();
            } else {
                continue;
            }
            drawHeader(canvas, parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, text);
        }
    }

    protected void drawHeader(Canvas canvas, int left, int top, int right, int bottom, String text) {
        canvas.drawRect(left, top, right, bottom, backgroundPaint);
        // This is reset on every draw because SectionDecoration switches the shared paint to right
        // alignment.
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The baseline centres the text-size box in the bar, then lifts it by half the descent.
        // For a 0 to 64 bar with 25.6 px text, that is 64 - 19.2 = 44.8, minus descent/2.
        canvas.drawText(text, left + padding, bottom - (bottom - top - textPaint.getTextSize()) / 2 - textPaint.descent() / 2, textPaint);
    }
}
