/*
 * Binds one focus record per row: start time, title and duration in use. The title and duration
 * columns are sized from the screen width on every bind, so they line up across rows. Taps on the
 * title go to the parent's child-click listener, which opens a dialog with the full text.
 */
package com.calvovo.smarttool.ui.schedule.notice.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.FoucesStaticBean;

import java.util.Date;
import java.util.List;

public class StaticsChildAdapter extends BaseQuickAdapter<FoucesStaticBean.FoucesListBean,BaseViewHolder> {
    public StaticsChildAdapter(List<FoucesStaticBean.FoucesListBean> data) {
        super(R.layout.item_statics_child, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FoucesStaticBean.FoucesListBean item) {
        TextView timeTv = (TextView) holder.getView(R.id.tv_childtime);
        TextView contentTv = (TextView) holder.getView(R.id.tv_childtitle);
        TextView longTv = (TextView) holder.getView(R.id.tv_childlong);
        // Both the title and duration views get this one LayoutParams object, so they always share
        // the same width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentTv.getLayoutParams();
        int[] screenSize = AppConfig.getScreenSize(mContext);
        int dp2px = DensityUtil.dp2px(mContext, 20.0F);
        // A third of the screen width, less the margins
        layoutParams.width = (screenSize[0]-dp2px)/3;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentTv.setLayoutParams(layoutParams);
        longTv.setLayoutParams(layoutParams);
        // Start time is treated as epoch milliseconds and shown as hour and minute.
        timeTv.setText(DateUtils.format(new Date(item.getStarttime()),"HH:mm"));
        contentTv.setText(item.getTitle());
        // The duration is shown as the raw number, with no unit or formatting.
        longTv.setText(item.getUsetime()+"");
        // Registers the title as clickable so the parent adapter's child-click listener gets its
        // taps.
        holder.addOnClickListener(R.id.tv_childtitle);
    }
}
