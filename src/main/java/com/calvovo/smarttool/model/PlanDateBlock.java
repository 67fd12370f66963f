/*
 * Carries one scheduling block of a plan in three ways: as a Parcelable in Intents or Bundles,
 * through Java serialization, and as a row of a multi-type adapter list. The Parcel constructor
 * and writeToParcel must handle the same seventeen fields in the same order. getWeekdayStates
 * packs the seven day flags into an array that callers index from 0 (mon) to 6 (sun).
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One block of a plan's schedule: a date ("d"), every n days ("fd"), weekdays ("w", mon..sun set
 * to 1), every n weeks ("fw"), a day of the month ("m"), or a special or deleted date (tododate
 * yyyyMMdd), with its time of day (todotime HHmm) and validity range.
 */
public class PlanDateBlock implements Parcelable, Serializable, com.chad.library.adapter.base.entity.MultiItemEntity {
    private String id;
    private String blockid;
    private String blocktype;
    private int blockvalue;
    private String todotime;
    private String tododate;
    /**
     * starttime and endtime have getters only, so their values come from deserialization or a
     * Parcel.
     */
    private long starttime;
    private long endtime;
    private String closestate;
    private int modtag;
    /**
     * The weekday flags are plain ints, and the setters do not limit them to 0 or 1.
     */
    private int mon;
    private int tue;
    private int wed;
    private int thu;
    private int fri;
    private int sat;
    private int sun;

    public PlanDateBlock() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, because a Parcel is read by
     * position, not by name. Adding, removing or reordering one field on only one side shifts
     * every later read: for example, dropping writeInt(modtag) would put the mon flag into modtag
     * and move each weekday flag one place.
     */
    protected PlanDateBlock(Parcel in) {
        id = in.readString();
        blockid = in.readString();
        blocktype = in.readString();
        blockvalue = in.readInt();
        todotime = in.readString();
        tododate = in.readString();
        starttime = in.readLong();
        endtime = in.readLong();
        closestate = in.readString();
        modtag = in.readInt();
        mon = in.readInt();
        tue = in.readInt();
        wed = in.readInt();
        thu = in.readInt();
        fri = in.readInt();
        sat = in.readInt();
        sun = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray
     * sizes the arrays used for typed array reads.
     */
    public static final Creator<PlanDateBlock> CREATOR = new Creator<PlanDateBlock>() {
        @Override
        public PlanDateBlock createFromParcel(Parcel in) {
            return new PlanDateBlock(in);
        }

        @Override
        public PlanDateBlock[] newArray(int size) {
            return new PlanDateBlock[size];
        }
    };

    /**
     * 0 declares that the Parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Values without setters (id, blockid, starttime, endtime, modtag) survive a
     * trip between screens only because they are written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(blockid);
        dest.writeString(blocktype);
        dest.writeInt(blockvalue);
        dest.writeString(todotime);
        dest.writeString(tododate);
        dest.writeLong(starttime);
        dest.writeLong(endtime);
        dest.writeString(closestate);
        dest.writeInt(modtag);
        dest.writeInt(mon);
        dest.writeInt(tue);
        dest.writeInt(wed);
        dest.writeInt(thu);
        dest.writeInt(fri);
        dest.writeInt(sat);
        dest.writeInt(sun);
    }

    /**
     * The weekday flags, Monday first.
     */
    public int[] getWeekdayStates() {
        // Builds a new array on every call, so writing into it never reaches the fields. Example:
        // a block with mon=1 and fri=1, all others 0, gives [1,0,0,0,1,0,0].
        return new int[]{mon, tue, wed, thu, fri, sat, sun};
    }

    public String getId() {
        return id;
    }

    public String getBlockid() {
        return blockid;
    }

    public String getBlocktype() {
        return blocktype;
    }

    public void setBlocktype(String blocktype) {
        this.blocktype = blocktype;
    }

    public int getBlockvalue() {
        return blockvalue;
    }

    public void setBlockvalue(int blockvalue) {
        this.blockvalue = blockvalue;
    }

    public String getTodotime() {
        return todotime;
    }

    public void setTodotime(String todotime) {
        this.todotime = todotime;
    }

    public String getTododate() {
        return tododate;
    }

    public void setTododate(String tododate) {
        this.tododate = tododate;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getClosestate() {
        return closestate;
    }

    public void setClosestate(String closestate) {
        this.closestate = closestate;
    }

    public int getModtag() {
        return modtag;
    }

    public int getMon() {
        return mon;
    }

    public void setMon(int mon) {
        this.mon = mon;
    }

    public int getTue() {
        return tue;
    }

    public void setTue(int tue) {
        this.tue = tue;
    }

    public int getWed() {
        return wed;
    }

    public void setWed(int wed) {
        this.wed = wed;
    }

    public int getThu() {
        return thu;
    }

    public void setThu(int thu) {
        this.thu = thu;
    }

    public int getFri() {
        return fri;
    }

    public void setFri(int fri) {
        this.fri = fri;
    }

    public int getSat() {
        return sat;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }

    public int getSun() {
        return sun;
    }

    public void setSun(int sun) {
        this.sun = sun;
    }

    /**
     * A time row in the plan edit lists (PlanDayAdapter.TYPE_DAY, FrequencyAdapter.TYPE_ITEM).
     */
    @Override
    public int getItemType() {
        // Returns 0 for every block, so all blocks share one view type in any list that uses them.
        return 0;
    }
}
