/*
 * Names four kinds of adapter rows, each with an int tag. A parcel stores the tag, and CREATOR
 * reads it back as an index into values().
 */
package com.calvovo.smarttool.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

public enum AdapterItemType implements Parcelable {
    SINGLE(0), HEAD(1), BODY(2), FOOT(3);
    int tag;

    AdapterItemType(int i) {
        this.tag = i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag);
    }
    public static final Creator<AdapterItemType> CREATOR = new Creator<AdapterItemType>() {
        @Override
        public AdapterItemType createFromParcel(Parcel in) {
            // Reading back works because the tags 0 to 3 equal the declaration order; a constant
            // whose tag differs from its position would come back as another constant or fail.
            return AdapterItemType.values()[in.readInt()];
        }

        @Override
        public AdapterItemType[] newArray(int size) {
            return new AdapterItemType[size];
        }
    };
    public int getTag() {
        return tag;
    }
}
