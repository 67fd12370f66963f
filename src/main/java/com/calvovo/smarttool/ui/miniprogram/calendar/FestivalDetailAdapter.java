/*
 * Feeds FestivalDetailBean items into FestivalDetailViewHolder rows. Each created holder gets the
 * click listener given to the constructor, and each bind passes the full list, the item and its
 * position, so the holder can style the first and last rows.
 */
package com.calvovo.smarttool.ui.miniprogram.calendar;

import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.FestivalDetailBean;

public class FestivalDetailAdapter extends AbstractAdapter {

    private AbstractViewHolder.OnItemClickListener clickListener;

    @Override
    protected void onBindHolder(AbstractViewHolder holder, int position) {
        // The cast holds because onCreateHolder only ever creates FestivalDetailViewHolder.
        bindDetailHolder((FestivalDetailViewHolder) holder, position);
    }

    @Override
    protected AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return newDetailHolder(parent, viewType);
    }


    public FestivalDetailAdapter(AbstractViewHolder.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected FestivalDetailViewHolder newDetailHolder(ViewGroup parent, int viewType) {
        return new FestivalDetailViewHolder(parent, clickListener);
    }

    protected void bindDetailHolder(FestivalDetailViewHolder holder, int position) {
        holder.setData(getData(),
                (FestivalDetailBean) getItem(position), position);
    }
}
