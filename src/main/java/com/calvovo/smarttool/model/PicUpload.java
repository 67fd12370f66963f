/*
 * A mutable record of one uploaded media item: twelve string fields cover the linked record,
 * picture, video, cover image, audio, tag and audio duration, plus a network-origin flag and a
 * local file path. Instances can cross Android component boundaries through Parcelable, where
 * writeToParcel and the Parcel constructor must handle the fields in the same order, or through
 * plain Java serialization. equals and hashCode compare the twelve strings and the flag but ignore
 * localFilePath, while toString and the parcel carry every field.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Both interfaces are implemented, so an instance can go into an Intent or Bundle either way; Java
 * serialization writes all non-transient fields, localFilePath included.
 */
public class PicUpload implements Parcelable, Serializable {


    /**
     * id
     */
    private String id;
    /**
     * 关联ID
     */
    private String linkid;
    /**
     * 关联类型
     */
    private String linktype;
    /**
     * 图片
     */
    private String picname;
    /**
     * 排序
     */
    private String sort;
    /**
     * 状态
     */
    private String state;
    /**
     * usercode
     */
    private String usercode;
    /**
     * 视频
     */
    private String videoname;
    /**
     * 图片
     */
    private String coverimg;
    /**
     * 音频
     */
    private String audioname;
    /**
     * 标签名称
     */
    private String tagname;
    /**
     * 音频时长
     */
    private String audioduration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getLinktype() {
        return linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getAudioname() {
        return audioname;
    }

    public void setAudioname(String audioname) {
        this.audioname = audioname;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getAudioduration() {
        return audioduration;
    }

    public void setAudioduration(String audioduration) {
        this.audioduration = audioduration;
    }

    /**
     * 用来标注图片/音视频是否来源于网络
     */
    private boolean isFromIntenet;
    /**
     * Carried through the parcel and toString, but left out of equals and hashCode, so two items
     * that differ only in this path count as equal.
     */
    private String localFilePath;

    /**
     * The getter keeps the flag's spelling, so the bean property name follows it and not a
     * corrected word.
     */
    public boolean isFromIntenet() {
        return isFromIntenet;
    }

    public void setFromIntenet(boolean fromIntenet) {
        isFromIntenet = fromIntenet;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    @Override
    public String toString() {
        return "PicUpload{" +
                "id='" + id + '\'' +
                ", linkid='" + linkid + '\'' +
                ", linktype='" + linktype + '\'' +
                ", picname='" + picname + '\'' +
                ", sort='" + sort + '\'' +
                ", state='" + state + '\'' +
                ", usercode='" + usercode + '\'' +
                ", videoname='" + videoname + '\'' +
                ", coverimg='" + coverimg + '\'' +
                ", audioname='" + audioname + '\'' +
                ", tagname='" + tagname + '\'' +
                ", audioduration='" + audioduration + '\'' +
                ", isFromIntenet=" + isFromIntenet +
                ", localFilePath='" + localFilePath + '\'' +
                '}';
    }

    /**
     * Returns 0 because writeToParcel writes only strings and a byte, never a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back one by one;
     * reordering, adding or removing a write here without the same change there shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.linkid);
        dest.writeString(this.linktype);
        dest.writeString(this.picname);
        dest.writeString(this.sort);
        dest.writeString(this.state);
        dest.writeString(this.usercode);
        dest.writeString(this.videoname);
        dest.writeString(this.coverimg);
        dest.writeString(this.audioname);
        dest.writeString(this.tagname);
        dest.writeString(this.audioduration);
        // Parcel is given the boolean as a single byte, 1 for true and 0 for false, which the
        // constructor turns back into a boolean.
        dest.writeByte(this.isFromIntenet ? (byte) 1 : (byte) 0);
        dest.writeString(this.localFilePath);
    }

    /**
     * Leaves every string null and the flag false, so callers fill the record through setters.
     */
    public PicUpload() {

    }

    /**
     * Used only by CREATOR; each readString consumes the next value in the order writeToParcel
     * produced, so the two lists must stay aligned.
     */
    protected PicUpload(Parcel in) {
        this.id = in.readString();
        this.linkid = in.readString();
        this.linktype = in.readString();
        this.picname = in.readString();
        this.sort = in.readString();
        this.state = in.readString();
        this.usercode = in.readString();
        this.videoname = in.readString();
        this.coverimg = in.readString();
        this.audioname = in.readString();
        this.tagname = in.readString();
        this.audioduration = in.readString();
        // Any nonzero byte reads as true, not just 1.
        this.isFromIntenet = in.readByte() != 0;
        this.localFilePath = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel, so it must
     * stay public, static and named exactly this.
     */
    public static final Creator<PicUpload> CREATOR = new Creator<PicUpload>() {
        @Override
        public PicUpload createFromParcel(Parcel source) {
            return new PicUpload(source);
        }

        @Override
        public PicUpload[] newArray(int size) {
            // Returns an array of the requested length with every slot null; the framework fills
            // it.
            return new PicUpload[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a PicUpload.
        if (o == null || getClass() != o.getClass()) return false;

        PicUpload picUpload = (PicUpload) o;

        // Each string check treats two nulls as equal and a null against a non-null as unequal;
        // the cheap boolean test comes first so mismatches fail fast.
        return isFromIntenet == picUpload.isFromIntenet &&
                (id != null ? id.equals(picUpload.id) : picUpload.id == null) &&
                (linkid != null ? linkid.equals(picUpload.linkid) : picUpload.linkid == null) &&
                (linktype != null ? linktype.equals(picUpload.linktype) : picUpload.linktype == null) &&
                (picname != null ? picname.equals(picUpload.picname) : picUpload.picname == null) &&
                (sort != null ? sort.equals(picUpload.sort) : picUpload.sort == null) &&
                (state != null ? state.equals(picUpload.state) : picUpload.state == null) &&
                (usercode != null ? usercode.equals(picUpload.usercode) : picUpload.usercode == null) &&
                (videoname != null ? videoname.equals(picUpload.videoname) : picUpload.videoname == null) &&
                (coverimg != null ? coverimg.equals(picUpload.coverimg) : picUpload.coverimg == null) &&
                (audioname != null ? audioname.equals(picUpload.audioname) : picUpload.audioname == null) &&
                (tagname != null ? tagname.equals(picUpload.tagname) : picUpload.tagname == null) &&
                (audioduration != null ? audioduration.equals(picUpload.audioduration) : picUpload.audioduration == null);
    }

    @Override
    public int hashCode() {
        // Combines the same thirteen values equals checks, so equal objects share a hash. Example:
        // all strings null and the flag true gives 0 through every string step, then 31 * 0 + 1 =
        // 1.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (linkid != null ? linkid.hashCode() : 0);
        result = 31 * result + (linktype != null ? linktype.hashCode() : 0);
        result = 31 * result + (picname != null ? picname.hashCode() : 0);
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (usercode != null ? usercode.hashCode() : 0);
        result = 31 * result + (videoname != null ? videoname.hashCode() : 0);
        result = 31 * result + (coverimg != null ? coverimg.hashCode() : 0);
        result = 31 * result + (audioname != null ? audioname.hashCode() : 0);
        result = 31 * result + (tagname != null ? tagname.hashCode() : 0);
        result = 31 * result + (audioduration != null ? audioduration.hashCode() : 0);
        // The flag adds 1 or 0 as the last term, matching its place in equals.
        result = 31 * result + (isFromIntenet ? 1 : 0);
        return result;
    }
}
