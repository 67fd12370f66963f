/*
 * Pairs a block id string with a long datetime for a single day, and can be passed between Android
 * components as a Parcelable or written with Java serialization.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 某天从选择的块日历计划中过滤出的数据
 */
public class PlanDateData implements Parcelable, Serializable {
    //代表一个块，用于日周月天计划区分是哪个块
    private String blockId;
    //某天
    private long datetime;

    public PlanDateData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, the blockId string first
     * and then the datetime long. Changing the order on only one side would read the wrong bytes
     * into each field.
     */
    protected PlanDateData(Parcel in) {
        blockId = in.readString();
        datetime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(blockId);
        dest.writeLong(datetime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the written contents are one string and one long, with no file
        // descriptors among them.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances. createFromParcel goes through the
     * protected Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<PlanDateData> CREATOR = new Creator<PlanDateData>() {
        @Override
        public PlanDateData createFromParcel(Parcel in) {
            return new PlanDateData(in);
        }

        @Override
        public PlanDateData[] newArray(int size) {
            return new PlanDateData[size];
        }
    };

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    @Override
    public String toString() {
        return "PlanDateData{" +
                "blockId='" + blockId + '\'' +
                ", datetime=" + datetime +
                '}';
    }
}
