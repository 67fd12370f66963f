/*
 * Row holder for the health list that looks up the ll_health_item layout once at construction and
 * returns it as the selected view, which the guide highlight outlines.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.miniprogram.memorial.SelectedViewProvider;

public class HealthItemViewHolder extends BaseViewHolder implements SelectedViewProvider{

    LinearLayout itemLayout;
    public HealthItemViewHolder(View view) {
        super(view);
        itemLayout= (LinearLayout) getView(R.id.ll_health_item);
    }

    @Override
    public View getSelectedView() {
        return itemLayout;
    }
}
