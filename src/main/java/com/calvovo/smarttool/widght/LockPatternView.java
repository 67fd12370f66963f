/*
 * Turns a finger path over a 3 x 3 grid of dots into an ordered list of Cells. onTouchEvent
 * appends each dot the finger comes near, once only, and tracks the finger so onDraw can draw a
 * line from the last dot to it. When the finger lifts, a copy of the list goes to the listener.
 * The shared pattern list and displayMode are reset by a new touch, by clearPattern, or by
 * clearRunnable after clearPatternDelayed. Colours follow displayMode: blue normally, red in
 * ERROR.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 gesture pad: a finger drawn over the dots joins them into a pattern, reported when the
 * finger lifts. The pattern stays shown, in red in ERROR mode, until it is cleared.
 */
public class LockPatternView extends View {

    /** A dot of the pad, index 0..8 row by row. */
    public static class Cell {
        private final int index;

        /**
         * Package-private, so only code in this package can create cells.
         */
        Cell(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /** The same dot: CreateGestureActivity compares two drawings with List.equals. */
        @Override
        public boolean equals(Object other) {
            return other instanceof Cell && ((Cell) other).index == index;
        }

        @Override
        public int hashCode() {
            // Matches equals, which compares only the index.
            return index;
        }
    }

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        default void onPatternStart() {
        }

        default void onPatternCleared() {
        }

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<>();
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    /**
     * -1 marks that no finger is down, so onDraw skips the trailing line; only fingerX is tested.
     */
    private float fingerX = -1;
    private float fingerY = -1;
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending delayed clear.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the colour mode; the drawn pattern stays as it is.
     */
    public void setPattern(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** Clears the pad as the code asks; only a drawing the user breaks off is reported as cleared. */
    public void clearPattern() {
        // Drops a delayed clear that is still pending, since the pad is being cleared now.
        removeCallbacks(clearRunnable);
        pattern.clear();
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    public void clearPatternDelayed(long delayMillis) {
        removeCallbacks(clearRunnable);
        // Replaces any earlier pending clear, so only the latest delay counts.
        postDelayed(clearRunnable, delayMillis);
    }

    private float cellSize() {
        // Cells are square and sized by the shorter side, so in a non-square view the grid sits in
        // the top-left corner. In a 300 x 450 view each cell is 100 and dot 4's centre is at 150,
        // 150.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return cellSize() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return cellSize() * (index / 3 + 0.5f);
    }

    /** The dot under x, y (within a third of a cell of its centre), or -1. */
    private int dotAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // The hit radius is a third of a cell, about 33px for 100px cells. Centres are a full
            // cell apart, so the hit circles never overlap.
            if (Math.hypot(x - centerX(i), y - centerY(i)) < cellSize() / 3) {
                return i;
            }
        }
        return -1;
    }

    private boolean contains(int index) {
        for (Cell cell : pattern) {
            if (cell.index == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // No break: after the reset, the down event falls through into ACTION_MOVE so the dot
            // under the first touch is recorded too.
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearRunnable);
                pattern.clear();
                displayMode = DisplayMode.DEFAULT;
                if (listener != null) {
                    listener.onPatternStart();
                }
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(event.getX(), event.getY());
                // A dot already in the pattern is not added again. Dots the finger passes without
                // entering their hit circle are not added.
                if (dot >= 0 && !contains(dot)) {
                    pattern.add(new Cell(dot));
                }
                fingerX = event.getX();
                fingerY = event.getY();
                invalidate();
                // Returning true for the down event keeps the following move and up events coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
                fingerX = -1;
                invalidate();
                if (!pattern.isEmpty() && listener != null) {
                    // Passes a copy, so the listener keeps its list after the next touch or clear
                    // empties the field. A tap that hits no dot reports nothing.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                fingerX = -1;
                // Unlike a lift, a cancelled gesture clears the pad and reports onPatternCleared
                // instead of a pattern.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == DisplayMode.ERROR ? Color.parseColor("#F94A4F") : Color.parseColor("#4E8BFF");
        // Dot radius is an eighth of a cell and line width half of that; the paint's default fill
        // style fills the dots.
        float radius = cellSize() / 8;
        paint.setStrokeWidth(radius / 2);
        for (int i = 0; i < 9; i++) {
            // Visited dots take the mode colour; the rest are light grey.
            paint.setColor(contains(i) ? color : Color.parseColor("#D4D4D4"));
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
        paint.setColor(color);
        // Joins consecutive dots in the order they were hit.
        for (int i = 1; i < pattern.size(); i++) {
            int from = pattern.get(i - 1).index;
            int to = pattern.get(i).index;
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        // The line to the finger is drawn only while a finger is down and at least one dot has
        // been hit.
        if (fingerX >= 0 && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1).index;
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
    }
}
