/*
 * Holds one schedule entry both as a DBFlow model and as a row for expandable, multi-type
 * RecyclerView adapters. Most members are plain getters and setters over stored fields. A few
 * methods derive state from them: parenttype marks parent ("0") or child ("1") entries, repeattype
 * and isautotime together pick the repeat status code, and usercheck marks completion. Expandable
 * sub-items live in mSubItems, which is separate from sonlist, childList and repeatList; those
 * three are only stored and handed back here. recycleItemType serves as both the adapter item type
 * and the expansion level.
 */
package com.calvovo.smarttool.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The MultiItemEntity side reads getItemType, IExpandable reads isExpanded, getSubItems and
 * getLevel, and the ItemType side reads itemType, which is computed from parenttype rather than
 * from recycleItemType.
 */
public class ScheduleBean extends BaseModel implements IExpandable<ScheduleBean>, MultiItemEntity,ItemType, Serializable, Cloneable  {
    public static final String TYPE_PARENT = "parent";
    public static final String TYPE_ADDUPDATE = "addupdate";
    public static final String TYPE_DELETE = "delete";
    /**
     * 节假日日程用的
     */
    public static final String SPECIAL_DEFALUE = "0";//默认
    /**
     * Codes for specialtype, which starts at SPECIAL_DEFALUE ("0"); nothing in this class branches
     * on them.
     */
    public static final String SPECIAL_BIRTHDAY = "1";//生日
    public static final String SPECIAL_FESTIVAL = "2";//节日
    public static final String SPECIAL_ALARM_UP = "3";//上升闹钟
    public static final String SPECIAL_ALARM_DOWN = "4";//减肥闹钟
    public static final String SPECIAL_CREDIT = "5";//信用卡提醒
    public static final String SPECIAL_REST = "6";//休眠
    public static final String SPECIAL_BILL = "7";//账本
    public static final String BIG_AUNT = "8";//例假
    public static final String STATUS_UPDATE = "update";//修改
    public static final String STATUS_CHECK = "check";//完成
    public static final String STATUS_UNCHECK = "uncheck";//未完成
    public static final String STATUS_RESET = "reset";//回收重置状态
    public static final String STATUS_DELETE = "delete";//删除
    public static final String STATUS_ADD = "add";//添加
    public static final String STATUS_FOREVERDELETE = "foreverdelete";//摧毁
    /**
     * getCurRepeatStatus returns one of these codes; "d", "w", "m" and "y" are also the raw
     * repeattype values it matches against, while "sp" covers any other repeating value.
     */
    public static final String REPEAT_STATUS_0 = "0";//单独事件
    public static final String REPEAT_STATUS_M = "m";//月重复事件
    public static final String REPEAT_STATUS_D = "d";//天重复事件
    public static final String REPEAT_STATUS_W = "w";//周重复事件
    public static final String REPEAT_STATUS_TK = "tk";//无重复间隔时间
    public static final String REPEAT_STATUS_Y = "y";//年重复事件
    public static final String REPEAT_STATUS_SP = "sp";//自定义重复类型
    public static final String REPEAT_STATUS_P0 = "p0";//父爱事件的父日程
    public static final String REPEAT_STATUS_P1 = "p1";//父爱事件的子日程
    public static final String SPECIAL_SYSTEM = "100";//系统日程


    private String id;//日程编号
    private String isgray;//是否灰化闹钟

    /**
     * Null or empty means an ordinary entry, "0" is checked by isParent and "1" by isChild. Any
     * other non-empty value still counts for isParentType and makes itemType return 1, yet it
     * matches neither isParent nor isChild.
     */
    private String parenttype;//父子关系：用于固定父日程类别
    private String isend = "0";//是否永远重复
    private String timeexpression;
    private boolean isShow = true;//是否显示
    private boolean isSelect = false;//是否选中

    private String localid;
    private String oldtodotype;//本地维护的一个参数：0和null都表示普通日程，1表示该日程是由节假日日程退日程转变来的普通日程
    private String todotype;//0为普通日程，1为类节假日日程
    private String specialtype = SPECIAL_DEFALUE;


