/*
 * Binds one ScheduleBean to a list row. The row shows the formatted due time, the title, the type
 * icon, a date header on the first position and a star for important items. A countdown shows
 * either the whole days remaining or a ticking timer that, when it ends, greys the title and
 * strikes it through. setData stores the bean in currentBean, and the timer callbacks read it from
 * there. A touch listener on the swipe layout reports short taps as item clicks, and the delete
 * area reports to its own listener.
 */
package com.calvovo.smarttool.ui.schedule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleBean;
import com.calvovo.smarttool.utils.OnRecyclerItemClickListener;
import com.calvovo.smarttool.utils.TextLinkUtils;
import com.calvovo.smarttool.utils.TimeUtils;
import com.calvovo.smarttool.widght.CountDownView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleViewHolder extends AbstractViewHolder<ScheduleBean> implements CountDownView.TimerCountDownListener {

    private ImageView typeIcon;
    private TextView titleText;
    private TextView timeText;
    private CountDownView countDownView;
    private LinearLayout parentLayout;
    private SwipeLayout swipeLayout;
    private LinearLayout deleteImage;
    private TextView dateText;
    private Context context;
    private AbstractViewHolder.OnItemClickListener itemClickListener;
    private OnRecyclerItemClickListener deleteListener;
    /**
     * The bean last bound by setData; onTimerFinish takes its title from here.
     */
    private ScheduleBean currentBean;
    /**
     * "aa hh" gives a 12-hour clock with the Chinese-locale AM/PM marker, so 14:05 prints as the
     * afternoon marker followed by 02:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd aa hh:mm", Locale.CHINA);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Touch coordinates recorded by the swipe layout's listener; downX and upX decide whether a
     * gesture was a tap.
     */
    float upX;
    float downX;
    float downY;
    boolean swiping = false;
    boolean swipeOpened = false;
    private LinearLayout bottomWrapper;

    public ScheduleViewHolder(ViewGroup parent, AbstractViewHolder.OnItemClickListener itemListsner, OnRecyclerItemClickListener deleteListsner) {
        super(parent, R.layout.item_calender_record);
        this.itemClickListener = itemListsner;
        this.deleteListener = deleteListsner;
        context = this.itemView.getContext();
        dateText = (TextView) itemView.findViewById(R.id.tv_show_date);
        typeIcon = (ImageView) itemView.findViewById(R.id.imv_todotype_icon);
        titleText = (TextView) itemView.findViewById(R.id.tv_schedule_title);
        timeText = (TextView) itemView.findViewById(R.id.tv_schedule_time);
        countDownView = (CountDownView) itemView.findViewById(R.id.cdv_schedule_countdown);
        parentLayout = (LinearLayout) itemView.findViewById(R.id.ll_parent);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
        bottomWrapper = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper);
        deleteImage = (LinearLayout) itemView.findViewById(R.id.delete_image);
    }

    @Override
    public void setData(List<ScheduleBean> items, final ScheduleBean item, final int position) {
        currentBean = item;
        timeText.setText(timeFormat.format(item.getTodotime()));
        // The colour is reset on every bind because onTimerFinish may have greyed this recycled
        // row's title.
        titleText.setTextColor(context.getResources().getColor(R.color._111111));
        titleText.setText(item.getSorttitle());
        ImageLoader.load(item.getTypeimg(), typeIcon);
        // Only the row at position 0 shows the date header; every other row hides it.
        if (position == 0) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(dateFormat.format(item.getTodotime()));
        } else {
            dateText.setVisibility(View.GONE);
        }
        // An importance of "0" clears the star. Any other value, null included, puts the star at
        // the end of the time text, with its bounds set because setCompoundDrawables needs them.
        if ("0".equals(item.getIsimportant())) {
            timeText.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_home_star);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            timeText.setCompoundDrawables(null, null, drawable, null);
        }
        updateCountDown(item);
        //设置支持拖拽的方向
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, bottomWrapper);
        // Returning false leaves the gesture to SwipeLayout. On release, horizontal travel under
        // 10 px counts as a tap and is reported as an item click. A press at x 100 released at 106
        // travels 6 and clicks; a release at 130 travels 30 and does not. Vertical movement is not
        // checked.
        swipeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    downX = event.getX();
                    downY = event.getY();
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    if (swiping) {
                        swiping = false;
                        swipeOpened = false;
                    }
                    upX = event.getX();
                    if (Math.abs(downX - upX) < 10) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position, item);
                        }
                    }
                }else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
        // Passes the bean and position to deleteListener; this listener takes the item before the
        // position, the reverse of itemClickListener.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onItemClick(v, item, position);
                }
            }
        });
    }

    private void updateCountDown(ScheduleBean bean) {
        if (bean != null) {
            Date date = new Date();
            int day = TimeUtils.daysBetweenMillis(date.getTime(), bean.getTodotime());
            if (countDownView != null) {
                countDownView.cancel();
            }
            if (day >= 1) {
                countDownView.setShowText(day + "天");
            } else {
                long millis = bean.getTodotime() - date.getTime();
                countDownView.setMillisInFuture(millis);
                countDownView.setTimerCountDownListener(this);
                countDownView.start();
            }
        }
    }

    @Override
    public void onTimerTick(long millUntilFinish) {
        String remainTimeString = TimeUtils.formatDuration(millUntilFinish);
        countDownView.setShowText(remainTimeString);
    }

    @Override
    public void onTimerFinish() {
        countDownView.setShowText("");
        SpannableString spannableString = TextLinkUtils.applyStrikethrough(currentBean.getSorttitle(), 0, currentBean.getSorttitle().length());
        titleText.setTextColor(context.getResources().getColor(R.color._b6b6b6));
        titleText.setText(spannableString);
    }
}
