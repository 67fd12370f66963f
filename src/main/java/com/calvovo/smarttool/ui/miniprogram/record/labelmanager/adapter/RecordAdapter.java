/*
 * Supplies record rows built by RecordViewHolder, handing each one the whole list, the record and
 * its position; taps go to the listener given to the constructor.
 */
package com.calvovo.smarttool.ui.miniprogram.record.labelmanager.adapter;

import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.RecordBean;

/**
 * 记录列表adapter
 */
public class RecordAdapter extends AbstractAdapter<RecordBean, RecordViewHolder> {

    private AbstractViewHolder.OnItemClickListener listener;

    public RecordAdapter(AbstractViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecordViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every holder gets the same listener.
        return new RecordViewHolder(parent, listener);
    }

    @Override
    protected void onBindHolder(RecordViewHolder holder, int position) {
        holder.setData(getData(), getItem(position), position);
    }
}
