/*
 * Drag handler for the week grid. Long-press drag and swipe are both disabled, so a drag must be
 * started explicitly through ItemTouchHelper. onMove only records the from and to positions and
 * never moves data; when the drag is released, the listener gets those positions unless the target
 * is a time cell. The dragged view itself stays still. Instead onChildDrawOver draws a delete icon
 * and a bitmap snapshot that follows the finger, then glides the snapshot to the last target while
 * the release animation runs.
 */
package com.calvovo.smarttool.ui.schedule.view.week;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;

public class WeekSwipeDeleteCallback extends ItemTouchHelper.Callback {

    /**
     * Used only to read the item type at the drop position.
     */
    WeekScheduleAdapter adapter;

    private OnSwipeListener listener;
    /**
     * Both are 0 after reset; if a drag ends with no onMove call, the drop check reads item 0.
     */
    private int fromPosition,toPosition;
    /**
     * dragCache is the snapshot drawn in place of the moving cell; deleteIcon is decoded lazily on
     * the first frame.
     */
    private Bitmap dragCache,deleteIcon;
    /**
     * Set once the listener has fired, which switches onChildDrawOver from following the finger to
     * the settle animation.
     */
    private boolean swiped = false;
    /**
     * Last finger offset during an active drag, cut to whole pixels; it is used to scale the
     * settle animation.
     */
    private Point offset;

    private RecyclerView.ViewHolder selected,target;
    private float downX,downY;

    public WeekSwipeDeleteCallback(WeekScheduleAdapter adapter,OnSwipeListener listener){
        offset = new Point();
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * reset runs first so positions, the icon and the offset left from an earlier drag are cleared
     * before the new snapshot is stored.
     */
    public void setCacheBitmap(Bitmap cacheBitmap){
        reset();
        this.dragCache = cacheBitmap;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag flags up, down, left, right, no swipe flags
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move succeeded even though adapter data is
        // unchanged. Since nothing moves, viewHolder keeps its original position across repeated
        // moves.
        fromPosition = viewHolder.getAdapterPosition();
        toPosition = target.getAdapterPosition();
        swiped = false;
        // The settle animation heads for this holder, which is the last target the finger hovered
        // over.
        selected = target;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The listener fires only when viewHolder is null and the entry at toPosition is not a
        // LEFT_TIME_TYPE cell. Drops onto the time column are never reported.
        if(viewHolder == null && adapter.getData().get(toPosition).getItemType() != WeekScheduleAdapter.LEFT_TIME_TYPE){
            listener.onSwiped(fromPosition,toPosition);
            swiped = true;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Also builds a new offset, so settle scaling never uses the previous drag's values.
     */
    private void reset(){
        fromPosition = 0;
        toPosition = 0;
        dragCache = null;
        deleteIcon = null;
        selected = null;
        swiped = false;
        offset = new Point();
    }

    /**
     * Returns the highest elevation among the children other than itemView, or 0 if there are
     * none.
     */
    private float findMaxElevation(RecyclerView recyclerView, View itemView) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    /**
     * An empty override stops ItemTouchHelper's default translation of the dragged view; the
     * movement is shown only by the snapshot drawn in onChildDrawOver.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        Paint paint = new Paint();
        if(deleteIcon == null){
            deleteIcon = BitmapFactory.decodeResource(SmartToolApplication.getInstance().getResources(),R.drawable.icon_weekview_deleate);
        }
        // Drawn at the top-left corner of the RecyclerView's canvas on every frame of the drag.
        c.drawBitmap(deleteIcon,0,0,paint);
        // When no snapshot was supplied through setCacheBitmap, the item's own drawing cache is
        // used instead.
        if(dragCache == null){
            itemView.setDrawingCacheEnabled(true);
            itemView.buildDrawingCache();
            dragCache = itemView.getDrawingCache();
        }
        // Drawing a recycled bitmap throws, so the frame is skipped.
        if(dragCache.isRecycled()){
            return;
        }
        // While dragging, the snapshot sits at the item's position plus the finger offset, and
        // that offset is kept for the settle phase.
        if(!swiped) {
            c.drawBitmap(dragCache,itemView.getLeft()+dX,itemView.getTop()+dY,paint);
            offset.set((int)dX,(int)dY);
        }else{
            // As the release animation runs dX from offset.x down to 0, the factor dX / offset.x
            // falls from 1 to 0. With item left 100, offset.x 300 and target left 250, the
            // distance is 150: at dX 300 the snapshot is drawn at 400 (the drop point), at dX 150
            // at 325, and at dX 0 at 250.
            int width = (int)((itemView.getLeft()+offset.x-selected.itemView.getLeft()) * dX / offset.x);
            int height = (int)((itemView.getTop()+offset.y-selected.itemView.getTop()) * dY / offset.y);
            c.drawBitmap(dragCache,selected.itemView.getLeft()+width,selected.itemView.getTop()+height,paint);
            // Once the animation reaches 0,0 the snapshot is cleared, so the next drag builds a
            // new one.
            if (dX == 0 && dY == 0) {
                dragCache = null;
            }
        }
    }

    /**
     * Called with the adapter positions of the dragged cell and the drop target.
     */
    public static interface OnSwipeListener{
        void onSwiped(int from,int to);
    }
}
