package com.calvovo.smarttool.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlanChildStateData implements Parcelable, Serializable {

    private String blockid;
    private String subid;
    private String todotime;
    /**
     * With the no-argument constructor both finish fields start at 0 until a setter runs.
     */
    private int finishstate;
    private long finishtime;

    public PlanChildStateData() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them (three strings, then the int,
     * then the long); adding or moving a field means changing both methods together.
     */
    protected PlanChildStateData(Parcel in) {
        blockid = in.readString();
        subid = in.readString();
        todotime = in.readString();
        finishstate = in.readInt();
        finishtime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset string fields survive the round trip as null.
        dest.writeString(blockid);
        dest.writeString(subid);
        dest.writeString(todotime);
        dest.writeInt(finishstate);
        dest.writeLong(finishtime);
    }

    public static final Creator<PlanChildStateData> CREATOR = new Creator<PlanChildStateData>() {
        @Override
        public PlanChildStateData createFromParcel(Parcel in) {
            return new PlanChildStateData(in);
        }

        @Override
        public PlanChildStateData[] newArray(int size) {
            return new PlanChildStateData[size];
        }
    };

    public String getBlockid() {
        return blockid;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getTodotime() {
        return todotime;
    }

    public void setTodotime(String todotime) {
        this.todotime = todotime;
    }

    public int getFinishstate() {
        return finishstate;
    }

    public void setFinishstate(int finishstate) {
        this.finishstate = finishstate;
    }

    public long getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(long finishtime) {
        this.finishtime = finishtime;
    }
}
