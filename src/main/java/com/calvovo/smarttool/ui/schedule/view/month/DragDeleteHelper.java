/*
 * Lets the user drag a snapshot of a tapped view onto a delete zone that slides in at the
 * bottom-right corner of a TouchDispatchContainer. startDrag builds the snapshot and the zone
 * inside the container and installs touchListener, after which the container routes events to
 * onTouchDispatched while touchEnabled is true. Moves shift the snapshot by the raw-coordinate
 * delta and play shrink and nudge feedback as it enters or leaves the zone. A release either flies
 * the snapshot off the corner and reports onDragDeleted, or slides it back and reports
 * onDragCancelled. reset then removes both views, and a new startDrag is ignored for
 * animationDuration ms after the last drop finished.
 */
package com.calvovo.smarttool.ui.schedule.view.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

public class DragDeleteHelper {

    private TouchDispatchContainer dragContainer;
    private View deleteView;
    private View circleView;
    private ImageView dragImage;
    /**
     * Translation that places the snapshot exactly over the tapped view; a cancelled drop animates
     * back to it.
     */
    private float startX;
    private float startY;
    private DragDeleteListener callback;
    private final int animationDuration = 300;
    private TodoUnitData todoItem;
    /**
     * Raw screen coordinates of the previous event; while either is zero no delta is applied, so
     * the first move only records a position.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Returned by onInterceptTouch, so the container takes events only while a drag is live; reset
     * turns it off.
     */
    private boolean touchEnabled = false;
    /**
     * Set on release so that further events are ignored while the drop animation runs.
     */
    private boolean animating = false;
    /**
     * Time the last drop animation ended; startDrag refuses a new drag for animationDuration ms
     * after it, which covers the 300 ms delay before reset runs.
     */
    private long lastDropTime = 0;
    /**
     * Whether the previous move ended inside the delete zone, so the enter and leave animations
     * run once per crossing rather than on every move.
     */
    private boolean overDeleteZone = false;

    /**
     * Called once per drag, after the drop animation ends: onDragDeleted when released over the
     * zone, onDragCancelled otherwise.
     */
    public interface DragDeleteListener {
        void onDragDeleted();
        void onDragCancelled();
    }

    public void setCallback(DragDeleteListener callback) {
        this.callback = callback;
    }

