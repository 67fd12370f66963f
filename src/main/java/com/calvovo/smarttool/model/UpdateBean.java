/*
 * Holds the fields of an app update description and lets it travel between Android components as a
 * Parcelable. The setters and getters store and return values as given, except getUpdates, which
 * turns the stored semicolon-separated text into a numbered multi-line list each time it is read.
 * writeToParcel and the Parcel constructor copy the ten fields in one fixed order, and CREATOR
 * uses that constructor to rebuild instances, so a parcel round trip keeps the raw updates text
 * rather than the numbered form.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UpdateBean implements Parcelable {
    private String downloadurl;
    private int id;
    private String needupdate;
    private String appsize;
    private String updates;
    private int version;
    private String versioncode;
    private String versionname;
    private String renew;//标志位
    private String title;

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setNeedupdate(String needupdate) {
        this.needupdate = needupdate;
    }

    public String getNeedupdate() {
        return needupdate;
    }

    public String getAppsize() {
        return appsize;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public void setUpdates(String updates) {
        this.updates = updates;
    }

    /**
     * Builds the text on each call and leaves the field unchanged; null or empty input gives an
     * empty string. For example "fix crash;add dark mode" becomes "1.fix crash" and "2.add dark
     * mode" joined by one newline, with no newline after the last line. String.split drops
     * trailing empty pieces, so "a;b;" still gives two numbered lines, while ";a" gives an empty
     * first line "1." followed by "2.a".
     */
    public String getUpdates() {
        String texts = "";

        if (!TextUtils.isEmpty(updates)) {
            StringBuffer sb = new StringBuffer();
            String[] lines = updates.split(";");
            for (int i = 0; i < lines.length; i++) {
                sb.append(i + 1).append('.').append(lines[i]);
                if (i != lines.length - 1) {
                    sb.append("\n");
                }
            }

            texts = sb.toString();
        }

        return texts;
    }

    public String getRenew() {
        return renew;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; swapping two writes of the same type would silently put values into the wrong
        // fields after unparcelling.
        dest.writeString(this.downloadurl);
        dest.writeInt(this.id);
        dest.writeString(this.needupdate);
        dest.writeString(this.appsize);
        dest.writeString(this.updates);
        dest.writeInt(this.version);
        dest.writeString(this.versioncode);
        dest.writeString(this.versionname);
        dest.writeString(this.renew);
        dest.writeString(this.title);
    }

    public UpdateBean() {
    }

    protected UpdateBean(Parcel in) {
        this.downloadurl = in.readString();
        this.id = in.readInt();
        this.needupdate = in.readString();
        this.appsize = in.readString();
        this.updates = in.readString();
        this.version = in.readInt();
        this.versioncode = in.readString();
        this.versionname = in.readString();
        this.renew = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<UpdateBean> CREATOR = new Parcelable.Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel source) {
            return new UpdateBean(source);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };
}
