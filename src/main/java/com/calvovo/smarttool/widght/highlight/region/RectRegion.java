/*
 * Base highlight region: either one view or a list of group views, the rect measured for them by
 * HighLight.show(), padding, tips and an optional click listener. Subclasses add a shape, and the
 * CREATOR fields rebuild each type from a Parcel. Only the rect is parcelled; views, padding, tips
 * and listener are not written.
 */
package com.calvovo.smarttool.widght.highlight.region;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.calvovo.smarttool.widght.highlight.HighLightTip;

import java.util.ArrayList;
import java.util.List;

public class RectRegion implements Parcelable {

    public static final int ORIENTATION_HORIZONTAL = 1010;
    public static final int ORIENTATION_VERTICAL = 1011;
    public static final Creator<RectRegion> CREATOR = new Creator<RectRegion>() {
        @Override
        public RectRegion createFromParcel(Parcel source) {
            return new RectRegion(source);
        }

        @Override
        public RectRegion[] newArray(int size) {
            return new RectRegion[size];
        }
    };
    /**
     * Null for group regions built by addViewGroup; show() relies on that to choose the
     * bounding-box path.
     */
    public View view;
    /**
     * Starts empty, so a region built from one view never takes the group path in show().
     */
    public List<View> groupViews = new ArrayList<>();
    /**
     * Null until show() measures the region, unless a RectF constructor supplied it.
     */
    public RectF rect;
    /**
     * Padding in left, top, right, bottom order, as written by Builder.setPadding and read by
     * HighLight.expandRect.
     */
    public float[] padding = new float[]{0, 0, 0, 0};
    /**
     * Tips hold references to this region's rect once show() has run.
     */
    public List<HighLightTip> tips = new ArrayList<>();
    public View.OnClickListener clickListener;

    /**
     * Package-private so subclasses can read the parent's rect first, matching writeToParcel.
     */
    RectRegion(Parcel in) {
        this.rect = in.readParcelable(RectF.class.getClassLoader());
    }

    public RectRegion(RectF rect) {
        this.rect = rect;
    }

    public RectRegion(View view) {
        this.view = view;
    }

    public List<HighLightTip> getTips() {
        return tips;
    }

    public void setTips(List<HighLightTip> tips) {
        this.tips = tips;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<View> getViews() {
        return groupViews;
    }

    public void setViews(List<View> views) {
        this.groupViews = views;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only state written; subclasses must call this first so that their fields follow it
        // in the Parcel.
        dest.writeParcelable(this.rect, flags);
    }

    public @interface Orientation {
    }
}
