/*
 * Lists schedule tags, each with its name, a rounded swatch in the tag's color, and swipe-revealed
 * edit and delete buttons. Edit and delete clicks go to the View.OnClickListener with the tag bean
 * as view tag. A tap on the row itself is found by a touch listener and reported to the
 * OnRecyclerItemClickListener with the bean and position. The touch coordinates live in adapter
 * fields shared by all rows.
 */
package com.calvovo.smarttool.ui.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleTypeBean;
import com.calvovo.smarttool.utils.OnRecyclerItemClickListener;

import java.util.List;

public class TagAdapter extends BaseListAdapter<ScheduleTypeBean.TaglistBean> {
    private OnRecyclerItemClickListener clickListener;
    /**
     * Press and release positions from the touch listener; one set serves every row and is
     * overwritten by each new touch.
     */
    float downX;
    float downY;
    float upX;
    boolean swiping = false;
    boolean swipeOpened = false;


    public TagAdapter(List<ScheduleTypeBean.TaglistBean> list, Context context, android.view.View.OnClickListener itemClickListener, OnRecyclerItemClickListener clickListener) {
        super(list, context, R.layout.item_category, itemClickListener);
        this.clickListener = clickListener;
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent) {
        final TextView tv_title = ViewHolder.findView(view, R.id.tv_title);
        LinearLayout edit_image = ViewHolder.findView(view, R.id.edit_image);
        LinearLayout delete_image = ViewHolder.findView(view, R.id.delete_image);
        SwipeLayout swipeLayout = ViewHolder.findView(view, R.id.swipe_layout);
        View view_color = ViewHolder.findView(view, R.id.view_color);
        ScheduleTypeBean.TaglistBean bean = list.get(position);
        tv_title.setText(bean.getTagname());

        int radio = DensityUtil.dp2px(context, 180);
        GradientDrawable shapeDrawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException when the bean's color string is not a
        // valid color, so a bad value fails the bind.
        shapeDrawable.setColor(Color.parseColor(bean.getColor()));
        shapeDrawable.setCornerRadius(radio);
        view_color.setBackground(shapeDrawable);

        // Tags whose type is "1" cannot be swiped, so their edit and delete buttons cannot be
        // swiped into view.
        swipeLayout.setSwipeEnabled(!("1".equals(bean.getType())));

        edit_image.setOnClickListener(itemClickListener);
        delete_image.setOnClickListener(itemClickListener);

        edit_image.setTag(bean);
        delete_image.setTag(bean);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (swiping) {
                        swiping = false;
                        swipeOpened = false;
                    }
                    upX = event.getX();
                    // A tap is a release within 10 pixels of the press on the x axis: down at 100
                    // and up at 106 gives 6 and fires the click, while up at 115 gives 15 and does
                    // not.
                    if (Math.abs(downX - upX) < 10) {
                        //触发点击事件
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.2F);
                        alphaAnimation.setDuration(50L);
                        alphaAnimation.setFillAfter(false);
                        view.startAnimation(alphaAnimation);
                        if (clickListener != null)
                            clickListener.onItemClick(view, bean, position);
                    }
                }
                // Returning false leaves the event unconsumed, so the row's own touch handling,
                // such as swiping, still runs.
                return false;
            }
        });
    }
}
