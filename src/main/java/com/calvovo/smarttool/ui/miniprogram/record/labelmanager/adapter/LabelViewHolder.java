/*
 * Binds one label to a swipeable row. It picks a rounded or plain background by position, sets the
 * name, and turns off swiping for day, week and month summary labels. The edit and delete buttons
 * revealed by swiping report to the OnRecyclerItemClickListener, while a tap on the row body
 * flashes the row and reports to the AbstractViewHolder listener. Views are looked up once in the
 * constructor, and listeners are set again on each bind.
 */
package com.calvovo.smarttool.ui.miniprogram.record.labelmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.utils.OnRecyclerItemClickListener;

import java.util.List;

/**
 * 我的标签viewholder
 */
public class LabelViewHolder extends AbstractViewHolder<MyLabelBean> {
    /**
     * Receives taps on the row body.
     */
    private AbstractViewHolder.OnItemClickListener listener;
    /**
     * Receives taps on the edit and delete buttons.
     */
    private OnRecyclerItemClickListener itemListener;
    private Context context;
    //标签名称
    private TextView nameView;
    //编辑图片
    private LinearLayout editButton;
    //删除图片
    private LinearLayout deleteButton;
    //是否打开
    boolean isOpen = false;
    //是否正在拖动
    boolean isDragging = false;
    //开始点击坐标
    private float touchDownX;
    private float touchDownY;
    //点击 按下
    private float touchDownTime;
    private LinearLayout itemContainer;
    private SwipeLayout swipeLayout;
    private LinearLayout bottomWrapper;
    private LinearLayout rightBottomWrapper;


    public LabelViewHolder(ViewGroup parent, AbstractViewHolder.OnItemClickListener listener, OnRecyclerItemClickListener itemListener) {
        super(parent, R.layout.item_mylabel);
        context = parent.getContext();
        nameView = (TextView) rootView.findViewById(R.id.label_name);
        swipeLayout = (SwipeLayout) rootView.findViewById(R.id.swipe_layout);
        bottomWrapper = (LinearLayout) rootView.findViewById(R.id.bottom_wrapper);
        rightBottomWrapper = (LinearLayout) rootView.findViewById(R.id.bottom_wrapper);
        editButton = (LinearLayout) rootView.findViewById(R.id.edit_image);
        deleteButton = (LinearLayout) rootView.findViewById(R.id.delete_image);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.item_linear);
        this.listener = listener;
        this.itemListener = itemListener;
    }

    /**
     * With three labels, position 0 gets the top drawable, 1 a white fill and 2 the bottom
     * drawable. With a single label only the first branch runs, so that row gets the top drawable.
     */
    @Override
    public void setData(List<MyLabelBean> list, final MyLabelBean item, final int position) {
        //第一项使用顶部背景
        if (position == 0) {
            rootView.setBackgroundResource(R.drawable.shape_white_fill_10_2);
        } else if (position > 0 && position < list.size() - 1) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else if (position == list.size() - 1) {
            //最后一项使用单独的背景
            rootView.setBackgroundResource(R.drawable.shape_white_fill_10_4);
        }

        // PullOut slides the hidden buttons in from the right edge alongside the row as it is
        // dragged.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, rightBottomWrapper);
        //日/周/月汇总标签不能滑动
        final boolean isClassTag = "day".equals(item.getSummarytype()) || "week".equals(item.getSummarytype()) || "month".equals(item.getSummarytype());
        // Rows can be swiped only when the summary type is none of these three; a null type leaves
        // swiping on.
        swipeLayout.setSwipeEnabled(!isClassTag);
        nameView.setText(item.getTagname());
        // Both buttons report to the same callback, and the receiver tells them apart by the
        // view's id. item and position are captured from this bind.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, item, position);
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, item, position);
                }
            }
        });

        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A 50 ms fade to 20% opacity that snaps back because fillAfter is false; it
                    // runs only when a listener is set.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
                    alphaAnimation.setDuration(50);
                    alphaAnimation.setFillAfter(false);
                    rootView.startAnimation(alphaAnimation);
                    listener.onItemClick(v, position, item);
                }
            }
        });
    }
}
