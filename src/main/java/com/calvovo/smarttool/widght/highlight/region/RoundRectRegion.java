/*
 * Rounded-rectangle highlight region; both corner radii default to 15. Builder.addRoundRect and
 * addViewGroup create it, the latter with a null view. Parcelling writes the parent's rect, then
 * the x and y radii, then the rect again, and the private constructor reads them in that exact
 * order.
 */
package com.calvovo.smarttool.widght.highlight.region;

import android.graphics.RectF;
import android.os.Parcel;
import android.view.View;

public class RoundRectRegion extends RectRegion {
    public static final Creator<RoundRectRegion> CREATOR = new Creator<RoundRectRegion>() {
        @Override
        public RoundRectRegion createFromParcel(Parcel source) {
            return new RoundRectRegion(source);
        }

        @Override
        public RoundRectRegion[] newArray(int size) {
            return new RoundRectRegion[size];
        }
    };
    /**
     * Corner radii in the same units as the rect; they stay at 15 unless the RectF constructor or
     * a setter changes them.
     */
    public float cornerRadiusX = 15F;
    public float cornerRadiusY = 15F;

    public RoundRectRegion(View view) {
        super(view);
    }

    public RoundRectRegion(RectF rect, float radiusX, float radiusY) {
        super(rect);
        this.cornerRadiusX = radiusX;
        this.cornerRadiusY = radiusY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of super's data, the x radius, the y radius and the rect must match the
        // reads in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.cornerRadiusX);
        dest.writeFloat(this.cornerRadiusY);
        dest.writeParcelable(this.rect, flags);
    }

    /**
     * super(in) reads the first rect; the x radius must be read before the y radius to mirror
     * writeToParcel.
     */
    private RoundRectRegion(Parcel in) {
        super(in);
        this.cornerRadiusX = in.readFloat();
        this.cornerRadiusY = in.readFloat();
        this.rect = in.readParcelable(RectF.class.getClassLoader());
    }

    public float getCornerRadiusX() {
        return cornerRadiusX;
    }

    public void setCornerRadiusX(float cornerRadiusX) {
        this.cornerRadiusX = cornerRadiusX;
    }

    public float getCornerRadiusY() {
        return cornerRadiusY;
    }

    public void setCornerRadiusY(float cornerRadiusY) {
        this.cornerRadiusY = cornerRadiusY;
    }
}
