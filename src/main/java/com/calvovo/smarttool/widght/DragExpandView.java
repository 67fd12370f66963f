/*
 * A floating handle that can be dragged inside its parent, snapped to either side, tapped to
 * unfold a row of supplied child views, and long-pressed to start a press-and-hold recording
 * session. Child 0 is the handle (rotateView) added in the constructor; the views from
 * setChildViewList follow it and are laid out in a row to the handle's left or right, depending on
 * leftSide. A tap on the handle runs expandAnimator, whose 0–100 value resizes clipRect, the
 * rounded background painted in dispatchDraw; childAnimator then scales and fades the children in
 * or out. Touches go to a GestureDetector until onScroll sets dragging or onLongPress starts
 * recording. After that, onTouchEvent moves the view while dragging, or routes events to
 * handleRecordTouch while recording.
 */
package com.calvovo.smarttool.widght;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.calvovo.library.util.ClipboardUtils;
import com.calvovo.library.util.LogUtils.Logger;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.ViewGeometry;

import io.codetail.widget.RevealFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is both listener and update listener of expandAnimator only; childAnimator and the snap
 * animations use their own anonymous listeners.
 */
public class DragExpandView extends RevealFrameLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Gap placed before each child, and between the last child and the handle on the left-side
     * layout; converted to pixels once in the constructor.
     */
    private static final int ITEM_SPACING_DP = 30;
    /**
     * Handle side length, which is also the view's measured height and the corner radius of the
     * painted background.
     */
    private static final int HANDLE_SIZE_DP = 55;

    private ValueAnimator expandAnimator;
    private ValueAnimator childAnimator;
    private final GestureDetector gestureDetector;
    private final int itemSpacing;
    private final int handleSize;
    /**
     * Caps children's measured height to the handle height less the vertical padding read at
     * construction time.
     */
    private final int childMaxHeight;
    /**
     * Gap kept between the handle and the parent's nearer side after a snap.
     */
    private final int edgeMargin;
    private final RotateView rotateView;
    /**
     * Target state, flipped in toggleExpand before the animation starts, so animator callbacks
     * read the state being moved to.
     */
    private boolean expanded;
    /**
     * Cached in onAttachedToWindow; drag clamping and the snap methods read its size, so they need
     * the view to be attached.
     */
    private ViewGroup parentView;
    private View.OnClickListener onClickListener;
    private DragLongPressListener longPressListener;

    public interface DragEventListener {
        void onDragStart();
        void onLongPress();
        void onDragEnd();
    }

    public interface DragLongPressListener {
        void onStartRecord(int x, int y, float startRadius, float endRadius);
        void onCancelRecord(int x, int y, float startRadius, float endRadius);
        void onFinishRecord();
    }

    public DragEventListener dragEventListener;
    /**
     * Set by onScroll when canDrag is true and cleared on ACTION_UP; while it is true, MOVE events
     * reposition the view.
     */
    private boolean dragging;
    private int halfWidth;
    private String className = getClass().getSimpleName();
    private float savedTranslationX = 0;
    private float savedTranslationY = 0;
    /**
     * True from startRecording until the UP or CANCEL that ends the press; while set, onTouchEvent
     * sends events to handleRecordTouch instead of the drag logic.
     */
    private boolean recording = false;
    private boolean recordingStarted = false;
    /**
     * When false, scrolls never start a drag, and an UP during a drag neither snaps nor clears
     * dragging.
     */
    private boolean canDrag = true;
    /**
     * Duration in milliseconds for both expandAnimator and childAnimator.
     */
    private int animDuration = 300;
    private List<View> childViews = new ArrayList<>();
    private String label;
    private String extraContent;
    /**
     * Bounds of the rounded background behind the children; it is zero-width when collapsed.
     */
    private RectF clipRect = new RectF();
    /**
     * True lays children out to the left of the handle, putting the handle at the right end; false
     * puts the handle at the left end with the children to its right.
     */
    private boolean leftSide = true;

    public DragExpandView(Context context) {
        this(context, null);
    }

    public DragExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: rotateView must exist before initAnimators so it is registered on
     * expandAnimator. It is added first so it stays child 0, which the measure, layout and
     * child-animation loops skip by starting at index 1.
     */
    public DragExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, gestureListener);
        itemSpacing = dpToPx(context, ITEM_SPACING_DP);
        handleSize = dpToPx(context, HANDLE_SIZE_DP);
        childMaxHeight = handleSize - getPaddingBottom() - getPaddingTop();
        edgeMargin = dpToPx(context, 12);
        rotateView = new RotateView(getContext());
        addView(rotateView, new ViewGroup.LayoutParams(handleSize, handleSize));
        initAnimators();
    }

    private void initAnimators() {
        initExpandAnimator();
        initChildAnimator();
    }

    /**
     * Ignored while either animator runs, so a tap mid-animation is dropped. Collapsing runs 100
     * to 0 and expanding runs 0 to 100; a layout pass is requested before the start.
     */
    public void toggleExpand() {
        if (!expandAnimator.isRunning() && !childAnimator.isRunning()) {
            if (expanded) {
                expandAnimator.setFloatValues(100, 0);
            } else {
                expandAnimator.setFloatValues(0, 100);
            }
            expanded = !expanded;
            requestLayout();
            expandAnimator.start();
        }
    }

    /**
     * The null check makes repeated calls harmless; update listeners fire in registration order,
     * this view first, then rotateView.
     */
    private void initExpandAnimator() {
        if (expandAnimator == null) {
            expandAnimator = ValueAnimator.ofFloat(0, 100);
            expandAnimator.setDuration(animDuration);
            expandAnimator.addUpdateListener(DragExpandView.this);
            if (rotateView != null) {
                expandAnimator.addUpdateListener(rotateView);
            }
            expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            expandAnimator.addListener(this);
        }
    }

    private void initChildAnimator() {
        if (childAnimator == null) {
            childAnimator = ValueAnimator.ofFloat(0, 1);
            childAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Starts at 1 to skip the handle; every other child gets the same scale and
                    // alpha, 0 to 1 when showing or 1 to 0 when hiding.
                    for (int i = 1; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        applyChildScale(child, ((float) animation.getAnimatedValue()));
                        child.setAlpha(((float) animation.getAnimatedValue()));
                    }
                }
            });
            childAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Re-runs show or hide for the current expanded state; each returns early once
                    // the first child's visibility matches, so after a normal run this does
                    // nothing.
                    if (expanded) {
                        showChildren();
                    } else {
                        hideChildren();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            childAnimator.setDuration(animDuration);
        }
    }

    /**
     * Treats the first listed child's visibility as the state of the whole row: if it is already
     * GONE, nothing runs. A null or empty list also does nothing.
     */
    private void hideChildren() {
        if (childViews == null || childViews.size() == 0) {
            return;
        }
        if (childViews.get(0).getVisibility() == View.GONE) {
            return;
        }
        childAnimator.setFloatValues(1, 0);
        childAnimator.start();
    }

    /**
     * Starts the fade-in only when the first child is not VISIBLE; views added by addChildViews
     * start GONE, so their first expand animates them.
     */
    private void showChildren() {
        if (childViews == null || childViews.size() == 0) {
            return;
        }
        if (childViews.get(0).getVisibility() == View.VISIBLE) {
            return;
        }
        childAnimator.setFloatValues(0, 1);
        childAnimator.start();
    }

    /**
     * Scale 0 sets the view GONE so it neither draws nor takes touches; any other value makes it
     * visible again. A pivot at the measured center keeps the shrink centered.
     */
    private void applyChildScale(View view, float scale) {
        if (scale == 0) {
            view.setVisibility(GONE);
        } else if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
        view.setPivotX(view.getMeasuredWidth() / 2);
        view.setPivotY(view.getMeasuredHeight() / 2);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Adds each view of the new list, hidden, after the handle; views from a previous list are not
     * removed here, and resetChildViews removes those of the current list.
     */
    public void setChildViewList(List<View> childViewList) {
        this.childViews = childViewList;
        addChildViews();
    }

    public void setExtra_content(String extraContent) {
        this.extraContent = extraContent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cached for drag clamping and snapping; the cast requires the parent to be a ViewGroup.
        parentView = (ViewGroup) getParent();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the parent from intercepting the rest of the gesture, so a scrolling parent does
        // not take over a drag or a recording press.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (recording) {
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                // Flags are cleared before handleRecordTouch, which still receives this UP or CANCEL.
                recording = false;
                recordingStarted = false;
            }
            //判断一下 录音权限 如果不是录音权限就不分发消息
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            handleRecordTouch(event);
        } else {
            if (dragging) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Puts the handle's center under the finger: on the left-side layout the
                        // handle is the rightmost part, so x is the finger minus width plus half a
                        // handle. Example with width 490 and handle 110: finger at 600 gives 600 −
                        // 490 + 55 = 165.
                        if (leftSide) {
                            setX(event.getRawX() - getWidth() + handleSize / 2);
                        } else {
                            setX(event.getRawX() - handleSize / 2);
                        }
                        // Puts the view's bottom at the finger's raw y, then clamps it between
                        // half a view height below the parent's top and the parent height less the
                        // view height and the h_64 dimension.
                        float targetY = event.getRawY() - getHeight();
                        if (targetY < parentView.getTop() + getHeight() / 2) {
                            targetY = parentView.getTop() + getHeight() / 2;
                        } else if (targetY > parentView.getHeight() - getHeight() - getContext().getResources().getDimension(R.dimen.h_64)) {
                            targetY = parentView.getHeight() - getHeight() - getContext().getResources().getDimension(R.dimen.h_64);
                        }
                        setY(targetY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Snaps by which half of the parent the finger was lifted in, leaving the
                        // handle edgeMargin from that side; the snap methods flip leftSide as
                        // needed.
                        if (canDrag) {
                            dragging = false;
                            if (event.getRawX() < parentView.getWidth() / 2) {
                                if (leftSide) {
                                    snapToLeftHidden();
                                } else {
                                    snapToLeftEdge();
                                }
                            } else {
                                if (leftSide) {
                                    snapToRightEdge();
                                } else {
                                    snapToRightHandle();
                                }
                            }
                        }
                        break;
                    default:
                }
                gestureDetector.onTouchEvent(event);
            } else {
                // Until onScroll sets dragging or onLongPress starts recording, only the detector
                // interprets touches.
                gestureDetector.onTouchEvent(event);
            }

        }
        return true;
    }

    /**
     * The handle is already at the right end, so sliding to parent width − width − edgeMargin
     * leaves it edgeMargin from the right side.
     */
    private void snapToRightEdge() {
        animate().x(parentView.getWidth() - getWidth() - edgeMargin).setDuration(600)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setLeftSide(true);
                    }
                }).start();
    }

    /**
     * The handle is at the left end: it slides alone to edgeMargin from the right side, then the
     * layout flips and x shifts so the handle, now at the right end, stays put. Example: parent
     * 1080, width 490, handle 110, margin 33 gives x 937, then 557; the handle spans 937 to 1047
     * both times.
     */
    private void snapToRightHandle() {
        animate().x(parentView.getWidth() - handleSize - edgeMargin).setDuration(600)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setLeftSide(true);
                        setX(parentView.getWidth() - getWidth() - edgeMargin);
                    }
                }).start();
    }

    /**
     * Mirror of snapToRightHandle: with the handle at the right end, x = −width + handle + margin
     * leaves only the handle inside the parent at edgeMargin. After the flip, x = edgeMargin keeps
     * the handle in the same spot; with width 490, x −347 becomes 33.
     */
    private void snapToLeftHidden() {
        animate().x(0 - getMeasuredWidth() + handleSize + edgeMargin).setDuration(600)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setLeftSide(false);
                        setX(0 + edgeMargin);
                    }
                }).start();
    }

    /**
     * The handle is already at the left end, so this only slides it to edgeMargin.
     */
    private void snapToLeftEdge() {
        animate().x(0 + edgeMargin).setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setLeftSide(false);
                    }
                }).start();
    }

    /**
     * Width is the handle plus one itemSpacing, plus each child's width and spacing, plus padding;
     * height is handleSize. Each child from index 1 is measured whatever its visibility, so the
     * width covers the expanded row. Example: spacing 60, handle 110, two children 100 wide, no
     * padding: 170 + 2 × 160 = 490.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int totalSpacing = itemSpacing + this.handleSize;
        // AT_MOST lets children be smaller but never taller than the handle's inner height.
        int heightSpec = MeasureSpec.makeMeasureSpec(childMaxHeight, MeasureSpec.AT_MOST);
        int measuredWidth = totalSpacing;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightSpec);
            measuredWidth += child.getMeasuredWidth() + itemSpacing;
        }
        rotateView.measure(
                MeasureSpec.makeMeasureSpec(handleSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(handleSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(getPaddingLeft() + measuredWidth + getPaddingRight(), handleSize);
        // Only when clipRect.left is 0 (the initial rect, or after a collapsed rect) is the rect
        // reset to a zero-width line at the handle's center on the left-side layout.
        if (clipRect.left == 0) {
            clipRect.set(getMeasuredWidth() - handleSize / 2, getPaddingTop(), getMeasuredWidth() - handleSize / 2, getMeasuredHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both branches place children left to right, vertically centered; this branch ends with
        // the handle and the other starts with it. Using the measure example: here, children at 60
        // and 220 and the handle at 380–490; otherwise, the handle at 0–110 and children at 170
        // and 330.
        if (leftSide) {
            int left = getPaddingLeft() + itemSpacing;
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                final int childTop = ((getMeasuredHeight() - child.getMeasuredHeight()) / 2) + getPaddingTop();
                final int childBottom = childTop + child.getMeasuredHeight();
                child.layout(left, childTop, left + child.getMeasuredWidth(), childBottom);
                left += child.getMeasuredWidth() + itemSpacing;
            }
            rotateView.layout(
                    left, getPaddingTop(),
                    left + rotateView.getMeasuredWidth(), getMeasuredHeight() - getPaddingBottom());
        } else {
            int left = getPaddingLeft();
            rotateView.layout(
                    left, getPaddingTop(),
                    left + rotateView.getMeasuredWidth(), getMeasuredHeight() - getPaddingBottom());
            left += rotateView.getMeasuredWidth() + itemSpacing;
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                final int childTop = ((getMeasuredHeight() - child.getMeasuredHeight()) / 2) + getPaddingTop();
                final int childBottom = childTop + child.getMeasuredHeight();
                child.layout(left, childTop, left + child.getMeasuredWidth(), childBottom);
                left += child.getMeasuredWidth() + itemSpacing;
            }
        }
    }

    /**
     * Whether the last MOVE of the recording press lay outside the handle; on UP it decides
     * between cancel and finish.
     */
    boolean touchOutside = false;

    /**
     * Handles the recording press: the DOWN replayed by startRecording, then the moves and the
     * release forwarded by onTouchEvent.
     */
    public void handleRecordTouch(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.log("Touch","开始识别音频");
                    touchOutside = false;
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.log("Touch","touch outside : "+ (touchOutside ? "yes" : "no" ));
                    if (touchOutside) {
                        if (longPressListener != null) {
                            // Cancel reverses the opening reveal, from revealRadius back to 0 at
                            // the same center.
                            longPressListener.onCancelRecord(revealX, revealY, revealRadius, 0);
                        }
                    } else {
                        if (longPressListener != null) {
                            // Reached when the release is over the handle, or when no MOVE came
                            // after the press started.
                            longPressListener.onFinishRecord();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ViewGeometry.isPointInView(rotateView, event.getRawX(), event.getRawY())) {
                        touchOutside = false;
                    } else {
                        touchOutside = true;
                    }
                    break;
                // CANCEL ends the session as cancelled whatever the finger's position.
                case MotionEvent.ACTION_CANCEL:
                    if (longPressListener != null) {
                        longPressListener.onCancelRecord(revealX, revealY, revealRadius, 0);
                    }
                    break;
            }
        }
    }

    /**
     * Instance field initializers run before the constructor body, so the detector built there
     * already gets this listener.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only taps that land on the handle toggle the row.
            if (ViewGeometry.isPointInView(rotateView, e.getRawX(), e.getRawY())) {
                toggleExpand();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (ViewGeometry.isPointInView(rotateView, e.getRawX(), e.getRawY())) {

                /**
                 * 判断手机的登录和权限
                 */
                if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    // With no stored token, the press only opens the login screen; neither
                    // recording nor onLongPress follows.
                    getContext().startActivity(new Intent(getContext(), LoginOneActivity.class));
                    return;
                }
                //如果没有权限 则不开始录音
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // Recording, and with it the switch of onTouchEvent to handleRecordTouch,
                    // starts only when the permission is granted.
                    startRecording(e);
                }
                // Reported whether or not recording started.
                if (dragEventListener != null) {
                    dragEventListener.onLongPress();
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling arrives with the release, so it does not start dragging; only onScroll does.
            halfWidth = getWidth() / 2;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (canDrag) {
                // Any scroll the detector reports starts a drag; later MOVE events then reposition
                // the view in onTouchEvent.
                dragging = true;
                halfWidth = getWidth() / 2;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    /**
     * Center and radius of the circular reveal, computed by startRecording and passed to both
     * record callbacks.
     */
    int revealX = 0;
    int revealY = 0;
    float revealRadius = 0;

    /**
     * Marks the press as recording, vibrates for 100 ms, sizes the reveal to cover the display,
     * then notifies the listener.
     */
    public void startRecording(MotionEvent e) {
        recording = true;
        recordingStarted = true;
        TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getApplicationContext(), 100L);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int[] loc = ViewGeometry.getLocationOnScreen(rotateView);
        revealX = loc[0] + rotateView.getWidth() / 2;
        // Subtracts the status bar height, so revealY is measured from below the status bar.
        revealY = loc[1] + rotateView.getHeight() / 2 - ClipboardUtils.getStatusBarHeight(getContext());
        // The radius reaches the farthest display corner by combining the larger horizontal and
        // vertical distances to the edges. Example: display 1080×1920, center (1000, 500) gives
        // hypot(1000, 1420) ≈ 1737.
        revealRadius = (float) Math.hypot(
                Math.max(revealX, size.x - revealX),
                Math.max(revealY, size.y - revealY));
        // Writes the display size into the current layout params, which must be non-null, so the
        // view must already have a parent.
        getLayoutParams().width = size.x;
        getLayoutParams().height = size.y;
        savedTranslationX = getTranslationX();
        savedTranslationY = getTranslationY();
        if (longPressListener != null) {
            longPressListener.onStartRecord(revealX, revealY, 0, revealRadius);
        }
        // Rewrites the caller's event to DOWN and replays it, so handleRecordTouch starts the
        // session with touchOutside cleared.
        e.setAction(MotionEvent.ACTION_DOWN);
        handleRecordTouch(e);
    }

    final ViewGroup.LayoutParams initialLayoutParams = getLayoutParams();

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setDragEventListener(DragEventListener dragEventListener) {
        this.dragEventListener = dragEventListener;
    }

    public void setOnDragEventLongClickListener(DragLongPressListener l) {
        this.longPressListener = l;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel; 30 dp at density
     * 2.75 gives 82.5 + 0.5, which becomes 83.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (!expanded) {
            hideChildren();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (expanded) {
            showChildren();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Maps the animator's 0–100 range to 0–1; the branch picks which end of the row the
        // background grows from.
        float animateFloat = (float) animation.getAnimatedValue() / 100;
        if (leftSide) {
            setLeftAnimateRect(animateFloat);
        } else {
            setRightAnimationRect(animateFloat);
        }
        invalidate();
    }

    /**
     * Handle at the left end: the background grows rightward from x 10 to width × fraction and
     * stays empty until it passes one handle width. Example with width 490 and handle 110: 0.2
     * gives 98, which is empty; 0.5 gives 10 to 245.
     */
    private void setRightAnimationRect(float animateFloat) {
        float right = getMeasuredWidth() * animateFloat;
        if (right <= handleSize) {
            clipRect.set(0, getPaddingTop(), 0, getMeasuredHeight() - getPaddingBottom());
        } else {
            clipRect.set(10, getPaddingTop(), right, getMeasuredHeight() - getPaddingBottom());
        }
    }

    /**
     * Handle at the right end: the background grows leftward from the handle's center toward x 10
     * and stays empty until it extends more than half a handle. Example with width 490 and handle
     * 110: left 435, all 425; 0.1 gives 392.5 ≥ 380, which is empty; 0.5 gives 222.5 to 490.
     */
    private void setLeftAnimateRect(float animateFloat) {
        float left = getMeasuredWidth() - handleSize / 2;
        float right = getMeasuredWidth();
        float all = getMeasuredWidth() - handleSize / 2 - 10;
        float extent = all * animateFloat;
        if (animateFloat == 0 || left - extent >= right - handleSize) {
            clipRect.set(0, getPaddingTop(), 0, getMeasuredHeight() - getPaddingBottom());
        } else {
            clipRect.set(left - extent, getPaddingTop(), right, getMeasuredHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipRect != null) {
            canvas.drawRoundRect(clipRect, handleSize, handleSize, rotateView.getBackgroundPaint());
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Only swaps the layout order on the next pass; the snap methods adjust x so the handle does
     * not jump.
     */
    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
        requestLayout();
    }

    /**
     * Removes the current list's views but keeps the list itself, so showing new views needs
     * setChildViewList.
     */
    public void resetChildViews() {
        removeChildViews();
        requestLayout();
    }

    private void removeChildViews() {
        for (View childView : childViews) {
            removeView(childView);
        }
    }

    /**
     * Appends each view after the handle, hidden, so the next expand animates it in.
     */
    private void addChildViews() {
        for (View childView : childViews) {
            childView.setVisibility(GONE);
            addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
