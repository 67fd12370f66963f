/*
 * Lays out up to four children in a 2x2 grid, can animate one cell until it fills the whole view
 * and back, and can drag a snapshot of a cell to report which cell it was dropped on. Children are
 * either the first four XML children, bound during measure, or views that a QuadrantAdapter
 * inflates and caches; getItemViews returns whichever list applies. zoomIn and zoomOut run a
 * ValueAnimator that lays out the enlarged view directly on each frame. For ANIMATION_DURATION ms
 * after an animation starts, lastAnimationTime makes onMeasure and onLayout keep every child's
 * current bounds, so a layout pass cannot snap the animating view back. startDrag adds an
 * ImageView copy of a cell, and dispatchTouchEvent then moves it and ends the drag on up or
 * cancel.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 四象限布局，支持放大单个象限及拖动
 */
public class QuadrantView extends ViewGroup {

    /**
     * Milliseconds. This is the animation length and also the window after each animation start in
     * which measure and layout keep bounds and new zoom calls are ignored.
     */
    public static final int ANIMATION_DURATION = 500;
    private View topLeftView;
    private View topRightView;
    private View bottomRightView;
    private View bottomLeftView;
    /**
     * Non-null means zoomed. Set when zoomIn starts and cleared only when the zoomOut animation
     * ends, so isZoomed stays true while the view shrinks.
     */
    private View bigView;
    private QuadrantAdapter adapter;
    // 拖动处理
    private int dragStartPosition;
    private OnDragListener dragListener;
    private ImageView dragImage;
    /**
     * Last touch position in this view's coordinates while dragging. 0 on both axes marks that no
     * earlier event has been recorded.
     */
    private float touchX;
    private float touchY;
    private long lastAnimationTime = 0;
    /**
     * Slot index 0 to 3 of the enlarged cell, or -1 when none is enlarged.
     */
    private int bigPosition = -1;
    /**
     * Gap between the two columns. With width 1000 and margin 20, each cell is 490 wide and the
     * right column starts at 510.
     */
    private int horizontalMargin = 0;
    private boolean dragging = false;

    public QuadrantView(@NonNull Context context) {
        this(context, null);
    }

    public QuadrantView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuadrantView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 有未绑定的子View时进行绑定
        if (adapter == null && (topLeftView == null || topRightView == null ||
                bottomLeftView == null || bottomRightView == null)) {
            bindChildren();
        }

