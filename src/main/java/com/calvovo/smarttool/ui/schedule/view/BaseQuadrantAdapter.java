/*
 * Base list adapter for quadrant to-do items. Subclasses supply the row layout id. Each bound row
 * sends touches on its ll_parent view through a GestureDetector, which turns single taps and long
 * presses into onItemClick and onItemLongClick. Those methods forward to the optional
 * OnItemEventListener. The class also keeps the quadrant type given at construction, a checkable
 * flag and a check-change listener for subclasses.
 */
package com.calvovo.smarttool.ui.schedule.view;

import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.List;

public abstract class BaseQuadrantAdapter extends BaseQuickAdapter<TodoUnitData, BaseViewHolder> {

    private boolean checkable;
    private int quadrantType;
    /**
     * Protected so subclasses can report check toggles to the owner.
     */
    protected BaseQuadrantAdapter.OnCheckChangeListener checkListener;
    protected BaseQuadrantAdapter.OnItemEventListener clickListener;

    public BaseQuadrantAdapter(@Nullable List<TodoUnitData> data, int quadrantType, BaseQuadrantAdapter.OnCheckChangeListener checkListener,
                               BaseQuadrantAdapter.OnItemEventListener clickListener) {
        super(data);
        {
            // This calls the subclass override while the base constructor is still running, before
            // the subclass's own fields are set, so getItemLayoutId must return a constant.
            mLayoutResId = getItemLayoutId();
        }
        this.quadrantType = quadrantType;
        this.checkListener = checkListener;
        this.clickListener = clickListener;
    }

    public abstract int getItemLayoutId();

    @Override
    protected void convert(final BaseViewHolder helper, final TodoUnitData item) {
        // A new detector is built on every bind and captures this helper and item, so gestures
        // always refer to the item currently shown in the recycled row.
        final GestureDetector gestureDetector = new GestureDetector(SmartToolApplication.getInstance(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onItemClick(helper, item);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onItemLongClick(helper, item);
            }
        });
        helper.setOnTouchListener(R.id.ll_parent, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true takes the whole touch stream for the detector, so it sees down,
                // up and long-press timing; the row reacts to taps only through the callbacks
                // above.
                return true;
            }
        });
    }

    /**
     * Public and overridable; with no listener set, a tap does nothing.
     */
    public void onItemClick(BaseViewHolder helper, TodoUnitData item){
        if (clickListener != null) {
            clickListener.onItemClick(helper, item);
        }
    }

    public void onItemLongClick(BaseViewHolder helper, TodoUnitData item) {
        if (clickListener != null) {
            clickListener.onItemLongClick(helper, item);
        }
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public int getQuadrantType() {
        return quadrantType;
    }

    public interface OnItemEventListener {
        void onItemClick(BaseViewHolder helper, TodoUnitData item);

        void onItemLongClick(BaseViewHolder helper, TodoUnitData item);
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(TodoUnitData item, boolean isCheck);
    }
}
