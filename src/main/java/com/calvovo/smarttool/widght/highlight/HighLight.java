/*
 * Builds and shows a full-screen overlay that highlights chosen views of an activity, each as a
 * rectangle, circle, oval, round rectangle or round-rectangle bounding box around a group of
 * views. The nested Builder collects regions in order, and its tip, padding and click calls apply
 * to the most recently added region. show() must run after the views have been measured. It
 * measures each region's rect relative to the content view, grows it by the region's padding and
 * copies it into the region's tips. It then attaches a HighLightLayout to the activity's content
 * view. dismiss() detaches that layout and notifies the optional listener.
 */
package com.calvovo.smarttool.widght.highlight;

import android.app.Activity;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calvovo.smarttool.widght.highlight.region.CircleRegion;
import com.calvovo.smarttool.widght.highlight.region.OvalRegion;
import com.calvovo.smarttool.widght.highlight.region.RectRegion;
import com.calvovo.smarttool.widght.highlight.region.RoundRectRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HighLight {
    /**
     * Regions in the order they were added; build() passes the Builder's own list by reference,
     * and show() hands the same list to the layout.
     */
    private List<RectRegion> regions = new ArrayList<>();
    /**
     * When true, show() gives the layout a confirm-button listener that calls dismiss().
     */
    private boolean clickToDismiss;
    /**
     * When true, show() makes a click anywhere on the layout call dismiss().
     */
    private boolean cancelOutside;
    /**
     * Overlay created by each show() call and set back to null by dismiss(); while it is null,
     * dismiss() does nothing.
     */
    private HighLightLayout layout;
    /**
     * Set only at the very end of show() and cleared by dismiss(), so an early return from show()
     * leaves it false.
     */
    private boolean showing = false;
    /**
     * Optional caption; show() passes it to the layout only when it is non-empty.
     */
    private String tipText;
    private float tipTextSize;
    private DismissListener dismissListener;

    /**
     * Collects regions and options. currentRegion is the target of every per-region call, so an
     * add method must come first, or setClickListener, the tip methods and setPadding throw.
     */
    public static class Builder {
        private List<RectRegion> regions = new ArrayList<>();
        /**
         * Last region added; it is replaced on each add call and never cleared.
         */
        private RectRegion currentRegion;
        /**
         * Set by the single-view add methods only; addViewGroup leaves the previous value in
         * place.
         */
        private View currentView;
        private boolean clickToDismiss;
        private boolean cancelOutside = false;
        private String tipText;
        private float tipTextSize;

        public Builder addRect(View view) {
            if (view == null) {
                throw new RuntimeException("Can not add null!!!");
            }
            currentView = view;
            // The region keeps only the view; its rect stays null until show() measures it.
            currentRegion = new RectRegion(currentView);
            regions.add(currentRegion);
            return this;
        }

        public Builder addCircle(View view) {
            if (view == null) {
                throw new RuntimeException("Can not add null!!!");
            }
            currentView = view;
            currentRegion = new CircleRegion(currentView);
            regions.add(currentRegion);
            return this;
        }

        /**
         * A nonzero radius is kept as given; a radius of 0 behaves like addCircle, because show()
         * then derives a radius from the measured width.
         */
        public Builder addCircleWithRadius(View view, float radius) {
            if (view == null) {
                throw new RuntimeException("Can not add null!!!");
            }
            currentView = view;
            currentRegion = new CircleRegion(currentView, radius);
            regions.add(currentRegion);
            return this;
        }

        public Builder addOval(View view) {
            if (view == null) {
                throw new RuntimeException("Can not add null!!!");
            }
            currentView = view;
            currentRegion = new OvalRegion(currentView);
            regions.add(currentRegion);
            return this;
        }

        public Builder addRoundRect(View view) {
            if (view == null) {
                throw new RuntimeException("Can not add null!!!");
            }
            currentView = view;
            currentRegion = new RoundRectRegion(currentView);
            regions.add(currentRegion);
            return this;
        }

        /**
         * Makes one round rectangle enclosing all the given views; the region's view stays null,
         * which is how show() tells a group region apart.
         */
        public Builder addViewGroup(View... views) {
            if (views == null || views.length == 0) {
                throw new RuntimeException("Can not add null!!!");
            }
            currentRegion = new RoundRectRegion((View) null);
            // Arrays.asList gives a fixed-size list backed by the varargs array.
            currentRegion.setViews(Arrays.asList(views));
            regions.add(currentRegion);
            return this;
        }

        public Builder setClickListener(View.OnClickListener listener) {
            if (currentRegion == null) {
                throw new RuntimeException("please add highLight view first !!!");
            }
            currentRegion.setClickListener(listener);
            return this;
        }

        /**
         * The four add*Tip methods differ only in the Direction they pass; each call appends
         * another tip to the current region.
         */
        public Builder addLeftTip(@DrawableRes int tipView, Alignment align) {
            if (currentRegion == null) {
                throw new RuntimeException("please add highLight view first !!!");
            }
            // The tip receives the region's rect as it is now, which is still null for view-based
            // regions; show() later replaces it with the measured rect.
            HighLightTip tip = new HighLightTip(currentRegion.getRect(), tipView, Direction.LEFT, align);
            currentRegion.getTips().add(tip);
            return this;
        }

        public Builder addRightTip(@DrawableRes int tipView, Alignment align) {
            if (currentRegion == null) {
                throw new RuntimeException("please add highLight view first !!!");
            }
            HighLightTip tip = new HighLightTip(currentRegion.getRect(), tipView, Direction.RIGHT, align);
            currentRegion.getTips().add(tip);
            return this;
        }

        public Builder addTopTip(@DrawableRes int tipView, Alignment align) {
            if (currentRegion == null) {
                throw new RuntimeException("please add highLight view first !!!");
            }
            HighLightTip tip = new HighLightTip(currentRegion.getRect(), tipView, Direction.TOP, align);
            currentRegion.getTips().add(tip);
            return this;
        }

        public Builder addBottomTip(@DrawableRes int tipView, Alignment align) {
            if (currentRegion == null) {
                throw new RuntimeException("please add highLight view first !!!");
            }
            HighLightTip tip = new HighLightTip(currentRegion.getRect(), tipView, Direction.BOTTOM, align);
            currentRegion.getTips().add(tip);
            return this;
        }

        /**
         * Padding is stored in left, top, right, bottom order. expandRect subtracts left/top and
         * adds right/bottom, so positive values enlarge the highlight and negative ones shrink it.
         */
        public Builder setPadding(float l, float t, float r, float b) {
            if (currentRegion == null) {
                throw new RuntimeException("please add highLight view first !!!");
            }
            currentRegion.padding[0] = l;
            currentRegion.padding[1] = t;
            currentRegion.padding[2] = r;
            currentRegion.padding[3] = b;
            return this;
        }

        public Builder enableClickToDismiss() {
            clickToDismiss = true;
            return this;
        }

        public Builder setTip(String tip, float textSize) {
            this.tipText = tip;
            this.tipTextSize = textSize;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /**
         * Each HighLight shares this builder's region list, so regions added after one build()
         * also appear in HighLights built earlier from the same builder.
         */
        public HighLight build() {
            HighLight highLight = new HighLight();
            highLight.setRegions(regions);
            highLight.clickToDismiss = this.clickToDismiss;
            highLight.cancelOutside = this.cancelOutside;
            highLight.tipText = this.tipText;
            highLight.tipTextSize = this.tipTextSize;
            return highLight;
        }
    }

    public List<RectRegion> getRegions() {
        return regions;
    }

    public void setRegions(List<RectRegion> regions) {
        this.regions = regions;
    }

    /**
     * Measures every region, then builds and attaches a new overlay each time it is called.
     */
    public void show(Activity activity) {
        for (RectRegion region : getRegions()) {
            // Group region: no single view, but at least one view to enclose. Every other region
            // is measured from its own view in the else branch.
            if (region.view == null && region.getViews().size() > 0) {
                float left = 0, top = 0, right = 0, bottom = 0;
                // Computes the bounding box of all views. For example, rects (10,20,50,60) and
                // (40,5,90,30) give (10,5,90,60).
                for (int i = 0; i < region.getViews().size(); i++) {
                    RectF rectF = ViewRectUtils.getViewRect(activity, region.getViews().get(i));
                    if (i == 0) {
                        left = rectF.left;
                        top = rectF.top;
                        right = rectF.right;
                        bottom = rectF.bottom;
                    }

                    // The negated comparisons keep the smaller left/top and the larger
                    // right/bottom; on the first view they reassign the values just copied.
                    if (!(left < rectF.left)) {
                        left = rectF.left;
                    }
                    if (!(top < rectF.top)) {
                        top = rectF.top;
                    }
                    if (!(right > rectF.right)) {
                        right = rectF.right;
                    }
                    if (!(bottom > rectF.bottom)) {
                        bottom = rectF.bottom;
                    }
                }
                RectF rvRectF = new RectF(left, top, right, bottom);
                rvRectF = expandRect(rvRectF, region);
                region.setRect(rvRectF);
                // Every tip of the region ends up holding the same RectF instance as the region
                // itself.
                for (HighLightTip tip : region.getTips()) {
                    tip.setRect(rvRectF);
                }
            } else {
                RectF rectF = ViewRectUtils.getViewRect(activity, region.view);
                // A view that cannot be measured ends show() at once: later regions are skipped,
                // no overlay is attached and showing stays false.
                if (rectF == null) {
                    return;
                }

                rectF = expandRect(rectF, region);
                region.setRect(rectF);
                for (HighLightTip tip : region.getTips()) {
                    tip.setRect(rectF);
                }

                if (region instanceof CircleRegion) {
                    CircleRegion circleRegion = (CircleRegion) region;
                    // The radius is derived from the padded width. For example, a padded width of
                    // 100 gives a radius of 70.
                    if (circleRegion.getRadius() == 0) {
                        //自动扩展
                        circleRegion.setRadius((rectF.right - rectF.left) / 2 + 20);
                    }
                }
            }
        }

        layout = new HighLightLayout(activity);
        layout.setRegions(getRegions());
        if (clickToDismiss) {
            layout.setConfirmButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(tipText)) {
            layout.setTips(tipText, tipTextSize);
        }

        // setCancelOutside(true) is passed to the layout before its click listener is set, and
        // that click listener dismisses the overlay.
        if (cancelOutside) {
            layout.setCancelOutside(true);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        //添加布局
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ViewRectUtils measures rects against the top edge of this same container, and the
        // overlay fills it, so the rects line up with the overlay.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);

        if (layout.getParent() == null) {
            viewGroup.addView(layout, vl);
        }

        showing = true;
    }

    /**
     * Grows the rect outward by the region's padding without changing the input. For example,
     * (10,10,50,50) with padding 5 on every side becomes (5,5,55,55).
     */
    private RectF expandRect(RectF rectF, RectRegion region) {
        //扩展
        rectF = new RectF(rectF.left - region.padding[0], rectF.top - region.padding[1]
                , rectF.right + region.padding[2], rectF.bottom + region.padding[3]);
        return rectF;
    }

    /**
     * Does nothing unless an attached layout exists, so a second call, or a call before show(),
     * neither throws nor notifies again.
     */
    public void dismiss() {
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
                layout.removeAllViews();
                layout = null;
                showing = false;
                // The listener runs only after the layout has been removed and the state reset.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
