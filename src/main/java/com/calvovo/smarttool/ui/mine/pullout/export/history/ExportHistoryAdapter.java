/*
 * Binds each export record to one list row. The row's title is the record's title with a success
 * or failure suffix, and the second line is the creation time formatted as a Chinese date with
 * hours and minutes.
 */
package com.calvovo.smarttool.ui.mine.pullout.export.history;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ExportHistoryBean;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 历史导出记录
 */
public class ExportHistoryAdapter extends BaseQuickAdapter<ExportHistoryBean, BaseViewHolder> {

    public ExportHistoryAdapter(List<ExportHistoryBean> data) {
        super(R.layout.item_backup_export_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExportHistoryBean item) {
        StringBuffer buffer = new StringBuffer(item.getTitle());
        // Only the exact status string "21" gets the success suffix; any other value, including
        // null, is shown as failed.
        if ("21".equals(item.getStatus())) {
            buffer.append("导出成功");
        } else {
            buffer.append("导出失败");
        }
        helper.setText(R.id.tv_title, buffer.toString());
        DateTime createBean = new DateTime(item.getCreatetime());
        helper.setText(R.id.tv_date, "导出时间: " + createBean.toString("yyyy年MM月dd日 HH:mm"));
    }
}
