/*
 * Reorders the home schedule list while a row is dragged up or down, and tells a listener about
 * the move once the row is released. ItemTouchHelper calls onMove for each step of the drag, and
 * onMove swaps entries in the adapter's data list and records the step's positions in fields. When
 * the row is released, onSelectedChanged receives a null holder and passes those positions to the
 * listener. clearView then resets the fields, so the next drag starts with both positions at 0.
 */
package com.calvovo.smarttool.ui.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.HomeScheduleAdapter;
import com.calvovo.smarttool.ui.schedule.view.week.WeekSwipeDeleteCallback;

import java.util.Collections;

/**
 * Drag handler for the home schedule list. It keeps the list from adapter.getData() in the same order as
 * the drag, and reports the final from and to positions to the listener.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    HomeScheduleAdapter adapter;
    private boolean dropped = false;
    private WeekSwipeDeleteCallback.OnSwipeListener dragListener;

    /**
     * Adapter positions of the latest onMove step. Each step overwrites both, so after a drag of
     * several steps they hold the last step's pair. A value of 0 also means that no move has been
     * recorded.
     */
    private int fromPosition;
    private int toPosition;
    private Bitmap dragBitmap;
    private RecyclerView.ViewHolder targetViewHolder;
    private Point touchPoint = new Point();

    public ItemDragCallback(HomeScheduleAdapter adapter, WeekSwipeDeleteCallback.OnSwipeListener listener) {
        this.adapter = adapter;
        this.dragListener = listener;
    }


    /**
     * Swiping is turned off here, and swipe flags are 0 in getMovementFlags.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Long press does not start a drag, so a drag begins only when ItemTouchHelper.startDrag is
     * called for a holder.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * The value 3 is ItemTouchHelper.UP | DOWN (1 | 2), which allows vertical drags only.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(3, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        fromPosition = viewHolder.getAdapterPosition();
        toPosition = target.getAdapterPosition();
        // Adapter position 0 is never a drop target: no swap is made and no notify is sent. The
        // method still returns true.
        if (toPosition != 0) {
            if (fromPosition < toPosition) {
                // A data index is the adapter position minus one. For a move from 3 to 5, i runs
                // from 2 to 3 and swaps (2,3) and then (3,4), which carries data[2] to index 4.
                for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                    Collections.swap(adapter.getData(), i, i + 1);
                }
            } else {
                // For a move from 5 to 3, i runs from 4 down to 3 and swaps (4,3) and then (3,2),
                // which carries data[4] to index 2.
                for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                    Collections.swap(adapter.getData(), i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            // Rebinds the two rows starting at the lower of the two positions, so both rows of a
            // one-step move redraw.
            adapter.notifyItemRangeChanged(fromPosition > toPosition ? toPosition : fromPosition, 2);
            dropped = false;

            targetViewHolder = target;

        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * A null holder means the dragged row has been released.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder == null) {
            // A drop that is held at position 0 is reported as position 1, the first position that
            // onMove accepts.
            if (toPosition == 0) {
                toPosition = 1;
            }
            // Nothing moved in this drag, so the listener is not called, and the method returns
            // before the super call.
            if (fromPosition == 0) {
                return;
            }
            if (dragListener != null) {
                dragListener.onSwiped(fromPosition, toPosition);
            }
            dropped = true;
            LogUtils.Logger.debug("home", "fromPosition=" + fromPosition);
            LogUtils.Logger.debug("home", "toPosition=" + toPosition);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // All drag state goes back to its initial values. A later call to onSelectedChanged with no recorded move
        // then returns early at the fromPosition == 0 check.
        fromPosition = 0;
        toPosition = 0;
        dragBitmap = null;
        targetViewHolder = null;
        dropped = false;
        touchPoint = new Point();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
