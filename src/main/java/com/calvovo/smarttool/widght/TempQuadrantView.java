/*
 * Lays out up to four child views in a two-by-two grid, lets one quadrant grow to fill the whole
 * view with an animation and shrink back, and runs a drag gesture that floats a bitmap copy of a
 * child over a container that also holds a delete target. Children come either from the first four
 * XML children or from a QuadrantAdapter that inflates one view per data item, at most four. The
 * zoom state (bigView, bigPosition) and animStartTime are shared by the animators and by
 * onMeasure/onLayout. For DURATION after an animation starts, measure and layout keep each child's
 * current bounds so the animator's per-frame layout calls are not overwritten. A drag begins with
 * startDrag; dispatchTouchEvent then consumes every event until up or cancel, which reports
 * onDelete or onDrop to the listener.
 */
package com.calvovo.smarttool.widght;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Descption:四象限view
 */
public class TempQuadrantView extends ViewGroup {
    /**
     * Length of the zoom animators and of the drag helper animations, in milliseconds since it is
     * passed to setDuration.
     */
    public static final int DURATION = 300;
    /**
     * Floating ImageView holding a snapshot of the dragged child; it lives in container, not in
     * this view, and is null when no drag is running.
     */
    private ImageView dragView;
    /**
     * Delete target inflated for each drag and added to container; isOverDelete measures distance
     * to it.
     */
    private View deleteView;
    /**
     * External view supplied by startDrag that is slid out of the way during a drag and brought
     * back on release.
     */
    private View slideView;
    /**
     * Child of deleteView that is nudged while the dragged copy is over the delete target.
     */
    private View circleView;
    /**
     * Touch position of the previous event in this view's coordinates; 0 means no earlier event,
     * so a move skips its delta.
     */
    private float lastX;
    private float lastY;
    /**
     * While true, dispatchTouchEvent consumes all touches for the drag instead of passing them to
     * the children.
     */
    private boolean dragging;
    private DragListener dragListener;
    /**
     * Quadrant index the drag started from, found by findDropIndex in startDrag and reset to 0 on
     * release.
     */
    private int dragIndex;
    private ViewGroup container;
    /**
     * Whether the previous move was over the delete target, so vibration and the scale animation
     * run only on entering or leaving it.
     */
    private boolean inDeleteZone;

    /**
     * Stays true from the start of a zoom-in until the zoom-out animation ends, because bigView is
     * cleared only in onAnimationEnd.
     */
    public boolean isZoomed() {
        return bigView != null;
    }

    // 四个位置的方块
    private View topLeftView, topRightView, bottomLeftView, bottomRightView;
    // 放大之后的方块
    private View bigView;
    // 动画时长
    private final int animationDuration = DURATION;
    // 开始动画的时间
    private long animStartTime = 0;
    // 放大的View的位置
    private int bigPosition = -1;
    // 水平方向分割线的长度
    private int horizontalMargin = 0;

    /**
     * When null, the view works as a plain container over its first four children.
     */
    private QuadrantAdapter adapter;

    public TempQuadrantView(@NonNull Context context) {
        this(context, null);
    }

