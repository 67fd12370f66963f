/*
 * Lifts a RecyclerView item into a floating bitmap copy over a GridWeekFrameLayout and moves it
 * with the finger. On release the copy is either deleted, dropped onto another row, or sent back
 * to its slot. startDrag saves the drag state, slides a delete area in from the screen's
 * bottom-right corner, slides the source view away and routes the frame's touches to
 * touchListener. While moving, the listener moves the copy by the change in raw position between
 * events, highlights the delete area when the copy is near it, and asks OnDragListener whether the
 * item may take the slot under the finger. Each release path reports to the listener when its
 * animation ends and calls endDrag 300 ms later, which removes the added views and resets the
 * state; lastDropTime blocks a new drag for shortDuration after a drop.
 */
package com.calvovo.smarttool.ui.main;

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
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

public class DragDeleteTouchHelper {
    private RecyclerView recyclerView;
    /**
     * A plain View added to weekFrame whose background is a bitmap snapshot of the held item;
     * dragging changes only its translation.
     */
    private View dragView;

    private GridWeekFrameLayout weekFrame;

    /**
     * Raw screen coordinates of the previous dispatched event, updated after each event; zero
     * means none yet, so the first MOVE after startDrag only records a point.
     */
    private float downRawX;
    private float downRawY;

    private RecyclerView.ViewHolder dragHolder;

    /**
     * startPosition is the adapter position when the drag began; lastPosition is the last slot
     * that canMove accepted; currentPosition is the position of the holder most recently found
     * under the finger, and it is what onItemDropped receives.
     */
    private int startPosition;
    private int currentPosition;
    private int lastPosition;

    /**
     * Translation that puts dragView exactly over its slot; moves by one item height for each
     * accepted reorder and is the spring-back target on a plain drop.
     */
    private float originX;
    private float originY;

    private View sourceView;
    private View deleteView;
    private View circleView;

    /**
     * Milliseconds; shortDuration is used both for most animations and for the guard against
     * re-dragging right after a drop.
     */
    private final int shortDuration = 300;
    private final int longDuration = 600;

    private int sourceHeight = 0;

    /**
     * dragging makes onInterceptTouch take every touch; released makes later events be ignored
     * after ACTION_UP until endDrag clears both.
     */
    private boolean dragging = false;
    private boolean released = false;
    /**
     * Reset to 0 at start and end and passed to both drop callbacks; no code in this class sets it
     * to anything else.
     */
    private int dropIndex = 0;

    private TodoData todoData;

    private OnDragListener listener;

    private long lastDropTime = 0;
    /**
     * Whether the copy is shown shrunk over the delete area, so the enter and leave animations run
     * only once per crossing.
     */
    private boolean overDelete = false;
    private int deleteThreshold = 0;


