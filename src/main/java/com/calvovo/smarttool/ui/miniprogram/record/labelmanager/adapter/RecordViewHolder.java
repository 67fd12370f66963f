/*
 * Binds one record to a list row that shows its content text, its formatted record time and a
 * media area. The record's type field decides which media views are visible and what they show. A
 * tap anywhere on the row reports the root view, position and record to the listener.
 */
package com.calvovo.smarttool.ui.miniprogram.record.labelmanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RecordBean;

import java.util.Date;
import java.util.List;

/**
 * 记录列表viewholder
 */
public class RecordViewHolder extends AbstractViewHolder<RecordBean> {
    private AbstractViewHolder.OnItemClickListener listener;
    private Context context;
    //标题
    private TextView titleView;
    //时间
    private TextView timeView;
    //图片
    private ImageView coverView;
    //视频的标志
    private ImageView videoIcon;
    //语音时间
    private TextView durationView;
    //包裹图片的layout
    private FrameLayout picContainer;


    public RecordViewHolder(ViewGroup parent, AbstractViewHolder.OnItemClickListener listener) {
        super(parent, R.layout.item_label_search);
        context = parent.getContext();
        //获取标题
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        //获取时间
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        //获取图片
        coverView = (ImageView) rootView.findViewById(R.id.iv_image);
        //获取视频的标志
        videoIcon = (ImageView) rootView.findViewById(R.id.iv_image_video);
        //获取语音时间
        durationView = (TextView) rootView.findViewById(R.id.iv_voice_time);
        picContainer = (FrameLayout) rootView.findViewById(R.id.fragment_pic);

        this.listener = listener;
    }

    @Override
    public void setData(List<RecordBean> list, final RecordBean item, final int position) {
        //设置标题
        titleView.setText(item.getContent());
        //设置时间
        long recorddate = item.getRecorddate();
        // recorddate is read as epoch milliseconds, and the pattern keeps four spaces between the
        // date and the time.
        timeView.setText(DateUtils.format(new Date(recorddate), "yyyy-MM-dd    HH:mm:ss"));
        //内部属性1图片,2视频,3语音
        if ("1".equals(item.getType())) {//图片
            // Each branch sets all four visibilities, because a recycled holder keeps whatever the
            // previous record left.
            picContainer.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getCoverimg())) {
                ImageLoader.load(item.getCoverimg(), coverView);
            } else {
                // Without a cover URL only the image is hidden; the container stays visible.
                coverView.setVisibility(View.GONE);
            }
        } else if ("2".equals(item.getType())) {//视频
            picContainer.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getCoverimg())) {
                // Video covers load the same way as image covers; only the video mark differs.
                ImageLoader.load(item.getCoverimg(), coverView);
            } else {
                coverView.setVisibility(View.GONE);
            }
        } else if ("3".equals(item.getType())) {//语音
            picContainer.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.GONE);
            durationView.setVisibility(View.VISIBLE);
            // Voice rows use a fixed drawable instead of a loaded cover, and a duration of 12
            // shows as "12s".
            coverView.setImageResource(R.drawable.record_bg_vocie);
            durationView.setText(item.getAudioduration()+ "s");
        } else {//其他
            // Any other type hides the whole media area.
            picContainer.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
        }
        // Rebound on each bind so the tap reports this bind's record and position; the root view
        // is passed rather than the clicked view.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(rootView, position, item);
                }
            }
        });
    }
}