        if (System.currentTimeMillis() - lastAnimationTime <= ANIMATION_DURATION) {
            // 动画中，按子View当前的测量尺寸重新测量
            List<View> itemViews = getItemViews();
            for (int i = 0; i < itemViews.size(); i++) {
                View itemView = itemViews.get(i);
                if (itemView == null) continue;
                // Reuses each child's current measured size as an exact spec. remeasureView keeps
                // that size equal to the frame's bounds during an animation.
                itemView.measure(MeasureSpec.makeMeasureSpec(itemView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        } else {
            // For example, 1000x800 with margin 20 gives cells of 490x400.
            int childWidthSpec = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) - horizontalMargin) / 2, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) / 2, MeasureSpec.EXACTLY);
            if (isZoomed()) {
                List<View> itemViews = getItemViews();
                for (int i = 0; i < itemViews.size(); i++) {
                    // Index i matches the slot number here, because both the adapter cache and the
                    // fallback list are in top-left, top-right, bottom-left, bottom-right order.
                    if (i == bigPosition) {
                        bigView.measure(widthMeasureSpec, heightMeasureSpec);
                    } else if (itemViews.get(i) != null) {
                        itemViews.get(i).measure(childWidthSpec, childHeightSpec);
                    }
                }
            } else {
                measureChildren(childWidthSpec, childHeightSpec);
            }
            if (dragImage != null) {
                dragImage.measure(dragImage.getMeasuredWidth(), dragImage.getMeasuredHeight());
            }
        }

    }


    /**
     * 根据顶点位置强制再布局
     *
     * @param itemView 子View
     */
    private void relayoutView(View itemView) {
        // Re-applies the view's current bounds, so a layout pass leaves an animated or enlarged
        // view where it is.
        if (itemView == null) return;
        itemView.layout(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (System.currentTimeMillis() - lastAnimationTime <= ANIMATION_DURATION) {
            // 动画中，显示不变，对所有子View进行强制布局
            List<View> itemViews = getItemViews();
            for (int i = 0; i < itemViews.size(); i++) {
                View itemView = itemViews.get(i);
                relayoutView(itemView);

            }
        } else {
            if (isZoomed()) {
                List<View> itemViews = getItemViews();
                for (View itemView : itemViews) {
                    if (itemView == bigView) {
                        // 显示放大的View
                        itemView.layout(0, 0, width, height);
                    } else {
                        relayoutView(itemView);
                    }
                }
            } else {
                if (topLeftView != null) {
                    topLeftView.layout(0, 0, topLeftView.getMeasuredWidth(), topLeftView.getMeasuredHeight());
                }
                if (topRightView != null) {
                    // (1000 + 20) / 2 = 510, and 510 + 490 ends exactly at the right edge.
                    int left = (width + horizontalMargin) / 2;
                    topRightView.layout(left, 0, left + topRightView.getMeasuredWidth(), topRightView.getMeasuredHeight());
                }
                if (bottomLeftView != null) {
                    int top = height / 2;
                    bottomLeftView.layout(0, top, bottomLeftView.getMeasuredWidth(), top + bottomLeftView.getMeasuredHeight());
                }
                if (bottomRightView != null) {
                    int top = height / 2;
                    int left = (width + horizontalMargin) / 2;
                    bottomRightView.layout(left, top, left + bottomRightView.getMeasuredWidth(), top + bottomRightView.getMeasuredHeight());

                }
            }
            // setX and setY move the drag image by translation, so keeping its layout bounds
            // leaves it where the finger put it.
            if (dragImage != null) {
                // 如果有拖动的View，重新布局
                dragImage.layout(dragImage.getLeft(), dragImage.getTop(), dragImage.getRight(), dragImage.getBottom());
            }
        }
    }

    /**
     * 绑定子View
     */
    private void bindChildren() {
        // Slots left without a child stay null.
        if (adapter == null) {
            topLeftView = getChildAt(0);
            topRightView = getChildAt(1);
            bottomLeftView = getChildAt(2);
            bottomRightView = getChildAt(3);
        } else {
            // Each call removes all children and inflates at most four new views. Every inflated
            // view is appended to the adapter's cache, which is cleared first.
            removeAllViews();
            adapter.getCachedViews().clear();
            topLeftView = topRightView = bottomLeftView = bottomRightView = null;
            // Data beyond the fourth item is never shown.
            for (int i = 0; i < adapter.getData().size() && i < 4; i++) {
                View itemView = adapter.createItemView(i, this);
                switch (i) {
                    case 0:
                        topLeftView = itemView;
                        break;
                    case 1:
                        topRightView = itemView;
                        break;
                    case 2:
                        bottomLeftView = itemView;
                        break;
                    case 3:
                        bottomRightView = itemView;
                        break;
                    default:
                        break;
                }
                addView(itemView);
            }
        }

    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    /**
     * Reads the adapter cache by index. Returns null when there is no adapter, and an index past
     * the cache throws.
     */
    public View getItemView(int position) {
        if (adapter != null) {
            return (View) adapter.getCachedViews().get(position);
        }
        return null;
    }

    /**
     * With an adapter, this returns the adapter's own cache list, so changes to it change the
     * cache. Without one, it returns a new four-slot list that may contain nulls.
     */
    public List<View> getItemViews() {
        List<View> itemViews;
        if (adapter != null) {
            itemViews = adapter.getCachedViews();
        } else {
            itemViews = new ArrayList<>();
            itemViews.add(topLeftView);
            itemViews.add(topRightView);
            itemViews.add(bottomLeftView);
            itemViews.add(bottomRightView);
        }
        return itemViews;
    }

    public QuadrantAdapter getAdapter() {
        return adapter;
    }


    public void zoomIn(final int position) {
        zoomIn(position, null, null);
    }

    public void zoomIn(final int position, Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener) {
        // Runs before the guard, so the layer type is reset even when the call returns early.
        setLayerType(View.LAYER_TYPE_NONE, null);
        if (isZoomed() || System.currentTimeMillis() - lastAnimationTime < ANIMATION_DURATION) {
            // 有放大的item或动画中，返回
            return;
        }
        // Slots 0 to 3 map to the bound cells, and any other position falls back to the child at
        // that index. The slot must hold a view.
        final View view = getSlotView(position);
        int endWidth = view.getRight();
        int endHeight = view.getBottom();
        int startWidth = view.getLeft();
        int startHeight = view.getTop();

        // The value runs from 1 to 2. computeAnimatedSize turns 1 into the cell size and 2 into
        // the full size.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 2.0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The cell width here is width / 2 - margin / 2, for example 500 - 10 = 490 for
                // width 1000 and margin 20.
                int width = computeAnimatedSize(value, getWidth(), getWidth() / 2 - horizontalMargin / 2);
                int height = computeAnimatedSize(value, getHeight(), getHeight() / 2);
                // Each case keeps the cell's outer corner fixed. Slot 1 grows from the top-right
                // corner, slot 2 from the bottom-left, and slot 3 from the bottom-right.
                switch (position) {
                    case 0:
                        view.layout(0, 0, width, height);
                        break;
                    case 1:
                        view.layout(getWidth() - width, 0, getWidth(), height);
                        break;
                    case 2:
                        view.layout(0, getHeight() - height, width, getHeight());
                        break;
                    case 3:
                        view.layout(getWidth() - width, getHeight() - height, getWidth(), getHeight());
                        break;
                }
                // Keeps the measured size equal to this frame's bounds, because onMeasure reuses
                // that size during the animation window.
                remeasureView(view);
            }
        });
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
        // Moves the cell to the end of the child order so it draws over the others. The layout
        // this requests runs after lastAnimationTime is set, so it keeps the animated bounds.
        bringChildToFront(view);
        this.bigView = view;
        this.bigPosition = position;
        lastAnimationTime = System.currentTimeMillis();
    }

    private int computeAnimatedSize(float animatedRatio, int fullSize, int quadrantSize) {
        // Linear in the ratio. For full 1000 and cell 490: ratio 1 gives 510 - 20 = 490, ratio 1.5
        // gives 765 - 20 = 745, and ratio 2 gives 1020 - 20 = 1000.
        return (int) ((fullSize - quadrantSize) * animatedRatio + (2 * quadrantSize - fullSize));
    }

    public View getCachedView(int position) {
        // Needs an adapter, and the position must already be in its cache.
        return getAdapter().getCachedView(position);
    }

    public void zoomOut() {
        zoomOut(null, null);
    }

    public void zoomOut(Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener) {
        setLayerType(View.LAYER_TYPE_NONE, null);
        if (!isZoomed() || System.currentTimeMillis() - lastAnimationTime < ANIMATION_DURATION) {
            // 没有放大的item或动画中，返回
            return;
        }
        final View view = this.bigView;
        int endWidth = view.getRight();
        int endHeight = view.getBottom();
        int startWidth = view.getLeft();
        int startHeight = view.getTop();

        // Runs backward from full size to cell size, anchored at the corner of bigPosition.
        ValueAnimator animator = ValueAnimator.ofFloat(2.0f, 1.0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int width = computeAnimatedSize(value, getWidth(), getWidth() / 2 - horizontalMargin / 2);
                int height = computeAnimatedSize(value, getHeight(), getHeight() / 2);
                switch (bigPosition) {
                    case 0:
                        view.layout(0, 0, width, height);
                        break;
                    case 1:
                        view.layout(getWidth() - width, 0, getWidth(), height);
                        break;
                    case 2:
                        view.layout(0, getHeight() - height, width, getHeight());
                        break;
                    case 3:
                        view.layout(getWidth() - width, getHeight() - height, getWidth(), getHeight());
                        break;
                }
                remeasureView(view);
            }

        });
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        // The zoomed state is cleared only at the end of the animation. Once the timing window has
        // also passed, the next layout pass puts every cell back into the grid.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bigView = null;
                bigPosition = -1;
            }
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
        lastAnimationTime = System.currentTimeMillis();
    }

    public int getBigPosition() {
        return bigPosition;
    }

    private void remeasureView(View v) {
        v.measure(MeasureSpec.makeMeasureSpec(v.getRight() - v.getLeft(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(v.getBottom() - v.getTop(), MeasureSpec.EXACTLY));
    }

    /**
     * 按比例换算尺寸
     */
    private int computeSize(float animatedValue, float startSize, float fraction, float endSize) {
        return (int) ((animatedValue - startSize) * (1.0f - fraction) / endSize);
    }

    /**
     * A zoom-out still in progress reports true.
     */
    public boolean isZoomed() {
        return bigView != null;
    }

    private View getSlotView(int position) {
        View view;
        switch (position) {
            case 0:
                view = topLeftView;
                break;
            case 1:
                view = topRightView;
                break;
            case 2:
                view = bottomLeftView;
                break;
            case 3:
                view = bottomRightView;
                break;
            default:
                view = getChildAt(position);
                break;
        }
        return view;
    }


    public void setAdapter(QuadrantAdapter adapter) {
        this.adapter = adapter;
        bindChildren();
        invalidate();
    }

    /**
     * Snapshots the cell through its drawing cache onto a white ImageView, places the image at the
     * cell's position relative to this group, and adds it as the last child so it draws on top.
     * Clearing touchX and touchY makes the first MOVE only record a position.
     */
    public void startDrag(View itemView, OnDragListener dragListener) {
        if (itemView != null) {
            touchX = 0;
            touchY = 0;
            getParent().requestDisallowInterceptTouchEvent(true);
            dragging = true;
            dragImage = new ImageView(getContext());
            dragImage.setLayoutParams(new LayoutParams(itemView.getWidth(), itemView.getHeight()));
            itemView.setDrawingCacheEnabled(true);
            itemView.buildDrawingCache();
            dragImage.setImageBitmap(itemView.getDrawingCache());
            dragImage.setBackgroundColor(Color.WHITE);

            int parentLoc[] = new int[2];
            int itemLoc[] = new int[2];
            itemView.getLocationOnScreen(itemLoc);
            getLocationOnScreen(parentLoc);
            int left = itemLoc[0] - parentLoc[0];
            // For example, a cell at screen position (540, 300) in a group at (0, 200) gives left
            // 540 and top 100.
            int top = itemLoc[1] - parentLoc[1];

            dragImage.layout(left, top, left + itemView.getWidth(), top + itemView.getHeight());
            if (dragListener != null) {
                this.dragListener = dragListener;
                // The start cell is found from the image's top-left corner, and only when a
                // listener is given.
                dragStartPosition = findPosition(left, top);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dragImage.setElevation(3);
            }
            addView(dragImage);
        }
    }

    /**
     * Returns the first cell whose bounds plus translation contain the point. Edges are inclusive,
     * so a point on a shared border goes to the lower index. A point outside every cell gives 0.
     */
    private int findPosition(float x, float y) {
        List<View> itemViews = getItemViews();
        for (int i = 0; i < itemViews.size(); i++) {
            if (hitTest(itemViews.get(i), x, y)) {
                return i;
            }
        }
        return 0;
    }

    private boolean hitTest(View v, float x, float y) {
        float tx = ViewCompat.getTranslationX(v);
        float ty = ViewCompat.getTranslationY(v);
        final int left = v.getLeft();
        final int right = v.getRight();
        final int top = v.getTop();
        final int bottom = v.getBottom();

        return !(x < left + tx || x > right + tx || y < top + ty || y > bottom + ty);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While dragging, every event is consumed here and none reaches the children.
        if (dragging) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Moves the image by the change since the previous event: from (100, 100) to
                    // (130, 90) shifts it 30 right and 10 up. A previous coordinate of exactly 0
                    // on either axis is treated as no previous event.
                    if (touchX != 0 && touchY != 0) {
                        dragImage.setX(event.getX() - touchX + dragImage.getX());
                        dragImage.setY(event.getY() - touchY + dragImage.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragListener != null) {
                        // The drop cell comes from the finger position, not from the image's
                        // corner.
                        int endPosition = findPosition(event.getX(), event.getY());
                        dragListener.onDragEnd(dragStartPosition, endPosition);
                    }
                    removeView(dragImage);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    dragImage = null;
                    dragging = false;
                    touchX = 0;
                    touchY = 0;
                    dragStartPosition = 0;
                    dragListener = null;
                    break;
            }
            // After UP or CANCEL, these overwrite the reset above. startDrag clears them again.
            touchX = event.getX();
            touchY = event.getY();
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }

    }

    public interface OnDragListener {
        /**
         * 拖动结束
         *
         * @param startPosition 拖动的起始位置
         * @param endPosition   拖动的终止位置
         */
        void onDragEnd(int startPosition, int endPosition);

    }

    /**
     * Holds the data list and the views it inflated. Cache order is creation order, which
     * bindChildren makes 0 to 3 after clearing the cache.
     */
    public abstract static class QuadrantAdapter<T> {
        private List<T> data;
        private ArrayList<View> cachedViews = new ArrayList<>();

        public QuadrantAdapter(List<T> data) {
            this.data = data;
        }

        public View createItemView(int position, ViewGroup parent) {
            // Inflated without attaching, so the caller adds the view. Each call appends to the
            // cache, so the cache grows unless it is cleared first.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            bindView(itemView, position, getData().get(position));
            cachedViews.add(itemView);
            return itemView;

        }

        public List<T> getData() {
            return data;
        }

        public void setData(List<T> data) {
            this.data = data;
        }

        protected <V extends View> V findView(View parent, int id) {
            return parent.findViewById(id);
        }

        /**
         * Rebinds the cached view at this index with the current data at the same index. Both
         * lists must have that index.
         */
        public void refreshItem(int position) {
            bindView(cachedViews.get(position), position, data.get(position));
        }

        /**
         * Walks the cache, so data past the cached views is not touched, and data shorter than the
         * cache throws.
         */
        public void refreshAll() {
            for (int i = 0; i < cachedViews.size(); i++) {
                refreshItem(i);
            }
        }

        public abstract int getLayoutId();

        public abstract void bindView(View convertView, int position, final T data);

        public ArrayList<View> getCachedViews() {
            return cachedViews;
        }

        public View getCachedView(int position) {
            return cachedViews.get(position);
        }
    }
}
