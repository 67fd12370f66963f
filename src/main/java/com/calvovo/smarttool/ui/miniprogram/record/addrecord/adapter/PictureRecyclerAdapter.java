/*
 * Binds PictureBean items to PictureViewHolder rows in a RecyclerView. The base AbstractAdapter
 * calls onCreateHolder and onBindHolder, which forward to createPictureHolder and bindPicture. The
 * single click listener from the constructor is shared by every holder, which attaches it to each
 * row's delete button.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.PictureBean;

public class PictureRecyclerAdapter extends AbstractAdapter {
    private View.OnClickListener clickListener;

    public PictureRecyclerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected PictureViewHolder createPictureHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(parent, clickListener);
    }

    protected void bindPicture(PictureViewHolder vh, int position) {
        vh.setData(getData(), (PictureBean) getItem(position), position);
    }

    @Override
    protected void onBindHolder(AbstractViewHolder holder, int position) {
        // The cast holds because onCreateHolder only creates PictureViewHolder.
        bindPicture((PictureViewHolder) holder, position);
    }

    @Override
    protected AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createPictureHolder(parent, viewType);
    }

}
