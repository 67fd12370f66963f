/*
 * Holds one to-do record as a mutable bean, with plain getters and setters over the stored and
 * exchanged fields, three lists (children, reminders, pictures) and the state read by the
 * expandable multi-type list adapters. The adapters call isExpanded, setExpanded, getSubItems,
 * getLevel and getItemType. getLevel and getItemType both return recycleItemType, so one number
 * sets both the row's view type and its nesting level. The children the adapter expands come only
 * from setmSubItems and are null until it is called. sonlist is a different list and plays no part
 * in expansion.
 */
package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A schedule ("s"), list item ("t"), plan occurrence or special item; stored in the per-user
 * database (TodoData_Table) and sent to and from the server under these field names.
 */
public class TodoData extends BaseModel implements IExpandable<TodoData>, MultiItemEntity, Serializable {
    /**
     * localid and id are separate longs with no link kept between them here; as primitives they
     * read 0 until set, never null.
     */
    private long localid;
    private long id;
    /**
     * The time fields below are plain longs that this class neither checks nor converts; an unset
     * one reads 0.
     */
    private long createtime;
    private long updatetime;
    private long parenttodoid;
    private long todotime;
    private String title;
    private String shorttitle;
    private int todoclassifyid;
    private String todotype;
    private String todosubtype;
    private int importance;
    private int finishstate;
    private int delstate;
    private long finishtime;
    private long starttime;
    private long endtime;
    /**
     * Coordinates and address parts are strings that are never parsed or validated here; null
     * means not set.
     */
    private String lng;
    private String lat;
    private String address;
    private String province;
    private String city;
    private String area;
    /**
     * picinfo is a single string, separate from the picInfos list below, and nothing here keeps
     * the two in step.
     */
    private String picinfo;
    private String remark;
    /**
     * aheadtype, a string, and aheadlist, a list, are both held here; setting one does not change
     * the other.
     */
    private String aheadtype;
    private String latertype;
    private String callType;
    private long taskfolderid;
    private String taskfoldername;
    private String taskfolderlogo;
    private long linkid;
    private String linkcode;
    private int spectodotag;
    private int todosort;
    private String exttype;
    /**
     * sonlist starts as an empty ArrayList, so it stays non-null unless setSonlist is given null.
     * It is separate from mSubItems, which is what the adapter expands.
     */
    private List<TodoData> sonlist = new ArrayList<>();
    /**
     * parentlist has no initial value and stays null until setParentlist is called.
     */
    private List<TodoData> parentlist;
    /**
     * specialtype defaults to the string "0" rather than to null.
     */
    private String specialtype = "0";
    private String timeexpression;
    private String systemEventId;
    private boolean repeatSystem;
    /**
     * aheadlist and picInfos start as empty lists. Because the class is Serializable, Java
     * serialization writes these lists together with their elements, so every element type must be
     * serializable as well.
     */
    private List<AheadTypeData> aheadlist = new ArrayList<>();
    private List<String> picInfos = new ArrayList<>();
    /**
     * Row type in the multi-type lists; also the level of an expandable row.
     */
    private int recycleItemType;
    /**
     * Holds the expanded state, not whether the row can expand; isExpanded, ismExpandable and
     * setExpanded all read or write this one flag.
     */
    private boolean mExpandable;
    /**
     * Null until setmSubItems is called; getSubItems returns it unchanged, so a row that was never
     * given children reports null.
     */
    private List<TodoData> mSubItems;

    public long getLocalid() {
        return localid;
    }

