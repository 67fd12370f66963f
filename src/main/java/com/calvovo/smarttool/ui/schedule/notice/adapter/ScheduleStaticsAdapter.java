/*
 * Lists focus statistics grouped by day as a vertical timeline: each row shows a date label and a
 * nested list of that day's entries. Connector lines above and below each row are hidden at the
 * ends so the timeline starts and stops cleanly. Tapping an entry's title in a nested list opens
 * one dialog, shared by all rows, that shows the full title with a single close button.
 */
package com.calvovo.smarttool.ui.schedule.notice.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.DateUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.FoucesStaticBean;
import com.calvovo.smarttool.model.StaticsBean;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.necer.ncalendar.utils.Utils;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ScheduleStaticsAdapter extends BaseQuickAdapter<StaticsBean,BaseViewHolder> {
    /**
     * Created lazily on the first title tap and reused for every later tap across all rows.
     */
    private CommonIosDialog dialog;

    public ScheduleStaticsAdapter(List<StaticsBean> data) {
        super(R.layout.item_statics, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StaticsBean item) {
        View viewTop = holder.getView(R.id.view_top);
        View viewBottom = holder.getView(R.id.view_bottom);
        TextView textViewTime = (TextView) holder.getView(R.id.tv_time);
        RecyclerView recyclerViewChild = (RecyclerView) holder.getView(R.id.recycle_child);
        bindDate(item.getDaydate(),textViewTime);
        // The first row hides its upper connector and the last row hides its lower one; a
        // single-row list hides both.
        if (holder.getAdapterPosition() == 0) {
            viewTop.setVisibility(View.INVISIBLE);
        } else {
            viewTop.setVisibility(View.VISIBLE);
        }
        if (holder.getAdapterPosition() == getData().size() - 1) {
            viewBottom.setVisibility(View.INVISIBLE);
        } else {
            viewBottom.setVisibility(View.VISIBLE);
        }
        List<FoucesStaticBean.FoucesListBean> staticsChildBeans = item.getStaticsChildBeans();
        // A fresh child adapter and layout manager are made on every bind, so a recycled row never
        // shows the previous day's entries.
        StaticsChildAdapter staticsChildAdapter = new StaticsChildAdapter(staticsChildBeans);
        recyclerViewChild.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewChild.setAdapter(staticsChildAdapter);
        staticsChildAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.tv_childtitle:
                        FoucesStaticBean.FoucesListBean foucesListBean = staticsChildAdapter.getItem(i);
                        if (dialog ==null){
                            dialog = new CommonIosDialog(mContext);
                        }
                        dialog.show();
                        // The dialog is shown before it is configured; its buttons are hidden and
                        // only the confirm text and content are set.
                        dialog.setButtonsVisibility(View.GONE);
                        dialog.setTitle("专注内容");
                        dialog.setConfirmText("关闭");
                        dialog.setContent(foucesListBean.getTitle());
                        // The confirm listener is empty, so closing relies on the dialog's own
                        // confirm handling.
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // Shows "today" or "yesterday" where it fits, else the full date
    private void bindDate(long time, TextView dateTv) {
        // Time is epoch milliseconds in the default time zone.
        DateTime calendarDay = new DateTime(time);
        if (Utils.isToday(calendarDay.withTimeAtStartOfDay())){
            dateTv.setText("今天");
        }else if (Utils.isToday(calendarDay.plusDays(1).withTimeAtStartOfDay())){
            dateTv.setText("昨天");
        }else {
            // Dates older than yesterday, or any future date, fall through to the full
            // year-month-day form.
            dateTv.setText(DateUtils.format(new Date(time),"yyyy年MM月dd日"));
        }
    }
}
