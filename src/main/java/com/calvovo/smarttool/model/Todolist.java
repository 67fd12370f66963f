/*
 * A mutable value holder for one to-do entry. It covers ids, creation and schedule Dates, string
 * flags for importance, reminders and state, push settings, location text, repeat settings, colour
 * and tag. Setters for title, isimportant, isremind, aheadtype, remindtype, usestate and state
 * trim their input and pass null through. All other setters store the argument as given. Unlike
 * the other model classes it implements neither Serializable nor Parcelable.
 */
package com.calvovo.smarttool.model;

import java.util.Date;

public class Todolist {
    /**
     * Boxed Integer, so an unset id is null. Unboxing it into an int throws NullPointerException.
     */
    private Integer id;

    private Integer usercode;

    private String keycode;

    /**
     * The Date getters return the stored object itself. A caller that mutates a returned Date
     * changes this entry too.
     */
    private Date createtime;

    private Date modifytime;

    private String title;

    private Date todotime;

    private Date endtime;

    /**
     * The flag fields are free-form Strings; nothing here parses or validates their values.
     */
    private String isimportant;

    private String isremind;

    private String aheadtype;

    private Date aheadtime;

    private String remindtype;

    private String usestate;

    private String state;

    private String type;

    private String typeimg;
    private String isgray;

    public void setSpecialtype(String specialtype) {
        this.specialtype = specialtype;
    }

    private String specialtype;
    private String appname;

    private String wechatname;

    private String apppush;

    private String wechatpush;

    private Date pushtime;

    private String lng;

    private String lat;

    private String address;

    private String province;

    private String city;

    private String area;

    private String remark;

    private String repeattype;

    private String isend;

    private Date endingdate;

    private String color;

    private Date oldtodotime;

    private String tagname;

    public Date getOldtodotime() {
        return oldtodotime;
    }

    public void setOldtodotime(Date oldtodotime) {
        this.oldtodotime = oldtodotime;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Date getEndingdate() {
        return endingdate;
    }

    public void setEndingdate(Date endingdate) {
        this.endingdate = endingdate;
    }

    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public String getRepeattype() {
        return repeattype;
    }

    public void setRepeattype(String repeattype) {
        this.repeattype = repeattype;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public Integer getColorid() {
        return colorid;
    }

    public void setColorid(Integer colorid) {
        this.colorid = colorid;
    }

    /**
     * Boxed like id, so an unset colour id is null.
     */
    private Integer colorid;

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public String getOstype() {
        return ostype;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    private String ostype;
    public Date getPushtime() {
        return pushtime;
    }

    public void setPushtime(Date pushtime) {
        this.pushtime = pushtime;
    }

    public String getWechatpush() {
        return wechatpush;
    }

    /**
     * Stores the argument into wechatpush as given, without the trimming the state setters apply.
     */
    public void setWechatpush(String ecpush) {
        this.wechatpush = ecpush;
    }

    public String getApppush() {
        return apppush;
    }

    public void setApppush(String apppush) {
        this.apppush = apppush;
    }

    public String getWechatname() {
        return wechatname;
    }

    public void setWechatname(String wechatname) {
        this.wechatname = wechatname;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getIsgray() {
        return isgray;
    }

    public void setIsgray(String isgray) {
        this.isgray = isgray;
    }

    public String getTypeimg() {
        return typeimg;
    }

    public void setTypeimg(String typeimg) {
        this.typeimg = typeimg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUsercode() {
        return usercode;
    }

    public void setUsercode(Integer usercode) {
        this.usercode = usercode;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getModifytime() {
        return modifytime;
    }

    public void setModifytime(Date modifytime) {
        this.modifytime = modifytime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // String.trim removes leading and trailing whitespace and control characters. For example,
        // "  Buy milk " becomes "Buy milk", and an all-space title becomes "" rather than null.
        this.title = title == null ? null : title.trim();
    }

    public Date getTodotime() {
        return todotime;
    }

    public void setTodotime(Date todotime) {
        this.todotime = todotime;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public String getIsimportant() {
        return isimportant;
    }

    public void setIsimportant(String isimportant) {
        // The same null-preserving trim, so " 1 " is stored as "1". Comparisons against the stored
        // flag then need no trimming.
        this.isimportant = isimportant == null ? null : isimportant.trim();
    }

    public String getIsremind() {
        return isremind;
    }

    public void setIsremind(String isremind) {
        // Trims like setIsimportant, so padded reminder flags from input compare equal to their
        // bare form.
        this.isremind = isremind == null ? null : isremind.trim();
    }

    public String getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(String aheadtype) {
        // The same trim rule applies, so null stays null and a blank string becomes "".
        this.aheadtype = aheadtype == null ? null : aheadtype.trim();
    }

    public Date getAheadtime() {
        return aheadtime;
    }

    public void setAheadtime(Date aheadtime) {
        this.aheadtime = aheadtime;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        // Trimmed the same way as the other flag setters.
        this.remindtype = remindtype == null ? null : remindtype.trim();
    }

    public String getUsestate() {
        return usestate;
    }

    public void setUsestate(String usestate) {
        // Trimmed the same way, so "0 " and "0" are stored identically.
        this.usestate = usestate == null ? null : usestate.trim();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        // Trimmed the same way; only surrounding whitespace is removed, not inner spaces.
        this.state = state == null ? null : state.trim();
    }
}
