package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.PracticalAdapter;
import com.calvovo.library.practicalrecyclerview.PracticalViewHolder;
import com.calvovo.smarttool.model.PictureBean;

/**
 * Recycler adapter for picked pictures. Every holder is a PictureViewHolder sharing one click
 * listener, and items must be PictureBean or the cast in bindPicture throws.
 */
public class PictureRecyclerAdapter extends PracticalAdapter {
    private View.OnClickListener clickListener;

    public PictureRecyclerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected PictureViewHolder createPictureHolder(ViewGroup p, int vt) {
        return new PictureViewHolder(p, clickListener);
    }

    protected void bindPicture(PictureViewHolder vh, int position) {
        vh.setData(getData(), (PictureBean) getItem(position), position);
    }

    @Override
    protected void bindHolder(PracticalViewHolder holder, int position) {
        bindPicture((PictureViewHolder) holder, position);
    }

    @Override
    protected PracticalViewHolder createHolder(ViewGroup parent, int viewType) {
        return createPictureHolder(parent, viewType);
    }

}
