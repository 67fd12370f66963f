/*
 * Circular highlight region, a RectRegion with a radius. HighLight.show() sets the radius from the
 * measured width when it is 0. Parcelling writes the parent's data, then radius, then rect, and
 * the private constructor reads them back in the same order.
 */
package com.calvovo.smarttool.widght.highlight.region;

import android.graphics.RectF;
import android.os.Parcel;
import android.view.View;

public class CircleRegion extends RectRegion {
    public static final Creator<CircleRegion> CREATOR = new Creator<CircleRegion>() {
        @Override
        public CircleRegion createFromParcel(Parcel source) {
            return new CircleRegion(source);
        }

        @Override
        public CircleRegion[] newArray(int size) {
            return new CircleRegion[size];
        }
    };
    /**
     * Stays 0 when it is not given to a constructor, which makes show() derive it.
     */
    public float radius;

    public CircleRegion(View view, float radius) {
        super(view);
        this.radius = radius;
    }

    public CircleRegion(View view) {
        super(view);
    }

    public CircleRegion(RectF rect, float radius) {
        super(rect);
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.radius);
        dest.writeParcelable(this.rect, flags);
    }

    /**
     * super(in) has already read the rect written by RectRegion; the second read consumes the rect
     * written after radius.
     */
    private CircleRegion(Parcel in) {
        super(in);
        this.radius = in.readFloat();
        this.rect = in.readParcelable(RectF.class.getClassLoader());
    }
}
