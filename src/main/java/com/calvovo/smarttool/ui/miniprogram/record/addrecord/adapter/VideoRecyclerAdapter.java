/*
 * Binds VideoBean items to VideoViewHolder cells in a RecyclerView. AbstractAdapter calls
 * onCreateHolder and onBindHolder, which forward to createVideoHolder and bindVideo. The
 * constructor's click listener is shared by all holders, which attach it to both the thumbnail and
 * the delete button.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.practicalrecyclerview.AbstractAdapter;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.model.VideoBean;

public class VideoRecyclerAdapter extends AbstractAdapter {
    private View.OnClickListener clickListener;

    public VideoRecyclerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent, clickListener);
    }

    protected void bindVideo(VideoViewHolder vh, int position) {
        vh.setData(getData(), (VideoBean) getItem(position), position);
    }

    @Override
    protected void onBindHolder(AbstractViewHolder holder, int position) {
        // The cast holds because onCreateHolder only creates VideoViewHolder.
        bindVideo((VideoViewHolder) holder, position);
    }

    @Override
    protected AbstractViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }
}