    public void startDrag(final TodoUnitData todoItem, View clickView, TouchDispatchContainer container, DragDeleteListener callback) {
        if (System.currentTimeMillis() - lastDropTime < animationDuration) {
            // 处理动画正在执行的状态
            return;
        }
        this.todoItem = todoItem;
        this.callback = callback;
        touchEnabled = true;
        this.dragContainer = container;
        // Zero marks that no event has been seen yet for this drag, so the first ACTION_MOVE
        // cannot jump by the full raw coordinate.
        lastRawX = 0;
        lastRawY = 0;
        deleteView = LayoutInflater.from(SmartToolApplication.getInstance())
                .inflate(R.layout.layout_drag_touch_delete, (android.view.ViewGroup) dragContainer, false);
        dragContainer.addView(deleteView);
        // The zone is hidden for any item whose special type is not "0"; isOverDeleteZone then
        // always returns false because the view is not shown, so every drop of such an item is
        // cancelled.
        if (!"0".equals(todoItem.getSpecialtype())) {
            deleteView.setVisibility(View.GONE);
        }
        circleView = deleteView.findViewById(R.id.flCircle);
        // Starts the zone at the container's bottom-right corner, fully outside it, and slides it
        // in until its top-left sits 160dp from the right and bottom edges; on release it slides
        // back to the same corner.
        ViewCompat.setTranslationX(deleteView, container.getWidth());
        ViewCompat.setTranslationY(deleteView, container.getHeight());
        deleteView.animate()
                .translationX(container.getWidth() - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160))
                .translationY(container.getHeight() - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160))
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        dragImage = new ImageView(clickView.getContext());
        dragContainer.addView(dragImage);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(clickView.getWidth(), clickView.getHeight());
        dragImage.setLayoutParams(lp);
        // Pinned at the container origin first, so its screen position plus its translation
        // describe that origin.
        ViewCompat.setX(dragImage, 0);
        ViewCompat.setY(dragImage, 0);

        // 比对两个view的屏幕坐标
        int[] posSource = getScreenLocation(clickView);
        int[] posTarget = getScreenLocation(dragImage);
        // For example, with the tapped view at screen (100, 400), the snapshot at (0, 250) and
        // zero translations, startX = 100 and startY = 150, which moves the snapshot over the
        // tapped view.
        startX = posSource[0] - posTarget[0] + ViewCompat.getTranslationX(dragImage);
        startY = posSource[1] - posTarget[1] + ViewCompat.getTranslationY(dragImage);

        // 移动dragTarget到sourceView位置
        ViewCompat.setTranslationX(dragImage, startX);
        ViewCompat.setTranslationY(dragImage, startY);

        // The snapshot is the tapped view's drawing cache, stretched to the view's size, so it
        // matches the view while the original stays in place.
        clickView.setDrawingCacheEnabled(true);
        clickView.buildDrawingCache();
        dragImage.setScaleType(ImageView.ScaleType.FIT_XY);
        dragImage.setImageDrawable(new BitmapDrawable(clickView.getDrawingCache()));
        dragImage.setBackgroundResource(R.drawable.bg_round_180_000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dragImage.setElevation(DensityUtil.dp2px(clickView.getContext(), 3f));
        }

        // From here the container hands touch events to touchListener; startDrag must run before a
        // drag gesture can be handled.
        container.setOnDispatchTouchListener(touchListener);
    }

    /**
     * Runs 300 ms after a drop animation ends; clearing touchEnabled makes onInterceptTouch return
     * false so the container's normal touch handling resumes, and the views are removed before
     * their references are dropped.
     */
    private void reset() {
        touchEnabled = false;
        animating = false;
        if (dragContainer != null) {
            dragContainer.removeView(dragImage);
            dragContainer.removeView(deleteView);
        }
        dragImage = null;
        dragContainer = null;
        deleteView = null;
        overDeleteZone = false;
    }

    private final TouchDispatchContainer.OnDispatchTouchListener touchListener = new TouchDispatchContainer.OnDispatchTouchListener() {
        @Override
        public boolean onInterceptTouch(MotionEvent ev) {
            return touchEnabled;
        }

        @Override
        public void onTouchDispatched(MotionEvent ev) {
            if (animating) {
                // 处理动画正在执行的状态
                return;
            }
            // Every action that is not skipped, including ACTION_DOWN, reaches the coordinate
            // update at the end, so the first move after a down measures from the down position.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (lastRawX != 0 && lastRawY != 0) {
                        // The snapshot moves by the difference between this event's raw screen
                        // position and the previous one, so it follows the finger wherever it was
                        // grabbed.
                        moveDrag(ev.getRawX() - lastRawX, ev.getRawY() - lastRawY);
                        if (isOverDeleteZone()) {
                            // Entering the zone: vibrate for 100 ms, shrink the snapshot to 40%
                            // and shift the circle 20 px up and left over 100 ms
                            // (animationDuration / 3 in integer division).
                            if(!overDeleteZone){
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getTopActivity(), 100);
                                dragImage.animate()
                                        .scaleX(0.4f)
                                        .scaleY(0.4f)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setDuration(animationDuration)
                                        .start();

                                circleView.animate()
                                        .translationX(-20.0f)
                                        .translationY(-20.0f)
                                        .setDuration(animationDuration / 3)
                                        .start();
                            }
                            overDeleteZone = true;
                        } else {
                            // Leaving the zone reverses both animations.
                            if (overDeleteZone) {
                                dragImage.animate()
                                        .scaleX(1.0f)
                                        .scaleY(1.0f)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setDuration(animationDuration)
                                        .start();

                                circleView.animate()
                                        .translationX(0.0f)
                                        .translationY(0.0f)
                                        .setDuration(animationDuration / 3)
                                        .start();
                            }
                            overDeleteZone = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // From here onTouchDispatched ignores events until reset clears the flag.
                    animating = true;
                    deleteView.animate()
                            .translationX(dragContainer.getWidth())
                            .translationY(dragContainer.getHeight())
                            .setDuration(animationDuration)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    // Delete or cancel is decided from the snapshot's position at release, not
                    // from overDeleteZone.
                    if (isOverDeleteZone()) {
                        dragImage.animate()
                                .translationX(dragContainer.getWidth())
                                .translationY(dragContainer.getHeight())
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Guarded so nothing runs once reset has cleared
                                        // dragImage.
                                        if (dragImage != null) {
                                            if (callback != null) {
                                                callback.onDragDeleted();
                                            }
                                            lastDropTime = System.currentTimeMillis();
                                            dragImage.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    reset();
                                                }
                                            }, 300);
                                            // Clears the listener on the view's animator, so later
                                            // animations on the snapshot do not run this end
                                            // handler again.
                                            dragImage.animate().setListener(null);
                                        }
                                    }
                                })
                                .start();
                    } else {
                        // Cancel: slides the snapshot back to the translation that put it over the
                        // tapped view.
                        dragImage.animate()
                                .translationX(startX)
                                .translationY(startY)
                                .setDuration(animationDuration)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (dragImage != null) {
                                            if (callback != null) {
                                                callback.onDragCancelled();
                                            }
                                            lastDropTime = System.currentTimeMillis();
                                            dragImage.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    reset();
                                                }
                                            }, 300);
                                            dragImage.animate().setListener(null);
                                        }
                                    }
                                })
                                .start();
                    }

                    break;
            }
            // 更新当前坐标
            lastRawX = ev.getRawX();
            lastRawY = ev.getRawY();
        }
    };

    /**
     * Adds the delta to the current translation with no bounds, so the snapshot can be dragged
     * past the container edges.
     */
    private void moveDrag(float deltaX, float deltaY) {
        ViewCompat.setTranslationX(dragImage, ViewCompat.getTranslationX(dragImage) + deltaX);
        ViewCompat.setTranslationY(dragImage, ViewCompat.getTranslationY(dragImage) + deltaY);
    }

    private int[] getScreenLocation(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos;
    }

    /**
     * Measures from the point 70% across and down the snapshot to the point one delete-view width
     * right of and below the zone's top-left, and counts it as inside when the distance is under
     * 140dp. For example, where 140dp is 140 px, offsets of 60 and 80 px give a distance of 100
     * px, which is inside.
     */
    private boolean isOverDeleteZone() {
        if (deleteView.isShown()) {
            float dragCenterX = (float) (dragImage.getX() + dragImage.getWidth() * 0.7);
            float dragCenterY = (float) (dragImage.getY() + dragImage.getHeight() * 0.7);
            float deleteCenterX = deleteView.getX() + deleteView.getWidth();
            float deleteCenterY = deleteView.getY() + deleteView.getWidth();
            if (Math.sqrt(Math.pow(deleteCenterX - dragCenterX, 2)
                    + Math.pow(deleteCenterY - dragCenterY, 2)) < DensityUtil.dp2px(140)) {
                return true;
            }
        }
        return false;
    }
}