    public TempQuadrantView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempQuadrantView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Sets this view's own measured size from the given specs; the children are measured
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 优先重新绑定一下子View
        if (adapter == null && (topLeftView == null || topRightView == null
                || bottomLeftView == null || bottomRightView == null)) {
            // Binding from XML children happens only without an adapter; with an adapter,
            // setAdapter binds.
            bindChildren();
        }
        // 动画播放过程中，按当前尺寸重新测量所有孩子
        if (System.currentTimeMillis() - animStartTime <= animationDuration) {
            List<View> childViews = getChildViews();
            for (int i = 0; i < childViews.size(); i++) {
                View child = childViews.get(i);
                if (child == null) continue;
                // Re-measures each child at exactly its current measured size, which remeasureView
                // keeps in step with the animated bounds, so a layout pass mid-animation does not
                // reset it to quadrant size. Because animStartTime starts at 0, the first measure
                // always takes the other branch.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        } else { // 动画播放结束
            // 计算四个孩子的测量规则
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) - horizontalMargin) / 2, MeasureSpec.EXACTLY);
            // Each quadrant gets half the height and, from the width spec above, half of what
            // remains after the gap, e.g. width 1000 and margin 20 give columns of 490.
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) / 2, MeasureSpec.EXACTLY);

            // 当前处于放大状态，那么需要让大的View占据全界面
            if (isZoomed()) {
                List<View> childViews = getChildViews();
                for (int i = 0; i < childViews.size(); i++) {
                    // The index from getChildViews matches bigPosition, so the zoomed child gets
                    // this view's full specs and the rest keep quadrant size behind it.
                    if (i == bigPosition) {
                        bigView.measure(widthMeasureSpec, heightMeasureSpec);
                    } else if (childViews.get(i) != null) {
                        View child = childViews.get(i);
                        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    }
                }
            } else {  // 非放大状态
                // 重新测量四个子View
                measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    /**
     * Re-applies a child's current bounds so a layout pass leaves it where it is; used while an
     * animation drives the bounds and for children under the zoomed one.
     */
    private void relayoutView(View child) {
        if (child == null) return;
        child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 处于动画播放中，保持子View的当前位置
        if (System.currentTimeMillis() - animStartTime <= animationDuration) { // 动画播放

            List<View> childViews = getChildViews();
            for (int i = 0; i < childViews.size(); i++) {
                View child = childViews.get(i);
                relayoutView(child);
            }
        } else {  // 动画播放结束
            // 当前处于放大状态
            if (isZoomed()) {
                List<View> childViews = getChildViews();
                for (View child : childViews) {
                    if (child == bigView) {
                        // The zoomed child covers the whole view from the top-left corner.
                        child.layout(0, 0, width, height);
                    } else {
                        relayoutView(child);
                    }
                }
            } else {    // 非放大状态
                // 第一个位置的View
                if (topLeftView != null) {
                    topLeftView.layout(0, 0, topLeftView.getMeasuredWidth(),
                            topLeftView.getMeasuredHeight());
                }
                // 第二个位置的View
                if (topRightView != null) {
                    // The right column starts after half the gap: width 1000 and margin 20 give
                    // left 510, so a 490-wide child ends at 1000 and pixels 490 to 510 stay empty.
                    int left = (horizontalMargin + width) / 2;
                    topRightView.layout(left, 0, left + topRightView.getMeasuredWidth(),
                            topRightView.getMeasuredHeight());
                }

                // 第三个位置的View
                if (bottomLeftView != null) {
                    // The bottom row begins at half the measured height.
                    int top = height / 2;
                    bottomLeftView.layout(0, top, bottomLeftView.getMeasuredWidth(),
                            top + bottomLeftView.getMeasuredHeight());
                }

                // 第四个位置的View
                if (bottomRightView != null) {
                    int left = (width + horizontalMargin) / 2;
                    int top = height / 2;
                    bottomRightView.layout(left, top, left + bottomRightView.getMeasuredWidth(),
                            top + bottomRightView.getMeasuredHeight());
                }
            }
        }
    }

    /**
     * 绑定四个子View
     */
    private void bindChildren() {
        // Without an adapter, the first four children are taken by index; ViewGroup.getChildAt
        // returns null past the child count, and null quadrants are skipped by layout.
        if (adapter == null) {
            // 此时视为普通容器而已
            topLeftView = getChildAt(0);
            topRightView = getChildAt(1);
            bottomLeftView = getChildAt(2);
            bottomRightView = getChildAt(3);
        } else {
            View v = null;
            // Every child is rebuilt; the adapter's view list is cleared because createView
            // appends to it, and its indices must match data positions.
            removeAllViews();
            adapter.getViews().clear();
            // Only the first four data items get views; positions follow the order top-left,
            // top-right, bottom-left, bottom-right.
            for (int i = 0; i < adapter.getData().size() && i < 4; i++) {
                v = adapter.createView(i, this);
                switch (i) {
                    case 0:
                        // Called before the field is reassigned so the new view takes the old
                        // one's bounds and, if the old one was zoomed, its place as bigView.
                        replaceChild(topLeftView, v);
                        topLeftView = v;
                        break;
                    case 1:
                        replaceChild(topRightView, v);
                        topRightView = v;
                        break;
                    case 2:
                        replaceChild(bottomLeftView, v);
                        bottomLeftView = v;
                        break;
                    case 3:
                        replaceChild(bottomRightView, v);
                        bottomRightView = v;
                        break;
                }
                addView(v);
            }
            // Re-adding views resets drawing order, so the zoomed view is raised again to stay on
            // top.
            if (bigView != null) {
                bringChildToFront(bigView);
            }
        }
    }

    /**
     * Hands the zoomed role and the old view's current bounds to its replacement, so it shows in
     * the same place before the next layout; with no old view nothing is copied.
     */
    private void replaceChild(View oldChild, View newChild) {
        if (oldChild != null) {
            if (oldChild == bigView) {
                bigView = newChild;
            }

            newChild.layout(oldChild.getLeft(), oldChild.getTop(),
                    oldChild.getRight(), oldChild.getBottom());
        }
    }

    /**
     * 设置水平方向分割线的长度，如设置20，那么分割线长度就会变成20
     *
     * @param horizontalMargin 水平方向分割线的长度
     */
    public void setHorizontalMargin(int horizontalMargin) {
        // The new gap is used at the next measure and layout pass; this setter requests neither.
        this.horizontalMargin = horizontalMargin;
    }

    public View getChildView(int position) {
        // Returns null without an adapter; otherwise indexes the adapter's view list, which
        // follows quadrant order from 0.
        return adapter != null ? (View) adapter.getViews().get(position) : null;
    }

    /**
     * With an adapter, returns the adapter's own list, not a copy; otherwise a new four-entry list
     * that may hold nulls. Both follow the position numbering used by zoom and drag.
     */
    public List<View> getChildViews() {
        List<View> tempList;
        if (adapter != null) {
            tempList = adapter.getViews();
        } else {
            tempList = new ArrayList<>();
            tempList.add(topLeftView);
            tempList.add(topRightView);
            tempList.add(bottomLeftView);
            tempList.add(bottomRightView);
        }
        return tempList;
    }

    public QuadrantAdapter getAdapter() {
        return adapter;
    }

    public void zoomIn(final int position) {
        animateZoomIn(position, null, null);
    }

    public View getAdapterView(int position) {
        // Requires an adapter to be set.
        return getAdapter().getView(position);
    }

    /**
     * Animates the quadrant at position from its grid cell to the full view. The call is ignored
     * while already zoomed or within DURATION of the last animation start. Position must name an
     * existing view.
     */
    public void animateZoomIn(final int position, final Animator.AnimatorListener listener, final ValueAnimator.AnimatorUpdateListener updateListener) {
        setLayerType(View.LAYER_TYPE_NONE, null);
        // 当不处于放大状态，并且当前时间距离动画开始超过动画时长
        if (!isZoomed() && System.currentTimeMillis() - animStartTime >= animationDuration) {
            // Positions above 3 fall back to getChildAt, but the frame listener below resizes only
            // positions 0 to 3.
            final View target = getQuadrant(position);
            final int targetRight = target.getRight();
            final int targetBottom = target.getBottom();
            final int targetLeft = target.getLeft();
            final int targetTop = target.getTop();

            // 动画(1~2)
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 2f);
            animator.setDuration(animationDuration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();
                    // The animated value runs from 1 to 2, so the size goes from quadrant to full:
                    // with width 1000 and margin 20 it is 490 at 1, 745 at 1.5 and 1000 at 2.
                    int newWidth = interpolate(ratio, getWidth(), getWidth() / 2 - horizontalMargin / 2);
                    int newHeight = interpolate(ratio, getHeight(), getHeight() / 2);

                    // Each quadrant grows from its own corner: the right column stays anchored to
                    // the right edge, the bottom row to the bottom edge.
                    switch (position) {
                        case 0:
                            target.layout(0, 0, newWidth, newHeight);
                            break;
                        case 1:

                            target.layout(getWidth() - newWidth, 0, getWidth(), newHeight);
                            break;
                        case 2:
                            target.layout(0, getHeight() - newHeight, newWidth, getHeight());
                            break;
                        case 3:
                            target.layout(getWidth() - newWidth, getHeight() - newHeight, getWidth(), getHeight());
                            break;
                    }
                    // Keeps the measured size equal to the new bounds, since onMeasure reuses the
                    // measured size during the animation window.
                    remeasureView(target);
                }
            });

            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }

            if (listener != null) {
                animator.addListener(listener);
            }

            animator.start();
            // Raising the target requests a layout that runs after animStartTime is set below, so
            // that pass keeps the animated bounds instead of snapping to the grid.
            bringChildToFront(target);

            bigView = target;
            bigPosition = position;
            animStartTime = System.currentTimeMillis();
        }
    }

    // ratio为1时得到end，为2时得到start
    private int interpolate(float ratio, int start, int end) {
        // Linear form of end + (start - end) * (ratio - 1), cast to int, which truncates toward
        // zero.
        return (int) ((start - end) * ratio + (end * 2 - start));
    }

    @Nullable
    private View getQuadrant(int position) {
        View target = null;
        switch (position) {
            case 0:
                target = topLeftView;
                break;
            case 1:
                target = topRightView;
                break;
            case 2:
                target = bottomLeftView;
                break;
            case 3:
                target = bottomRightView;
                break;
            default:
                target = getChildAt(position);
                break;
        }
        return target;
    }

    public void zoomOut() {
        animateZoomOut(null, null);
    }

    /**
     * Reverses the zoom, shrinking bigView from the full view back to its quadrant with the value
     * running from 2 to 1. The call is ignored when not zoomed or within DURATION of the last
     * animation start.
     */
    public void animateZoomOut(final Animator.AnimatorListener listener, final ValueAnimator.AnimatorUpdateListener updateListener) {
        setLayerType(View.LAYER_TYPE_NONE, null);
        if (isZoomed() && System.currentTimeMillis() - animStartTime >= animationDuration) {



            final View target = bigView;
            final int targetRight = target.getRight();
            final int targetBottom = target.getBottom();
            final int targetLeft = target.getLeft();
            final int targetTop = target.getTop();

            ValueAnimator lpAnimator = ValueAnimator.ofFloat(2f, 1f);
            lpAnimator.setDuration(animationDuration);
            lpAnimator.setInterpolator(new DecelerateInterpolator());
            lpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();
                    int newWidth = interpolate(ratio, getWidth(), getWidth() / 2 - horizontalMargin / 2);
                    int newHeight = interpolate(ratio, getHeight(), getHeight() / 2);

                    // Reads bigPosition on each frame; it stays set until the animation ends.
                    switch (bigPosition) {
                        case 0:
                            target.layout(0, 0, newWidth, newHeight);
                            break;
                        case 1:
                            target.layout(getWidth() - newWidth, 0, getWidth(), newHeight);

                            break;
                        case 2:
                            target.layout(0, getHeight() - newHeight, newWidth, getHeight());
                            break;
                        case 3:
                            target.layout(getWidth() - newWidth, getHeight() - newHeight, getWidth(), getHeight());
                            break;
                    }

                    remeasureView(target);
                }
            });

            if (updateListener != null) {
                lpAnimator.addUpdateListener(updateListener);
            }

            // Zoom state is cleared only when the animation finishes, so isZoomed stays true and
            // repeat calls are ignored until then. This listener is added before the caller's, so
            // the caller's onAnimationEnd already sees the state cleared.
            lpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bigView = null;
                    bigPosition = -1;
                }
            });

            if (listener != null) {
                lpAnimator.addListener(listener);
            }
            lpAnimator.start();
            animStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns -1 when no quadrant is zoomed.
     */
    public int getBigPosition() {
        return bigPosition;
    }

    /**
     * Measures the view at exactly its current laid-out width and height.
     */
    private void remeasureView(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(view.getRight() - view.getLeft(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.getBottom() - view.getTop(), MeasureSpec.EXACTLY));
    }

    private int computeOffset(float ratio, float start, float offset1, float offset2) {
        return (int) ((ratio - start) * (1 - offset1) / offset2);
    }

    public void setAdapter(QuadrantAdapter adapter) {
        this.adapter = adapter;
        bindChildren();
        invalidate();
    }

    /**
     * Holds the data list and the views it inflated, in creation order; bindChildren clears the
     * list before creating views, so a view's index equals its data position.
     */
    public abstract static class QuadrantAdapter<T> {
        private List<T> data;
        private ArrayList<View> views = new ArrayList<>();

        public QuadrantAdapter(List<T> data) {
            this.data = data;
        }

        public abstract int getLayoutId();

        public abstract void onBindView(View convertView, int viewType, T data);

        /**
         * Inflates without attaching so the caller can add the view itself, binds it with its
         * position passed as viewType, and appends it to the view list.
         */
        public View createView(int position, ViewGroup group) {
            final View convertView = LayoutInflater.from(group.getContext())
                    .inflate(getLayoutId(), group, false);
            onBindView(convertView, position, getData().get(position));
            views.add(convertView);
            return convertView;
        }

        public List<T> getData() {
            return data;
        }

        /**
         * Only replaces the list; existing views show the new data after refreshAll or bindView.
         */
        public void setData(List<T> data) {
            this.data = data;
        }

        protected <V extends View> V findView(View parent, int id) {
            return parent.findViewById(id);
        }

        /**
         * Rebinds an existing view; position must be valid in both the view list and the data.
         */
        public void bindView(int position) {
            onBindView(views.get(position), position, data.get(position));
        }

        /**
         * Rebinds every created view; data must hold at least as many items as there are views.
         */
        public void refreshAll() {
            for (int i = 0; i < views.size(); i++) {
                bindView(i);
            }
        }

        public ArrayList<View> getViews() {
            return views;
        }

        public View getView(int position) {
            return views.get(position);
        }
    }

    /**
     * Indices are quadrant positions as returned by findDropIndex, with 0 also used when no
     * quadrant is hit.
     */
    public interface DragListener {
        void onDelete(int dragIndex);

        void onDrop(int dragIndex, int targetIndex);

    }

    /**
     * Starts a drag of view: hides slideView, shows the delete target and a snapshot copy of view
     * in container, and turns on touch capture. Both added views are removed on up or cancel. A
     * null view leaves everything untouched.
     */
    public void startDrag(View view, View slideView, ViewGroup container, DragListener listener) {
        if (view == null) {
            return;
        }
        this.slideView = slideView;
        hideSlideView();
        this.container = container;
        lastX = 0;
        lastY = 0;
        // Stops ancestors from intercepting, so moves reach this view instead of scrolling a
        // parent.
        getParent().requestDisallowInterceptTouchEvent(true);

        dragging = true;
        // Inflated with this view as parent only for layout params; it is added to container.
        deleteView = LayoutInflater.from(SmartToolApplication.getInstance()).inflate(R.layout.layout_drag_touch_delete, this, false);
        container.addView(deleteView);
        circleView = deleteView.findViewById(R.id.flCircle);
        int[] location = new int[2];
        container.getLocationInWindow(location);
        DisplayMetrics dm = SmartToolApplication.getInstance().getResources().getDisplayMetrics();
        // Places the target at the display's bottom-right corner, offset by container's window
        // position. It then animates to 160 dp inside that corner on each axis, so with a layout
        // left and top of 0 it slides in from off screen.
        ViewCompat.setX(deleteView, dm.widthPixels - location[0]);
        ViewCompat.setY(deleteView, dm.heightPixels - location[1]);
        deleteView.animate()
                .translationX(dm.widthPixels - location[0] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                .translationY(dm.heightPixels - location[1] - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        dragView = new ImageView(getContext());
        dragView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));

        // The copy shows a bitmap of view's drawing cache at view's size, on a white background.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        dragView.setImageBitmap(view.getDrawingCache());
        dragView.setBackgroundColor(Color.WHITE);
        int[] realLocation = new int[2];
        float x;
        float y;
        view.getLocationOnScreen(realLocation);

        int[] parentLocation = new int[2];
        container.getLocationOnScreen(parentLocation);

        // Converts view's screen position to container coordinates, e.g. view at (300, 800) and
        // container at (0, 200) give (300, 600).
        x = realLocation[0] - parentLocation[0];
        y = realLocation[1] - parentLocation[1];

        ViewCompat.setX(dragView, x);
        ViewCompat.setY(dragView, y);
        if (listener != null) {
            this.dragListener = listener;
            int[] selfLocation = new int[2];
            getLocationOnScreen(selfLocation);
            // Without a listener, dragIndex keeps its previous value. Otherwise the start quadrant
            // is the one containing view's top-left corner in this view's coordinates.
            dragIndex = findDropIndex(realLocation[0] - selfLocation[0], realLocation[1] - selfLocation[1]);
        }
        // Elevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dragView.setElevation(3f);
        }
        container.addView(dragView);
    }

    private void moveDrag(float deltaX, float deltaY) {
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + deltaX);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + deltaY);
    }

    private void hideSlideView() {
        if (slideView != null) {
            // Slides slideView 160 dp right and down, accelerating.
            slideView.animate().translationY(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f)).translationX(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160f))
                    .setDuration(DURATION).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    private void restoreSlideView() {
        // Only animates back when both translations are non-zero.
        if (slideView != null && slideView.getTranslationY() != 0f && slideView.getTranslationX() != 0f) {
            slideView.animate().translationY(0).translationX(0)
                    .setDuration(DURATION).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    /**
     * Returns the first quadrant whose bounds, including translation, contain the point in this
     * view's coordinates; when none does, it returns 0.
     */
    private int findDropIndex(float x, float y) {
        List<View> views = getChildViews();
        for (int i = 0; i < views.size(); i++) {
            View child = views.get(i);
            if (hitTest(child, x, y)) {
                return i;
            }
        }
        return 0;
    }

    private boolean hitTest(View child, float x, float y) {
        float tranX = ViewCompat.getTranslationX(child);
        float tranY = ViewCompat.getTranslationY(child);
        // Edges are inclusive, so a point on a shared border matches the lower index.
        return x >= tranX + child.getLeft()
                && x <= tranX + child.getRight()
                && y >= tranY + child.getTop()
                && y <= tranY + child.getBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragging) {
            // While dragging, every event is handled here and consumed, so children never see it.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On down, shifts the copy by the touch position's coordinates in this view.
                    dragView.setX(ev.getX() + dragView.getX());
                    dragView.setY(ev.getY() + dragView.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Skips the first move after startDrag, when no previous position is stored; a
                    // previous position of exactly 0 is also treated as missing.
                    if (lastX != 0 && lastY != 0) {
                        // Moves the copy by the delta since the last event; touch coordinates are
                        // in this view's space while the copy is in container's, but a delta is
                        // the same in both.
                        dragView.setX(ev.getX() - lastX + dragView.getX());
                        dragView.setY(ev.getY() - lastY + dragView.getY());

                        if (isOverDelete(ev)) {
                            // Entering the delete zone vibrates for 100 ms, shrinks the copy to
                            // 40% and shifts the circle 15 px up-left; leaving undoes both.
                            if (!inDeleteZone) {
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getTopActivity(), 100L);
                                dragView.animate().scaleX(0.4f).scaleY(0.4f)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setDuration(DURATION)
                                        .start();
                                circleView.animate().translationX(-15).translationY(-15).setDuration(100).start();
                            }
                            inDeleteZone = true;
                        } else {
                            if (inDeleteZone) {
                                dragView.animate().scaleX(1f).scaleY(1f)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setDuration(DURATION)
                                        .start();
                                circleView.animate().translationX(0).translationY(0).setDuration(100).start();
                            }
                            inDeleteZone = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    restoreSlideView();

                    // Slides the delete target away, and it is removed from container a few steps
                    // below.
                    deleteView.animate().translationX(getWidth()).translationY(getHeight()).setDuration(DURATION)
                            .setInterpolator(new DecelerateInterpolator()).start();
                    if (isOverDelete(ev)) {
                        if (this.dragListener != null) {
                            this.dragListener.onDelete(dragIndex);
                        }
                    } else {
                        if (this.dragListener != null) {
                            // The drop target is the quadrant under the finger, not under the
                            // copy.
                            int targetIndex = findDropIndex(ev.getX(), ev.getY());
                            this.dragListener.onDrop(dragIndex, targetIndex);
                        }
                    }

                    // Removes both helper views, releases the parent's interception and resets the
                    // drag state.
                    container.removeView(deleteView);
                    container.removeView(dragView);
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    dragView = null;
                    this.dragging = false;
                    lastX = 0;
                    lastY = 0;
                    dragIndex = 0;
                    dragListener = null;
                    break;
            }
            // Stored after every event for the next move's delta.
            lastX = ev.getX();
            lastY = ev.getY();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOverDelete(MotionEvent ev) {
        // Reports false while the delete target is not shown.
        if (deleteView.isShown()) {
            // Compares a point 70% across and down the copy with deleteView's X plus its width and
            // Y plus its width. Within 140 dp counts as over the target, e.g. 100 px apart at a
            // density where 140 dp is 280 px returns true.
            float dragCenterX = (float) (dragView.getX() + dragView.getWidth() * 0.7);
            float dragCenterY = (float) (dragView.getY() + dragView.getHeight() * 0.7);
            float deleteCenterX = deleteView.getX() + deleteView.getWidth();
            float deleteCenterY = deleteView.getY() + deleteView.getWidth();
            double distance = Math.sqrt(Math.pow((deleteCenterX - dragCenterX), 2.0) + Math.pow((deleteCenterY - dragCenterY), 2.0));

            if (distance < DensityUtil.dp2px(140f)) {
                return true;
            }
        }
        return false;
    }
}
