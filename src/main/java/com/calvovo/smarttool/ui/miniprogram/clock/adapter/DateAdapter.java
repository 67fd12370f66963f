/*
 * Binds a list of DateItem entries into DateViewHolder rows. onCreateHolder delegates to
 * createDateHolder, which gives every new holder the click listener passed to the constructor, and
 * onBindHolder casts the holder and forwards to bindDate.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.view.ViewGroup;

public class DateAdapter extends com.calvovo.library.practicalrecyclerview.AbstractAdapter {

    private com.calvovo.library.practicalrecyclerview.AbstractViewHolder.OnItemClickListener listener;

    @Override
    protected void onBindHolder(com.calvovo.library.practicalrecyclerview.AbstractViewHolder holder, int position) {
        bindDate((DateViewHolder) holder, position);
    }

    @Override
    protected com.calvovo.library.practicalrecyclerview.AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createDateHolder(parent, viewType);
    }

    public DateAdapter(com.calvovo.library.practicalrecyclerview.AbstractViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    protected DateViewHolder createDateHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(parent, listener);
    }

    protected void bindDate(DateViewHolder holder, int position) {
        // The whole backing list goes to the holder along with the item, because a click there
        // deselects every other entry and the last position is drawn differently.
        holder.setData(getData(), (DateItem) getItem(position), position);
    }

}
