/*
 * Lets a row of a repayment RecyclerView be dragged as a floating bitmap copy, then dropped on
 * another row to reorder it or on a corner target to delete it. startDrag must be called first. It
 * builds the copy and the delete target in the container, hides the real row and installs
 * touchListener, which takes events only while dragging is true. Moves shift the copy by raw
 * deltas, watch the delete zone, and ask DragCallback.canMove once the copy passes half a row onto
 * another row. ACTION_UP animates the copy to its end point, calls onDelete or onMove, and reset
 * clears the shared state after one more ANIMATION_DURATION.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.calvovo.smarttool.model.RepaymentData;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

public class RepaymentDragHelper {
    private RecyclerView.ViewHolder holder;
    private RepaymentData data;
    private GridWeekFrameLayout container;
    private View dragView;
    private View deleteView;
    private View circleView;
    private RecyclerView recycler;
    /**
     * originX/originY hold the translation that lays dragView over the row's current slot. originY
     * moves by one row height per accepted swap, and a drop that finds no valid row animates back
     * here.
     */
    private float originX;
    private float originY;
    /**
     * Raw screen coordinates of the previous event. startDrag zeroes both, which tells the first
     * ACTION_MOVE to record a position instead of moving the copy by the whole coordinate.
     */
    private float lastRawX;
    private float lastRawY;
    private DragCallback callback;
    /**
     * Position the dragged row holds as swaps are accepted, passed to canMove as from.
     * startPosition keeps the position at drag start for onDelete and onMove.
     */
    private int originPosition;
    /**
     * Last adapter position found under the finger during a move, accepted by canMove or not;
     * onMove gets it as to.
     */
    private int targetPosition;
    private RecyclerView recyclerView;
    /**
     * Milliseconds used for the slide and scale animations, the wait before reset and the
     * startDrag cool-down. The circle nudge takes a third of it (100 ms), and a drop onto a row
     * takes 7/10 of it (210 ms).
     */
    private final int ANIMATION_DURATION = 300;

    private final int CLICK_INTERVAL = 600;
    private boolean dragging = false;
    /**
     * True from the start of the drop animation until reset. Every event is ignored meanwhile, so
     * the copy cannot be moved or dropped twice.
     */
    private boolean dropping = false;
    /**
     * End time of the last drop animation. reset fires ANIMATION_DURATION later, and startDrag
     * rejects calls inside that window so the queued reset cannot clear a new drag.
     */
    private long lastDropTime = 0;
    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * During moves, canMove decides whether a half-row pass onto another row counts as a swap.
     * After the delete fly-out, onDelete gets the start position. After any other drop, onMove
     * gets the start position and the last position found under the finger. slotIndex fills the
     * type argument of both.
     */
    public interface DragCallback {
        int TYPE_DELETE = 0;
        int TYPE_MOVE = 1;
        boolean canMove(int from, int to, RepaymentData data);
        void onDelete(int from, int type,RepaymentData data);
        void onMove(int from, int to, RepaymentData data, int type);
    }

    /**
     * Converts container-relative event coordinates into recycler coordinates by subtracting the
     * recycler's screen offset from the container. For example, an x offset of 40 px turns event x
     * 100 into 60. Null when no child is under the point.
     */
    private RecyclerView.ViewHolder findHolderAt(MotionEvent event) {
        int[] containerLoc = getScreenLocation(container);
        int[] recyclerLoc = getScreenLocation(recyclerView);
        View targetView = recyclerView.findChildViewUnder(event.getX() - (recyclerLoc[0] - containerLoc[0]),
                event.getY() - (recyclerLoc[1] - containerLoc[1]));
        return targetView == null ? null : recyclerView.getChildViewHolder(targetView);
    }

    /**
     * Reverses startDrag: both overlay views leave the container, the parent may intercept touches
     * again and the real row is shown. callback and recyclerView stay set for the next drag. It is
     * posted on dragView after each drop animation ends.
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
     * Moves the copy by a delta on top of its current translation, so the initial offset set by
     * startDrag is kept.
     */
    private void moveDragView(float x, float y) {
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + x);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + y);
    }

    public void startDrag(RecyclerView.ViewHolder holder, GridWeekFrameLayout container, RecyclerView recyclerView, RepaymentData data) {
        // Drops the call while a previous drop's reset is still pending, within ANIMATION_DURATION
        // of that drop ending.
        if (System.currentTimeMillis() - lastDropTime < ANIMATION_DURATION) {
            return;
        }
        this.holder = holder;
        this.data = data;
        startPosition = this.holder.getAdapterPosition();
        dragging = true;
        this.container = container;
        this.recyclerView = recyclerView;
        // Keeps the list's parent from intercepting the gesture during the drag; reset lifts this.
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
        // Starts the delete target at the display's bottom-right corner in the container's window
        // coordinates, out of view. It then animates its translation to that corner minus 160 dp
        // on each axis.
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

        // These params are dragView's own once it is added, so setting the row's size here applies
        // at the next layout.
        ViewGroup.LayoutParams layoutParams = dragView.getLayoutParams();
        layoutParams.width = this.holder.itemView.getWidth();
        layoutParams.height = this.holder.itemView.getHeight();

        ViewCompat.setX(this.dragView, 0);
        ViewCompat.setY(this.dragView, 0);
        int[] dragViewScreenLocation = getScreenLocation(this.holder.itemView);
        int[] originLocation = getScreenLocation(dragView);

        // With dragView at zero position, the screen gap between the row and the copy becomes the
        // covering translation. For example, a row at screen x 0, y 640 and a copy at 0, 240 give
        // originX 0 and originY 400.
        originX = ViewCompat.getTranslationX(dragView) + dragViewScreenLocation[0] - originLocation[0];
        originY = ViewCompat.getTranslationY(dragView) + dragViewScreenLocation[1] - originLocation[1];
        ViewCompat.setTranslationX(dragView, originX);
        ViewCompat.setTranslationY(dragView, originY);

        // A new bitmap is made for each drag and becomes the copy's background, so an image of the
        // row moves while the row itself is hidden.
        Bitmap bitmap =Bitmap.createBitmap(holder.itemView.getWidth(),holder.itemView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);//创建一个Bitmap，创建一个Canvas，让Canvas的画布等于图片的大小，这样可以实现截屏
        holder.itemView.draw(canvas);//view.draw这个方法可以实现截屏。
        dragView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // touchListener takes over the gesture from here. INVISIBLE keeps the row's slot in the
        // list, unlike GONE.
        this.container.setOnDispatchTouchListener(touchListener);
        holder.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * Zeroed in startDrag and reset and handed to the callbacks as type; this class gives it no
     * other value.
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

        // The zone test is the distance from a point 70% across and down the copy to a point on
        // deleteView offset by its width on both axes. Below 140 dp counts as inside. It is always
        // false while deleteView is hidden and does not use the event.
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
            // Only between startDrag and reset does the container claim events for this listener.
            return dragging;
        }

        @Override
        public void onTouchDispatched(MotionEvent event) {
            if(dropping){
                return;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Nothing moves on the first event after startDrag, while both stored values
                    // are 0; a real raw position of 0 on both axes is skipped the same way.
                    if (lastRawX != 0 && lastRawY != 0) {
                        moveDragView(event.getRawX() - lastRawX, event.getRawY() - lastRawY);

                        if (isOverDeleteArea(event)) {
                            // Entering the zone vibrates, shrinks the copy to 0.4 and nudges the
                            // circle 15 px, once per entry because overDelete stays true inside.
                            // The move that leaves the zone restores both and skips the swap test.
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
                                // A swap is tested only after the copy moves over half a row from
                                // originY. Example: 150 px rows, originY 450 and translationY 300
                                // give 150 > 75. If the row under the finger is 1, originPosition
                                // is 2 and canMove agrees, originY drops to 300 and originPosition
                                // becomes 1.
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
                        // After this point every event is ignored. The delete target slides off
                        // toward the container's bottom-right in every branch below.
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
                                            // A listener set on a view's ViewPropertyAnimator
                                            // stays for later animations on that view, so it is
                                            // removed after this end callback runs.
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
                                // The adapter's last item is excluded as a target; dropping on it,
                                // or on empty space, leads to the return-to-origin animation
                                // below.
                                if (targetHolder != null && targetHolder.getAdapterPosition() != recyclerView.getAdapter().getItemCount() - 1) {
                                    int[] loc2 = new int[2];
                                    targetView.getLocationOnScreen(loc2);
                                    int[] targetLocation = getScreenLocation(targetView);
                                    int[] dragLocation = getScreenLocation(dragView);
                                    // Adding the screen gap between the copy and the target row to
                                    // the copy's current translation yields the translation that
                                    // lands the copy on that row.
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
                                    // Leaves before the raw coordinates are stored; dropping
                                    // already stops any further handling.
                                    return;
                                }
                            }

                            // Returns the copy to originX/originY, which reflect the swaps made
                            // while moving, then still calls onMove with the stored positions.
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
            // Recorded after each handled event, so the next move applies only the distance
            // travelled since this one.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
        }
    };

}
