/*
 * Binds Health rows as a vertical timeline of times against the current clock time. Each row gets
 * connector lines above and below a dot, coloured grey once its time has passed and green while it
 * is still ahead. Row and line layout depend on lineStyle: zero means data index equals layout
 * position, and any other value means items start at layout position 1. A swipe-to-reveal layout
 * in each row shares one openedLayout field across all rows, so that opening one row closes the
 * row opened before it.
 */
package com.calvovo.smarttool.ui.timehepler.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.Health;
import com.calvovo.smarttool.ui.timehepler.health.HealthItemViewHolder;
import com.mark.swipe.SwipeLayout;
import com.mark.swipe.SimpleSwipeListener;

import java.util.List;

import org.joda.time.DateTime;

public class HealthHelperAdapter extends BaseQuickAdapter<Health, HealthItemViewHolder> {
    /**
     * Zero means rows sit at layout positions 0..size-1; any other value, including this default,
     * means they sit at 1..size and the bound position is shifted down by one.
     */
    private int lineStyle = 4;
    /**
     * Last row that began opening a swipe, shared by every row's listener so that only one stays
     * open.
     */
    private SwipeLayout openedLayout;


    public HealthHelperAdapter(List<Health> list) {
        super(R.layout.adapter_health_helper, list);
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    protected void convert(HealthItemViewHolder helper, final Health item) {
        // Holders are never reused for other items, so the swipe tag, selector and line params set
        // below stay tied to this row.
        helper.setIsRecyclable(false);
        helper.setVisible(R.id.lineTop, true);
        helper.setVisible(R.id.lineBottom, true);
        helper.setText(R.id.tv_head, item.getAheadtimeWithSign());
        View lineView = helper.getView(R.id.lineTop);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        // A single item is drawn as a lone dot with no connector lines at all.
        if (getData().size() == 1) {
            helper.setVisible(R.id.lineTop, false);
            helper.setVisible(R.id.lineBottom, false);
            helper.setVisible(R.id.iv_point, true);
        } else if (lineStyle > 0 && helper.getAdapterPosition() == 1) {
            layoutParams.topMargin = DensityUtil.dpToPx(4f);
            layoutParams.height = DensityUtil.dpToPx(24.5f);
        } else {
            layoutParams.topMargin = 0;
            layoutParams.height = DensityUtil.dpToPx(28.5f);
        }
        lineView.setLayoutParams(layoutParams);
        // The layout position, not the adapter position, decides which end of the timeline hides a
        // line.
        int position = helper.getLayoutPosition();
        if (lineStyle == 0) {
            helper.setVisible(R.id.lineTop, position != 0);
            helper.setVisible(R.id.lineBottom, position != getData().size() - 1);
        } else {
            // Example with 3 items and lineStyle 4: rows sit at positions 1..3, the row at 1 hides
            // its top line, the row at 3 hides its bottom line, and position then becomes data
            // index 0..2.
            helper.setVisible(R.id.lineTop, position != 1);
            helper.setVisible(R.id.lineBottom, position != getData().size());
            position--;
        }
        DateTime day = new DateTime();
        int dayCurrentHour = day.getHourOfDay();
        int dayCurrentMinute = day.getMinuteOfHour();
        // Passed only when strictly later: at 14:30 an item set for 14:30 still counts as ahead,
        // and it turns grey from 14:31.
        boolean isPass = dayCurrentHour > item.getAheadTimeHour() || (dayCurrentHour == item.getAheadTimeHour() && dayCurrentMinute > item.getAheadTimeMinute());

        if (isPass) {
            // 过去时间需要的UI 状态
            helper.setImageResource(R.id.iv_point, R.drawable.oval_cfd6ef);
            helper.setTextColor(R.id.tv_head, ContextCompat.getColor(mContext, R.color._a2aaca));
            helper.setBackgroundColor(R.id.lineTop, ContextCompat.getColor(mContext, R.color._cfd6ef));
            helper.setBackgroundColor(R.id.lineBottom, ContextCompat.getColor(mContext, R.color._cfd6ef));
        } else {
            // 需要上色的颜色
            helper.setBackgroundColor(R.id.lineBottom, ContextCompat.getColor(mContext, R.color._52d268));
            helper.setImageResource(R.id.iv_point, R.drawable.oval_52d268);
            helper.setTextColor(R.id.tv_head, ContextCompat.getColor(mContext, R.color._24b93e));
            // The top line of an upcoming item takes the previous item's state, grey after a
            // passed item and green otherwise; the first item has no previous item, so its top
            // line colour is left unset here.
            if (position - 1 >= 0) {
                Health preHealth = getData().get(position - 1);//前一个项目点
                boolean isPassPreItem = dayCurrentHour > preHealth.getAheadTimeHour() || (dayCurrentHour == preHealth.getAheadTimeHour() && dayCurrentMinute > preHealth.getAheadTimeMinute());
                if (isPassPreItem) {
                    helper.setBackgroundColor(R.id.lineTop, ContextCompat.getColor(mContext, R.color._cfd6ef));
                } else {
                    helper.setBackgroundColor(R.id.lineTop, ContextCompat.getColor(mContext, R.color._52d268));
                }
            }
        }


        helper.addOnClickListener(R.id.imv_switch);
        helper.addOnClickListener(R.id.ib_delete);
        helper.addOnClickListener(R.id.ll_health_item);
        helper.addOnClickListener(R.id.tv_head);
        ImageView mSwitch = helper.getView(R.id.imv_switch);
        mSwitch.setImageResource(R.drawable.selector_heatlh_switch);
        // The switch is selected only for onoff "1"; an empty value leaves the selector in its
        // default state.
        if(!TextUtils.isEmpty(item.getOnoff())){
            mSwitch.setSelected("1".equals(item.getOnoff()));
        }

        helper.setText(R.id.tvContent, item.getTitle());
        ImageView logoView=helper.getView(R.id.iv_logo);
        ImageLoader.load(item.getImg(), logoView);

        SwipeLayout swipeLayout=helper.getView(R.id.swipe_layout);
        // The listener is kept in the view tag, so a rebind removes the old one before adding a
        // new one and listeners don't pile up.
        if(swipeLayout.getTag()!=null){
            swipeLayout.removeSwipeListener((SwipeLayout.SwipeListener) swipeLayout.getTag());
        }
        SwipeLayout.SwipeListener swipeListener=new SimpleSwipeListener(){
            @Override
            public void onStartOpen(SwipeLayout layout) {
                super.onStartOpen(layout);
                // Closes whichever other row was open, then records this row as the open one.
                if(openedLayout!=null&&openedLayout!=layout){
                    openedLayout.close();
                }
                openedLayout=layout;
            }
        };
        swipeLayout.setTag(swipeListener);
        swipeLayout.addSwipeListener(swipeListener);
        // Only the swipe toward the hidden actions is allowed, and rows with specialtype "3" or
        // "4" cannot swipe at all.
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setSwipeEnabled(!("3".equals(item.getSpecialtype())||"4".equals(item.getSpecialtype())));
    }

}
