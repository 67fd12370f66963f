/*
 * Base RecyclerView holder that either inflates a layout resource into the parent without
 * attaching it, or wraps a given view, and leaves subclasses to fill it in bind(position, data).
 */
package com.calvovo.smarttool.ui.timehepler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用item的ViewHolder
 */
public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {
    public ItemViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, T data);
}
