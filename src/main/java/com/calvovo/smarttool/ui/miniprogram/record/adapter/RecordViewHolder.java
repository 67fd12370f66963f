/*
 * Binds one record into a timeline row: its text, an optional address, the time of day, a date
 * header and an attachment preview, and sends clicks on the whole row to the listener. The date
 * header comes from comparing this record's year, month and day with those of the record just
 * before it in the list passed to setData. That list must therefore be in display order and hold
 * this item at position. All views are looked up once in the constructor and reused on every bind.
 */
package com.calvovo.smarttool.ui.miniprogram.record.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.utils.TimeUtils;

import java.util.Calendar;
import java.util.List;

public class RecordViewHolder extends AbstractViewHolder<RecordBean> {

    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvDay;
    private TextView tvHour;
    /**
     * Dot shown in place of the day number when a record falls on the same day as the one before
     * it.
     */
    private TextView tvCircle;
    private TextView tvTitle;
    private TextView tvAddress;
    private View lineVertical;
    private LinearLayout llParent;
    /**
     * Called on every row click with the item view, position and item, so it must be non-null.
     */
    private AbstractViewHolder.OnItemClickListener listener;
    private Context context;
    private LinearLayout mediaLinear;
    private FrameLayout flVideo;
    private ImageView ivVideoIcon;
    private ImageView ivImage;
    private TextView tvVoiceTime;

    public RecordViewHolder(ViewGroup parent,AbstractViewHolder.OnItemClickListener listener) {
        // The lookups below all read from the itemView built for the item_record layout passed
        // here.
        super(parent, R.layout.item_record);
        context = parent.getContext();
        this.listener=listener;
        llParent = itemView.findViewById(R.id.ll_parent);
        mediaLinear=itemView.findViewById(R.id.media_linear);
        tvYear = itemView.findViewById(R.id.tv_year);
        tvMonth = itemView.findViewById(R.id.tv_month);
        tvDay = itemView.findViewById(R.id.tv_time);
        tvHour = itemView.findViewById(R.id.tv_hour);
        tvCircle = itemView.findViewById(R.id.tv_yuanquan);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvAddress = itemView.findViewById(R.id.tv_time_address);
        flVideo = itemView.findViewById(R.id.fl_video);
        ivImage = itemView.findViewById(R.id.iv_image);
        ivVideoIcon = itemView.findViewById(R.id.iv_image_video);
        tvVoiceTime = itemView.findViewById(R.id.iv_voice_time);
        lineVertical = itemView.findViewById(R.id.line_vertical);
    }

