/*
 * Draws one text-color choice as a round swatch in the bean's color, shown in either the selected
 * or the unselected image view according to the bean's flag. This code gives a listener and a
 * position tag only to the unselected swatch, so the shared listener receives taps on colors not
 * yet chosen.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RecordTextAdapterBean;

import java.util.List;

public class TextColorViewHolder extends AbstractViewHolder<RecordTextAdapterBean> {
    private View.OnClickListener clickListener;
    private ImageView unselectedView;
    private ImageView selectedView;
    private Context context;

    public TextColorViewHolder(ViewGroup parent, View.OnClickListener clickListener) {
        super(parent, R.layout.item_record_text_color);
        context = parent.getContext();
        unselectedView = itemView.findViewById(R.id.image_unselect);
        selectedView = itemView.findViewById(R.id.image_select);
        this.clickListener = clickListener;
    }

    @Override
    public void setData(List<RecordTextAdapterBean> listData, RecordTextAdapterBean bean, int position) {
        GradientDrawable drawable = new GradientDrawable();
        // A 360dp radius exceeds half of any swatch size, so GradientDrawable draws fully rounded
        // ends, which is a circle for a square view.
        int dp360f = DensityUtil.dip2px(context, 360.0F);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without the leading #.
        drawable.setColor(Color.parseColor(bean.getColor()));
        drawable.setCornerRadius(dp360f);
        // Only the exact lowercase string "#ffffff" gets a 1dp light grey outline, which keeps a
        // white swatch visible on a white background. "#FFFFFF" does not match.
        if("#ffffff".equals(bean.getColor())){
            drawable.setStroke(DensityUtil.dip2px(context, 1.0F), Color.parseColor("#f2f2f2"));
        }
        unselectedView.setBackground(drawable);
        // Both views share one drawable instance, so they always show the same color.
        selectedView.setBackground(drawable);
        if (bean.isSelect()) {
            selectedView.setVisibility(View.VISIBLE);
            unselectedView.setVisibility(View.GONE);
        } else {
            selectedView.setVisibility(View.GONE);
            unselectedView.setVisibility(View.VISIBLE);
        }
        // The position tag lets the shared listener know which color was tapped.
        unselectedView.setTag(position);
        unselectedView.setOnClickListener(clickListener);
    }
}
