/*
 * Shows one game tile, with icon and label chosen from the position alone, and forwards taps on
 * the whole tile to the listener along with the bound GameBean.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.GameBean;

import java.util.List;

public class GameViewHolder extends com.calvovo.library.practicalrecyclerview.AbstractViewHolder<GameBean> {

    private ImageView image;
    private TextView nameText;
    private Context context;

    private com.calvovo.library.practicalrecyclerview.AbstractViewHolder.OnItemClickListener listener;

    public GameViewHolder(ViewGroup parent, com.calvovo.library.practicalrecyclerview.AbstractViewHolder.OnItemClickListener listener) {
        super(parent, R.layout.item_game);
        context = parent.getContext();
        image = rootView.findViewById(R.id.im_image);
        nameText = rootView.findViewById(R.id.tv_name);
        this.listener = listener;
    }

    @Override
    public void setData(final List<GameBean> list, final GameBean item, final int position) {

        // Positions 0 to 3 map to fixed tiles labelled arithmetic, gesture, shake and stroke
        // counting; any other position leaves the image and text as they were, so a recycled view
        // keeps its previous tile.
        if (position == 0) {
            ImageLoader.loadImage(R.drawable.img_gameadd_small, image);
            nameText.setText("算术");
        } else if (position == 1) {
            ImageLoader.loadImage(R.drawable.img_gamekey_small, image);
            nameText.setText("手势");
        } else if (position == 2) {
            ImageLoader.loadImage(R.drawable.img_gameyaoyiyaosmall, image);
            nameText.setText("摇一摇");
        } else if (position == 3) {
            ImageLoader.loadImage(R.drawable.img_gamebihuasmall, image);
            nameText.setText("数笔画");
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The root view is reported rather than the click's view argument; they are
                    // the same view, since the listener is set on the root.
                    listener.onItemClick(rootView, position, item);
                }
            }
        });
    }
}
