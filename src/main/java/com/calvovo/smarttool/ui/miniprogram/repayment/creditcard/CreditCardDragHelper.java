/*
 * Lets a row of a credit card RecyclerView be dragged as a floating image copy, then dropped on
 * another row to reorder it or on a corner target to delete it. startDrag must be called first. It
 * builds the copy and the delete target inside the container, hides the real row and registers
 * touchListener, whose onInterceptTouch returns true while dragging is set. Each ACTION_MOVE
 * shifts the copy by raw deltas, tracks whether it is over the delete zone, and asks
 * DragCallback.canMove once it passes half a row onto another row. ACTION_UP animates the copy to
 * its end point and calls onDelete or onMove. reset then clears the shared fields after a further
 * ANIMATION_DURATION.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard;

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
import com.calvovo.smarttool.model.CreditCardData;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

public class CreditCardDragHelper {
    private RecyclerView.ViewHolder holder;
    private CreditCardData data;
    private GridWeekFrameLayout container;
    private View dragView;
    private View deleteView;
    private View circleView;
    private RecyclerView recycler;
    /**
     * originX/originY are the translation that lays dragView exactly over the row's current slot.
     * Accepted swaps shift originY by one row height, and a drop that lands on no valid row
     * animates back to this point.
     */
    private float originX;
    private float originY;
    /**
     * Raw screen coordinates of the previous event. Both are 0 until an event has been handled
     * since startDrag, so the first ACTION_MOVE only records a position instead of jumping by the
     * whole coordinate.
     */
    private float lastRawX;
    private float lastRawY;
    private DragCallback callback;
    /**
     * Adapter position the dragged row occupies as swaps are accepted; it is what canMove receives
     * as from. startPosition keeps where the drag began and goes to onDelete and onMove.
     */
    private int originPosition;
    /**
     * Last position found under the finger during a move, whether or not canMove accepted it;
     * onMove receives this value as its to argument.
     */
    private int targetPosition;
    private RecyclerView recyclerView;
    /**
     * Milliseconds shared by the slide and scale animations, the delay before reset, and the
     * startDrag cool-down. The circle nudge uses a third of it (100 ms), and a drop onto a row
     * uses 7/10 of it (210 ms).
     */
    private final int ANIMATION_DURATION = 300;

    private final int CLICK_INTERVAL = 600;
    private boolean dragging = false;
    /**
     * Set on ACTION_UP when the drop animation starts. onTouchDispatched ignores every event until
     * reset clears it, so later events cannot move the copy or start a second drop.
     */
    private boolean dropping = false;
    /**
     * Time the last drop animation ended. reset runs ANIMATION_DURATION after this, and startDrag
     * refuses to start inside that same window, so the queued reset cannot wipe a fresh drag.
     */
    private long lastDropTime = 0;
    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * canMove is asked during a move each time the copy passes half a row onto a different row.
     * onDelete fires after the delete fly-out with the start position. onMove fires after any
     * other drop with the start position and the last position found under the finger. slotIndex
     * is passed as the type argument.
     */
    public interface DragCallback {
        int TYPE_DELETE = 0;
        int TYPE_MOVE = 1;
        boolean canMove(int from, int to, CreditCardData data);
        void onDelete(int from, int type,CreditCardData data);
        void onMove(int from, int to, CreditCardData data, int type);
    }

    /**
     * Event coordinates are taken relative to container, so the recycler's on-screen offset from
     * the container is subtracted before hit-testing. For example, a recycler 120 px below the
     * container's top turns an event at y 400 into recycler y 280. Returns null when no child lies
     * under that point.
     */
    private RecyclerView.ViewHolder findHolderAt(MotionEvent event) {
        int[] containerLoc = getScreenLocation(container);
        int[] recyclerLoc = getScreenLocation(recyclerView);
        View targetView = recyclerView.findChildViewUnder(event.getX() - (recyclerLoc[0] - containerLoc[0]),
                event.getY() - (recyclerLoc[1] - containerLoc[1]));
        return targetView == null ? null : recyclerView.getChildViewHolder(targetView);
    }

    /**
     * Undoes what startDrag set up: removes both overlay views, lets the list's parent intercept
     * touches again and shows the real row. callback and recyclerView are kept so the helper can
     * run another drag. It is called from a postDelayed on dragView once a drop animation has
     * ended.
     */
    private void reset() {
        if (container != null) {
            container.removeView(dragView);
            container.removeView(deleteView);
        }
        if (recyclerView != null) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (holder != null) {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        dragging = false;
        dropping = false;
        slotIndex = 0;
        holder = null;
        data = null;
        dragView = null;
        container = null;
        deleteView = null;
    }

    private int startPosition;
    /**
     * Adds the delta to the current translation rather than setting a position, so the copy
     * follows the finger from wherever it is, including its initial offset.
     */
    private void moveDragView(float x, float y) {
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + x);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + y);
    }

    public void startDrag(RecyclerView.ViewHolder holder, GridWeekFrameLayout container, RecyclerView recyclerView, CreditCardData data) {
        // Ignores a new drag within ANIMATION_DURATION of the last drop ending, while that drop's
        // reset is still queued.
        if (System.currentTimeMillis() - lastDropTime < ANIMATION_DURATION) {
            return;
        }
        this.holder = holder;
        this.data = data;
        startPosition = this.holder.getAdapterPosition();
        dragging = true;
        this.container = container;
        this.recyclerView = recyclerView;
        // Stops the list's parent from claiming the gesture while dragging; reset releases this.
        this.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        lastRawX = 0;
        lastRawY = 0;
        slotIndex = 0;
        originPosition = holder.getAdapterPosition();

        deleteView = LayoutInflater.from(SmartToolApplication.getInstance()).inflate(R.layout.layout_drag_touch_delete, this.container, false);
        this.container.addView(deleteView);
        circleView = deleteView.findViewById(R.id.flCircle);
        int[] location = new int[2];
        container.getLocationInWindow(location);
        DisplayMetrics displayMetrics = SmartToolApplication.getInstance().getResources().getDisplayMetrics();
        // Puts the delete target's corner at the display's bottom-right, expressed in the
        // container's window coordinates so it starts out of view. It then animates its
        // translation to that corner minus 160 dp on both axes.
        ViewCompat.setX(deleteView, displayMetrics.widthPixels - location[0]);
        ViewCompat.setY(deleteView, displayMetrics.heightPixels - location[1]);
        deleteView.animate().translationX(displayMetrics.widthPixels - location[0] - DensityUtil.dpToPxInContext(SmartToolApplication.getInstance(), 160.0F))
                .translationY(displayMetrics.heightPixels - location[1] - DensityUtil.dpToPxInContext(SmartToolApplication.getInstance(), 160.0F))
                .setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).start();

        if (this.container.getContext() instanceof ContainerActivity) {
            ((ContainerActivity) this.container.getContext()).slideTabBarOut();
        }

        dragView = new View(holder.itemView.getContext());
        this.container.addView(dragView);

        // After addView these params belong to dragView, so sizing them to the row's width and
        // height takes effect at the next layout pass.
        ViewGroup.LayoutParams layoutParams = dragView.getLayoutParams();
        layoutParams.width = this.holder.itemView.getWidth();
        layoutParams.height = this.holder.itemView.getHeight();

        ViewCompat.setX(this.dragView, 0);
        ViewCompat.setY(this.dragView, 0);
        int[] dragViewScreenLocation = getScreenLocation(this.holder.itemView);
        int[] originLocation = getScreenLocation(dragView);

        // Both views are measured with dragView at zero position, and the screen gap between them
        // becomes the translation that covers the row. For example, a row at screen y 500 and
        // dragView at y 200 gives originY 300.
        originX = ViewCompat.getTranslationX(dragView) + dragViewScreenLocation[0] - originLocation[0];
        originY = ViewCompat.getTranslationY(dragView) + dragViewScreenLocation[1] - originLocation[1];
        ViewCompat.setTranslationX(dragView, originX);
        ViewCompat.setTranslationY(dragView, originY);

        // Snapshots the row through its drawing cache and uses the bitmap as the copy's
        // background, so an image of the row moves while the row itself is hidden.
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        Bitmap bitmap = holder.itemView.getDrawingCache();
        dragView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // From here touchListener handles the gesture. The row is made INVISIBLE rather than GONE,
        // so the list keeps its slot.
        this.container.setOnDispatchTouchListener(touchListener);
        holder.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * Set to 0 in startDrag and reset and passed to the callbacks as type; nothing in this class
     * assigns another value.
     */
    private int slotIndex = 0;

    private int[] getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    private boolean overDelete = false;

    private final TouchDispatchContainer.OnDispatchTouchListener touchListener = new TouchDispatchContainer.OnDispatchTouchListener() {

        private long lastClickTime = 0;

        private boolean checkClick() {
            if (lastClickTime == 0) {
                lastClickTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastClickTime > CLICK_INTERVAL) {
                lastClickTime = 0;
                return true;
            }
            return false;
        }

        // Measures the distance from a point 70% across and down the copy to a point on deleteView
        // offset from its position by its width on both axes. Under 140 dp counts as over the
        // zone. Returns false while deleteView is not shown; the event argument is not read.
        private boolean isOverDeleteArea(MotionEvent event) {
            if (deleteView.isShown()) {

                float dragViewX = (float) (dragView.getX() + dragView.getWidth() * 0.7);
                float dragViewY = (float) (dragView.getY() + dragView.getHeight() * 0.7);
                float deleteX = deleteView.getX() + deleteView.getWidth();
                float deleteY = deleteView.getY() + deleteView.getWidth();
                if (Math.sqrt(Math.pow(deleteX - dragViewX, 2) + Math.pow(deleteY - dragViewY, 2)) < DensityUtil.dpToPx(140.0F)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onInterceptTouch(MotionEvent event) {
            // True only between startDrag and reset, so the container takes events only during a
            // drag.
            return dragging;
        }

        @Override
        public void onTouchDispatched(MotionEvent event) {
            if(dropping){
                return;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Skipped on the first move after startDrag, while both stored raw values are
                    // still 0; a real raw position of exactly 0 on both axes is skipped the same
                    // way.
                    if (lastRawX != 0 && lastRawY != 0) {
                        moveDragView(event.getRawX() - lastRawX, event.getRawY() - lastRawY);

                        if (isOverDeleteArea(event)) {
                            // The vibration, the shrink to 0.4 and the circle nudge run only on
                            // entering the zone, because overDelete is already true on later moves
                            // inside it. Leaving the zone restores scale and circle on that move
                            // without testing for a swap.
                            if (!overDelete) {
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance(), 100L);
                                dragView.animate().scaleX(0.4f).scaleY(0.4f).setInterpolator(new DecelerateInterpolator()).setDuration(ANIMATION_DURATION).start();
                                circleView.animate().translationX(-15).translationY(-15).setDuration(ANIMATION_DURATION / 3).start();
                            }
                            overDelete = true;
                        } else {
                            if (overDelete) {
                                dragView.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new DecelerateInterpolator()).setDuration(ANIMATION_DURATION).start();
                                circleView.animate().translationX(0).translationY(0).setDuration(ANIMATION_DURATION / 3).start();
                            } else {
                                // A swap is considered once the copy is more than half a row from
                                // originY. Example: 200 px rows, originY 300 and translationY 410
                                // give 110 > 100. If the row under the finger is 3, originPosition
                                // is 2 and canMove agrees, originY becomes 500 and originPosition
                                // 3, so the next swap needs another half row of travel.
                                if (Math.abs(dragView.getTranslationY() - originY) > dragView.getHeight() * 0.5f) {
                                    RecyclerView.ViewHolder targetHolder = findHolderAt(event);
                                    if (targetHolder != null) {
                                        targetPosition = targetHolder.getAdapterPosition();

                                        if (targetPosition != originPosition
                                                && callback != null
                                                && callback.canMove(originPosition, targetPosition, data)
                                        ) {
                                            if (originPosition < targetPosition) {
                                                originY += dragView.getHeight();
                                            } else {
                                                originY -= dragView.getHeight();
                                            }
                                            originPosition = targetPosition;
                                        }
                                    }
                                }
                            }
                            overDelete = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(container.getContext() instanceof ContainerActivity){
                        ((ContainerActivity)container.getContext()).slideTabBarIn();
                    }
                    if (dragView != null) {
                        // From here onTouchDispatched returns at once. The delete target slides
                        // off to the container's bottom-right whichever branch follows.
                        dropping = true;
                        deleteView.animate().translationX(container.getWidth())
                                .translationY(container.getHeight())
                                .setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).start();
                        if (isOverDeleteArea(event)) {
                            dragView.animate().translationX(container.getWidth())
                                    .translationY(container.getHeight())
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (callback != null) {
                                                callback.onDelete(startPosition, slotIndex, data);
                                            }
                                            lastDropTime = System.currentTimeMillis();
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    reset();
                                                }
                                            }, ANIMATION_DURATION);
                                            // ViewPropertyAnimator keeps a listener for later
                                            // animations on the same view, so it is cleared once
                                            // this end callback has run.
                                            dragView.animate().setListener(null);
                                        }
                                    }).start();
                        } else {
                            int[] containerScreenlocation = getScreenLocation(container);
                            int[] recyclerScreenlocation = getScreenLocation(recyclerView);
                            View targetView = recyclerView.findChildViewUnder(event.getX() - (recyclerScreenlocation[0] - containerScreenlocation[0]),
                                    event.getY() - (recyclerScreenlocation[1] - containerScreenlocation[1]));
                            if (targetView != null) {
                                RecyclerView.ViewHolder targetHolder = recyclerView.getChildViewHolder(targetView);
                                // The copy snaps onto the row under the finger unless that row is
                                // the adapter's last item; that case falls through to the
                                // return-to-origin animation below.
                                if (targetHolder != null && targetHolder.getAdapterPosition() != recyclerView.getAdapter().getItemCount() - 1) {
                                    int[] loc2 = new int[2];
                                    targetView.getLocationOnScreen(loc2);
                                    int[] targetLocation = getScreenLocation(targetView);
                                    int[] dragLocation = getScreenLocation(dragView);
                                    // Current translation plus the screen gap between the copy and
                                    // the target row gives the translation that lands the copy on
                                    // it.
                                    dragView.animate().translationX(ViewCompat.getTranslationX(dragView) + targetLocation[0] - dragLocation[0])
                                            .translationY(ViewCompat.getTranslationY(dragView) + targetLocation[1] - dragLocation[1])
                                            .setDuration(ANIMATION_DURATION * 7 / 10)
                                            .setInterpolator(new DecelerateInterpolator())
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    if (callback != null) {
                                                        callback.onMove(startPosition, targetPosition, data, slotIndex);
                                                    }
                                                    lastDropTime = System.currentTimeMillis();
                                                    dragView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            reset();
                                                        }
                                                    }, ANIMATION_DURATION);
                                                    dragView.animate().setListener(null);
                                                }
                                            }).start();
                                    // Returns before the raw coordinates are stored; dropping
                                    // already blocks any later events.
                                    return;
                                }
                            }

                            // With no valid row under the finger, the copy returns to
                            // originX/originY, which already include the swaps made while moving.
                            // onMove is still called with the stored positions.
                            dragView.animate().translationX(originX)
                                    .translationY(originY)
                                    .setDuration(ANIMATION_DURATION)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            lastDropTime = System.currentTimeMillis();
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    reset();
                                                }
                                            }, ANIMATION_DURATION);
                                            if (callback != null) {
                                                callback.onMove(startPosition, targetPosition, data, slotIndex);
                                            }
                                            dragView.animate().setListener(null);
                                        }
                                    }).start();
                        }
                    } else {
                        return;
                    }
                    break;
            }
            // Stored after each handled event, so the next ACTION_MOVE applies only the change
            // since this one.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
        }
    };

}
