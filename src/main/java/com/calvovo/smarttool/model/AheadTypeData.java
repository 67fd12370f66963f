/*
 * Holds a reminder lead setting as a type code plus a long time value. It can be carried between
 * components either through an Android Parcel or through Java serialization.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 提前类型
 */
public class AheadTypeData implements Parcelable,Serializable {

    public AheadTypeData() {
    }

    /**
     * Sets both fields directly, whereas the no-argument constructor leaves aheadtype null and
     * aheadtime 0.
     */
    public AheadTypeData(String aheadtype, long aheadtime) {
        this.aheadtype = aheadtype;
        this.aheadtime = aheadtime;
    }

    /**
     * 准点
     */
    public final static String AHEADTYPE_ONTIME = "0";
    /**
     * 自定义
     */
    public final static String AHEADTYPE_CUSTOM = "-1";
    /**
     * 不提醒
     */
    public final static String AHEADTYPE_NONE = "n";

    /**
     * Expected to hold one of the three codes above, but the setter and the constructors accept
     * any string, including null.
     */
    private String aheadtype;

    private long aheadtime;

    /**
     * Reads the string before the long, the same order writeToParcel writes them; swapping either
     * side would restore wrong values.
     */
    protected AheadTypeData(Parcel in) {
        aheadtype = in.readString();
        aheadtime = in.readLong();
    }

    public static final Creator<AheadTypeData> CREATOR = new Creator<AheadTypeData>() {
        @Override
        public AheadTypeData createFromParcel(Parcel in) {
            return new AheadTypeData(in);
        }

        @Override
        public AheadTypeData[] newArray(int size) {
            return new AheadTypeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aheadtype);
        dest.writeLong(aheadtime);
    }

    public String getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(String aheadtype) {
        this.aheadtype = aheadtype;
    }

    public long getAheadtime() {
        return aheadtime;
    }

    public void setAheadtime(long aheadtime) {
        this.aheadtime = aheadtime;
    }
}
