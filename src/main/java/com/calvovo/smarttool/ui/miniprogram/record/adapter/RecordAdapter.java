/*
 * Adapter for record rows: each row is a RecordViewHolder built with the click listener given at
 * construction, and binding hands the holder its item and position.
 */
package com.calvovo.smarttool.ui.miniprogram.record.adapter;

import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.RecordBean;

public class RecordAdapter extends AbstractAdapter<RecordBean,AbstractViewHolder> {
    private AbstractViewHolder.OnItemClickListener listener;

    public RecordAdapter(AbstractViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(parent,listener);
    }

    @Override
    protected void onBindHolder(AbstractViewHolder holder, int position) {
        // The whole data list is passed so the holder can compare this item's date with the one
        // before it.
        holder.setData(getData(), getItem(position), position);
    }

}