    @Override
    public void setData(List<RecordBean> datas, final RecordBean item, final int position) {
        tvTitle.setText(item.getContent());
        String gpsname = item.getGpsname();

        if (!TextUtils.isEmpty(gpsname)) {
            // replaceAll takes a regex, but # has no special meaning in one, so every # is
            // stripped: a#b becomes ab.
            String data=gpsname.replaceAll("#","");
            tvAddress.setText(data);
            tvAddress.setVisibility(View.VISIBLE);
        }else{
            tvAddress.setVisibility(View.GONE);
        }

        long recorddate = item.getRecorddate();

        Calendar recordCalendar = Calendar.getInstance();
        // Calendar in the default time zone; every date part below is read from it.
        recordCalendar.setTimeInMillis(recorddate);

        // HOUR_OF_DAY uses the 24-hour clock, so 2:05 in the afternoon shows its hour as 14 rather
        // than 2.
        tvHour.setText(TimeUtils.padTwoDigits(recordCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + TimeUtils.padTwoDigits(recordCalendar.get(Calendar.MINUTE)));

        // The first row has no predecessor, so its header always shows month and day, and shows
        // the year only when it differs from the current year.
        if (position == 0) {
            tvYear.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();

            if (recordCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                tvYear.setVisibility(View.GONE);
            } else {
                tvYear.setVisibility(View.VISIBLE);
            }

            tvMonth.setVisibility(View.VISIBLE);
            tvYear.setText(recordCalendar.get(Calendar.YEAR) + "");
            // Calendar.MONTH is zero-based, and + runs left to right, so MONTH 2 gives 2 + 1 = 3
            // before the string is joined, giving 3月.
            tvMonth.setText(recordCalendar.get(Calendar.MONTH) + 1 + "月");
            tvDay.setVisibility(View.VISIBLE);
            tvCircle.setVisibility(View.GONE);
            tvDay.setText(recordCalendar.get(Calendar.DAY_OF_MONTH) + "");


        } else {
            // Compares with the previous record from year down to day, showing the first part that
            // changed and every part below it, and hiding the parts that match.
            RecordBean lastItem = datas.get(position - 1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastItem.getRecorddate());

            if (recordCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                tvYear.setVisibility(View.GONE);

                if (recordCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                    tvMonth.setVisibility(View.GONE);

                    // Same day as the previous record, so the dot replaces the day number.
                    if (recordCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                        tvDay.setVisibility(View.GONE);
                        tvCircle.setVisibility(View.VISIBLE);
                    } else {
                        tvDay.setVisibility(View.VISIBLE);
                        tvCircle.setVisibility(View.GONE);
                        tvDay.setText(recordCalendar.get(Calendar.DAY_OF_MONTH) + "");
                    }

                } else {
                    tvMonth.setVisibility(View.VISIBLE);
                    tvMonth.setText(recordCalendar.get(Calendar.MONTH) + 1 + "月");
                    tvDay.setVisibility(View.VISIBLE);
                    tvCircle.setVisibility(View.GONE);
                    tvDay.setText(recordCalendar.get(Calendar.DAY_OF_MONTH) + "");
                }

            } else {
                // Different year from the previous record, so year, month and day are all shown.
                tvYear.setVisibility(View.VISIBLE);
                tvMonth.setVisibility(View.VISIBLE);
                tvDay.setVisibility(View.VISIBLE);
                tvCircle.setVisibility(View.GONE);
                tvYear.setText(recordCalendar.get(Calendar.YEAR) + "");
                tvMonth.setText(recordCalendar.get(Calendar.MONTH) + 1 + "月");
                tvDay.setText(recordCalendar.get(Calendar.DAY_OF_MONTH) + "");
            }


        }


        // Each branch sets all four media views, so a reused holder keeps no attachment state from
        // an earlier item. A null, empty or unlisted type hides all four.
        String itemType = item.getType();
        if(!TextUtils.isEmpty(itemType)){
            if("1".equals(itemType)){//图片
                ivVideoIcon.setVisibility(View.GONE);
                tvVoiceTime.setVisibility(View.GONE);
                flVideo.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getCoverimg())) {
                    ImageLoader.loadImage(item.getCoverimg(), ivImage);
                    ivImage.setVisibility(View.VISIBLE);
                } else {
                    ivImage.setVisibility(View.GONE);
                }
            }else if("2".equals(itemType)){//视频
                flVideo.setVisibility(View.VISIBLE);
                ivVideoIcon.setVisibility(View.VISIBLE);
                tvVoiceTime.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getCoverimg())) {
                    ImageLoader.loadImage(item.getCoverimg(), ivImage);
                    ivImage.setVisibility(View.VISIBLE);
                } else {
                    ivImage.setVisibility(View.GONE);
                }
            }else if("3".equals(itemType)){//音频
                flVideo.setVisibility(View.VISIBLE);
                ivVideoIcon.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                tvVoiceTime.setVisibility(View.VISIBLE);
                // A fixed drawable stands in for the cover, and the duration gets an s suffix, so
                // 8 shows as 8s.
                ivImage.setImageResource(R.drawable.record_bg_vocie);
                tvVoiceTime.setText(item.getAudioduration()+"s");
            }else{//默认为0，没有附件了
                flVideo.setVisibility(View.GONE);
                ivVideoIcon.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                tvVoiceTime.setVisibility(View.GONE);
            }
        }else{
            flVideo.setVisibility(View.GONE);
            ivVideoIcon.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
            tvVoiceTime.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so the click reports this bind's position and item
        // rather than those of the row the holder showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(itemView,position,item);
            }
        });
    }
}