    private int ostype;
    private int usercode;
    private String isimportant;//是否重要的
    private String title;//标题
    private String sorttitle;//拼音标题
    private int sort = 0;//排序第
    private String remindtype = "3";//提醒方式
    private String remindtypeStr;//提醒方式
    private String remark;
    private long todotime;//事件发生时间
    private long oldtodotime;//修改之前的时间
    private long endtime;//事件结束时间
    private String type;//日记本类型
    private String typeimg;//图片
    private String usestate;//本地维护状态
    private String keycode;//内容
    public HashMap<String, String> androidKeycode;//附件
    /**
     * With the default "1", isHaveToDoTime is false, and a non-repeating entry reports
     * REPEAT_STATUS_TK instead of REPEAT_STATUS_0.
     */
    private String isautotime = "1";
    private String linkid;//关联的新建日程id(例如生日，账本等)
    private String linkcode;//关联的id(例如生日，账本等)
    private String systemEventId;//关联的系统日历id
    private String specremark;
    private String state = "1";// 状态（0.废弃数据）
    private String colorid = "5";//颜色id(默认绿色5)
    private double lat;
    private double lng;
    private String address;
    private String province;
    private String city;
    private String area;

    /**
     * "0", null or empty all mean not repeating, as tested by isRepeattype; getRepeattype turns
     * null into "".
     */
    private String repeattype = "0";//重复事件的类型
    private long endingdate;//重复日程的事件
    private String tagname;//用来显示状态：今天，明天后天等
    private String color;//用来显示颜色
    public String locationStr;
    /**
     * isFinish treats only "1" as done; any other value, including null, counts as unfinished.
     */
    private String usercheck = "0";//0代表未完成，1代表完成
    private long aheadtime;//第一次提醒的时间
    private String aheadtype;//第一次提醒的时间倒计时
    private String aheadtypeStr;//第一次提醒的时间倒计时
    private long finishtime;//完成的时间
    private String repeatconfig;//主要针对单独日程，用来做整个日程的重复设置
    private String changetype;//有值的时候代表改过属性
    private String betweenday;//节假日的放假天数

    private String parentid;
    private String xmarktype;
    /**
     * Backing list for the IExpandable sub-item methods below; it stays null until setSubItems or
     * addSubItem(ScheduleBean) supplies one.
     */
    protected List<ScheduleBean> mSubItems;
    private boolean isMultiAhead = false;//表示是否有多次提醒

    private ScheduleBean parentScheduleBean;//子日程的父日程唯一
    private List<RepeatActionConfig> adlist;
    private List<ScheduleBean> sonlist;//本地维护一个子日程集合列表(该列表不对数据库做更改)
    private List<ScheduleBean> childList;//子日程的数据展示层使用
    private List<ScheduleBean> repeatList;//父日程的子日程集合
    private TodoUnitData todoUnitData;


    /**
     * Returned by getItemType, getRecycleItemType and getLevel alike, so changing it moves the
     * row's adapter view type and its expansion level together.
     */
    private int recycleItemType = 0;
    public int repeatCountdown;
    private String deadline;

    private int picNum = 0;
    /**
     * Starts as an empty list, but setPicSequence may store null, which getPicNum allows for.
     */
    private ArrayList<PicUpload> picSequence = new ArrayList<PicUpload>();

