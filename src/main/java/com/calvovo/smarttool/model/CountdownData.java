/*
 * Holds one countdown day. The id, name, content and endtime have setters, while createTime,
 * sortable and desc can only be read once loaded.
 */
package com.calvovo.smarttool.model;

/**
 * A countdown day.
 */
public class CountdownData {
    private long id;
    private String name;
    private String content;
    /**
     * A long like createTime; no unit or conversion is applied inside this class.
     */
    private long endtime;
    private long createTime;
    private boolean sortable;
    private String desc;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public long getEndtime() {
        return endtime;
    }
    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
    public long getCreateTime() {
        return createTime;
    }
    /**
     * Defaults to false when no value is loaded.
     */
    public boolean isSortable() {
        return sortable;
    }
    public String getDesc() {
        return desc;
    }
}
