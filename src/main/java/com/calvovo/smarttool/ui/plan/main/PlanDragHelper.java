/*
 * Runs a drag-and-drop gesture for one RecyclerView item inside a GridWeekFrameLayout. startDrag
 * copies the item's drawing into a floating view, hides the real item, slides in a delete target
 * from the bottom-right corner and routes the container's touches to touchListener. While the
 * finger moves, the floating view follows by raw-coordinate deltas. The DragListener decides
 * whether the item may shift to the row under the finger, and the list scrolls when the finger
 * nears an edge. On release the floating view flies into the delete area (onItemDropped), onto the
 * row under the finger, or back to its tracked start (both onItemMoved). The release paths and
 * ACTION_CANCEL schedule resetDrag, which removes the overlay views and clears the shared fields,
 * and lastDropTime blocks a new startDrag for 300 ms after a drop.
 */
package com.calvovo.smarttool.ui.plan.main;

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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.miniprogram.memorial.SelectedViewProvider;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

public class PlanDragHelper {

    /**
     * Raw screen coordinates of the previous touch event, used to compute per-event deltas. A
     * value of 0 means nothing is recorded yet, so the first ACTION_MOVE after startDrag only
     * records a position.
     */
    private float downRawX, downRawY;
    /**
     * Adapter position of the dragged item when the drag began. It is passed unchanged to every
     * listener callback.
     */
    private int fromPosition;
    /**
     * Row the item was last allowed into by canItemMove. A new row counts only when the hit-tested
     * position differs from this one.
     */
    private int lastPosition;
    /**
     * Position of the last row found under the finger. It keeps its value between hit-tests and is
     * what onItemMoved reports.
     */
    private int targetPosition;
    /**
     * Set to 0 in startDrag and resetDrag and passed through to the listener callbacks.
     */
    private int subPosition;

    private View dragView;
    private View deleteView;
    private View deleteIcon;
    private GridWeekFrameLayout container;
    private View sourceView;
    private RecyclerView recyclerView;
    private RecyclerView scrollRecyclerView;

    private RecyclerView.ViewHolder dragViewHolder;
    private Object data;

    private DragListener listener;

    private final int SHORT_DURATION = 300;
    private final int ANIMATION_DURATION = 600;
    /**
     * Starts at 0, so the first startDrag is never blocked by the 300 ms guard.
     */
    private long lastDropTime;

    /**
     * Set to the source view's height. It stays 0 when startDrag gets no sourceView, and 0 turns
     * edge scrolling off.
     */
    private int edgeScrollThreshold = 0;
    /**
     * Returned from onInterceptTouch, so the container takes all touches while a drag is active.
     */
    private boolean dragEnabled = false;
    /**
     * Translation that places the floating view exactly over the original item. Release animates
     * back to it, and dragStartY moves one item height each time the item is accepted into a new
     * row.
     */
    private float dragStartY;
    private float dragStartX;
    /**
     * Becomes true once the release animation starts, so further touch events are ignored until
     * resetDrag.
     */
    private boolean dropping = false; //动画效果
    /**
     * Delete-area state from the previous move event, used to react only when entering or leaving
     * the area.
     */
    private boolean overDeleteArea = false;

    public PlanDragHelper() {
        lastDropTime = 0;
    }

    public void setDragListener(DragListener dragListener) {
        this.listener = dragListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Same as the five-argument form without a source view: nothing slides away and edge scrolling
     * stays off.
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder, GridWeekFrameLayout container, RecyclerView
            recyclerView, Object planBasicData) {
        startDrag(viewHolder, container, null, recyclerView, planBasicData);
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder, GridWeekFrameLayout container, View
            sourceView, RecyclerView recyclerView, Object planBasicData) {
        // 距离上次放下不足300ms时不允许拖动
        if (System.currentTimeMillis() - lastDropTime < SHORT_DURATION) {
            // A drag requested within 300 ms of the last drop is ignored entirely, with no state
            // changed.
            return;
        }
        this.sourceView = sourceView;
        this.dragViewHolder = viewHolder;
        this.data = planBasicData;
        fromPosition = dragViewHolder.getAdapterPosition();
        dragEnabled = true;
        this.container = container;
        this.recyclerView = recyclerView;
        // Stops the parent from intercepting the gesture (for example to scroll) while the drag
        // runs. resetDrag releases this.
        this.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);