    /**
     * The count comes from the current size of picSequence, with 0 when the list is null, instead
     * of from the picNum field.
     */
    public int getPicNum(){
        return picSequence == null ? 0 : picSequence.size();
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public ArrayList<PicUpload> getPicSequence() {
        return picSequence;
    }

    public void setPicSequence(ArrayList<PicUpload> picSequence) {
        this.picSequence = picSequence;
    }

    /**
     * Checks run in a fixed order, so parent/child status overrides any repeat setting. For
     * example, parenttype "1" with repeattype "w" gives "p1". With parenttype null and repeattype
     * "w" the result is "w". With repeattype "x" the result is "sp". A fresh bean (parenttype
     * null, repeattype "0", isautotime "1") gives "tk".
     */
    public String getCurRepeatStatus() {
        if(isParent()){
            return REPEAT_STATUS_P0;
        }
        if(isChild()){
            return REPEAT_STATUS_P1;
        }
        // Not repeating: only isautotime "1" selects "tk", and any other value, null included,
        // gives "0".
        if(!isRepeattype()){
            if("1".equals(getIsautotime())){
                return REPEAT_STATUS_TK;
            }else{
                return REPEAT_STATUS_0;
            }
        }else{
            if(REPEAT_STATUS_D.equals(getRepeattype())){
                return REPEAT_STATUS_D;
            }else if(REPEAT_STATUS_W.equals(getRepeattype())){
                return REPEAT_STATUS_W;
            }else if(REPEAT_STATUS_M.equals(getRepeattype())){
                return REPEAT_STATUS_M;
            }else if(REPEAT_STATUS_Y.equals(getRepeattype())){
                return REPEAT_STATUS_Y;
            }else{
                return REPEAT_STATUS_SP;
            }
        }

    }



    public boolean isSystemRepeat() {
        return systemRepeat;
    }

    public void setSystemRepeat(boolean systemRepeat) {
        this.systemRepeat = systemRepeat;
    }

    private boolean systemRepeat = false;

    public TodoUnitData getTodoUnitData() {
        return todoUnitData;
    }

    public void setTodoUnitData(TodoUnitData todoUnitData) {
        this.todoUnitData = todoUnitData;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<ScheduleBean> getSonlist() {
        return sonlist;
    }


    public void setSonlist(List<ScheduleBean> sonlist) {
        this.sonlist = sonlist;
    }

    public String getBetweenday() {
        return betweenday;
    }

    public void setBetweenday(String betweenday) {
        this.betweenday = betweenday;
    }

    public String getSpecialtype() {
        return specialtype;
    }

    public void setSpecialtype(String specialtype) {
        this.specialtype = specialtype;
    }

    public ScheduleBean getParentScheduleBean() {
        return parentScheduleBean;
    }

    public void setParentScheduleBean(ScheduleBean parentScheduleBean) {
        this.parentScheduleBean = parentScheduleBean;
    }

    public String getOldtodotype() {
        return oldtodotype;
    }

    public void setOldtodotype(String oldtodotype) {
        this.oldtodotype = oldtodotype;
    }

    public String getTodotype() {
        return todotype;
    }

    public void setTodotype(String todotype) {
        this.todotype = todotype;
    }

    public List<ScheduleBean> getRepeatList() {
        return repeatList;
    }

    public void setRepeatList(List<ScheduleBean> repeatList) {
        this.repeatList = repeatList;
    }

    public List<ScheduleBean> getChildList() {
        return childList;
    }

    public void setChildList(List<ScheduleBean> childList) {
        this.childList = childList;
    }

    @Override
    public int getItemType() {
        return recycleItemType;
    }

    public int getRecycleItemType() {
        return recycleItemType;
    }

    public void setRecycleItemType(int recycleItemType) {
        this.recycleItemType = recycleItemType;
    }

    public String getRepeatconfig() {
        return repeatconfig;
    }

    public void setRepeatconfig(String repeatconfig) {
        this.repeatconfig = repeatconfig;
    }

    public String getChangetype() {
        return changetype;
    }

    public void setChangetype(String changetype) {
        this.changetype = changetype;
    }

    /**
     * Creates and stores an empty list on first access, so callers always get a non-null list they
     * can add to in place.
     */
    public List<RepeatActionConfig> getAdlist() {
        if (adlist == null) {
            adlist = new ArrayList<RepeatActionConfig>();
        }
        return adlist;
    }

    public void setAdlist(List<RepeatActionConfig> adlist) {
        this.adlist = adlist;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getLocalid() {
        return localid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public String getUsercheck() {
        return usercheck;
    }

    public void setUsercheck(String usercheck) {
        this.usercheck = usercheck;
    }

    public long getAheadtime() {
        return aheadtime;
    }

    public void setAheadtime(long aheadtime) {
        this.aheadtime = aheadtime;
    }

    public String getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(String aheadtype) {
        this.aheadtype = aheadtype;
    }

    public String getAheadtypeStr() {
        return aheadtypeStr;
    }

    public void setAheadtypeStr(String aheadtypeStr) {
        this.aheadtypeStr = aheadtypeStr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsgray() {
        return isgray;
    }

    public void setIsgray(String isgray) {
        this.isgray = isgray;
    }

    public String getIsimportant() {
        return isimportant;
    }

    public void setIsimportant(String isimportant) {
        this.isimportant = isimportant;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    public String getRemindtypeStr() {
        return remindtypeStr;
    }

    public void setRemindtypeStr(String remindtypeStr) {
        this.remindtypeStr = remindtypeStr;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTodotime() {
        return todotime;
    }

    public void setTodotime(long todotime) {
        this.todotime = todotime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getTypeimg() {
        return typeimg;
    }

    public void setTypeimg(String typeimg) {
        this.typeimg = typeimg;
    }

    public int getUsercode() {
        return usercode;
    }

    public void setUsercode(int usercode) {
        this.usercode = usercode;
    }

    public String getUsestate() {
        return usestate;
    }

    public void setUsestate(String usestate) {
        this.usestate = usestate;
    }

    public int getOstype() {
        return ostype;
    }

    public void setOstype(int ostype) {
        this.ostype = ostype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public HashMap<String, String> getAndroidKeycode() {
        return androidKeycode;
    }

    public void setAndroidKeycode(HashMap<String, String> androidKeycode) {
        this.androidKeycode = androidKeycode;
    }

    public String getColorid() {
        return colorid;
    }

    public void setColorid(String colorid) {
        this.colorid = colorid;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Null is returned as "", so callers can call equals or compare on the result without a null
     * check.
     */
    public String getRepeattype() {
        return repeattype == null ? "" : repeattype;
    }

    public void setRepeattype(String repeattype) {
        this.repeattype = repeattype;
    }

    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public long getEndingdate() {
        return endingdate;
    }

    public void setEndingdate(long endingdate) {
        this.endingdate = endingdate;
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

    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    public long getOldtodotime() {
        return oldtodotime;
    }

    public void setOldtodotime(long oldtodotime) {
        this.oldtodotime = oldtodotime;
    }

    public String getIsautotime() {
        return isautotime;
    }

    public void setIsautotime(String isautotime) {
        this.isautotime = isautotime;
    }

    public String getLinkcode() {
        return linkcode;
    }

    public void setLinkcode(String linkcode) {
        this.linkcode = linkcode;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getSpecremark() {
        return specremark;
    }

    public void setSpecremark(String specremark) {
        this.specremark = specremark;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getParenttype() {
        return parenttype;
    }

    public void setParenttype(String parenttype) {
        this.parenttype = parenttype;
    }

    public String getXmarktype() {
        return xmarktype;
    }

    public void setXmarktype(String xmarktype) {
        this.xmarktype = xmarktype;
    }

    /**
     * Falls back to title when sorttitle is null or empty, so sorting always has a key whenever
     * title is set.
     */
    public String getSorttitle() {
        return TextUtils.isEmpty(sorttitle) ? title : sorttitle;
    }

    public void setSorttitle(String sorttitle) {
        this.sorttitle = sorttitle;
    }

    public long getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(long finishtime) {
        this.finishtime = finishtime;
    }


    /**
     * The value is computed on every call, not read from the isMultiAhead field. It is true only
     * when aheadtimeList holds at least two entries, the entry does not repeat and parenttype is
     * empty. For example, two reminders with repeattype "0" and parenttype null give true, while
     * the same list with repeattype "d" gives false.
     */
    public boolean isMultiAhead() {
        return aheadtimeList != null && aheadtimeList.size() > 1 && !isRepeattype() && !isParentType();
    }

    public void setMultiAhead(boolean isMultiAhead) {
        this.isMultiAhead = isMultiAhead;
    }

    private boolean isSystem = false;

    /**
     * 比较两个日程：标题、时间、结束日期须相同且空与非空一致；
     * 类型、提醒方式、提醒时间、重要、备注、重复类型、位置须空与非空一致，且都非空时须不同
     */
    public boolean equals(ScheduleBean obj) {
        // This overload takes a ScheduleBean, so Java selects it only when the argument's static
        // type is ScheduleBean. Calls made through Object, such as List.indexOf or contains on
        // mSubItems, do not reach it.
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        //验证标题
        if (TextUtils.isEmpty(title) != TextUtils.isEmpty(obj.getTitle())) {
            return false;
        }
        // Together with the emptiness check above, titles pass only when both are empty or both
        // hold the same text. For example, null against "" passes because TextUtils.isEmpty treats
        // both as empty.
        if ((!TextUtils.isEmpty(title) && !TextUtils.isEmpty(obj.getTitle())) && !title.equals(obj.getTitle())) {
            return false;
        }
        //验证时间
        if (todotime != obj.getTodotime()) {
            return false;
        }
        //验证日记本
        if (TextUtils.isEmpty(type) != TextUtils.isEmpty(obj.getType())) {
            return false;
        }
        if ((!TextUtils.isEmpty(type) && !TextUtils.isEmpty(obj.getType())) && type.equals(obj.getType())) {
            return false;
        }
        //验证提醒方式
        if (TextUtils.isEmpty(remindtype) != TextUtils.isEmpty(obj.getRemindtype())) {
            return false;
        }
        if ((!TextUtils.isEmpty(remindtype) && !TextUtils.isEmpty(obj.getRemindtype())) && remindtype.equals(obj.getRemindtype())) {
            return false;
        }
        //提醒时间
        if (TextUtils.isEmpty(aheadtype) != TextUtils.isEmpty(obj.getAheadtype())) {
            return false;
        }
        if ((!TextUtils.isEmpty(aheadtype) && !TextUtils.isEmpty(obj.getAheadtype())) && aheadtype.equals(obj.getAheadtype())) {
            return false;
        }
        //验证重要
        if (TextUtils.isEmpty(isimportant) != TextUtils.isEmpty(obj.getIsimportant())) {
            return false;
        }
        if ((!TextUtils.isEmpty(isimportant) && !TextUtils.isEmpty(obj.getIsimportant())) && isimportant.equals(obj.getIsimportant())) {
            return false;
        }
        // 验证备注
        if (TextUtils.isEmpty(remark) != TextUtils.isEmpty(obj.getRemark())) {
            return false;
        }
        if ((!TextUtils.isEmpty(remark) && !TextUtils.isEmpty(obj.getRemark())) && remark.equals(obj.getRemark())) {
            return false;
        }
        // 验证重复类型
        if (TextUtils.isEmpty(repeattype) != TextUtils.isEmpty(obj.getRepeattype())) {
            return false;
        }
        if ((!TextUtils.isEmpty(repeattype) && !TextUtils.isEmpty(obj.getRepeattype())) && repeattype.equals(obj.getRepeattype())) {
            return false;
        }
        // 验证重复类型
        if (TextUtils.isEmpty(repeattype) != TextUtils.isEmpty(obj.getRepeattype())) {
            return false;
        }
        if ((!TextUtils.isEmpty(repeattype) && !TextUtils.isEmpty(obj.getRepeattype())) && repeattype.equals(obj.getRepeattype())) {
            return false;
        }
        // The end date is compared as an exact long, so entries whose repeat end dates differ by
        // even one millisecond are unequal.
        if (endingdate != obj.getEndingdate()) {
            return false;
        }
        if (TextUtils.isEmpty(locationStr) != TextUtils.isEmpty(obj.getLocationStr())) {
            return false;
        }
        if ((!TextUtils.isEmpty(locationStr) && !TextUtils.isEmpty(obj.getLocationStr())) && locationStr.equals(obj.getLocationStr())) {
            return false;
        }
        return true;
    }

    @Override
    public ScheduleBean clone() {
        // Copies through the superclass clone. If that throws CloneNotSupportedException, the
        // stack trace is printed and null is returned, so callers get null rather than an
        // exception.
        ScheduleBean stu = null;
        try {
            stu = (ScheduleBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }


    @Override
    public int itemType() {
        // Parents (parenttype "0") share view type 0 with ordinary entries; only children and
        // other non-empty, non-"0" parenttype values get 1.
        if (TextUtils.isEmpty(parenttype) || "0".equals(parenttype)) {//普通日程
            return 0;
        } else {//父爱日程
            return 1;
        }
    }

    /**
     * True for any non-empty value other than "0", so an unknown code such as "x" counts as
     * repeating and maps to "sp" in getCurRepeatStatus.
     */
    public boolean isRepeattype() {
        return !TextUtils.isEmpty(repeattype) && !"0".equals(repeattype);
    }

    public boolean isParentType() {
        return !TextUtils.isEmpty(parenttype);
    }

    /**
     * Tests for exactly "0", unlike isParentType, which accepts any non-empty parenttype.
     */
    public boolean isParent() {
        return "0".equals(parenttype);
    }

    public boolean isChild() {
        return "1".equals(parenttype);
    }

    //日程是否完成
    public boolean isFinish() {
        // Reads usercheck through its getter, and only the exact string "1" counts as finished.
        return "1".equals(getUsercheck());

    }


    /**
     * The reverse of isautotime being "1", so a null or any other value means the entry has a time
     * of its own.
     */
    public boolean isHaveToDoTime() {
        return !"1".equals(getIsautotime());
    }

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    protected boolean mExpandable = false;

    @Override
    public List<ScheduleBean> getSubItems() {
        return mSubItems;
    }

    @Override
    public int getLevel() {
        // The expansion level is the same number as the adapter item type, so a row's depth cannot
        // be set apart from its view type.
        return recycleItemType;
    }


    public boolean hasSubItem() {
        // False for a null list and for an empty one, so callers need not check for null before
        // indexing.
        return mSubItems != null && mSubItems.size() > 0;
    }

    public void setSubItems(List<ScheduleBean> subItems) {
        mSubItems = subItems;
    }

    public ScheduleBean getSubItem(int position) {
        // Positions at or past the end return null instead of throwing, and so does a null or
        // empty list.
        if (hasSubItem() && position < mSubItems.size()) {
            return mSubItems.get(position);
        } else {
            return null;
        }
    }

    public int getSubItemPosition(ScheduleBean subItem) {
        // Returns -1 when there is no list. Otherwise List.indexOf searches using Object.equals,
        // not the ScheduleBean overload above.
        return mSubItems != null ? mSubItems.indexOf(subItem) : -1;
    }

    public void addSubItem(ScheduleBean subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }


    public void addSubItem(int position, ScheduleBean subItem) {
        // Out-of-range positions, including negative ones, and a null list fall back to appending.
        // The fallback creates the list when needed, so the item is never dropped.
        if (mSubItems != null && position >= 0 && position < mSubItems.size()) {
            mSubItems.add(position, subItem);
        } else {
            addSubItem(subItem);
        }
    }


    public boolean contains(ScheduleBean subItem) {
        return mSubItems != null && mSubItems.contains(subItem);
    }


    public boolean removeSubItem(ScheduleBean subItem) {
        // Returns false both for a null list and when the item is not found; only the first match
        // is removed.
        return mSubItems != null && mSubItems.remove(subItem);
    }


    public boolean removeSubItem(int position) {
        // Returns false for an out-of-range position or a null list, and leaves the list unchanged
        // in that case.
        if (mSubItems != null && position >= 0 && position < mSubItems.size()) {
            mSubItems.remove(position);
            return true;
        }
        return false;
    }

    /**
     * isMultiAhead reads this list's size, so storing two or more entries here can change that
     * result.
     */
    private List<RepeatActionConfig> aheadtimeList;//提醒时间集合


    public List<RepeatActionConfig> getAheadtimeList() {
        return aheadtimeList;
    }

    public void setAheadtimeList(List<RepeatActionConfig> aheadtimeList) {
        this.aheadtimeList = aheadtimeList;
    }

    public List<RepeatActionConfig> getRepeatConfigs() {
        return repeatConfigs;
    }

    public void setRepeatConfigs(List<RepeatActionConfig> repeatConfigs) {
        this.repeatConfigs = repeatConfigs;
    }

    private List<RepeatActionConfig> repeatConfigs;

    public int getRepeatCountdown() {
        return repeatCountdown;
    }

    public void setRepeatCountdown(int repeatCountdown) {
        this.repeatCountdown = repeatCountdown;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public String getSystemEventId() {
        return systemEventId;
    }

    public void setSystemEventId(String systemEventId) {
        this.systemEventId = systemEventId;
    }

    public String getTimeexpression() {
        return timeexpression;
    }

    public void setTimeexpression(String timeexpression) {
        this.timeexpression = timeexpression;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
