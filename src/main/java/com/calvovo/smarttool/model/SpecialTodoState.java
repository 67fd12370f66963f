/*
 * Holds a finish record: an id, a finish day string, a type, a link id and code, a state int, and
 * two time values. It extends DBFlow's BaseModel and is also Parcelable and Serializable, so the
 * same object can be stored, passed between Android components and serialized. writeToParcel and
 * the Parcel constructor use the same field order and must change together.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class SpecialTodoState extends BaseModel implements Parcelable,Serializable {

    /**
     * Fixed value, so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -7674775596594384591L;

    public static final Creator<SpecialTodoState> CREATOR = new Creator<SpecialTodoState>() {
        @Override
        public SpecialTodoState createFromParcel(Parcel in) {
            return new SpecialTodoState(in);
        }

        @Override
        public SpecialTodoState[] newArray(int size) {
            return new SpecialTodoState[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private long id;

    public String getFinishday() {
        return finishday;
    }

    public void setFinishday(String finishday) {
        this.finishday = finishday;
    }

    private String finishday;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    private long type;
    private String linkid;

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getLinkcode() {
        return linkcode;
    }

    public void setLinkcode(String linkcode) {
        this.linkcode = linkcode;
    }

    public int getFinishstate() {
        return finishstate;
    }

    public void setFinishstate(int finishstate) {
        this.finishstate = finishstate;
    }

    private String linkcode;
    private int finishstate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(finishday);
        dest.writeLong(type);
        dest.writeString(linkid);
        dest.writeString(linkcode);
        dest.writeInt(finishstate);
        // updateTime and finishdate are written last, after finishstate, and are read back in that
        // same position.
        dest.writeLong(updateTime);
        dest.writeLong(finishdate);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    private long updateTime;

    public long getFinishdate() {
        return finishdate;
    }

    public void setFinishdate(long finishdate) {
        this.finishdate = finishdate;
    }

    private long finishdate;

    /**
     * No-argument constructor for code that builds an instance and then fills it through setters.
     * All fields start at null or 0.
     */
    public SpecialTodoState() {

    }

    protected SpecialTodoState(Parcel in) {
        id = in.readLong();
        finishday = in.readString();
        type = in.readLong();
        linkid = in.readString();
        linkcode = in.readString();
        finishstate = in.readInt();
        updateTime = in.readLong();
        finishdate = in.readLong();
    }




    /**
     * Non-static inner class that wraps one SpecialTodoState. An instance can only be created
     * through an enclosing SpecialTodoState, and the wrapper itself is neither Parcelable nor
     * Serializable.
     */
    public class Finishinfo {
        /**
         * Package-private, so code outside this package reaches it only through the accessors.
         */
        SpecialTodoState finishinfo;

        public SpecialTodoState getFinishinfo() {
            return finishinfo;
        }

        public void setFinishinfo(SpecialTodoState finishinfo) {
            this.finishinfo = finishinfo;
        }

    }

}
