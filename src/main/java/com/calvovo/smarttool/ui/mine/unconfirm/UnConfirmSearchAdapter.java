/*
 * Fills one search-result row per ScheduleSearchBean, with its title, icon and finished and
 * unfinished counts. It reads from the adapter's list by position and binds views that the base
 * adapter inflates from the given layout id.
 */
package com.calvovo.smarttool.ui.mine.unconfirm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleSearchBean;

import java.util.List;

public class UnConfirmSearchAdapter extends BaseListAdapter<ScheduleSearchBean> {


    public UnConfirmSearchAdapter(List<ScheduleSearchBean> list, Context context, int layoutId) {
        super(list, context, layoutId);
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        TextView search_title=(TextView) ViewHolder.findView(convertView,R.id.search_title);
        ImageView image=(ImageView) ViewHolder.findView(convertView,R.id.search_image);
        TextView searchFinish=(TextView) ViewHolder.findView(convertView,R.id.search_finish);
        TextView searchUnfinish=(TextView) ViewHolder.findView(convertView,R.id.search_unfinish);
        ScheduleSearchBean scheduleSearchBean=list.get(position);
        search_title.setText(scheduleSearchBean.getTitle());
        image.setImageResource(scheduleSearchBean.getDrawableRes());
        // Counts are shown after fixed Chinese labels for finished and unfinished.
        searchFinish.setText("完成:"+scheduleSearchBean.getFinished());
        searchUnfinish.setText("未完成:"+scheduleSearchBean.getUnfinished());
    }
}
