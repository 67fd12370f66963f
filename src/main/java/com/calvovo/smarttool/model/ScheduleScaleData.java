/*
 * Describes one page of a time-ranged sync: a start and end time, row and page counts, the current
 * page, a minimize flag and a list of plan ids. An instance can travel between Android components
 * as a Parcelable or be written with Java serialization. The Parcel constructor reads the scalar
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ScheduleScaleData implements Parcelable, Serializable {
    private long starttime;
    private long endtime;
    private int rowcount;
    private int pagecount;
    /**
     * Starts at 1, so a fresh instance counts as being on the first page.
     */
    private int currpage = 1;
    private int minimize = 0;
    private List<Long> planids;
    public ScheduleScaleData() {
    }

    protected ScheduleScaleData(Parcel in) {
        starttime = in.readLong();
        endtime = in.readLong();
        rowcount = in.readInt();
        pagecount = in.readInt();
        currpage = in.readInt();
        minimize = in.readInt();
    }

    public static final Creator<ScheduleScaleData> CREATOR = new Creator<ScheduleScaleData>() {
        @Override
        public ScheduleScaleData createFromParcel(Parcel in) {
            return new ScheduleScaleData(in);
        }

        @Override
        public ScheduleScaleData[] newArray(int size) {
            return new ScheduleScaleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(starttime);
        dest.writeLong(endtime);
        dest.writeInt(rowcount);
        dest.writeInt(pagecount);
        dest.writeInt(currpage);
        dest.writeInt(minimize);
    }


    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getRowcount() {
        return rowcount;
    }

    public void setRowcount(int rowcount) {
        this.rowcount = rowcount;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getCurrpage() {
        return currpage;
    }

    public void setCurrpage(int currpage) {
        this.currpage = currpage;
    }

    public int getMinimize() {
        return minimize;
    }

    public void setMinimize(int minimize) {
        this.minimize = minimize;
    }

    public List<Long> getPlanids() {
        return planids;
    }

    public void setPlanids(List<Long> planids) {
        this.planids = planids;
    }

    /**
     * True once the current page has reached the page count. With pagecount 3, pages 1 and 2 give
     * false and page 3 gives true. A fresh instance (currpage 1, pagecount 0) already reports
     * true, and so does a single-page result.
     */
    public boolean isFullsync(){
        //一次性全量同步与最后一页
        return currpage >= pagecount;
    }

    /**
     * Prints the derived fullsync value in place of minimize and planids.
     */
    @Override
    public String toString() {
        return "ScheduleScaleData{" +
                "starttime=" + starttime +
                ", endtime=" + endtime +
                ", rowcount=" + rowcount +
                ", pagecount=" + pagecount +
                ", currpage=" + currpage +
                ", fullsync=" + isFullsync() +
                '}';
    }
}
