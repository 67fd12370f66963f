/*
 * Lets rows of a RecyclerView be reordered by vertical drag, with swiping turned off. Long press
 * does not start a drag, so drags begin only when startDrag is called on the ItemTouchHelper using
 * this callback. onMove swaps entries in the SubtaskAdapter's data and notifies the adapter. Each
 * accepted move then reaches the optional OnMoveListener through onMoved.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.schedule.edit.todo.adapter.SubtaskAdapter;

import java.util.Collections;
import java.util.List;

public class TodoDragCallback extends ItemTouchHelper.Callback {

    private OnMoveListener moveListener;

    public void setMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //长按时不拖动
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //上下方向拖动
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        //不同的Item进行交换
        int count = recyclerView.getAdapter().getItemCount();
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // The last adapter position is never a drop target; with 5 items, a move onto position 4
        // is refused.
        if (count - 1 == to)
            return false;

        boolean result = true;
        if (recyclerView.getAdapter() instanceof SubtaskAdapter) {
            SubtaskAdapter adapter = (SubtaskAdapter) recyclerView.getAdapter();
            List<TodoUnitData> data = adapter.getData();
            // A row is locked when its type is TYPE_TODO and its id is zero or less. If either the
            // dragged row or the target row is locked, nothing is swapped and false is returned.
            if (TodoDataType.TYPE_TODO.equals(data.get(from).getDataType()) && data.get(from).getId() <= 0) {//添加子任务不可拖拽
                result = false;
            } else if (TodoDataType.TYPE_TODO.equals(data.get(to).getDataType()) && data.get(to).getId() <= 0) {//添加区域不可以拖拽
                result = false;
            } else {
                Collections.swap(data, from, to);
                adapter.notifyItemMoved(from, to);
            }
        } else
            result = false;


        return result;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // ItemTouchHelper calls onMoved after each onMove that returns true, so this can fire
        // several times during one drag.
        if (moveListener != null)
            moveListener.onDragFinished();
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    public interface OnMoveListener {
        void onDragFinished();
    }


}
