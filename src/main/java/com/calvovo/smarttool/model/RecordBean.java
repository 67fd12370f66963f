/*
 * Holds one daily record: text and styling, location, date, attached pictures, video, files, audio
 * duration and tags, plus summary counts and a nested SummunySchedule for summary entries. The
 * getters and setters only move values in and out, and no method derives one field from another.
 * The same object serves two list adapters: getItemType picks a RecordSummaryAdapter row type from
 * summarytype, while itemType reports one fixed type. It is Serializable so that RecordDetailBean
 * can pass it through a Parcel with writeSerializable.
 */
package com.calvovo.smarttool.model;

import android.text.TextUtils;

import com.calvovo.smarttool.ui.miniprogram.record.RecordSummaryAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.practicalrecyclerview.ItemType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Every non-transient field, including list elements and VideoBean, must itself be serializable;
 * otherwise Java serialization throws NotSerializableException when that field is non-null.
 */
public class RecordBean implements MultiItemEntity, ItemType, Serializable {
    public SummunySchedule getSummary() {
        return summary;
    }

    public void setSummary(SummunySchedule summary) {
        this.summary = summary;
    }

    private String id;
    private String content;
    private String coverimg;
    private String gpsx;
    private String gpsy;
    private String gpsname;
    /**
     * Stored apart from recorddateStr, and neither setter updates the other, so a caller that
     * changes the date has to set both if both are shown.
     */
    private long recorddate;
    private String fontsize;
    private String colourtype;
    private String contentstyle;
    private String recorddateStr;
    private String type;
    /**
     * picPath and photolist are independent lists that nothing here keeps in step, and either may
     * be null until it is set.
     */
    private List<String> picPath;
    private List<PicUpload> photolist;
    private VideoBean videoBean;
    /**
     * An array rather than a list, which is why toString formats it with Arrays.toString.
     */
    private String[] outfile;
    private String audioduration;
    private List<MyLabelBean> tagid;
    /**
     * getItemType reads this value, and any other value, or null, falls into the year type.
     */
    private String summarytype;  // 总结类型   day 日总结  week 周总结   month  月总结
    /**
     * Defaults to false; this class only stores and prints the flag.
     */
    private boolean fake = false;

    /**
     * Counts are held as strings, so parse them before doing arithmetic, and expect null when they
     * were never set.
     */
    private String taskCount;
    private String todoCount;
    private String totalCount;
    private String remark;
    private SummunySchedule summary;
    /**
     * Static so it can be serialized without an enclosing RecordBean, and Serializable so it
     * travels inside RecordBean's serialized form. The four counts are strings and the date is a
     * long.
     */
    public static class SummunySchedule implements Serializable{
        /**
         * An explicit version id keeps earlier serialized forms readable after compatible field
         * changes, because Java would otherwise compute one from the class shape.
         */
        private static final long serialVersionUID = 2800488014524465328L;
        String total;
        String unfinished;
        String delay;
        String finished;
        long date;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getUnfinished() {
            return unfinished;
        }

        public void setUnfinished(String unfinished) {
            this.unfinished = unfinished;
        }

        public String getDelay() {
            return delay;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public String getFinished() {
            return finished;
        }

        public void setFinished(String finished) {
            this.finished = finished;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }
    }

    public boolean isFake() {
        return fake;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getGpsx() {
        return gpsx;
    }

    public void setGpsx(String gpsx) {
        this.gpsx = gpsx;
    }

    public String getGpsy() {
        return gpsy;
    }

    public void setGpsy(String gpsy) {
        this.gpsy = gpsy;
    }

    public String getGpsname() {
        return gpsname;
    }

    public void setGpsname(String gpsname) {
        this.gpsname = gpsname;
    }

    public long getRecorddate() {
        return recorddate;
    }

    public void setRecorddate(long recorddate) {
        this.recorddate = recorddate;
    }

    public String getFontsize() {
        return fontsize;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public String getColourtype() {
        return colourtype;
    }

    public void setColourtype(String colourtype) {
        this.colourtype = colourtype;
    }

    public String getRecorddateStr() {
        return recorddateStr;
    }

    public void setRecorddateStr(String recorddateStr) {
        this.recorddateStr = recorddateStr;
    }

    public List<String> getPicPath() {
        return picPath;
    }

    public void setPicPath(List<String> picPath) {
        this.picPath = picPath;
    }

    public List<PicUpload> getPhotolist() {
        return photolist;
    }

    public void setPhotolist(List<PicUpload> photolist) {
        this.photolist = photolist;
    }

    public String[] getOutfile() {
        return outfile;
    }

    public void setOutfile(String[] outfile) {
        this.outfile = outfile;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentstyle() {
        return contentstyle;
    }

    public void setContentstyle(String contentstyle) {
        this.contentstyle = contentstyle;
    }

    public List<MyLabelBean> getTagid() {
        return tagid;
    }

    public void setTagid(List<MyLabelBean> tagid) {
        this.tagid = tagid;
    }

    public String getAudioduration() {
        return audioduration;
    }

    public void setAudioduration(String audioduration) {
        this.audioduration = audioduration;
    }

    public String getSummarytype() {
        return summarytype;
    }

    public void setSummarytype(String summarytype) {
        this.summarytype = summarytype;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public String getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(String todoCount) {
        this.todoCount = todoCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // summary is printed through its own toString, and SummunySchedule does not override it,
        // so that part shows the default class-and-hash form.
        return "RecordBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", coverimg='" + coverimg + '\'' +
                ", gpsx='" + gpsx + '\'' +
                ", gpsy='" + gpsy + '\'' +
                ", gpsname='" + gpsname + '\'' +
                ", recorddate=" + recorddate +
                ", fontsize='" + fontsize + '\'' +
                ", colourtype='" + colourtype + '\'' +
                ", contentstyle='" + contentstyle + '\'' +
                ", recorddateStr='" + recorddateStr + '\'' +
                ", type='" + type + '\'' +
                ", picPath=" + picPath +
                ", photolist=" + photolist +
                ", videoBean=" + videoBean +
                ", outfile=" + Arrays.toString(outfile) +
                ", audioduration='" + audioduration + '\'' +
                ", tagid=" + tagid +
                ", summarytype='" + summarytype + '\'' +
                ", fake=" + fake +
                ", taskCount='" + taskCount + '\'' +
                ", todoCount='" + todoCount + '\'' +
                ", totalCount='" + totalCount + '\'' +
                ", remark='" + remark + '\'' +
                ", summary=" + summary +
                '}';
    }

    /**
     * Returns 0 for every record whatever summarytype holds, so adapters using this interface see
     * one uniform type; only getItemType tells summaries apart.
     */
    @Override
    public int itemType() {
        return 0;
    }

    @Override
    public int getItemType() {
        // TextUtils.equals accepts null, so a record without summarytype maps to TYPE_YEAR. For
        // example, "day" gives TYPE_DAY, "week" and "month" both give TYPE_MONTH, and "year" gives
        // TYPE_YEAR. The match is case-sensitive, so "Day" also ends up as TYPE_YEAR.
        return TextUtils.equals("day", summarytype) ? RecordSummaryAdapter.TYPE_DAY : (TextUtils.equals("week", summarytype) || TextUtils.equals("month", summarytype)) ? RecordSummaryAdapter.TYPE_MONTH : RecordSummaryAdapter.TYPE_YEAR;
    }
}
