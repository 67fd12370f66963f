/*
 * Binds one ScheduleBean to a swipeable row inflated from item_notice. The constructor looks up
 * each child view once and keeps a row-tap listener and an action listener. bindItem then sets the
 * title, HH:mm time, reminder, repeat, importance and status icons and one detail line from the
 * bean's string-coded fields. It also registers click handlers that report the bean and its
 * header-adjusted position. Most fields are compared against fixed strings such as "0" and "1", so
 * a null field falls into the non-matching branch.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleBean;
import com.calvovo.smarttool.utils.OnRecyclerItemClickListener;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleViewHolder extends AbstractViewHolder<ScheduleBean> {


    private RelativeLayout itemView;
    private TextView titleText;
    private TextView timeText;
    private TextView addressText;
    private SimpleDateFormat timeFormat;
    private ImageView remindImage;
    private ImageView repeatImage;
    private ImageView importantImage;
    private ImageView statusImage;
    private LinearLayout laterImage;
    private LinearLayout deleteImage;
    private LinearLayout editImage;
    private LinearLayout bottomWrapper;
    private SwipeLayout swipeLayout;
    private LinearLayout remindLayout;

    /**
     * Receives taps on the whole row, while actionListener receives taps on the edit, delete,
     * later and status views.
     */
    private AbstractViewHolder.OnItemClickListener clickListener;
    private ScheduleBean currentBean;
    private Context context;
    private Drawable defaultDrawable;
    private OnRecyclerItemClickListener actionListener;

    public ScheduleViewHolder(ViewGroup parent, AbstractViewHolder.OnItemClickListener holder, OnRecyclerItemClickListener actionListener) {
        // super inflates item_notice into rootView, which every lookup below searches.
        super(parent, R.layout.item_notice);
        timeFormat = new SimpleDateFormat("HH:mm");
        context = parent.getContext();
        swipeLayout = (SwipeLayout) rootView.findViewById(R.id.swipe_layout);
        bottomWrapper = (LinearLayout) rootView.findViewById(R.id.bottom_wrapper);

        editImage = (LinearLayout) rootView.findViewById(R.id.edit_image);
        deleteImage = (LinearLayout) rootView.findViewById(R.id.delete_image);
        laterImage = (LinearLayout) rootView.findViewById(R.id.later_image);
        statusImage = (ImageView) rootView.findViewById(R.id.schedule_status);
        repeatImage = (ImageView) rootView.findViewById(R.id.imv_schedule_repeat);
        importantImage = (ImageView) rootView.findViewById(R.id.imv_schedule_important);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        remindLayout = (LinearLayout) rootView.findViewById(R.id.ll_remind);
        itemView = (RelativeLayout) rootView.findViewById(R.id.item_view);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        timeText = (TextView) rootView.findViewById(R.id.tv_schedule_time);
        remindImage = (ImageView) rootView.findViewById(R.id.imv_schedule_remind);
        clickListener = holder;
        this.actionListener = actionListener;

    }

    /**
     * All five handlers are re-registered on each bind, so the anonymous listeners capture the
     * bean and position of the current item rather than those of an item bound earlier to this
     * holder.
     */
    private void bindClickListeners(final List<ItemType> datas, final ScheduleBean bean, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 50 ms fade from full to 20% opacity gives tap feedback; with fillAfter false
                // the row returns to full opacity when the fade ends.
                AlphaAnimation animation = new AlphaAnimation(1f, 0.2F);
                animation.setDuration(50L);
                animation.setFillAfter(false);
                rootView.startAnimation(animation);
                if (clickListener != null) {
                    clickListener.onItemClick(rootView, position, bean);
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The delete, edit, later and status handlers all make the same call, so the
                    // receiver tells them apart by the view it is passed.
                    actionListener.onItemClick(v, bean, position);
                }
            }
        });
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(v, bean, position);
                }
            }
        });
        laterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(v, bean, position);
                }
            }
        });

        statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(v, bean, position);
                }
            }
        });
    }

    @Override
    public void setData(List<ScheduleBean> datas, ScheduleBean scheduleModul, int realIndex) {

    }

    /**
     * Fills the row from the bean and wires its handlers. headSize is subtracted so the position
     * reported to listeners counts from the first data item; for example, realIndex 3 with one
     * header row gives 2.
     */
    public void bindItem(final List<ItemType> datas, final ScheduleBean bean,
                         final int realIndex, final int headSize) {
        final int index = realIndex - headSize;
        titleText.setText(bean.getSorttitle());
        Date currentDate = new Date(bean.getTodotime());
        timeText.setText(timeFormat.format(currentDate));
        if ("1".equals(bean.getIsautotime())) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
        }
        // There is no reminder icon when the reminder type is empty or "0", or when aheadtype is
        // empty or "n". Otherwise the type chooses the drawable below, and a type other than 1, 2
        // or 3 also hides the icon.
        if (TextUtils.isEmpty(bean.getRemindtype()) || "0".equals(bean.getRemindtype()) || TextUtils.isEmpty(bean.getAheadtype()) || "n".equals(bean.getAheadtype())) {
            remindImage.setVisibility(View.GONE);
        } else if ("3".equals(bean.getRemindtype())) {
            //3蜂鸣+震动,1蜂鸣,2震动
            remindImage.setVisibility(View.VISIBLE);
            remindImage.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pic_shake_and_bell_homeplan));
        } else if ("1".equals(bean.getRemindtype())) {
            remindImage.setVisibility(View.VISIBLE);
            remindImage.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pic_bell_homeplan));
        } else if ("2".equals(bean.getRemindtype())) {
            remindImage.setVisibility(View.VISIBLE);
            remindImage.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pic_shake_homeplan));
        }else {
            remindImage.setVisibility(View.GONE);
        }

        // Swiping to reveal the bottom actions is allowed only when specialtype is exactly "0";
        // null or any other value disables it.
        if ("0".equals(bean.getSpecialtype())) {
            swipeLayout.setSwipeEnabled(true);
        } else {
            swipeLayout.setSwipeEnabled(false);
        }

        try {
            // A non-numeric colorid and any exception from the helper are both caught and printed,
            // leaving the status icon as it was.
            int sortIcon = TodoIconHelper.getSortIcon(Integer.parseInt(bean.getColorid()));
            statusImage.setImageResource(sortIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any repeattype other than "0", including null, shows the repeat icon.
        if (!"0".equals(bean.getRepeattype())) {
            repeatImage.setVisibility(View.VISIBLE);
        } else {
            repeatImage.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.getIsimportant())) {
            importantImage.setVisibility(View.GONE);
        } else {
            // If isimportant is not numeric, the icon image is left as it was, but the view is
            // still made visible below.
            try {
                int importantIcon = TodoIconHelper.getImportantIcon(Integer.parseInt(bean.getIsimportant()));
                importantImage.setImageResource(importantIcon);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            importantImage.setVisibility(View.VISIBLE);
        }

        bindClickListeners(datas, bean, index);
        // Only one detail line shows, chosen in the order specremark, remark, address. The first
        // two branches clear any compound drawables, while the address branch keeps those already
        // on the view.
        if (!TextUtils.isEmpty(bean.getSpecremark())) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(bean.getSpecremark());
            addressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (!TextUtils.isEmpty(bean.getRemark())) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(bean.getRemark());
            addressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (!TextUtils.isEmpty(bean.getAddress())) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(bean.getAddress());
        } else {
            addressText.setVisibility(View.GONE);
        }
        if ("1".equals(bean.getUsercheck())) {
            //已完成
            titleText.setTextColor(context.getResources().getColor(R.color._999999));
            // Selected states are set on each view in both branches so the selector drawables
            // switch together, and a reused row never keeps the previous item's state.
            statusImage.setSelected(true);
            remindImage.setSelected(false);
            repeatImage.setSelected(false);
            importantImage.setSelected(true);
            timeText.setSelected(true);
            // The later action is shown only for unfinished items whose isautotime is not "1"; the
            // same flag also hides the time text above.
            laterImage.setVisibility(View.GONE);
        } else {
            //进行中
            titleText.setTextColor(context.getResources().getColor(R.color._111111));
            statusImage.setSelected(false);
            remindImage.setSelected(true);
            repeatImage.setSelected(true);
            importantImage.setSelected(false);
            timeText.setSelected(false);
            laterImage.setVisibility(View.VISIBLE);
            if ("1".equals(bean.getIsautotime())) {
                laterImage.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Exposes the swipe container so code outside the holder can control whether the row is open.
     */
    public SwipeLayout getSwipeLayout() {
        return swipeLayout;
    }
}
