/*
 * Oval highlight region whose bounds are the region rect; it adds no fields to RectRegion.
 * Parcelling writes the parent's rect and then the rect again, and the private constructor reads
 * both in that order.
 */
package com.calvovo.smarttool.widght.highlight.region;

import android.graphics.RectF;
import android.os.Parcel;
import android.view.View;

public class OvalRegion extends RectRegion {
    public static final Creator<OvalRegion> CREATOR = new Creator<OvalRegion>() {
        @Override
        public OvalRegion createFromParcel(Parcel source) {
            return new OvalRegion(source);
        }

        @Override
        public OvalRegion[] newArray(int size) {
            return new OvalRegion[size];
        }
    };

    public OvalRegion(View view) {
        super(view);
    }

    public OvalRegion(RectF rect) {
        super(rect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A second copy of rect follows the one super wrote; the Parcel constructor reads both, in
        // that order.
        dest.writeParcelable(this.rect, flags);
    }

    private OvalRegion(Parcel in) {
        super(in);
        this.rect = in.readParcelable(RectF.class.getClassLoader());
    }
}
