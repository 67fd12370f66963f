package com.calvovo.library.practicalrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Holder of one row, inflated from a layout into its parent; setData binds the row's item.
 */
public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder {
    protected View rootView;

    public AbstractViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        rootView = itemView;
    }

    public void setData(List<T> list, T item, int position) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ItemType item);
    }
}
