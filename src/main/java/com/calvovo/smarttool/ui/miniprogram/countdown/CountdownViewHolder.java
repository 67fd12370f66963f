/*
 * Looks up the child views of one countdown list item once, at creation, so binding code can reach
 * them through public fields without searching again. Taps on the background layout are reported
 * as child clicks through BaseViewHolder's addOnClickListener.
 */
package com.calvovo.smarttool.ui.miniprogram.countdown;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.PlanProgressView;

public class CountdownViewHolder extends BaseViewHolder {
    public RelativeLayout bgLayout;
    public TextView titleView;
    public TextView descView;
    public TextView dayView;
    public PlanProgressView progressView;
    public TextView dateView;
    public ImageView dayArrowView;
    public TextView label1View;
    public TextView label2View;
    public View overView;
    public View rootView;

    public CountdownViewHolder(View view) {
        super(view);
        // Each cast assumes the item layout declares that id with the matching widget type, and a
        // mismatch throws ClassCastException here.
        bgLayout = (RelativeLayout) getView(R.id.item_countdown_bg);
        titleView = (TextView) getView(R.id.item_countdown_title);
        descView = (TextView) getView(R.id.item_countdown_desc);
        dayView = (TextView) getView(R.id.item_countdown_day);
        progressView = (PlanProgressView) getView(R.id.item_countdown_progress);
        dateView = (TextView) getView(R.id.item_countdown_date);
        dayArrowView = (ImageView) getView(R.id.item_countdown_day_arrow);
        label1View = (TextView) getView(R.id.item_countdown_label_1);
        label2View = (TextView) getView(R.id.item_countdown_label_2);
        overView = getView(R.id.item_countdown_over);
        rootView = getView(R.id.item_countdown_root);
        // Only the background layout is registered, so taps on other children, such as the arrow,
        // are not reported as child clicks.
        addOnClickListener(R.id.item_countdown_bg);
    }
}
