/*
 * A Parcelable travel list detail with a nested GoodsBean tag list and TravelNoticeTime reminder
 * list. writeToParcel and the Parcel constructor have to handle fields in exactly the same order.
 * The CREATOR is what Android calls to rebuild an instance from a Parcel. Each element type
 * supplies its own CREATOR for the nested lists.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TravelListDetail implements Parcelable {

    private String id;
    private String title;
    private String usercheck;
    private long todotime;
    private String traveltype;
    private List<GoodsBean> taglist;
    private List<TravelNoticeTime> timelist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsercheck() {
        return usercheck;
    }

    public void setUsercheck(String usercheck) {
        this.usercheck = usercheck;
    }

    public long getTodotime() {
        return todotime;
    }

    public void setTodotime(long todotime) {
        this.todotime = todotime;
    }

    public List<GoodsBean> getTaglist() {
        return taglist;
    }

    public void setTaglist(List<GoodsBean> taglist) {
        this.taglist = taglist;
    }

    public List<TravelNoticeTime> getTimelist() {
        return timelist;
    }

    public void setTimelist(List<TravelNoticeTime> timelist) {
        this.timelist = timelist;
    }

    public String getTraveltype() {
        return traveltype;
    }

    public void setTraveltype(String traveltype) {
        this.traveltype = traveltype;
    }

    @Override
    public String toString() {
        // Omits id, so two details that differ only by id print identically.
        return "TravelListDetail{" +
                "title='" + title + '\'' +
                ", usercheck='" + usercheck + '\'' +
                ", todotime=" + todotime +
                ", traveltype='" + traveltype + '\'' +
                ", taglist=" + taglist +
                ", timelist=" + timelist +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.usercheck);
        parcel.writeLong(this.todotime);
        parcel.writeString(this.traveltype);
        // writeTypedList records a null list as a marker, and createTypedArrayList turns that
        // marker back into null. A null taglist or timelist therefore survives the round trip as
        // null, not as an empty list.
        parcel.writeTypedList(this.taglist);
        parcel.writeTypedList(this.timelist);
    }

    /**
     * An explicit no-arg constructor is needed because declaring the Parcel constructor removes
     * the implicit default one.
     */
    public TravelListDetail() {
    }

    protected TravelListDetail(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.usercheck = in.readString();
        this.todotime = in.readLong();
        this.traveltype = in.readString();
        // Each list is rebuilt as an ArrayList through the element class's CREATOR, so those
        // element classes must write and read their own fields symmetrically.
        this.taglist = in.createTypedArrayList(GoodsBean.CREATOR);
        this.timelist = in.createTypedArrayList(TravelNoticeTime.CREATOR);
    }

    public static final Creator<TravelListDetail> CREATOR = new Creator<TravelListDetail>() {
        @Override
        public TravelListDetail createFromParcel(Parcel source) {
            return new TravelListDetail(source);
        }

        @Override
        public TravelListDetail[] newArray(int size) {
            return new TravelListDetail[size];
        }
    };
}