    public void setOnDragListener(OnDragListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Needs a laid-out item view and a weekFrame attached to a window, because the snapshot and
     * all offsets come from on-screen positions.
     */
    public void startDrag(final RecyclerView.ViewHolder dragHolder, GridWeekFrameLayout weekFrame, View sourceView, RecyclerView recyclerView, TodoData data) {
        // ignore a new drag that starts right after the previous drop
        if (System.currentTimeMillis() - lastDropTime < shortDuration) {
            return;
        }
        this.dragHolder = dragHolder;
        todoData = data;
        startPosition = this.dragHolder.getAdapterPosition();
        dragging = true;

        this.weekFrame = weekFrame;
        this.recyclerView = recyclerView;
        // Stops the RecyclerView's parent from taking the gesture, for example to scroll, until
        // endDrag allows it again.
        this.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        downRawX = 0;
        downRawY = 0;
        dropIndex = 0;
        lastPosition = dragHolder.getAdapterPosition();
        this.sourceView = sourceView;

        // Inflated without attaching so the layout params match weekFrame, then added explicitly
        // so endDrag can remove it.
        deleteView = LayoutInflater.from(SmartToolApplication.getInstance()).inflate(R.layout.layout_drag_touch_delete, this.weekFrame, false);
        this.weekFrame.addView(deleteView);

        circleView = deleteView.findViewById(R.id.flCircle);
        int[] sourceLocation = new int[2];
        weekFrame.getLocationInWindow(sourceLocation);
        DisplayMetrics displayMetrics = SmartToolApplication.getInstance().getResources().getDisplayMetrics();
        // Places the delete view at the screen's bottom-right corner in frame coordinates, then
        // animates it 160dp back toward the frame; e.g. on a 1080x1920 screen with the frame at
        // (0, 200), it starts at (1080, 1720).
        ViewCompat.setX(deleteView, displayMetrics.widthPixels - sourceLocation[0]);
        ViewCompat.setY(deleteView, displayMetrics.heightPixels - sourceLocation[1]);
        deleteView.animate()
                .translationX(displayMetrics.widthPixels - sourceLocation[0] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                .translationY(displayMetrics.heightPixels - sourceLocation[1] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                .setDuration(shortDuration)
                .setInterpolator(new DecelerateInterpolator()).start();

        // Hides the tab bar during the drag; ACTION_UP slides it back in.
        if (this.weekFrame.getContext() instanceof ContainerActivity) {
            ((ContainerActivity) weekFrame.getContext()).slideTabBarOut();
        }

        // Moves the source view 160dp right and down; animateSourceBack returns it to zero.
        this.sourceView.animate()
                .translationY(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                .translationX(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                .setDuration(shortDuration).setInterpolator(new AccelerateInterpolator()).start();

        // addView gives the new view default layout params from the frame, so getLayoutParams
        // below is not null.
        dragView = new View(this.dragHolder.itemView.getContext());
        this.weekFrame.addView(dragView);
        ViewGroup.LayoutParams lp = dragView.getLayoutParams();
        lp.width = this.dragHolder.itemView.getWidth();
        lp.height = this.dragHolder.itemView.getHeight();
        // With the copy's translation at zero, the screen-position difference is the translation
        // that covers the item; e.g. item at (40, 500) and copy at (0, 300) give origin (40, 200).
        ViewCompat.setX(dragView, 0);
        ViewCompat.setY(dragView, 0);

        int[] holderLoc = getScreenLocation(this.dragHolder.itemView);
        int[] dragHolderLoc = getScreenLocation(dragView);
        originX = ViewCompat.getTranslationX(dragView) + holderLoc[0] - dragHolderLoc[0];
        originY = ViewCompat.getTranslationY(dragView) + holderLoc[1] - dragHolderLoc[1];

        ViewCompat.setTranslationX(dragView, originX);
        ViewCompat.setTranslationY(dragView, originY);

        // createBitmap copies the drawing cache, so the copy keeps its look after the item's cache
        // changes.
        dragHolder.itemView.setDrawingCacheEnabled(true);
        dragHolder.itemView.buildDrawingCache();
        Bitmap view_bmp = Bitmap.createBitmap(dragHolder.itemView.getDrawingCache());
        dragView.setBackgroundDrawable(new BitmapDrawable(view_bmp));

        sourceHeight = this.sourceView.getHeight();
        deleteThreshold = this.weekFrame.getWidth() / 10;

        // Hides the real item so only the floating copy is visible.
        this.weekFrame.setOnDispatchTouchListener(touchListener);
        dragHolder.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * Anonymous listener that reads and writes the outer drag fields; it runs only after startDrag
     * has installed it.
     */
    private final TouchDispatchContainer.OnDispatchTouchListener touchListener = new TouchDispatchContainer.OnDispatchTouchListener() {
        private long lastTapTime = 0;

        private boolean checkDoubleTap() {
            boolean result = false;
            if (lastTapTime == 0) {
                lastTapTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastTapTime > longDuration) {
                    lastTapTime = 0;
                    result = true;
                }
            }
            return result;
        }

        // true when the dragged copy is close enough to the delete area's corner
        private boolean isOverDeleteZone(MotionEvent event) {
            boolean over = false;
            if (deleteView.isShown()) {
                // A point 70% across and down the copy is measured against the point offset from
                // the delete view's origin by its width on both axes; a distance under 140dp
                // counts as over the zone.
                float centerX = (float) (dragView.getX() + dragView.getWidth() * 0.7);
                float centerY = (float) (dragView.getY() + dragView.getHeight() * 0.7);
                float x = deleteView.getX() + deleteView.getWidth();
                float y = deleteView.getY() + deleteView.getWidth();
                double range = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
                if (range < DensityUtil.dp2px(140f)) {
                    over = true;
                }
            }
            return over;
        }

        @Override
        public boolean onInterceptTouch(MotionEvent event) {
            return dragging;
        }

        @Override
        public void onTouchDispatched(final MotionEvent event) {
            // After release, touches are ignored until endDrag resets released.
            if (released) {
                return;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves the copy by the raw distance since the previous event, so it follows
                    // the finger whatever the frame's position.
                    if (downRawX != 0 && downRawY != 0) {
                        moveDragView(event.getRawX() - downRawX, event.getRawY() - downRawY);

                        if (isOverDeleteZone(event)) {
                            // Entering the zone: vibrate, shrink the copy to 40% and nudge the
                            // circle, only on the first MOVE inside.
                            if (!overDelete) {
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance(), 100);

                                dragView.animate()
                                        .scaleX(0.4f).scaleY(0.4f)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setDuration(shortDuration)
                                        .start();

                                circleView.animate().translationX(-15).translationY(-15).setDuration(100).start();

                            }
                            overDelete = true;
                            // Leaves the switch without reaching the reset below, so overDelete
                            // stays true while inside.
                            break;
                        } else {
                            // Just left the zone: restore full size and the circle's position; no
                            // reorder check on this event.
                            if (overDelete) {
                                dragView.animate()
                                        .scaleX(1).scaleY(1)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setDuration(shortDuration)
                                        .start();
                                circleView.animate().translationX(0).translationY(0).setDuration(100).start();
                            } else {
                                // Checks for a reorder only after the copy is more than half an
                                // item height from its slot; e.g. height 120 and originY 200 need
                                // translationY above 260 or below 140.
                                if (Math.abs(dragView.getTranslationY() - originY) > dragView.getHeight() * 0.5f) {

                                    RecyclerView.ViewHolder hold = findHolder(event);

                                    if (hold != null) {

                                        currentPosition = hold.getAdapterPosition();
                                        if (currentPosition != lastPosition) {
                                            // On acceptance originY shifts one item height toward
                                            // the new slot, so both the next threshold and the
                                            // spring-back target follow the item.
                                            if (listener != null && listener.canMove(lastPosition, currentPosition, todoData)) {
                                                if (lastPosition < currentPosition) {
                                                    originY += dragView.getHeight();
                                                } else {
                                                    originY -= dragView.getHeight();
                                                }
                                                lastPosition = currentPosition;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only outside the delete zone.
                        overDelete = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs even when dragView is null, so the source and tab bar always return on
                    // release.
                    animateSourceBack();
                    if (weekFrame.getContext() instanceof ContainerActivity) {
                        ((ContainerActivity) weekFrame.getContext()).slideTabBarIn();
                    }
                    // Returning here skips the downRaw update at the end.
                    if (dragView == null) {
                        return;
                    }

                    released = true;
                    // The delete area slides out toward the frame's far corner on every real
                    // release.
                    deleteView.animate()
                            .translationX(weekFrame.getWidth())
                            .translationY(weekFrame.getHeight())
                            .setDuration(shortDuration)
                            .setInterpolator(new DecelerateInterpolator()).start();

                    // Dropped on the delete area: the copy flies off to the bottom-right, then
                    // onItemMoved gets the start position and dropIndex.
                    if (isOverDeleteZone(event)) {
                        animateSourceBack();
                        dragView.animate()
                                .translationX(weekFrame.getWidth())
                                .translationY(weekFrame.getHeight())
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (listener != null) {
                                            listener.onItemMoved(startPosition, dropIndex, todoData);
                                        }
                                        lastDropTime = System.currentTimeMillis();
                                        dragView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                endDrag();
                                            }
                                        }, 300);
                                        // The animator belongs to the view and keeps its listener,
                                        // so it is cleared to stop this callback from firing on
                                        // later animations.
                                        dragView.animate().setListener(null);
                                    }
                                })
                                .start();
                    }
                    else {
                        // Converts the event from frame coordinates to RecyclerView coordinates;
                        // e.g. frame at y 200 and list at y 350 turn event y 500 into 350.
                        int[] sourceLocation = getScreenLocation(weekFrame);
                        int[] locationTmp = getScreenLocation(recyclerView);
                        View targetView = recyclerView.findChildViewUnder(event.getX() - (locationTmp[0] - sourceLocation[0]), event.getY() - (locationTmp[1] - sourceLocation[1]));
                        // Needs a row under the finger that is not the adapter's last item; the
                        // copy then slides onto that row in 210 ms before onItemDropped.
                        if (targetView != null && recyclerView.getChildViewHolder(targetView) != null && recyclerView.getChildViewHolder(targetView).getAdapterPosition() != (recyclerView.getAdapter().getItemCount() - 1)) {
                            int[] loc = new int[2];
                            targetView.getLocationOnScreen(loc);

                            int[] targetLoc = getScreenLocation(targetView);
                            int[] dragLoc = getScreenLocation(dragView);
                            animateSourceBack();
                            dragView.animate()
                                    .translationX(ViewCompat.getTranslationX(dragView) + targetLoc[0] - dragLoc[0])
                                    .translationY(ViewCompat.getTranslationY(dragView) + targetLoc[1] - dragLoc[1])
                                    .setDuration(210)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (listener != null) {
                                                listener.onItemDropped(startPosition, currentPosition, todoData, dropIndex);
                                            }
                                            lastDropTime = System.currentTimeMillis();
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    endDrag();
                                                }
                                            }, 300);
                                            dragView.animate().setListener(null);
                                        }
                                    })
                                    .start();
                            return;
                        } else {
                            // No valid target row: the copy returns to originX/originY, the slot
                            // left by the last accepted move, and onItemDropped is still called.
                            dragView.animate()
                                    .translationX(originX)
                                    .translationY(originY)
                                    .setDuration(shortDuration)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            lastDropTime = System.currentTimeMillis();
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    endDrag();
                                                }
                                            }, 300);
                                            if (listener != null) {
                                                listener.onItemDropped(startPosition, currentPosition, todoData, dropIndex);
                                            }

                                            dragView.animate().setListener(null);
                                        }
                                    })
                                    .start();
                        }
                    }
                    break;
            }

            // Saves this event's raw point as the base for the next MOVE delta.
            downRawX = event.getRawX();
            downRawY = event.getRawY();
        }
    };

    /**
     * Uses the same frame-to-list conversion as the drop path; returns null when no child lies
     * under the point.
     */
    private RecyclerView.ViewHolder findHolder(MotionEvent e) {
        RecyclerView.ViewHolder response = null;
        int[] sourceLocation = getScreenLocation(weekFrame);
        int[] location = getScreenLocation(recyclerView);

        View child = recyclerView.findChildViewUnder(e.getX() - (location[0] - sourceLocation[0]), e.getY() - (location[1] - sourceLocation[1]));
        if (child != null) {
            response = recyclerView.getChildViewHolder(child);
        }
        return response;
    }

    /**
     * Undoes what startDrag added and clears the references, so a new drag must go through
     * startDrag.
     */
    private void endDrag() {
        animateSourceBack();

        if (weekFrame != null) {
            weekFrame.removeView(dragView);
            weekFrame.removeView(deleteView);
        }

        if (recyclerView != null) {
            // Lets the parent intercept touches again.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (dragHolder != null) {
            dragHolder.itemView.setVisibility(View.VISIBLE);
        }

        dragging = false;
        released = false;
        dropIndex = 0;

        dragHolder = null;
        todoData = null;
        dragView = null;
        weekFrame = null;
        sourceView = null;
        deleteView = null;
    }

    /**
     * Animates only when both axes are offset, as startDrag's 160dp slide leaves them; release
     * calls it several times, and each call animates to the same zero target.
     */
    private void animateSourceBack() {
        if (sourceView != null && (sourceView.getTranslationY() != 0 && sourceView.getTranslationX() != 0)) {
            sourceView.animate()
                    .translationY(0)
                    .translationX(0)
                    .setDuration(shortDuration)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    /**
     * Adds the deltas to the current translation, so repeated calls add up to the whole finger
     * movement.
     */
    private void moveDragView(float dx, float dy) {
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + dx);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + dy);
    }

    private int[] getScreenLocation(View v) {
        int[] responseResult = new int[2];
        v.getLocationOnScreen(responseResult);
        return responseResult;
    }

    /**
     * canMove is asked while moving, with the last accepted and the hovered position; true makes
     * the helper treat the hovered slot as the item's new place. onItemMoved follows a drop on the
     * delete area, onItemDropped any other drop, with dropIndex passed as submit.
     */
    public interface OnDragListener {
        int NO_CHANGE = 0;
        int CHANGE = 1;

        boolean canMove(int originalPosition, int currentPosition, TodoData data);

        void onItemMoved(int originalPosition, int currentPosition, TodoData data);


        void onItemDropped(int originalPosition, int currentPosition, TodoData data, int submit);
    }
}
