/*
 * Lets the user lift a bill row out of a RecyclerView as a floating bitmap copy inside a
 * GridWeekFrameLayout. The user can drag it vertically to reorder or drop it on a delete zone that
 * slides into the bottom-right corner. startDrag builds the copy and the delete zone, hides the
 * real row and installs a touch listener on the container. While dragging, the listener takes
 * every touch: ACTION_MOVE shifts the copy by raw deltas and asks DragCallback to accept position
 * swaps. ACTION_UP animates a delete, a dock onto a row or a snap-back, reports to the callback,
 * and calls reset after dropDelay. All drag state lives in fields shared by startDrag, the
 * listener and reset.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.BillMonthlyBean;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

public class BillDragController {
    /**
     * Milliseconds used twice: as the minimum gap between a drop and the next accepted startDrag,
     * and as the wait between the end of a drop animation and reset.
     */
    private final int dropDelay = 300;
    /**
     * Threshold in milliseconds read by checkHoldTimeout.
     */
    private final int holdTimeout = 600;
    //正在拖动中
    private boolean dragging = false;
    private GridWeekFrameLayout container;
    private RecyclerView recyclerView;
    private RecyclerView otherRecyclerView;
    private RecyclerView.ViewHolder dragViewHolder;
    private View dragView;
    private BillMonthlyBean.BillDailyBean dragBean;
    private int dragFromPosition;
    private float lastRawX;
    private float lastRawY;
    /**
     * Translation that places the copy exactly over the slot its item occupies now. It moves by
     * one row height per accepted swap, is the origin for the half-row swap threshold, and is
     * where the copy snaps back on an undocked drop.
     */
    private float targetY;
    private float targetX;
    /**
     * Adapter position the dragged item is currently assumed to occupy, updated only when
     * onDragMove accepts a swap.
     */
    private int lastPosition;
    private int currentPosition;
    private boolean animating = false;
    private DragCallback dragCallback;
    /**
     * Time of the last finished drop animation, compared with dropDelay in startDrag.
     */
    private long lastDropTime = 0;
    /**
     * Passed unchanged to onDragDelete and onDragEnd; set to MODE_IDLE at each start and reset.
     */
    private int dragState = DragCallback.MODE_IDLE;
    private View deleteZoneView;
    private View circleView;
    //拖动View是否处于删除区域
    private boolean inDeleteZone = false;

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Starts a drag for one row. The caller passes the holder, the overlay container, the list
     * that owns the row and the row's bean; these are kept in fields until reset clears them.
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder, GridWeekFrameLayout container, RecyclerView recyclerView, BillMonthlyBean.BillDailyBean bean) {
        //当上次拖动还没结束，不进行拖动
        if ((System.currentTimeMillis() - lastDropTime) < dropDelay) {
            return;
        }
        dragViewHolder = viewHolder;
        dragBean = bean;
        dragFromPosition = dragViewHolder.getAdapterPosition();
        dragging = true;
        this.container = container;
        this.recyclerView = recyclerView;
        // Stops the list's parent from intercepting the touch stream, so the drag gestures reach
        // the container's dispatch listener.
        this.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        // Zero raw coordinates mark the first move event, which only records a position and does
        // not move the copy.
        lastRawX = 0;
        lastRawY = 0;
        dragState = DragCallback.MODE_IDLE;
        lastPosition = viewHolder.getAdapterPosition();
        deleteZoneView = LayoutInflater.from(SmartToolApplication.getInstance())
                .inflate(R.layout.layout_drag_touch_delete, this.container, false);
        this.container.addView(deleteZoneView);
        circleView = deleteZoneView.findViewById(R.id.flCircle);
        int[] location = new int[2];
        container.getLocationInWindow(location);
        DisplayMetrics displayMetrics = SmartToolApplication.getInstance().getResources().getDisplayMetrics();
        // Places the zone just past the screen's right and bottom edges, measured from the
        // container's window offset. With a 1080px-wide screen and the container at x 0, X is
        // 1080. The animation then slides the zone in until 160dp of it shows.
        ViewCompat.setX(deleteZoneView, displayMetrics.widthPixels - location[0]);
        ViewCompat.setY(deleteZoneView, displayMetrics.heightPixels - location[1]);
        deleteZoneView.animate().translationX(displayMetrics.widthPixels - location[0] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160.0F))
                .translationY(displayMetrics.heightPixels - location[1] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160.0F))
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        if (this.container.getContext() instanceof ContainerActivity) {
            ((ContainerActivity) this.container.getContext()).slideTabBarOut();
        }
        //1、创建一个View
        dragView = new View(dragViewHolder.itemView.getContext());
        //2、加入FrameLayout
        this.container.addView(dragView);
        //3、设置拖动View相同宽高
        ViewGroup.LayoutParams layoutParams = dragView.getLayoutParams();
        layoutParams.width = dragViewHolder.itemView.getWidth();
        layoutParams.height = dragViewHolder.itemView.getHeight();
        ViewCompat.setX(dragView, 0);
        ViewCompat.setY(dragView, 0);
        int[] itemLocation = getScreenLocation(dragViewHolder.itemView);
        int[] dragLocation = getScreenLocation(dragView);
        // Aligns the copy with the row on screen. For example, if the row is at screen y 500 and
        // the untranslated copy is at y 200, targetY is 0 + 500 − 200 = 300.
        targetX = ViewCompat.getTranslationX(dragView) + itemLocation[0] - dragLocation[0];
        targetY = ViewCompat.getTranslationY(dragView) + itemLocation[1] - dragLocation[1];
        ViewCompat.setTranslationX(dragView, targetX);
        ViewCompat.setTranslationY(dragView, targetY);
        //5、拖动View背景为拖动Item抓图
        dragViewHolder.itemView.setDrawingCacheEnabled(true);
        dragViewHolder.itemView.buildDrawingCache();
        Bitmap bitmap = dragViewHolder.itemView.getDrawingCache();
        dragView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        //6、设置触摸分发监听
        this.container.setOnDispatchTouchListener(touchListener);
        //7、拖动的Item消失
        dragViewHolder.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the holder under the touch point, or null. Event coordinates are relative to the
     * container, so the list's offset inside the container is subtracted first. For example, with
     * the list 100px below the container top, event y 350 becomes list y 250.
     */
    private RecyclerView.ViewHolder findItemAt(MotionEvent event) {
        int[] location = getScreenLocation(container);
        int[] loc = getScreenLocation(recyclerView);
        float x = event.getX() - (loc[0] - location[0]);
        float y = event.getY() - (loc[1] - location[1]);
        //获取点击的View
        View findView = recyclerView.findChildViewUnder(x, y);
        RecyclerView.ViewHolder findHolder = null;
        if (findView != null) {
            findHolder = recyclerView.getChildViewHolder(findView);
        }
        return findHolder;
    }

    /**
     * Undoes everything startDrag set up: removes the copy and the zone, lets the parent intercept
     * again and shows the row. After reset, dragging is false, so onInterceptTouch stops taking
     * events.
     */
    private void reset() {
        if (container != null) {
            container.removeView(dragView);
            container.removeView(deleteZoneView);
        }
        if (recyclerView != null) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (dragViewHolder != null) {
            dragViewHolder.itemView.setVisibility(View.VISIBLE);
        }
        dragging = false;
        animating = false;
        dragState = DragCallback.MODE_IDLE;
        dragViewHolder = null;
        dragBean = null;
        dragView = null;
        container = null;
        deleteZoneView = null;
    }

    /**
     * Adds the given deltas to the copy's current translation, so movement follows the finger
     * relative to where the copy is now.
     */
    private void moveDragView(float offsetX, float offsetY) {
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + offsetX);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + offsetY);
    }

    private final TouchDispatchContainer.OnDispatchTouchListener touchListener = new TouchDispatchContainer.OnDispatchTouchListener() {
        private long holdStartTime = 0;

        // On the first call it starts a timer and returns false. It returns true on a later call
        // made more than holdTimeout after that, clearing the timer at the same time.
        private boolean checkHoldTimeout() {
            boolean valid = false;
            if (holdStartTime == 0) {
                holdStartTime = System.currentTimeMillis();
            } else {
                if ((System.currentTimeMillis() - holdStartTime) > holdTimeout) {
                    holdStartTime = 0;
                    valid = true;
                }
            }
            return valid;
        }

        /**
         * 判断是否在删除区域
         */
        private boolean isOverDeleteZone(MotionEvent event) {
            boolean overZone = false;
            if (deleteZoneView.isShown()) {
                float centerX = (float) (dragView.getX() + dragView.getWidth() * 0.7);
                float centerY = (float) (dragView.getY() + dragView.getHeight() * 0.7);
                float dragZoneXCenter = deleteZoneView.getX() + deleteZoneView.getWidth();
                float dragZoneYCenter = deleteZoneView.getY() + deleteZoneView.getWidth();
                double d = Math.sqrt(Math.pow(dragZoneXCenter - centerX, 2) + Math.pow(dragZoneYCenter - centerY, 2));
                overZone = d < DensityUtil.dp2px(140.0F);
            }
            return overZone;
        }

        @Override
        public boolean onInterceptTouch(MotionEvent event) {
            return dragging;
        }

        @Override
        public void onTouchDispatched(MotionEvent event) {
            // Touches are ignored while a drop animation runs. animating stays true until reset
            // clears it.
            if (animating) {
                return;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // The tab bar slides back on every release, before the check for a missing
                    // copy.
                    if (container.getContext() instanceof ContainerActivity) {
                        ((ContainerActivity) container.getContext()).slideTabBarIn();
                    }
                    if (dragView == null) {
                        return;
                    }
                    animating = true;
                    // The zone slides out toward the container's bottom-right on every release,
                    // whichever drop path follows.
                    deleteZoneView.animate().translationX(container.getWidth())
                            .translationY(container.getHeight()).setDuration(300)
                            .setInterpolator(new DecelerateInterpolator()).start();
                    if (isOverDeleteZone(event)) {
                        // Dropped on the zone, the copy flies to the bottom-right corner. Only
                        // after it lands does onDragDelete run, with the original position,
                        // followed by reset.
                        dragView.animate().translationX(container.getWidth())
                                .translationY(container.getHeight()).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (dragCallback != null) {
                                    dragCallback.onDragDelete(dragFromPosition, dragState, dragBean);
                                }
                                lastDropTime = System.currentTimeMillis();
                                //删除动画完成,延时重置
                                dragView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        reset();
                                    }
                                }, dropDelay);
                                // Clears the listener, so later animations on this view do not run
                                // this end callback again.
                                dragView.animate().setListener(null);
                            }
                        }).start();
                        break;
                    }
                    int[] location = getScreenLocation(container);

                    int[] recyclerLoc = getScreenLocation(recyclerView);
                    // Same container-to-list conversion as findItemAt, applied to the release
                    // point.
                    float x = event.getX() - (recyclerLoc[0] - location[0]);
                    float y = event.getY() - (recyclerLoc[1] - location[1]);
                    View target = recyclerView.findChildViewUnder(x, y);
                    //找到目标时，停靠到目标位置
                    if (target != null) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(target);
                        // The adapter's last row is never a dock target. Releasing over it falls
                        // through to the snap-back below.
                        if (holder != null && holder.getAdapterPosition() != recyclerView.getAdapter().getItemCount() - 1) {
                            int[] xy = new int[2];
                            target.getLocationOnScreen(xy);
                            int[] screenLocations = getScreenLocation(target);
                            int[] dragViewOnScreenLocation = getScreenLocation(dragView);
                            // Translation that moves the copy over the target row, computed the
                            // same way as targetX and targetY in startDrag.
                            float offset = ViewCompat.getTranslationY(dragView) + screenLocations[1] - dragViewOnScreenLocation[1];
                            dragView.animate().translationX(ViewCompat.getTranslationX(dragView) + screenLocations[0] - dragViewOnScreenLocation[0])
                                    .translationY(offset)
                                    .setDuration(210)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (dragCallback != null) {
                                                dragCallback.onDragEnd(dragFromPosition, currentPosition, dragBean, dragState);
                                            }
                                            lastDropTime = System.currentTimeMillis();
                                            //下落动画完成,延时重置
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    reset();
                                                }
                                            }, dropDelay);
                                            dragView.animate().setListener(null);
                                        }
                                    }).start();
                            // Returns instead of breaking, so this release is not recorded in
                            // lastRawX and lastRawY; startDrag zeroes them anyway.
                            return;
                        }
                    }
                    // No valid row under the finger, so the copy returns to targetY, the slot of
                    // its last accepted position.
                    dragView.animate().translationX(targetX)
                            .translationY(targetY).setDuration(300).setInterpolator(new DecelerateInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    lastDropTime = System.currentTimeMillis();
                                    //下落动画完成,延时重置
                                    dragView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            reset();
                                        }
                                    }, dropDelay);
                                    // onDragEnd runs after reset has been scheduled; reset itself
                                    // runs only after dropDelay.
                                    if (dragCallback != null) {
                                        dragCallback.onDragEnd(dragFromPosition, currentPosition, dragBean, dragState);
                                    }
                                    dragView.animate().setListener(null);
                                }
                            }).start();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Skips the first move, and also any event whose raw x or y is exactly 0.
                    if (lastRawX != 0 && lastRawY != 0) {
                        float offsetX = event.getRawX() - lastRawX;
                        float offsetY = event.getRawY() - lastRawY;
                        moveDragView(offsetX, offsetY);
                        if (isOverDeleteZone(event)) {
                            // Only the first event inside the zone vibrates, shrinks the copy to
                            // 40% and nudges the circle 15px up and left.
                            if (!inDeleteZone) {
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getTopActivity(), 100L);
                                dragView.animate().scaleX(0.4f).scaleY(0.4f).setInterpolator(new DecelerateInterpolator())
                                        .setDuration(300).start();
                                circleView.animate().translationX(-15).translationY(-15).setDuration(100).start();
                            }
                            inDeleteZone = true;
                            break;
                        }
                        // When the copy leaves the zone, its scale and the circle are restored,
                        // and no swap check runs on that event.
                        if (inDeleteZone) {
                            dragView.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
                            circleView.animate().translationX(0).translationY(0).setDuration(100).start();
                        } else if (Math.abs(dragView.getTranslationY() - targetY) > dragView.getHeight() * 0.5F) {
                            //只有滑动的距离超过50%的高度，才进行一次位置交换
                            RecyclerView.ViewHolder holder = findItemAt(event);
                            if (holder != null) {
                                currentPosition = holder.getAdapterPosition();
                                //拖动的位置变换啦
                                if (currentPosition != lastPosition) {
                                    // The callback must return true for the swap to count. targetY
                                    // then shifts by exactly one row, for example 300 to 420 when
                                    // moving down from 2 to 3, so the next swap needs another half
                                    // row. lastPosition takes the found position even if the
                                    // finger skipped several rows.
                                    if (dragCallback != null && dragCallback.onDragMove(lastPosition, currentPosition, dragBean)) {
                                        if (lastPosition < currentPosition) {
                                            targetY = targetY + dragView.getHeight();
                                        } else {
                                            targetY = targetY - dragView.getHeight();
                                        }
                                        lastPosition = currentPosition;
                                    }
                                }
                            }
                        }
                        inDeleteZone = false;
                    }
                    break;
                default:
                    break;
            }
            // Stored for every handled event, so each move is measured from the previous one.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
        }
    };

    /**
     * 获取view在整个屏幕的位置
     */
    private int[] getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Receives drag results. onDragMove returns whether the host accepted the move from one
     * position to the other.
     */
    public interface DragCallback {
        int MODE_IDLE = 0;//静止状态
        int MODE_ACTIVE = 1;//操作状态

        void onDragDelete(int position, int state, BillMonthlyBean.BillDailyBean bill);

        void onDragEnd(int from, int to, BillMonthlyBean.BillDailyBean bill, int mode);

        boolean onDragMove(int from, int to, BillMonthlyBean.BillDailyBean bill);
    }
}
