/*
 * Model for one row of plan detail that DBFlow stores through PlanExtraData_Table, and that can be
 * passed between Android components as a Parcelable or through Java serialization. The Parcel
 * constructor and writeToParcel must read and write the fields in the same order and with the same
 * types, and that order differs from the declaration order below. The no-argument constructor is
 * what the table adapter uses to create instances before filling them from a cursor.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * 计划的具体子块信息
 */
public class PlanExtraData extends BaseModel implements Parcelable, Serializable {

    private int tododate;
    private String todotime;
    private long planid;
    private String blockid;
    private String address;
    private String province;
    private String city;
    private String area;
    private String aheadtype;
    private String calltype;
    private String finishstate;
    private String finishtime;
    private String picinfo;
    private String recordtype;
    /**
     * Coordinates are kept as strings, so no numeric parsing or range check happens in this class.
     */
    private String lng;
    private String lat;
    private String latertype;
    private String remark;

    /**
     * Required by PlanExtraData_Table.newInstance, which builds an empty object and then sets each
     * column from the cursor.
     */
    public PlanExtraData(){

    }

    protected PlanExtraData(Parcel in) {
        planid = in.readLong();
        blockid = in.readString();
        tododate = in.readInt();
        todotime = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        aheadtype = in.readString();
        calltype = in.readString();
        finishstate = in.readString();
        finishtime = in.readString();
        picinfo = in.readString();
        recordtype = in.readString();
        lng = in.readString();
        lat = in.readString();
        latertype = in.readString();
        remark = in.readString();
    }

    /**
     * Android uses this to rebuild objects from a Parcel; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Creator<PlanExtraData> CREATOR = new Creator<PlanExtraData>() {
        @Override
        public PlanExtraData createFromParcel(Parcel in) {
            return new PlanExtraData(in);
        }

        @Override
        public PlanExtraData[] newArray(int size) {
            return new PlanExtraData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(planid);
        dest.writeString(blockid);
        dest.writeInt(tododate);
        dest.writeString(todotime);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(aheadtype);
        dest.writeString(calltype);
        dest.writeString(finishstate);
        dest.writeString(finishtime);
        dest.writeString(picinfo);
        dest.writeString(recordtype);
        dest.writeString(lng);
        dest.writeString(lat);
        dest.writeString(latertype);
        dest.writeString(remark);
    }

    public long getPlanid() {
        return planid;
    }

    public void setPlanid(long planid) {
        this.planid = planid;
    }

    public String getBlockid() {
        return blockid;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    public int getTododate() {
        return tododate;
    }

    public void setTododate(int tododate) {
        this.tododate = tododate;
    }

    public String getTodotime() {
        return todotime;
    }

    public void setTodotime(String todotime) {
        this.todotime = todotime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(String aheadtype) {
        this.aheadtype = aheadtype;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public String getFinishstate() {
        return finishstate;
    }

    public void setFinishstate(String finishstate) {
        this.finishstate = finishstate;
    }

    public String getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(String finishtime) {
        this.finishtime = finishtime;
    }

    public String getPicinfo() {
        return picinfo;
    }

    public void setPicinfo(String picinfo) {
        this.picinfo = picinfo;
    }

    public String getRecordtype() {
        return recordtype;
    }

    public void setRecordtype(String recordtype) {
        this.recordtype = recordtype;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLatertype() {
        return latertype;
    }

    public void setLatertype(String latertype) {
        this.latertype = latertype;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
