/*
 * Lets the user drag a bitmap copy of a view across a GridWeekFrameLayout and drop it on a delete
 * target that slides in from the bottom-right corner. startDrag builds the floating copy and the
 * delete view, hides the source and installs a touch listener on the container. That listener
 * moves the copy on each MOVE and shrinks it when it enters the delete zone. On UP it either flies
 * the copy into the corner and reports onDrop, or animates it back to its start. finishDrag then
 * removes both added views and resets the shared fields, so the next startDrag starts clean.
 */
package com.calvovo.smarttool.ui.miniprogram.birth;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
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
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

public class DragDeleteHelper {

    /**
     * True from startDrag until finishDrag; while set, the container intercepts touches for this
     * helper.
     */
    private boolean dragging = false;

    /**
     * Raw screen position of the previous touch event. startDrag sets both to 0 so the first MOVE
     * only records a position.
     */
    private float downX, downY;
    private int position;
    private View dragView;
    private View deleteView;
    private View circleView;
    private GridWeekFrameLayout container;
    private DragDeleteListener listener;
    private View targetView;
    /**
     * Translation that puts the copy exactly over the source view; a drop outside the delete zone
     * animates back to it.
     */
    private float startX, startY;

    private final int ANIM_DURATION = 300;
    private final int CLICK_INTERVAL = 600;

    private View sourceView;
    /**
     * Set on UP so any further events of the same gesture are ignored until finishDrag clears it.
     */
    private boolean finished = false;

    /**
     * When the last drop animation ended; startDrag refuses to begin within ANIM_DURATION (300 ms)
     * of it.
     */
    private long lastDropTime = 0;

    private Object data;
    /**
     * Reset to 0 by startDrag and finishDrag and handed unchanged to onDrop.
     */
    private int slot = 0;

    /**
     * Zone result of the previous MOVE, so vibration and scale animations run only on entering or
     * leaving the zone, not on every move.
     */
    private boolean inDeleteZone = false;

    private final TouchDispatchContainer.OnDispatchTouchListener touchListener = new TouchDispatchContainer.OnDispatchTouchListener() {

        private long lastTapTime = 0;

        @Override
        public boolean onInterceptTouch(MotionEvent event) {
            // While a drag is active the container claims the whole gesture.
            return dragging;
        }

        // The first call starts a window and returns false. A later call returns true, and clears
        // the window, only if more than CLICK_INTERVAL (600 ms) has passed.
        private boolean isClickIntervalPassed() {
            boolean result = false;

            if (lastTapTime == 0) {
                lastTapTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastTapTime > CLICK_INTERVAL) {
                lastTapTime = 0;
                result = true;
            }

            return result;
        }

        // Measures from the point 70% across and down the copy to a point at the delete view's
        // right edge, one view-width below its top; under 140 dp counts as inside. Example: copy
        // at (100,200) sized 100x100 gives (170,270); delete view at (600,900) with width 200
        // gives (800,1100); the distance is about 1042 px, so it is outside.
        private boolean isInDeleteZone(MotionEvent event) {
            boolean result = false;
            if (deleteView.isShown()) {
                float startX = (float) (dragView.getX() + (dragView.getWidth() * 0.7));
                float startY = (float) (dragView.getY() + (dragView.getHeight() * 0.7));

                float endX = deleteView.getX() + deleteView.getWidth();
                float endY = deleteView.getY() + deleteView.getWidth();

                double distance = Math.sqrt(Math.pow(endX - startX, 2d) + Math.pow(endY - startY, 2d));
                result = distance < DensityUtil.dp2px(140.0F);
            }
            return result;
        }

        @Override
        public void onTouchDispatched(MotionEvent event) {
            // After UP, the rest of the gesture is dropped here, so no new animations start while
            // the drop is resolving.
            if (finished) {
                return;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture slides the delete view back offscreen, then ends the
                    // drag as not dropped after 300 ms, which makes the source visible again.
                    deleteView.animate().translationX(container.getWidth()).translationY(container.getHeight()).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
                    dragView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishDrag(false);
                        }
                    }, 300);
                    break;
                case MotionEvent.ACTION_UP:

                    if (container.getContext() instanceof ContainerActivity) {
                        ContainerActivity context1 = (ContainerActivity) container.getContext();
                        context1.slideTabBarIn();
                    }

