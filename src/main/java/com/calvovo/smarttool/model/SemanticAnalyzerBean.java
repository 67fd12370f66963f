/*
 * Carries a time value (redate), two text fields, ahead settings, a repeat type and an auto-time
 * flag between Android components as a Parcelable. Fields are declared among their accessors. The
 * Parcel constructor reads them in the same order writeToParcel writes them, so the two must
 * change together. The field defaults apply only to the no-argument constructor, because the
 * Parcel constructor overwrites every field.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SemanticAnalyzerBean implements Parcelable {
    public static final Creator<SemanticAnalyzerBean> CREATOR = new Creator<SemanticAnalyzerBean>() {
        @Override
        public SemanticAnalyzerBean createFromParcel(Parcel in) {
            return new SemanticAnalyzerBean(in);
        }

        @Override
        public SemanticAnalyzerBean[] newArray(int size) {
            return new SemanticAnalyzerBean[size];
        }
    };
    public long getRedate() {
        return redate;
    }

    public void setRedate(long redate) {
        this.redate = redate;
    }

    private long redate;
    private String retext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
    /**
     * String code that defaults to "0". Nothing here checks it against a fixed set of values.
     */
    private String aheadtype="0";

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

    private long aheadtime;

    public String getAheadtypeStr() {
        return aheadtypeStr;
    }

    public void setAheadtypeStr(String aheadtypeStr) {
        this.aheadtypeStr = aheadtypeStr;
    }

    /**
     * Default display text kept alongside aheadtype. Setting one does not update the other.
     */
    private String aheadtypeStr="准时提醒";
    private String repeattype="0";

    public String getRepeattype() {
        return repeattype;
    }

    public void setRepeattype(String repeattype) {
        this.repeattype = repeattype;
    }

    public String getIsautotime() {
        return isautotime;
    }

    public void setIsautotime(String isautotime) {
        this.isautotime = isautotime;
    }

    /**
     * Defaults to "1", unlike the "0" defaults of aheadtype and repeattype.
     */
    private String isautotime="1";

    public String getRetext() {
        return retext;
    }

    public void setRetext(String retext) {
        this.retext = retext;
    }


    public SemanticAnalyzerBean() {
    }

    /**
     * A string that was written as null comes back as null and replaces the field's default.
     */
    protected SemanticAnalyzerBean(Parcel in) {
        redate = in.readLong();
        retext = in.readString();
        title = in.readString();
        aheadtype = in.readString();
        aheadtime = in.readLong();
        aheadtypeStr = in.readString();
        repeattype = in.readString();
        isautotime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(redate);
        dest.writeString(retext);
        dest.writeString(title);
        dest.writeString(aheadtype);
        dest.writeLong(aheadtime);
        dest.writeString(aheadtypeStr);
        dest.writeString(repeattype);
        dest.writeString(isautotime);
    }
}
