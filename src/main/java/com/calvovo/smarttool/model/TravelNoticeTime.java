/*
 * One reminder-time entry for a travel list: a count, a count type string, a long ahead time and
 * an on/off string. It is Parcelable so it can travel inside TravelListDetail. As a
 * MultiItemEntity it reports TravelNoticeTimeAdapter.ITEM_TYPE_TIME as its view type.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovo.smarttool.ui.mine.listmanager.travel.TravelNoticeTimeAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TravelNoticeTime implements Parcelable, MultiItemEntity {

    private int count;
    private String counttype;
    private long aheadtime;
    /**
     * "1" applies only to instances made with the no-arg constructor. The Parcel constructor
     * overwrites it with whatever was written, including null.
     */
    private String onoff="1";

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCounttype() {
        return counttype;
    }

    public void setCounttype(String counttype) {
        this.counttype = counttype;
    }

    public long getAheadtime() {
        return aheadtime;
    }

    public void setAheadtime(long aheadtime) {
        this.aheadtime = aheadtime;
    }

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    @Override
    public int getItemType() {
        // Every instance returns the same adapter type constant, so the adapter renders all of
        // them with one layout.
        return TravelNoticeTimeAdapter.ITEM_TYPE_TIME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes count, counttype, aheadtime, onoff; the Parcel constructor below reads them back
        // in that same order.
        parcel.writeInt(this.count);
        parcel.writeString(this.counttype);
        parcel.writeLong(this.aheadtime);
        parcel.writeString(this.onoff);
    }

    public TravelNoticeTime() {
    }

    protected TravelNoticeTime(Parcel in) {
        this.count = in.readInt();
        this.counttype = in.readString();
        this.aheadtime = in.readLong();
        this.onoff = in.readString();
    }

    public static final Parcelable.Creator<TravelNoticeTime> CREATOR = new Parcelable.Creator<TravelNoticeTime>() {
        @Override
        public TravelNoticeTime createFromParcel(Parcel source) {
            return new TravelNoticeTime(source);
        }

        @Override
        public TravelNoticeTime[] newArray(int size) {
            return new TravelNoticeTime[size];
        }
    };

    @Override
    public String toString() {
        return "TravelNoticeTime{" +
                "count=" + count +
                ", counttype='" + counttype + '\'' +
                ", aheadtime=" + aheadtime +
                ", onoff='" + onoff + '\'' +
                '}';
    }
}
