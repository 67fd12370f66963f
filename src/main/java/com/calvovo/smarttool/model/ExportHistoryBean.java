/*
 * Read-only record of a past export: title, a status string, creation time, begin and end times as
 * longs, and an email address. It has no setters or constructor, so deserialization fills every
 * field.
 */
package com.calvovo.smarttool.model;

/**
 * A past export request.
 */
public class ExportHistoryBean {
    private String title;
    private String status;
    private long createtime;
    private long begintime;
    private long endtime;
    private String email;

    public String getTitle() {
        return title;
    }
    public String getStatus() {
        return status;
    }
    public long getCreatetime() {
        return createtime;
    }
    public long getBegintime() {
        return begintime;
    }
    public long getEndtime() {
        return endtime;
    }
    public String getEmail() {
        return email;
    }
}
