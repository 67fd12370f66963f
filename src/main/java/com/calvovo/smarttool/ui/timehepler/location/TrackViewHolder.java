/*
 * Shows one track in the list: its day, the start and end addresses, and their times formatted
 * from millisecond timestamps. Each bind reattaches a row click listener that reports this row's
 * item and position to the listener passed in, when there is one.
 */
package com.calvovo.smarttool.ui.timehepler.location;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.TrackListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrackViewHolder extends AbstractViewHolder<TrackListBean>{
    private TextView dateView;
    private TextView startAddrView;
    private TextView endAddrView;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * "aa hh:mm" prints the AM/PM marker, then 12-hour hours and minutes; with Locale.CHINA, 14:05
     * prints as 下午 02:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("aa hh:mm", Locale.CHINA);
    private AbstractViewHolder.OnItemClickListener itemClickListener;
    /**
     * 构造方法
     *
     * @param parent parent
     */
    public TrackViewHolder(ViewGroup parent, AbstractViewHolder.OnItemClickListener itemClickListener) {
        super(parent, R.layout.layout_track_list);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setData(List<TrackListBean> list,final TrackListBean item, final int position) {
        // Views are looked up again on every bind rather than once in the constructor.
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        startAddrView = (TextView) rootView.findViewById(R.id.tv_start_addr);
        endAddrView = (TextView) rootView.findViewById(R.id.tv_end_addr);
        startTimeView = (TextView) rootView.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) rootView.findViewById(R.id.tv_end_time);
        dateView.setText(item.getDay());
        startAddrView.setText(item.getStart().getAddress());
        // new Date(long) reads createtime as milliseconds since the epoch.
        startTimeView.setText(timeFormat.format(new Date(item.getStart().getCreatetime())));
        endAddrView.setText(item.getEnd().getAddress());
        endTimeView.setText(timeFormat.format(new Date(item.getEnd().getCreatetime())));
        // A new listener per bind captures this bind's item and position, so a recycled row
        // reports what it currently shows.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(view,position,item);
                }
            }
        });
    }
}