    public void setLocalid(long localid) {
        this.localid = localid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getParenttodoid() {
        return parenttodoid;
    }

    public void setParenttodoid(long parenttodoid) {
        this.parenttodoid = parenttodoid;
    }

    public long getTodotime() {
        return todotime;
    }

    public void setTodotime(long todotime) {
        this.todotime = todotime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    public int getTodoclassifyid() {
        return todoclassifyid;
    }

    public void setTodoclassifyid(int todoclassifyid) {
        this.todoclassifyid = todoclassifyid;
    }

    public String getTodotype() {
        return todotype;
    }

    public void setTodotype(String todotype) {
        this.todotype = todotype;
    }

    public String getTodosubtype() {
        return todosubtype;
    }

    public void setTodosubtype(String todosubtype) {
        this.todosubtype = todosubtype;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getFinishstate() {
        return finishstate;
    }

    public void setFinishstate(int finishstate) {
        this.finishstate = finishstate;
    }

    public int getDelstate() {
        return delstate;
    }

    public void setDelstate(int delstate) {
        this.delstate = delstate;
    }

    public long getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(long finishtime) {
        this.finishtime = finishtime;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPicinfo() {
        return picinfo;
    }

    public void setPicinfo(String picinfo) {
        this.picinfo = picinfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(String aheadtype) {
        this.aheadtype = aheadtype;
    }

    public String getLatertype() {
        return latertype;
    }

    public void setLatertype(String latertype) {
        this.latertype = latertype;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public long getTaskfolderid() {
        return taskfolderid;
    }

    public void setTaskfolderid(long taskfolderid) {
        this.taskfolderid = taskfolderid;
    }

    public String getTaskfoldername() {
        return taskfoldername;
    }

    public void setTaskfoldername(String taskfoldername) {
        this.taskfoldername = taskfoldername;
    }

    public String getTaskfolderlogo() {
        return taskfolderlogo;
    }

    public void setTaskfolderlogo(String taskfolderlogo) {
        this.taskfolderlogo = taskfolderlogo;
    }

    public long getLinkid() {
        return linkid;
    }

    public void setLinkid(long linkid) {
        this.linkid = linkid;
    }

    public String getLinkcode() {
        return linkcode;
    }

    public void setLinkcode(String linkcode) {
        this.linkcode = linkcode;
    }

    public int getSpectodotag() {
        return spectodotag;
    }

    public void setSpectodotag(int spectodotag) {
        this.spectodotag = spectodotag;
    }

    public int getTodosort() {
        return todosort;
    }

    public void setTodosort(int todosort) {
        this.todosort = todosort;
    }

    public String getExttype() {
        return exttype;
    }

    public void setExttype(String exttype) {
        this.exttype = exttype;
    }

    /**
     * Returns the stored list itself, so changes made through the result show on this object and
     * on anything else holding the same list.
     */
    public List<TodoData> getSonlist() {
        return sonlist;
    }

    /**
     * Stores the given reference without copying it; later changes to the caller's list show here,
     * and null is accepted.
     */
    public void setSonlist(List<TodoData> sonlist) {
        this.sonlist = sonlist;
    }

    public List<TodoData> getParentlist() {
        return parentlist;
    }

    public void setParentlist(List<TodoData> parentlist) {
        this.parentlist = parentlist;
    }

    public String getSpecialtype() {
        return specialtype;
    }

    public void setSpecialtype(String specialtype) {
        this.specialtype = specialtype;
    }

    public String getTimeexpression() {
        return timeexpression;
    }

    public void setTimeexpression(String timeexpression) {
        this.timeexpression = timeexpression;
    }

    public String getSystemEventId() {
        return systemEventId;
    }

    public void setSystemEventId(String systemEventId) {
        this.systemEventId = systemEventId;
    }

    public List<AheadTypeData> getAheadlist() {
        return aheadlist;
    }

    public void setAheadlist(List<AheadTypeData> aheadlist) {
        this.aheadlist = aheadlist;
    }

    public List<String> getPicInfos() {
        return picInfos;
    }

    public void setPicInfos(List<String> picInfos) {
        this.picInfos = picInfos;
    }

    /**
     * Changing this value changes both getItemType and getLevel, because both return it, so set it
     * before the row is bound.
     */
    public int getRecycleItemType() {
        return recycleItemType;
    }

    public void setRecycleItemType(int recycleItemType) {
        this.recycleItemType = recycleItemType;
    }

    /**
     * Returns the same list as getSubItems.
     */
    public List<TodoData> getmSubItems() {
        return mSubItems;
    }

    public void setmSubItems(List<TodoData> mSubItems) {
        this.mSubItems = mSubItems;
    }

    public boolean isRepeatSystem() {
        return repeatSystem;
    }

    public void setRepeatSystem(boolean repeatSystem) {
        this.repeatSystem = repeatSystem;
    }

    /**
     * Returns the expanded flag under a second name; the result is identical to isExpanded.
     */
    public boolean ismExpandable() {
        return mExpandable;
    }

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    /**
     * Only stores the flag; it does not add the children to, or remove them from, any list.
     */
    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    /**
     * Returns mSubItems, not sonlist, and returns null until setmSubItems is called.
     */
    @Override
    public List<TodoData> getSubItems() {
        return mSubItems;
    }

    /**
     * Level and item type are the same number: for example, a row with recycleItemType 1 reports
     * level 1 and view type 1.
     */
    @Override
    public int getLevel() {
        return recycleItemType;
    }

    @Override
    public int getItemType() {
        return recycleItemType;
    }
}
