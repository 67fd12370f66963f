package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovo.smarttool.model.plan.PlanChildStateData;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.HashMap;

public class PlanStateData extends BaseModel implements Parcelable,Serializable {

    /**
     * 主键 checkday、planid 联合主键
     */
    private int checkday;
    private long planid;
    private String addchecknum;



    private String impression;
    //计划子项状态s
    private String todochecks;
    private int finishstate;

    public PlanStateData() {
    }

    /**
     * 打卡子项状态
     */
    private HashMap<String, PlanChildStateData> todoChecksCache = new HashMap<>();

    /**
     * Must read the values in the same order and types that writeToParcel writes them: an int, a
     * long, three strings, an int, then the serialized map. Any mismatch shifts every later read.
     */
    protected PlanStateData(Parcel in) {
        checkday = in.readInt();
        planid = in.readLong();
        impression = in.readString();
        todochecks = in.readString();
        addchecknum = in.readString();
        finishstate = in.readInt();
        // The cast is unchecked because readSerializable returns whatever object was written at
        // this position. A null map written by writeToParcel comes back as null here, replacing
        // the empty map set at construction.
        todoChecksCache = (HashMap<String, PlanChildStateData>) in.readSerializable();
    }



    public String getAddchecknum() {
        return addchecknum;
    }

    public void setAddchecknum(String addchecknum) {
        this.addchecknum = addchecknum;
    }

    public long getPlanid() {
        return planid;
    }

    public void setPlanid(long planid) {
        this.planid = planid;
    }

    public int getCheckday() {
        return checkday;
    }

    public void setCheckday(int checkday) {
        this.checkday = checkday;
    }

    public String getImpression() {
        return impression;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public String getTodochecks() {
        return todochecks;
    }

    public void setTodochecks(String todochecks) {
        this.todochecks = todochecks;
    }

    public int getFinishstate() {
        return finishstate;
    }

    public void setFinishstate(int finishstate) {
        this.finishstate = finishstate;
    }

    /**
     * Returns the map itself rather than a copy, so entries a caller adds or removes change this
     * object's state.
     */
    public HashMap<String, PlanChildStateData> getTodoChecksCache() {
        return todoChecksCache;
    }

    public void setTodoChecksCache(HashMap<String, PlanChildStateData> todoChecksCache) {
        this.todoChecksCache = todoChecksCache;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checkday);
        dest.writeLong(planid);
        dest.writeString(impression);
        dest.writeString(todochecks);
        dest.writeString(addchecknum);
        dest.writeInt(finishstate);
        dest.writeSerializable(todoChecksCache);
    }

    public static final Creator<PlanStateData> CREATOR = new Creator<PlanStateData>() {
        @Override
        public PlanStateData createFromParcel(Parcel in) {
            return new PlanStateData(in);
        }

        @Override
        public PlanStateData[] newArray(int size) {
            return new PlanStateData[size];
        }
    };
}