                    restoreTargetView();
                    if (dragView != null) {
                        // Set before the animations start so events arriving during them are
                        // ignored.
                        finished = true;

                        deleteView.animate().translationX(container.getWidth()).translationY(container.getHeight()).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();

                        if (isInDeleteZone(event)) {
                            // The copy flies off by the container's size toward the bottom-right.
                            // onDrop fires when it lands, and finishDrag(true) runs 300 ms later
                            // with the source still invisible.
                            dragView.animate().translationX(container.getWidth()).translationY(container.getHeight()).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    if (listener != null) {
                                        listener.onDrop(position, slot, data);
                                    }

                                    lastDropTime = System.currentTimeMillis();
                                    dragView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishDrag(true);
                                        }
                                    }, 300);


                                    // A view's animate() keeps returning the same animator, so the
                                    // listener is cleared to keep later animations on this view
                                    // from firing it again.
                                    dragView.animate().setListener(null);
                                }
                            }).start();
                        } else {
                            // Outside the zone the copy slides back over the source, and
                            // finishDrag(false) makes the source visible again 300 ms after
                            // landing.
                            dragView.animate().translationX(startX).translationY(startY).setDuration(300).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    lastDropTime = System.currentTimeMillis();
                                    dragView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishDrag(false);
                                        }
                                    }, 300);

                                    if (listener != null) {
                                    }

                                    dragView.animate().setListener(null);
                                }
                            }).start();
                        }
                    } else {
                        // Returns before downX/downY are updated, since there is no drag to track.
                        return;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zero means no event has been recorded since startDrag, so this MOVE only
                    // stores the starting position.
                    if (downX != 0 && downY != 0) {
                        // Adds the movement since the previous event to the current translation,
                        // so the copy follows the finger step by step.
                        moveDragView(event.getRawX() - downX, event.getRawY() - downY);
                        if (isInDeleteZone(event)) {
                            if (!inDeleteZone) {
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getTopActivity(), 100L);
                                // On entering the zone, after a 100 ms vibration, the copy shrinks
                                // to 40% and the circle shifts 15 px up and left; leaving undoes
                                // both.
                                dragView.animate().scaleX(0.4f).scaleY(0.4f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
                                circleView.animate().translationX(-15).translationY(-15).setDuration(100).start();
                            }
                            inDeleteZone = true;
                        } else {
                            if (inDeleteZone) {
                                dragView.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
                                circleView.animate().translationX(0).translationY(0).setDuration(100).start();
                            }
                            inDeleteZone = false;
                        }
                    }
                    break;
            }
            // Recorded after every handled event, including DOWN and CANCEL, as the base for the
            // next MOVE's delta.
            downX = event.getRawX();
            downY = event.getRawY();
        }
    };

    public void setListener(DragDeleteListener listener) {
        this.listener = listener;
    }

    public void startDrag(View v, GridWeekFrameLayout container, View targetView, int position, Object object) {
        // Ignore a new drag while the previous drop is still finishing
        if (System.currentTimeMillis() - lastDropTime < ANIM_DURATION) {
            return;
        }
        this.targetView = targetView;
        this.data = object;
        this.position = position;

        dragging = true;
        this.container = container;
        // Stops the parent's ancestors from intercepting, so the gesture keeps reaching the
        // container's dispatch listener.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        downX = 0;
        downY = 0;
        slot = 0;

        // Inflated against the container to get matching layout params, then added by hand.
        deleteView = LayoutInflater.from(SmartToolApplication.getInstance()).inflate(R.layout.layout_drag_touch_delete, this.container, false);
        this.container.addView(deleteView);
        circleView = deleteView.findViewById(R.id.flCircle);

        int[] location = new int[2];
        // Setting X to the screen width minus the container's window left places the delete view
        // at the screen's right edge, and likewise at the bottom. Example: a 1080x1920 screen and
        // a container at (0,200) give X=1080, Y=1720.
        container.getLocationInWindow(location);
        DisplayMetrics displayMetrics = SmartToolApplication.getInstance().getResources().getDisplayMetrics();
        ViewCompat.setX(deleteView, displayMetrics.widthPixels - location[0]);
        ViewCompat.setY(deleteView, displayMetrics.heightPixels - location[1]);

        if (this.targetView != null) {
            // Moves the target view 180 dp down and right, out of the way of the drag.
            this.targetView.animate().translationY(DensityUtil.dp2px(SmartToolApplication.getInstance(), 180.0F)).translationX(DensityUtil.dp2px(SmartToolApplication.getInstance(), 180.0F)).setDuration(ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        }
        // Slides the delete view in to a translation 160 dp short of those edge values, over the
        // same 300 ms as the target view.
        deleteView.animate().translationX(displayMetrics.widthPixels - location[0] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160.0F)).translationY(
                displayMetrics.heightPixels - location[1] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160.0F)).setDuration(ANIM_DURATION).setInterpolator(
                new DecelerateInterpolator()).start();

        this.sourceView = v;
        // A plain view that will carry a bitmap snapshot of the source; addView gives it the
        // container's default layout params.
        dragView = new View(sourceView.getContext());
        this.container.addView(dragView);

        // The params are changed in place after addView, so the new size applies at the next
        // layout pass.
        ViewGroup.LayoutParams params = dragView.getLayoutParams();
        params.width = sourceView.getWidth();
        params.height = sourceView.getHeight();

        ViewCompat.setX(dragView, 0);
        ViewCompat.setY(dragView, 0);

        int[] sourcePos = getScreenLocation(sourceView);
        int[] dragViewPos = getScreenLocation(dragView);

        // Offsets the copy by the on-screen difference between source and copy, so it starts on
        // top of the source. Example: source at (40,500), copy at (0,200) with no translation
        // gives startX=40, startY=300.
        startX = ViewCompat.getTranslationX(dragView) + sourcePos[0] - dragViewPos[0];
        startY = ViewCompat.getTranslationY(dragView) + sourcePos[1] - dragViewPos[1];

        ViewCompat.setTranslationX(dragView, startX);
        ViewCompat.setTranslationY(dragView, startY);

        // The drawing cache is copied into a new Bitmap so the copy has its own image of the
        // source.
        sourceView.setDrawingCacheEnabled(true);
        sourceView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(sourceView.getDrawingCache());

        dragView.setBackgroundDrawable(new BitmapDrawable(bitmap));

        this.container.setOnDispatchTouchListener(touchListener);

        // Hides the original so only the copy appears to move.
        sourceView.setVisibility(View.INVISIBLE);
    }

    /**
     * On a drop into the delete zone the source stays invisible; otherwise it is shown again. The
     * dragging and finished flags are cleared so a new drag can start.
     */
    private void finishDrag(boolean dropped) {
        DragDeleteHelper.this.restoreTargetView();
        if (DragDeleteHelper.this.container != null) {
            DragDeleteHelper.this.container.removeView(dragView);
            DragDeleteHelper.this.container.removeView(deleteView);
        }
        if (!dropped) {
            DragDeleteHelper.this.sourceView.setVisibility(View.VISIBLE);
        }
        DragDeleteHelper.this.dragging = false;
        DragDeleteHelper.this.finished = false;

        DragDeleteHelper.this.slot = 0;
        DragDeleteHelper.this.data = null;

        DragDeleteHelper.this.dragView = null;
        DragDeleteHelper.this.container = null;
        DragDeleteHelper.this.deleteView = null;
        DragDeleteHelper.this.targetView = null;
    }

    /**
     * dx and dy are raw screen deltas added to the current translation.
     */
    private void moveDragView(float dx, float dy) {
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + dx);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + dy);
    }

    private int[] getScreenLocation(View v) {
        int[] screenPos = new int[2];
        v.getLocationOnScreen(screenPos);
        return screenPos;
    }

    /**
     * Runs only when both translations are non-zero, as after startDrag's offset, and eases the
     * target back to its resting place over ANIM_DURATION.
     */
    private void restoreTargetView() {
        if (targetView != null
                && targetView.getTranslationY() != 0 && targetView.getTranslationX() != 0) {
            targetView.animate().translationY(0).translationX(0).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    /**
     * onDrop is called only for a drop inside the delete zone, with the position and data given to
     * startDrag and the current slot.
     */
    public interface DragDeleteListener {
        int MODE_CANCEL = 0;
        int MODE_DELETE = 1;

        void onDrop(int position, int slot, Object data);
    }
}
