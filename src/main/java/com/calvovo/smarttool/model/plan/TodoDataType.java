/*
 * Names three kinds of dated entries, each tied to a one-letter code. Parcels carry the constant's
 * position rather than that code, so reordering the constants changes what an already written
 * parcel reads back as.
 */
package com.calvovo.smarttool.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

public enum TodoDataType implements Parcelable {
    TYPE_TODO("t"), // 待办
    TYPE_PLAN("p"), // 计划
    TYPE_SPECIAL("s"); // 特殊日
    /**
     * One-letter code fixed per constant; the parcel methods here do not use it.
     */
    private String value;
    TodoDataType(String value) {
        this.value = value;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the constant back by its index
        dest.writeInt(ordinal());
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<TodoDataType> CREATOR = new Creator<TodoDataType>() {
        @Override
        public TodoDataType createFromParcel(Parcel in) {
            return TodoDataType.values()[in.readInt()];
        }

        @Override
        public TodoDataType[] newArray(int size) {
            return new TodoDataType[size];
        }
    };
}
