/*
 * Shows one picture, loaded from its image path through the library ImageLoader, together with a
 * delete button. Only the button receives the shared click listener, and it carries the row's
 * position as its tag so the listener knows which picture was targeted.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PictureBean;

import java.util.List;

public class PictureViewHolder extends AbstractViewHolder<PictureBean> {
    private View.OnClickListener clickListener;
    private ImageView imageView;
    private Context context;
    private ImageView deleteView;

    public PictureViewHolder(ViewGroup parent, View.OnClickListener clickListener) {
        super(parent, R.layout.item_pictrue);
        context = parent.getContext();
        imageView = itemView.findViewById(R.id.im_image);
        deleteView = itemView.findViewById(R.id.im_delete);
        this.clickListener = clickListener;
    }

    @Override
    public void setData(List<PictureBean> listData, PictureBean bean, int position) {
        ImageLoader.loadImage(bean.getImagePath(), imageView);
        // The tag is the position at bind time; the listener must read it from the clicked view
        // rather than assume a fixed index.
        deleteView.setTag(position);
        deleteView.setOnClickListener(clickListener);
    }
}
