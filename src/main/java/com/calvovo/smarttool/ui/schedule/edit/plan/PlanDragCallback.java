/*
 * Lets rows of a SubtaskAdapter list be reordered by vertical drag only, with no swipe action.
 * onMove checks each proposed move and swaps entries in the adapter's backing list in place. When
 * the helper then reports the move, onMoved notifies the optional OnItemMovedListener. Top-level
 * plan rows, whose subid is empty or "0", stay fixed.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;

import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.schedule.edit.plan.adapter.SubtaskAdapter;

import java.util.Collections;
import java.util.List;

public class PlanDragCallback extends ItemTouchHelper.Callback {
	private OnItemMovedListener listener;

	public void setListener(OnItemMovedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		// Long press never starts a drag, so a drag begins only when ItemTouchHelper.startDrag is
		// called for a row.
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView,
			ViewHolder viewHolder) {
		final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		final int swipeFlags = 0;
		return makeMovementFlags(dragFlags, swipeFlags);
	}

	// adatper中数据的位置交换
	@Override
	public boolean onMove(RecyclerView recyclerView, ViewHolder dragged,
			ViewHolder target) {
		final int fromPosition = dragged.getAdapterPosition();
		final int toPosition = target.getAdapterPosition();
		// Index of the last row, and a move onto it is refused. For example, with 5 rows no row
		// may be dropped at position 4.
		final int topPosition = recyclerView.getAdapter().getItemCount() - 1;
		boolean flag = true;
		if (topPosition != toPosition) {
			if(recyclerView.getAdapter() instanceof SubtaskAdapter){
				SubtaskAdapter adapter=(SubtaskAdapter) recyclerView.getAdapter();
				List<TodoUnitData> items=adapter.getData();
				// Refuses the move when either the dragged row or the target row is a plan whose
				// subid is empty or "0". Only otherwise are the list entries swapped and the
				// adapter told of the move.
				if(TodoDataType.TYPE_PLAN.equals(items.get(fromPosition).getDataType())&&
						(TextUtils.isEmpty(items.get(fromPosition).getSubid())|| "0".equals(items.get(fromPosition).getSubid()))){//大计划不可以拖拽
					flag=false;
				}else if(TodoDataType.TYPE_PLAN.equals(items.get(toPosition).getDataType()) &&
						(TextUtils.isEmpty(items.get(toPosition).getSubid())||"0".equals(items.get(toPosition).getSubid()))){
                    flag=false;
				}else {
					Collections.swap(items, fromPosition, toPosition);
					adapter.notifyItemMoved(fromPosition, toPosition);
				}
			}else {
				// Any adapter other than SubtaskAdapter refuses every move.
				flag=false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onSwiped(ViewHolder holder, int direction) {

	}

	// 拖拽移动后通知监听器
	@Override
	public void onMoved(RecyclerView recyclerView, ViewHolder viewHolder,
			int fromPos, ViewHolder target, int toPos, int x, int y) {
		super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
		if(null!=listener){
			listener.onItemMoved();
		}

	}
	public interface OnItemMovedListener{
		void onItemMoved();
	}
}