        // Clearing these makes the first move event only record its position instead of jumping by
        // a delta measured from (0,0).
        downRawX = 0;
        downRawY = 0;
        subPosition = 0;
        lastPosition = viewHolder.getAdapterPosition();
        //删除布局
        deleteView = LayoutInflater.from(SmartToolApplication.getInstance())
                .inflate(R.layout.layout_drag_touch_delete, this.container, false);
        // The delete overlay is added to the container before the floating view, so the floating
        // view is drawn above it.
        this.container.addView(deleteView);
        //删除目标
        deleteIcon = deleteView.findViewById(R.id.flCircle);
        // The overlay's top-left is placed at the screen's bottom-right corner, converted to
        // container coordinates by subtracting the container's window offset. For a 1080x1920
        // screen and a container at (0,200), that gives (1080,1720), fully off screen.
        int[] location = new int[2];
        container.getLocationInWindow(location);
        DisplayMetrics metrics = SmartToolApplication.getInstance().getResources()
                .getDisplayMetrics();
        ViewCompat.setX(deleteView, metrics.widthPixels - location[0]);
        ViewCompat.setY(deleteView, metrics.heightPixels - location[1]);
        if (this.sourceView != null) {
            // Pushes the source view 160dp right and down, out of the way; restoreSourceView moves
            // it back.
            this.sourceView.animate().translationY(DensityUtil.dp2px(
                    SmartToolApplication.getInstance(), 160)).translationX(DensityUtil.dp2px(
                    SmartToolApplication.getInstance(), 160)).setDuration(SHORT_DURATION)
                    .setInterpolator(new AccelerateInterpolator()).start();
            // The source view's height sets how close to the top edge the finger must be to
            // scroll.
            edgeScrollThreshold = sourceView.getHeight();
        }
        // Slides the overlay 160dp back from that corner so a 160dp square of it shows. At 3 px
        // per dp in the example above, it ends at (600,1240).
        deleteView.animate().translationX(metrics.widthPixels - location[0] - DensityUtil.dp2px
                (SmartToolApplication.getInstance(), 160)).translationY(metrics.heightPixels -
                location[1] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160))
                .setDuration(SHORT_DURATION).setInterpolator(new DecelerateInterpolator()).start();
        if (this.container.getContext() instanceof ContainerActivity) {
            ((ContainerActivity) this.container.getContext()).slideTabBarOut();
        }
        View viewForBitmap;
        // A SelectedViewProvider holder supplies its own sub-view to snapshot and hide. Other
        // holders use the whole itemView.
        if (dragViewHolder instanceof SelectedViewProvider) {
            viewForBitmap = ((SelectedViewProvider) dragViewHolder).getSelectedView();
        } else {
            viewForBitmap = dragViewHolder.itemView;
        }
        // A plain View sized like the snapshot source. Its background later becomes the bitmap
        // copy.
        dragView = new View(viewForBitmap.getContext());
        this.container.addView(dragView);
        ViewGroup.LayoutParams params = dragView.getLayoutParams();
        params.width = viewForBitmap.getWidth();
        params.height = viewForBitmap.getHeight();
        // Puts the floating view at the container's origin so the screen-location difference below
        // is the only offset.
        ViewCompat.setX(dragView, 0);
        ViewCompat.setY(dragView, 0);

        // The start translation is the screen gap between the source and the floating view. With
        // the source at (40,600) and the floating view at (0,200), it is (40,400).
        int[] dragOriginLocation = getScreenLocation(viewForBitmap);
        int[] dragLocation = getScreenLocation(dragView);
        dragStartX = ViewCompat.getTranslationX(dragView) + dragOriginLocation[0] -
                dragLocation[0];
        dragStartY = ViewCompat.getTranslationY(dragView) + dragOriginLocation[1] -
                dragLocation[1];

        ViewCompat.setTranslationX(dragView, dragStartX);
        ViewCompat.setTranslationY(dragView, dragStartY);

        // The drawing cache gives the bitmap the item currently shows. It becomes the floating
        // view's background.
        viewForBitmap.setDrawingCacheEnabled(true);
        viewForBitmap.buildDrawingCache();
        Bitmap drawingCache = Bitmap.createBitmap(viewForBitmap.getDrawingCache());
        dragView.setBackgroundDrawable(new BitmapDrawable(drawingCache));

        // From here on, every container touch goes to touchListener.
        container.setOnDispatchTouchListener(touchListener);
        // Only the floating copy stays visible; resetDrag makes the source visible again.
        viewForBitmap.setVisibility(View.INVISIBLE);

    }


    private final TouchDispatchContainer.OnDispatchTouchListener touchListener =
            new TouchDispatchContainer.OnDispatchTouchListener() {

                private long lastTapTime = 0L;

                private boolean isDebounced() {
                    boolean debounced = false;
                    if (lastTapTime == 0) {
                        lastTapTime = System.currentTimeMillis();
                    } else {
                        long delta = System.currentTimeMillis() - lastTapTime;
                        if (delta > ANIMATION_DURATION) {
                            lastTapTime = 0L;
                            debounced = true;
                        }
                    }
                    return debounced;
                }

                //检测拖动视图是否在删除区域内
                private boolean isOverDeleteArea(MotionEvent event) {
                    // The drag point is 70% across and down the floating view. The target point is
                    // the overlay's x plus width and y plus width. They count as overlapping under
                    // 140dp apart. Example: a 300x150 view at (500,1500) gives (710,1605); a
                    // 480-wide overlay at (600,1280) gives (1080,1760); the distance is about 401
                    // px, which is inside if 140dp is 420 px.
                    boolean isOverDeleteArea = false;
                    // While the overlay is not shown, nothing counts as over the delete area.
                    if (deleteView.isShown()) {
                        float dragViewCenterX = (float) (dragView.getX() + dragView.getWidth() *
                                0.7);
                        float dragViewCenterY = (float) (dragView.getY() + dragView.getHeight() *
                                0.7);
                        float deleteViewCenterX = deleteView.getX() + deleteView.getWidth();
                        float deleteViewCenterY = deleteView.getY() + deleteView.getWidth();
                        double distance = Math.sqrt(Math.pow((deleteViewCenterX - dragViewCenterX),
                                2) + Math.pow((deleteViewCenterY - dragViewCenterY), 2));
                        if (distance < DensityUtil.dp2px(140)) {
                            isOverDeleteArea = true;
                        }
                    }
                    return isOverDeleteArea;
                }

                @Override
                public boolean onInterceptTouch(MotionEvent event) {
                    return dragEnabled;
                }

                @Override
                public void onTouchDispatched(final MotionEvent event) {
                    // During the release animation, events are dropped and even the raw position
                    // is not recorded.
                    if (dropping) {
                        return;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // 尚未记录上一次触摸位置
                            if (downRawX == 0 || downRawY == 0) {
                                break;
                            }
                            // Deltas are taken from the previous event, not from the down point,
                            // so moveDragView adds them up step by step.
                            float deltaX = event.getRawX() - downRawX;
                            float deltaY = event.getRawY() - downRawY;
                            //随手指移动
                            moveDragView(deltaX, deltaY);
                            // 判断是否拖入删除区域
                            if (isOverDeleteArea(event)) {
                                // Only when first entering the area: vibrate, shrink the floating
                                // view to 40% and nudge the delete icon up-left by 15 px.
                                if (!overDeleteArea) {
                                    TodoIconHelper.vibrateDevice(
                                            SmartToolApplication.getInstance().getTopActivity(), 100L);
                                    dragView.animate().scaleX(0.4f).scaleY(0.4f)
                                            .setInterpolator(new DecelerateInterpolator())
                                            .setDuration(SHORT_DURATION).start();
                                    deleteIcon.animate().translationX(-15).translationY(-15)
                                            .setDuration(100).start();
                                }
                                overDeleteArea = true;
                            } else {
                                // When leaving the area, scale and icon go back, and row
                                // reordering is skipped for this one event.
                                if (overDeleteArea) {
                                    dragView.animate().scaleX(1f).scaleY(1f).setInterpolator(new
                                            DecelerateInterpolator()).setDuration(SHORT_DURATION)
                                            .start();
                                    deleteIcon.animate().translationX(0).translationY(0)
                                            .setDuration(100).start();
                                } else if (Math.abs(dragView.getTranslationY() - dragStartY) >
                                        dragView.getHeight() * 0.5f) {
                                    // Reordering is checked only once the view has moved more than
                                    // half its height vertically from dragStartY. The row under
                                    // the finger must be new and accepted by canItemMove, and with
                                    // no listener set nothing is ever accepted.
                                    RecyclerView.ViewHolder targetViewHolder = findTargetViewHolder(event);
                                    if (targetViewHolder != null) {
                                        targetPosition = targetViewHolder.getAdapterPosition();
                                        if (targetPosition != lastPosition && null != listener &&
                                                listener.canItemMove(lastPosition, targetPosition,
                                                        data)) {
                                            // Shifting dragStartY one item height toward the new
                                            // row measures the next half-height threshold from the
                                            // new slot and makes a drop-back land there. Example:
                                            // height 150, moving down from row 3 to row 4 takes
                                            // dragStartY from 400 to 550.
                                            if (lastPosition < targetPosition) {
                                                dragStartY += dragView.getHeight();
                                            } else {
                                                dragStartY -= dragView.getHeight();
                                            }
                                            lastPosition = targetPosition;

                                        }
                                    }
                                }
                                overDeleteArea = false;
                            }
                            //边缘滚动
                            if (edgeScrollThreshold != 0 && event.getY() < edgeScrollThreshold) {
                                // Scrolls up 15 px on each move event while the finger is within
                                // edgeScrollThreshold of the container's top.
                                recyclerView.scrollBy(0, -15);
                            } else if (edgeScrollThreshold != 0 && container.getHeight() - event
                                    .getY() - dragView.getHeight() < edgeScrollThreshold / 2) {
                                // Scrolls down when the floating view's height plus the finger y
                                // comes within half the threshold of the bottom. With a 1600 px
                                // container, a 150 px view and a 200 px threshold, that is y above
                                // 1350.
                                recyclerView.scrollBy(0, 15);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Release: bring the tab bar back and slide the source view home
                            // before choosing how to drop.
                            if (container.getContext() instanceof ContainerActivity) {
                                ((ContainerActivity) container.getContext()).slideTabBarIn();
                            }
                            restoreSourceView();

                            if (dragView != null) {
                                // Marks the drop as started so later events are ignored during the
                                // animations.
                                dropping = true;

                                // The delete overlay slides off to the container's bottom-right
                                // whichever drop path follows.
                                deleteView.animate()
                                        .translationX(container.getWidth())
                                        .translationY(container.getHeight())
                                        .setDuration(SHORT_DURATION)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .start();
                                // 判断ACTION_UP是否落在删除区域内
                                if (isOverDeleteArea(event)) {
                                    // Dropped on delete: fly the floating view to the corner, then
                                    // report onItemDropped, where subPosition fills the listener's
                                    // targetPosition argument.
                                    dragView.animate()
                                            .translationX(container.getWidth())
                                            .translationY(container.getHeight())
                                            .setInterpolator(new DecelerateInterpolator())
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    if (null != listener) {
                                                        listener.onItemDropped(fromPosition,
                                                                subPosition, data);
                                                    }
                                                    // The 300 ms guard against a new drag counts from
                                                    // the end of the animation. Cleanup runs a further
                                                    // 300 ms later.
                                                    lastDropTime = System.currentTimeMillis();
                                                    dragView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            resetDrag();
                                                        }
                                                    }, SHORT_DURATION);
                                                    // Detaches this end listener so later animations on
                                                    // the same view do not run it again.
                                                    dragView.animate().setListener(null);
                                                }
                                            })
                                            .start();
                                } else {
                                    // Touch coordinates are relative to the container, so the
                                    // offset between the container's and the list's screen
                                    // positions is subtracted. With the list at y=400 and the
                                    // container at y=200, a touch at y=700 tests y=500 in the
                                    // list.
                                    int[] containerLocation = getScreenLocation(container);
                                    int[] recyclerLocation = getScreenLocation(recyclerView);
                                    View targetView = recyclerView.findChildViewUnder(event.getX()-(recyclerLocation[0]
                                                    - containerLocation[0]), event.getY() -
                                            (recyclerLocation[1] - containerLocation[1]));
                                    // Snapping onto a row is skipped for SelectedViewProvider
                                    // holders and for the adapter's last item. Those fall through
                                    // to the drop-back animation.
                                    if (targetView != null && !(dragViewHolder instanceof SelectedViewProvider)) {
                                        RecyclerView.ViewHolder targetViewHolder = recyclerView.getChildViewHolder(targetView);
                                        if (targetViewHolder != null && targetViewHolder.getAdapterPosition() != recyclerView.getAdapter().getItemCount() - 1) {
                                            int[] toLocation = new int[2];
                                            targetView.getLocationOnScreen(toLocation);
                                            // The translation change needed is the screen gap
                                            // between the target row and the floating view's
                                            // current position.
                                            int[] toLocationInt = getScreenLocation(targetView);
                                            int[] dragViewWz = getScreenLocation(dragView);
                                            restoreSourceView();
                                            dragView.animate().translationX(ViewCompat.getTranslationX(dragView) + toLocationInt[0] - dragViewWz[0]).
                                                    translationY(ViewCompat.getTranslationY(dragView) + toLocationInt[1] - dragViewWz[1]).
                                                    setDuration(210).
                                                    setInterpolator(new DecelerateInterpolator()).
                                                    setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            if (null != listener) {
                                                                // Reports the move to targetPosition, the last row
                                                                // hit-tested during the drag.
                                                                listener.onItemMoved(fromPosition, targetPosition, data, subPosition);
                                                            }
                                                            lastDropTime = System.currentTimeMillis();
                                                            dragView.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    resetDrag();
                                                                }
                                                            }, SHORT_DURATION);
                                                            dragView.animate().setListener(null);
                                                        }
                                                    }).
                                                    start();
                                            // Returns early so the drop-back animation below is
                                            // not started and the raw position is not recorded.
                                            return;
                                        }
                                    }
                                    // Drop-back: animate to dragStartX/Y, which follow the last
                                    // accepted row, then also report onItemMoved with
                                    // targetPosition.
                                    dragView.animate()
                                            .translationX(dragStartX)
                                            .translationY(dragStartY)
                                            .setDuration(SHORT_DURATION)
                                            .setInterpolator(new DecelerateInterpolator())
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    lastDropTime = System.currentTimeMillis();
                                                    dragView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            resetDrag();
                                                        }
                                                    }, SHORT_DURATION);
                                                    if (null != listener) {
                                                        listener.onItemMoved(fromPosition,
                                                                targetPosition, data,
                                                                subPosition);
                                                    }
                                                    dragView.animate().setListener(null);
                                                }
                                            })
                                            .start();
                                }
                            } else {
                                // With no floating view there is nothing to animate, so the event
                                // is not recorded either.
                                return;
                            }

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // Cancel hides the overlay and cleans up after 300 ms without
                            // notifying the listener or setting lastDropTime.
                            deleteView.animate()
                                    .translationX(container.getWidth())
                                    .translationY(container.getHeight())
                                    .setDuration(SHORT_DURATION)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .start();
                            dragView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetDrag();
                                }
                            }, SHORT_DURATION);
                            break;
                        default:

                            break;

                    }
                    // 记录本次触摸位置
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                }
            };

    /**
     * Same container-to-list coordinate conversion as the release path. It returns null when no
     * child lies under the point.
     */
    private RecyclerView.ViewHolder findTargetViewHolder(MotionEvent event) {
        int[] containerLocation = getScreenLocation(container);
        int[] recyclerLocation = getScreenLocation(recyclerView);
        View itemView  = recyclerView.findChildViewUnder(event.getX() - (recyclerLocation[0] - containerLocation[0]), event.getY
                ()
                - (recyclerLocation[1] - containerLocation[1]));
        return itemView != null ? recyclerView.getChildViewHolder(itemView) : null;
    }

    /**
     * Undoes startDrag: removes both overlay views while container is still set, releases the
     * parent's intercept block and shows the hidden source again. recyclerView is kept, so
     * setRecyclerView's value survives.
     */
    private void resetDrag() {
        restoreSourceView();

        if (container != null) {
            container.removeView(dragView);
            container.removeView(deleteView);
        }
        if (recyclerView != null) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (dragViewHolder != null) {
            if (dragViewHolder instanceof SelectedViewProvider) {
                ((SelectedViewProvider) dragViewHolder).getSelectedView().setVisibility(View
                        .VISIBLE);
            } else {
                dragViewHolder.itemView.setVisibility(View.VISIBLE);
            }
        }

        // With dragEnabled false, onInterceptTouch returns false, so the listener left on the
        // container stops taking touches.
        dragEnabled = false;
        dropping = false;
        subPosition = 0;
        dragViewHolder = null;
        data = null;
        dragView = null;
        container = null;
        deleteView = null;
        sourceView = null;
    }

    /**
     * Adds the deltas to the current translation, so the view's position is the sum of all moves
     * since dragStartX/Y.
     */
    private void moveDragView(float deltaX, float deltaY) {
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + deltaX);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + deltaY);
    }

    /**
     * Absolute screen coordinates in a new two-element array {x, y}.
     */
    private int[] getScreenLocation(View dragView) {
        int[] screenLoc = new int[2];
        // 获取view在屏幕上的x，y坐标
        dragView.getLocationOnScreen(screenLoc);
        return screenLoc;
    }

    /**
     * Animates back only when both translations are nonzero, as they are after startDrag moved the
     * view 160dp in each direction.
     */
    private void restoreSourceView() {
        if (sourceView != null) {
            if (sourceView.getTranslationY() != 0 && sourceView.getTranslationX() != 0) {
                sourceView.animate().translationY(0).translationX(0)
                        .setDuration(SHORT_DURATION).setInterpolator(new
                        DecelerateInterpolator()).start();
            }
        }
    }

    /**
     * canItemMove gates live row changes during the drag. onItemMoved reports a release onto a row
     * or a drop-back. onItemDropped reports a release over the delete area.
     */
    public interface DragListener {
        int STATE_NONE = 0;
        int STATE_ACTIVE = 1;

        boolean canItemMove(int fromPosition, int targetPosition, Object data);

        void onItemMoved(int fromPosition, int targetPosition, Object data, int subPosition);

        void onItemDropped(int fromPosition, int targetPosition, Object data);
    }
}
