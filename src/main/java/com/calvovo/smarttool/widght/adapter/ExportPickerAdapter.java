/*
 * Binds each export range row. The begin and end times are wrapped in Joda DateTime and printed
 * with a year, month and day pattern, and the marker view's selected state follows the item's
 * selected flag.
 */
package com.calvovo.smarttool.widght.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ExportPickerBean;

import java.util.List;

import org.joda.time.DateTime;

public class ExportPickerAdapter extends BaseQuickAdapter<ExportPickerBean,BaseViewHolder> {

    public ExportPickerAdapter(List<ExportPickerBean> data) {
        super(R.layout.item_backup_export, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportPickerBean item) {
        helper.setText(R.id.tv_startdate,
                new DateTime(item.getBegintime()).toString("yyyy年MM月dd日") );
        helper.setText(R.id.tv_enddate,
                new DateTime(item.getEndtime()).toString("yyyy年MM月dd日") );
        // Copies the item's flag onto the marker view's selected state on every bind.
        helper.getView(R.id.imv_item_marker).setSelected(item.isSelected());
    }
}
