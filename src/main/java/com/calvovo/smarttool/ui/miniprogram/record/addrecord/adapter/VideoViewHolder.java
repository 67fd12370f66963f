/*
 * Shows one video cell, either as the add-video tile or as a video thumbnail with a delete button.
 * The shared click listener goes on both the image and the delete button. The delete button is
 * tagged with the position and the image with the bean under video_id, so the listener can tell
 * which view and which video were tapped.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.VideoBean;

import java.util.List;

public class VideoViewHolder extends AbstractViewHolder<VideoBean> {
    private View.OnClickListener clickListener;
    private ImageView imageView;
    private Context context;
    private ImageView deleteView;

    public VideoViewHolder(ViewGroup parent, View.OnClickListener clickListener) {
        super(parent, R.layout.item_vedio);
        context = parent.getContext();
        imageView = itemView.findViewById(R.id.im_image);
        deleteView = itemView.findViewById(R.id.im_delete_video);
        this.clickListener = clickListener;
    }

    @Override
    public void setData(List<VideoBean> listData, VideoBean bean, int position) {
        // A videoPath of exactly "add" marks the add tile, which shows a fixed icon and no delete
        // button. Any other path loads the thumbnail from getVideoPic.
        if ("add".equals(bean.getVideoPath())) {
            imageView.setImageResource(R.drawable.jl_icon_tjk);
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(bean.getVideoPic(), imageView);
        }
        // The delete button is tagged and wired even on the add tile, where it is hidden.
        deleteView.setTag(position);
        deleteView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        imageView.setTag(R.id.video_id, bean);
    }
}
