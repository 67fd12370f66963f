/*
 * Binds each export-button entry to a row with a title and a ring icon. An enabled flag of 1
 * enables both views and lets the time-selected and item-selected flags drive the icon's
 * visibility, the title's selected state and the ring drawable. Any other value disables both
 * views and hides the icon. Clicks on both child views are reported through the adapter's
 * child-click callback.
 */
package com.calvovo.smarttool.ui.mine.pullout.export;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ExportButtonData;

import java.util.List;

public class ExportButtonAdapter extends BaseQuickAdapter<ExportButtonData, BaseViewHolder> {
    public ExportButtonAdapter(List<ExportButtonData> data) {
        super(R.layout.item_export_button, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportButtonData item) {
        TextView tvTitle = (TextView) helper.getView(R.id.tv_date_pick);
        ImageView imvSelect = (ImageView) helper.getView(R.id.iv_select);

        tvTitle.setText(item.getTitle());
        // Only the value 1 counts as enabled; 0, negatives and every other number take the
        // disabled branch.
        if (item.getEnabled() == 1) {
            tvTitle.setEnabled(true);
            imvSelect.setEnabled(true);
            if (item.isTimeSelected()) {
                imvSelect.setVisibility(View.VISIBLE);
            } else {
                imvSelect.setVisibility(View.INVISIBLE);
            }
            tvTitle.setSelected(item.isTimeSelected());

            if (item.isItemSelected()) {
                imvSelect.setImageResource(R.drawable.export_icon_ring_sel);
            } else {
                imvSelect.setImageResource(R.drawable.export_icon_ring_def);
            }
        } else {
            tvTitle.setEnabled(false);
            imvSelect.setEnabled(false);

            tvTitle.setSelected(false);
            imvSelect.setVisibility(View.INVISIBLE);
        }

        // These are registered in both branches, so disabled rows still report child clicks on the
        // title and the icon.
        helper.addOnClickListener(R.id.tv_date_pick);
        helper.addOnClickListener(R.id.iv_select);
    }
}
