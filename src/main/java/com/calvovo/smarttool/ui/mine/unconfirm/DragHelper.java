/*
 * Turns a RecyclerView item into a floating bitmap copy inside a GridWeekFrameLayout, lets the
 * finger move it, and reports the outcome through DragCallback. startDrag hides the real item and
 * lays the copy over it. It slides a delete badge in from the bottom-right and moves the tab bar
 * and target view away, then installs touchListener on the container. touchListener moves the copy
 * and asks for swaps, and on ACTION_UP animates a delete, a drop, or a return to the start slot.
 * endDrag is posted after each of these and clears the per-drag fields, so startDrag must wait
 * until it has run.
 */
package com.calvovo.smarttool.ui.mine.unconfirm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.TouchDispatchContainer;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DragHelper {
    private RecyclerView.ViewHolder viewHolder;
    private MultiItemEntity dragItem;
    private int fromPosition;
    private int toPosition;
    private int lastPosition;
    /**
     * Translation that lines dragView up with the item's current slot. startDrag sets it, and each
     * accepted swap shifts it by one item height. It is both the origin for the swap threshold and
     * the target when the copy returns on release.
     */
    private float dragViewStartX;
    private float dragViewStartY;
    private final int animDuration = 300;
    private final int tapTimeout = 600;
    private int targetHeight = 0;
    private int edgeThreshold = 0;
    private View dragView;
    /**
     * Raw screen coordinates of the previous touch event. A value of 0 means there is no previous
     * event yet, so the first ACTION_MOVE after startDrag only records a position and moves
     * nothing.
     */
    private float downX;
    private float downY;
    private boolean dragging = false;
    /**
     * Set on ACTION_UP once a release animation starts; every later event is ignored until endDrag
     * clears it.
     */
    private boolean released = false;
    private GridWeekFrameLayout container;
    private DragCallback callback;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewAlt;
    private View targetView;
    /**
     * Time the last drop or delete animation finished. endDrag for that drop runs animDuration
     * later, so startDrag refuses to begin inside that window.
     */
    private long lastDropTime = 0L;
    private View circleView;
    /**
     * Reset to 0 at the start and end of every drag and passed as is to onDragDrop and
     * onDragDelete.
     */
    private int dropIndex = 0;
    private View deleteView;
    /**
     * True while the copy is over the delete zone. It makes the vibration and shrink fire only on
     * entering the zone, and it suppresses swaps.
     */
    private boolean deleteActive = false;

    /**
     * 拖动回调
     */
    public interface DragCallback {
        int RESULT_NONE = 0;
        int RESULT_MOVED = 1;

        /**
         * 拖动结束，放下到to位置
         *
         * @param from      开始拖动的位置
         * @param to        拖动到位置
         * @param dragItem  拖动的item
         * @param dropIndex 放下的位置
         */
        void onDragDrop(int from, int to, MultiItemEntity dragItem, int dropIndex);

        /**
         * 在拖动过程执行交换操作
         *
         * @param from     交换操作from position
         * @param to       交换操作to position
         * @param dragItem 拖动的item
         */
        boolean onDragSwap(int from, int to, MultiItemEntity dragItem);

        /**
         * 拖动结束，放在删除区域
         *
         * @param from      拖动的开始位置
         * @param dropIndex 放下的位置
         * @param dragItem  拖动的item
         */
        void onDragDelete(int from, int dropIndex, MultiItemEntity dragItem);


    }

    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    /**
     * startDrag overwrites this field with its own recyclerView argument.
     */
    public void setRecyclerView(RecyclerView v) {
        recyclerView = v;
    }

    /**
     * 开始拖动某个 ViewHolder
     *
     * @param viewHolder   拖动的 ViewHolder
     * @param v            在哪个 View 上拖动？一般是 GridWeekFrameLayout 或其全屏容器（用来放 dragView）
     * @param targetView   将要被取代的 view，如中下部的 TabBar
     * @param recyclerView 拖动的 viewHolder 所在 recyclerView
     * @param res          拖动的 item
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder, GridWeekFrameLayout v, View targetView, RecyclerView recyclerView, MultiItemEntity res) {

        //距上次放下的间隔小于animDuration，不处理
        if (System.currentTimeMillis() - lastDropTime < animDuration) {
            return;
        }
        // fromPosition stays fixed for the final callbacks, while lastPosition follows each
        // accepted swap: a drop reports it as the slot the item now takes.
        this.viewHolder = viewHolder;
        dragItem = res;
        fromPosition = this.viewHolder.getAdapterPosition();
        dragging = true;
        container = v;
        this.recyclerView = recyclerView;
        // Stops the RecyclerView's parent from taking the gesture so moves keep arriving; endDrag
        // lifts this.
        this.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);

        // Zeroing the last touch makes the first move only record a start point.
        downX = 0;
        downY = 0;
        dropIndex = 0;
        lastPosition = viewHolder.getAdapterPosition();

        //设置tabBar隐藏和恢复动画,并创建显示删除的图片在底部,
        this.targetView = targetView;

        // deleteView is inflated for every drag but attached only for items that are not
        // UnConfirmFolderListBean, or whose getCandel is "1". isOverDeleteZone requires isShown,
        // so an unattached badge never triggers a delete.
        deleteView = LayoutInflater.from(SmartToolApplication.getInstance()).inflate(R.layout.layout_drag_touch_delete, container, false);

        if (res instanceof UnConfirmFolderListBean) {
            if (TextUtils.equals(((UnConfirmFolderListBean) res).getCandel(), "1")) {
                container.addView(deleteView);
            }
        } else {
            container.addView(deleteView);
        }

        circleView = deleteView.findViewById(R.id.flCircle);
        int[] locations = new int[2];
        v.getLocationInWindow(locations);
        //获取全屏的width和height
        DisplayMetrics displayMetrics = SmartToolApplication.getInstance().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Places the badge just past the screen's bottom-right corner, relative to the container's
        // window position, then slides it 160dp in on both axes. For example, a width of 1080 with
        // the container at x 0 and density 3 gives a start x of 1080 and a target translation of
        // 1080 - 480 = 600.
        ViewCompat.setX(deleteView, screenWidth - locations[0]);
        ViewCompat.setY(deleteView, screenHeight - locations[1]);
        deleteView.animate().translationX(screenWidth - locations[0] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                .translationY(screenHeight - locations[1] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f)).setDuration(animDuration)
                .setInterpolator(new DecelerateInterpolator()).start();


        if (container.getContext() instanceof ContainerActivity) {
            ((ContainerActivity) container.getContext()).slideTabBarOut();
        }

        if (this.targetView != null) {
            // Moves the target view 160dp down and right; restoreTargetView brings it back to 0.
            this.targetView.animate().translationY(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f)).translationX(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                    .setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).start();
        }

        // A bare View whose only content is the item bitmap set as its background below.
        dragView = new View(this.viewHolder.itemView.getContext());
        container.addView(dragView);

        // 设置 dragView 的 width 和 height 同 ViewHolder
        ViewGroup.LayoutParams lp = dragView.getLayoutParams();
        lp.width = this.viewHolder.itemView.getWidth();
        lp.height = this.viewHolder.itemView.getHeight();

        // dragView 初始位置
        ViewCompat.setX(dragView, 0);
        ViewCompat.setY(dragView, 0);

        // 由于是添加在 GridWeekFrameLayout 下，要获取 dragView 的 left/top 其实是获取在 container 中 left 除去 container 的 left
        int[] seatInViewHolderInWindow = getLocationOnScreen(this.viewHolder.itemView); // ViewHolder 坐标
        int[] seatInDragViewInWindow = getLocationOnScreen(dragView); // dragView 坐标
        // 初始化 dragViewStart
        dragViewStartX = ViewCompat.getTranslationX(dragView) + (seatInViewHolderInWindow[0] - seatInDragViewInWindow[0]);
        dragViewStartY = ViewCompat.getTranslationY(dragView) + (seatInViewHolderInWindow[1] - seatInDragViewInWindow[1]);
        ViewCompat.setTranslationX(dragView, dragViewStartX);
        ViewCompat.setTranslationY(dragView, dragViewStartY);

        // 获取 ViewHolder 的 Bitmap 作为 dragView 的背景图
        viewHolder.itemView.setDrawingCacheEnabled(true);
        viewHolder.itemView.buildDrawingCache();
        Bitmap drawingCache = viewHolder.itemView.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        dragView.setBackgroundDrawable(new BitmapDrawable(bitmap));

        // 初始化目标 viewheight
        if (this.targetView != null) {
            targetHeight = this.targetView.getHeight();
        }

        edgeThreshold = container.getWidth() / 10;

        // From here the container forwards its touch events to touchListener, which drives the
        // rest of the drag.
        container.setOnDispatchTouchListener(touchListener);

        // INVISIBLE rather than GONE keeps the item's slot, so the list does not reflow under the
        // copy.
        viewHolder.itemView.setVisibility(View.INVISIBLE);
    }

    private final TouchDispatchContainer.OnDispatchTouchListener touchListener = new TouchDispatchContainer.OnDispatchTouchListener() {
        private long tapStartTime = 0L;

        private boolean isTapTimeout() {
            boolean is;
            if (tapStartTime == 0) {
                tapStartTime = System.currentTimeMillis();
                is = false;
            } else {
                if (System.currentTimeMillis() - tapStartTime > tapTimeout) {
                    tapStartTime = 0L;
                    is = true;
                } else {
                    is = false;
                }
            }
            return is;
        }

        /**
         * 判断是否在删除区域
         */
        private boolean isOverDeleteZone(MotionEvent ev) {
            // Compares a point 70% into dragView with a point offset from deleteView's origin by
            // its width on both axes. A distance under 140dp counts as over the zone. getWidth and
            // getHeight ignore the 0.4 scale applied on entry, so the shrunk copy is measured at
            // full size. Example: points (700, 1500) and (800, 1600) are about 141px apart, which
            // is inside 420px at density 3.
            boolean ret;
            if (deleteView.isShown()) {
                float dragCenterX = (float) (dragView.getX() + (double) dragView.getWidth() * 0.7);
                float dragCenterY = (float) (dragView.getY() + (double) dragView.getHeight() * 0.7);
                float deleteCenterX = deleteView.getX() + deleteView.getWidth();
                float deleteCenterY = deleteView.getY() + deleteView.getWidth();
                double centerSpace;
                centerSpace = Math.sqrt(Math.pow(deleteCenterX - dragCenterX, 2) + Math.pow(deleteCenterY - dragCenterY, 2));
                if (centerSpace < DensityUtil.dp2px(140f)) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
            return ret;
        }


        @Override
        public boolean onInterceptTouch(MotionEvent ev) {
            // 拖动时全程跟踪，保证获得 MotionEvent.ACTION_UP 事件，从而做相应处理
            return dragging;
        }

        @Override
        public void onTouchDispatched(MotionEvent ev) {

            if (released) {
                // do nothing once released
                return;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 计算拖动 ACTION_DOWN 到 ACTION_MOVE 滑动的位移，并 moveDragView
                    if (downX != 0 && downY != 0) {
                        // Moves by the delta since the previous event, which is recorded at the
                        // end of this method.
                        moveDragView(ev.getRawX() - downX, ev.getRawY() - downY);
                        // The vibration, the shrink to 0.4 and the badge-circle nudge run only on
                        // the transition into the zone. The break skips the swap check while the
                        // copy stays there.
                        if (isOverDeleteZone(ev)) {
                            if (!deleteActive) {
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getApplicationContext(), 100L);
                                dragView.animate().scaleX(0.4f).scaleY(0.4f).setInterpolator(new DecelerateInterpolator())
                                        .setDuration(animDuration).start();
                                circleView.animate().translationX(-15).translationY(-15).setDuration(animDuration / 3).start();
                            }
                            deleteActive = true;
                            break;
                        } else {
                            // Leaving the zone restores full scale. deleteActive is still true at
                            // this point, so the swap check below is skipped for this one event,
                            // and the flag is cleared after it.
                            if (deleteActive) {
                                dragView.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new DecelerateInterpolator())
                                        .setDuration(animDuration).start();
                                circleView.animate().translationX(0).translationY(0).setDuration(animDuration / 3).start();
                            }
                        }
                        // A swap is tried once the copy is more than half an item height above or
                        // below its current slot. Example: item height 200, start Y 300,
                        // translation 420, over position 3 with lastPosition 2. If onDragSwap(2,
                        // 3) returns true, the start Y moves to 500 and lastPosition to 3, so the
                        // next swap needs another 100px beyond the new slot.
                        if (!deleteActive && Math.abs(dragView.getTranslationY() - dragViewStartY) > dragView.getHeight() * 0.5F) {
                            RecyclerView.ViewHolder viewHolder = findTargetViewHolder(ev);
                            if (viewHolder != null) {
                                toPosition = viewHolder.getAdapterPosition();
                                if (toPosition != lastPosition) {
                                    if (callback != null) {
                                        // A false return leaves lastPosition and the start Y
                                        // unchanged, so the same swap is asked for again on later
                                        // moves.
                                        if (callback.onDragSwap(lastPosition, toPosition, dragItem)) {
                                            if (lastPosition < toPosition) {
                                                dragViewStartY += dragView.getHeight();
                                            } else {
                                                dragViewStartY -= dragView.getHeight();
                                            }
                                            lastPosition = toPosition;
                                        }
                                    }
                                }
                            }
                        }
                        deleteActive = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel slides the badge out and ends the drag after animDuration. It does
                    // not set released or lastDropTime.
                    deleteView.animate().translationX(container.getWidth()).translationY(container.getHeight()).setDuration(animDuration)
                            .setInterpolator(new DecelerateInterpolator()).start();
                    dragView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endDrag();
                        }
                    }, animDuration);
                    break;
                case MotionEvent.ACTION_UP:
                    // Release restores the target view and tab bar whatever the outcome.
                    restoreTargetView();

                    if (container.getContext() instanceof ContainerActivity) {
                        ((ContainerActivity) container.getContext()).slideTabBarIn();
                    }

                    if (dragView != null) {
                        // Later events become no-ops while the release animation and the delayed
                        // endDrag run.
                        released = true;
                        // remove delete frame
                        deleteView.animate().translationX(container.getWidth()).translationY(container.getHeight()).setDuration(animDuration)
                                .setInterpolator(new DecelerateInterpolator()).start();
                        // 放到删除区域
                        if (isOverDeleteZone(ev)) {
                            restoreTargetView();
                            // The copy flies toward the container's far corner. After the
                            // animation ends, the delete is reported with fromPosition, the slot
                            // the drag started in, and endDrag follows animDuration later.
                            dragView.animate().translationX(container.getWidth()).translationY(container.getHeight()).setInterpolator(new DecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (callback != null) {
                                                callback.onDragDelete(fromPosition, dropIndex, dragItem);
                                            }
                                            lastDropTime = System.currentTimeMillis();
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    endDrag();
                                                }
                                            }, animDuration);
                                            // ViewPropertyAnimator keeps its listener for later
                                            // animations on the same view, so it is cleared once
                                            // it has fired.
                                            dragView.animate().setListener(null);
                                        }
                                    }).start();
                            break;
                        }
                        // 寻找手指放下的位置的目标 ViewHolder
                        int[] seatInFrameLayoutInWindow = getLocationOnScreen(container); // container 坐标
                        int[] seatInRecyclerViewInWindow = getLocationOnScreen((View) recyclerView);
                        // Event x/y are taken relative to the container and shifted by the
                        // RecyclerView's offset inside it. Example: with the container at screen y
                        // 100 and the RecyclerView at y 300, an event y of 650 becomes 450 in the
                        // list.
                        View view = recyclerView.findChildViewUnder(ev.getX() - (seatInRecyclerViewInWindow[0] - seatInFrameLayoutInWindow[0]), ev.getY() - (seatInRecyclerViewInWindow[1] - seatInFrameLayoutInWindow[1]));
                        RecyclerView.ViewHolder viewHolder = null;
                        if (view != null) {
                            viewHolder = recyclerView.getChildViewHolder(view);
                        }
                        // 播放放下动画
                        if (viewHolder != null && viewHolder.getAdapterPosition() != recyclerView.getAdapter().getItemCount()-1) {
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            int[] seatInViewHolderInWindow = getLocationOnScreen(view); // ViewHolder 坐标
                            int[] seatInDragViewInWindow = getLocationOnScreen(dragView);

                            restoreTargetView();
                            // This landing animation lasts 7/10 of animDuration, 210ms.
                            dragView.animate().translationX(ViewCompat.getTranslationX(dragView) + (seatInViewHolderInWindow[0] - seatInDragViewInWindow[0]))
                                    .translationY(ViewCompat.getTranslationY(dragView) + (seatInViewHolderInWindow[1] - seatInDragViewInWindow[1]))
                                    .setDuration(animDuration * 7 / 10)
                                    .setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (callback != null) {
                                        callback.onDragDrop(fromPosition, lastPosition, dragItem, dropIndex);
                                    }
                                    lastDropTime = System.currentTimeMillis();
                                    dragView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            endDrag();
                                        }
                                    }, animDuration);
                                    dragView.animate().setListener(null);
                                }
                            }).start();
                            // Returns instead of breaking, so the last touch position is not
                            // updated; released already blocks further events.
                            return;
                        } else {
                            // dragViewStartX/Y already follow the last accepted swap, so the copy
                            // settles into the item's current slot.
                            dragView.animate().translationX(dragViewStartX).translationY(dragViewStartY).setDuration(animDuration)
                                    .setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    lastDropTime = System.currentTimeMillis();
                                    dragView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            endDrag();
                                        }
                                    }, animDuration);

                                    if (callback != null) {
                                        callback.onDragDrop(fromPosition, lastPosition, dragItem, dropIndex);
                                    }
                                    dragView.animate().setListener(null);
                                }
                            }).start();
                        }
                        break;
                    }
                    // Reached when dragView is null: the release then only restores the target
                    // view and tab bar.
                    return;
            }
            // Every event that breaks out of the switch, the first ACTION_MOVE included, becomes
            // the reference point for the next move's delta.
            downX = ev.getRawX();
            downY = ev.getRawY();
        }
    };

    /**
     * 寻找手指所在位置的目标 ViewHolder
     */
    private RecyclerView.ViewHolder findTargetViewHolder(MotionEvent ev) {
        RecyclerView.ViewHolder viewHolder = null;

        int[] seatInFrameLayoutInWindow = getLocationOnScreen(container);
        int[] seatInRecyclerViewInWindow = getLocationOnScreen((View) recyclerView);
        // Uses the same container-to-list conversion as the drop path; returns null when no child
        // lies under the point.
        View view = recyclerView.findChildViewUnder(ev.getX() - (seatInRecyclerViewInWindow[0] - seatInFrameLayoutInWindow[0]), ev.getY() - (seatInRecyclerViewInWindow[1] - seatInFrameLayoutInWindow[1]));
        if (view!=null){
            viewHolder = recyclerView.getChildViewHolder(view);
        }
        return viewHolder;
    }

    private void endDrag() {
        // Undoes startDrag: removes both overlays, lets the parent intercept again, shows the item
        // and clears the per-drag references. recyclerView, callback and lastDropTime are kept for
        // the next drag.
        restoreTargetView();

        //无论成功与否，重置
        if (container != null) {
            container.removeView(dragView);
            container.removeView(deleteView);
        }
        if (recyclerView != null) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
        }

        //恢复原 item 显示
        if (viewHolder != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
        dragging = false;
        released = false;
        dropIndex = 0;
        viewHolder = null;
        dragItem = null;
        dragView = null;
        container = null;
        targetView = null;
        deleteView = null;
    }

    /**
     * 移出拖动和放下时操作时，都要恢复目标 View
     */
    private void restoreTargetView() {
        // Animates only while both translations are nonzero, so calls after the view is back at 0
        // start nothing.
        if (targetView != null && targetView.getTranslationY() != 0 && targetView.getTranslationX() != 0) {
            targetView.animate().translationY(0).translationX(0).setDuration(animDuration).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    private void moveDragView(float byX, float byY) {
        // Adds the delta to the current translation, so dragView moves relative to where it is
        // rather than to an absolute point.
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + byX);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + byY);
    }

    private int[] getLocationOnScreen(View view) {
        // Fills a new array with the view's screen position, so every offset in this class is a
        // difference of two such readings.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

}
