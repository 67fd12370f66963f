/*
 * Bundles one RecordBean with its photo, video, audio and tag lists so the set can pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order. The static CREATOR calls that constructor when the Parcel is
 * read back.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecordDetailBean implements Parcelable {

    /**
     * Written with writeSerializable rather than as a Parcelable, so RecordBean and everything it
     * holds must be Java-serializable.
     */
    private RecordBean dailyrecord;
    private List<PicUpload> photolist;
    private List<PicUpload> videolist;
    private List<PicUpload> audiolist;
    private List<PicUpload> taglist;

    public RecordBean getDailyrecord() {
        return dailyrecord;
    }

    public void setDailyrecord(RecordBean dailyrecord) {
        this.dailyrecord = dailyrecord;
    }

    public List<PicUpload> getPhotolist() {
        return photolist;
    }

    public void setPhotolist(List<PicUpload> photolist) {
        this.photolist = photolist;
    }

    public List<PicUpload> getVideolist() {
        return videolist;
    }

    public void setVideolist(List<PicUpload> videolist) {
        this.videolist = videolist;
    }

    public List<PicUpload> getAudiolist() {
        return audiolist;
    }

    public void setAudiolist(List<PicUpload> audiolist) {
        this.audiolist = audiolist;
    }

    public List<PicUpload> getTaglist() {
        return taglist;
    }

    public void setTaglist(List<PicUpload> taglist) {
        this.taglist = taglist;
    }

    @Override
    public String toString() {
        return "RecordDetailBean{" +
                "dailyrecord=" + dailyrecord +
                ", photolist=" + photolist +
                ", videolist=" + videolist +
                ", audiolist=" + audiolist +
                ", taglist=" + taglist +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the record first, then the photo, video, audio and tag
        // lists. A new field has to be appended here and read at the same position in the
        // constructor. writeTypedList writes a marker for a null list, so null survives the round
        // trip.
        dest.writeSerializable(this.dailyrecord);
        dest.writeTypedList(this.photolist);
        dest.writeTypedList(this.videolist);
        dest.writeTypedList(this.audiolist);
        dest.writeTypedList(this.taglist);
    }

    public RecordDetailBean() {
    }

    protected RecordDetailBean(Parcel in) {
        // The cast relies on the writer having put a RecordBean first; reading in another order
        // would throw ClassCastException or misread the lists.
        this.dailyrecord = (RecordBean) in.readSerializable();
        this.photolist = in.createTypedArrayList(PicUpload.CREATOR);
        this.videolist = in.createTypedArrayList(PicUpload.CREATOR);
        this.audiolist = in.createTypedArrayList(PicUpload.CREATOR);
        this.taglist = in.createTypedArrayList(PicUpload.CREATOR);
    }

    public static final Parcelable.Creator<RecordDetailBean> CREATOR = new Parcelable.Creator<RecordDetailBean>() {
        @Override
        public RecordDetailBean createFromParcel(Parcel source) {
            return new RecordDetailBean(source);
        }

        @Override
        public RecordDetailBean[] newArray(int size) {
            return new RecordDetailBean[size];
        }
    };
}
