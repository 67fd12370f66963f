/*
 * DBFlow model for the user's sort settings. SortSchedule_Table maps each field to a column of the
 * SortSchedule table, with localid as the primary key. Update, delete and existence checks all
 * match rows by localid, so two records with the same localid end up as one row. The public static
 * tags name sort categories, but nothing in this class reads them.
 */
package com.calvovo.smarttool.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * description ：用户排序
 */
public class SortSchedule extends BaseModel {
    //分清单排序
    public static String USER_CHECK="usercheck";
    //日视图排序
    public static String DAYVIEW_SORT="dayviewsort";
    //日视图重要紧急属性 标识
    public static String SPEC_REMARK="specremark";
    //日历待办分清单排序
    public static String TODO_QD_SORT="todoqdsort";

    /**
     * Primary key. Update, delete and exists locate the stored row through this value.
     */
    private String localid;
    private String config;
    private long createtime;
    private String eventtype;
    private int id;
    private int linkid;
    private long timespace;
    /**
     * Defaults to "0" rather than null, so a new record stores "0" in this column until the value
     * is changed.
     */
    private String usercheck="0";
    private String linkcode;
    /**
     * Also defaults to "0", which is the value inserted when nothing sets it.
     */
    private String specialtype="0";
    private int usercode;

    public String getLocalid() {
        return localid;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLinkid() {
        return linkid;
    }

    public void setLinkid(int linkid) {
        this.linkid = linkid;
    }

    public long getTimespace() {
        return timespace;
    }

    public void setTimespace(long timespace) {
        this.timespace = timespace;
    }

    public int getUsercode() {
        return usercode;
    }

    public void setUsercode(int usercode) {
        this.usercode = usercode;
    }

    public String getLinkcode() {
        return linkcode;
    }

    public void setLinkcode(String linkcode) {
        this.linkcode = linkcode;
    }

    public String getSpecialtype() {
        return specialtype;
    }

    public void setSpecialtype(String specialtype) {
        this.specialtype = specialtype;
    }

    public String getUsercheck() {
        return usercheck;
    }

    public void setUsercheck(String usercheck) {
        this.usercheck = usercheck;
    }
}
