/*
 * Holds one plan record as a DBFlow model that can also be passed between Android components as a
 * Parcelable, written with Java serialization, and shown in a multi-item list adapter. Scalar
 * columns describe the plan, its schedule and its location. Child plans, reminder entries, extras,
 * states and date blocks sit in lists and in string-keyed maps of lists. The Parcel constructor
 * and writeToParcel must stay in lockstep, since each value is read back in the same order and
 * type in which it was written. getId derives and stores an id for special plans that arrive
 * without one, so callers should read the id through the getter rather than the field.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cloneable lets Object.clone inside clone() succeed, MultiItemEntity supplies the adapter view
 * type, and Parcelable works together with the static CREATOR at the end of the class.
 */
public class PlanBasicData extends BaseModel implements Parcelable, MultiItemEntity, Serializable,Cloneable {
    /**
     * Fixed so that objects written with Java serialization can still be read after the class
     * changes; changing this value makes previously stored objects unreadable.
     */
    private static final long serialVersionUID = 4786208259222690125L;
    public static final String PLAN_TODOTYPE_SP = "sp";

    //子类型
    public static final String SPECISL_PLAN_TYPE = "s";
    /**
     * Default value for plansubtype; it is the "pb" subtype named in the plansubtype field
     * comment.
     */
    public static final String DEFAULT_PLAN_SPECIAL_TYPE = "pb";

    public static final String TYPE_UNSET = "ns";


    public static final String BASIC_PLAN_TYPE = "d"; // 基础计划类型
    public static final String PLAN_TODOTYPE_D = "d"; //计划，固定日期
    public static final String PLAN_TODOTYPE_M = "m"; //计划，选号每月
    public static final String PLAN_TODOTYPE_W = "w"; //计划，选周每周
    public static final String PLAN_TODOTYPE_FD = "fd"; //计划，固定日期
    public static final String PLAN_TODOTYPE_FM = "fm";//计划，选号每月
    public static final String PLAN_TODOTYPE_FW = "fw";//计划，选周每周
    public static final String BATCH_CODE = "plan";


    //删除方式
    public static final int DELETE_STATE_FOREVER = -1;   //永久删除
    /**
     * A newly built object has delstate 0, which is this value, until delstate is set explicitly,
     * because int fields default to zero.
     */
    public static final int DELETE_STATE_DELETE = 0; //删除未关闭
    public static final int DELETE_STATE_NOMAL = 1; //正常未删除
    public static final int DELETE_STATE_RECOVERY = 2; //已经删除恢复


    /**
     * Backing value for getId. For special plans it stays 0 until the first getId call fills it
     * in, so code that reads the field directly, as toString does, can still see 0.
     */
    private long id;

    private String title;

    private String planicon;

    private String shorttitle;

    private int importance;

    private int todoclassifyid;

    //基础计划：d,特殊计划：s
    private String plantype;

    //子类型包括：pb基础计划;任务计划（待办升级);日程
    private String plansubtype;

    //已完成:1,完成结束:2
    private int finishstate;

    private long finishtime;

    /**
     * Holds one of the DELETE_STATE values, from -1 to 2. It starts at 0, which means "deleted,
     * not closed" rather than "normal", so new records need setDelstate(DELETE_STATE_NOMAL) to
     * count as live.
     */
    private int delstate;

    private String todotype;

    private int customized;

    private String tododate;

    private long todotime;

    private long startdate;

    private long enddate;

    private int filterholiday;

    private String remark;

    private long createtime;

    private long updatetime;

    private String plansubtask;

    private String plancustomized;

    private String plandateblock;

    private String planweekblock;

    private String planmonthblock;

    private int isforever;

    private String lng;

    private String lat;


    private String blockid;

    /**
     * Defaults to 0. It is appended at the end of the text that getId hashes for special plans, so
     * an unset link ends that text with "0".
     */
    private long linkid = 0L;

    private String linkcode;

    /**
     * Starts as the string "0" rather than null, so a new instance writes "0" into a parcel even
     * if this field is never set.
     */
    private String specialtype = "0";

    private String subid;

    private String address;

    private String province;

    private String city;

    private String area;

    private String aheadtype;

    private String latertype;

    private String calltype;

    //关联图片、视频、语音信息
    private String picinfo;

    //回顾类型状态
    private String recordtype;


    private String newtododate;

    private long newtodotime;
    //回顾
    private String planimpression;

    private String tempBlockValue;
    //排序位置标记位
    private int bosrt=1;

    //进度的总值
    private float totalProgressCount;
    //进度已完成值
    private float finishProgressCount;
    //进度完成的百分比
    private int finishProgressPersent;

    /**
     * Child plans of the same class. The list starts empty rather than null, but setSonlist or an
     * unparcelled null list can make it null, and clone iterates it without a null check.
     * Parcelling writes each child through this class's own writeToParcel, so the whole child tree
     * travels together.
     */
    private List<PlanBasicData> sonlist=new ArrayList<>();

    /**
     * Starts empty. Like the other typed lists, it is written with writeTypedList and rebuilt with
     * AheadTypeData.CREATOR.
     */
    private List<AheadTypeData> aheadlist = new ArrayList<>();

    /**
     * Unlike sonlist and aheadlist, this list, statelist and the four block lists start as null.
     * writeTypedList writes a null marker for them and createTypedArrayList returns null, so null
     * survives a parcel round trip.
     */
    private List<PlanExtraData> extralist;

    private List<PlanStateData> statelist;


    /**
     * These four block lists start as null and are parcelled in the fixed order customized, date,
     * week, month; the reading side must keep that order.
     */
    private List<PlanDateBlock> customizedBlocks;
    private List<PlanDateBlock> dateBlocks;
    private List<PlanDateBlock> weekBlocks;
    private List<PlanDateBlock> monthBlocks;


    /**
     * The maps start empty, never null. The extra, state, week, month, delete, special and
     * ahead-type maps are the ones written to a parcel.
     */
    private HashMap<String, PlanExtraData> extraCache = new HashMap<>();
    private HashMap<String, PlanStateData> stateCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> weekCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> monthCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> deleteCache = new HashMap<>();
    /**
     * getId concatenates this map's text form into the string it hashes for special plans, so what
     * the map holds at the first getId call affects the derived id.
     */
    private HashMap<String, List<PlanDateBlock>> specialCache = new HashMap<>();

    /**
     * This map and the seven per-kind delete and special maps after it are not written by
     * writeToParcel. After createFromParcel they are new empty maps, because field initializers
     * also run in the Parcel constructor.
     */
    private HashMap<String, List<PlanDateBlock>> customizedDeleteCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> dateDeleteCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> weekDeleteCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> monthDeleteCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> customizedSpecialCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> dateSpecialCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> weekSpecialCache = new HashMap<>();
    private HashMap<String, List<PlanDateBlock>> monthSpecialCache = new HashMap<>();

    /**
     * Parcelled by Java serialization as the last map, just before bosrt.
     */
    private HashMap<String, AheadTypeData> aheadtypeCache = new HashMap<>();

    /**
     * 关联待办id
     */
    private long todoid=0;

    private TodoData todo=null;



    /**
     * Leaves fields at their initializer values: empty lists and maps where they are initialized,
     * null for the other references, and 0 for the ids.
     */
    public PlanBasicData() {

    }

    @Override
    public PlanBasicData clone(){
        PlanBasicData clonedData = null;
        try {
            clonedData = (PlanBasicData) super.clone();
            List<PlanBasicData> zidatas = new ArrayList<>();
            for (PlanBasicData zidata : sonlist) {
                zidatas.add(zidata.clone());
            }
            sonlist = zidatas;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clonedData;
    }

    /**
     * Every instance reports view type 0, so a multi-item adapter draws all plans with the layout
     * registered for type 0.
     */
    @Override
    public int getItemType() {

        return 0;
    }

    /**
     * Only for plantype "s" (the SPECISL_PLAN_TYPE value) with id still 0, it builds a string from
     * the special cache map's text, the linkcode (or "0" when linkcode is null or empty) and
     * linkid. It hashes that string with PlanTodoUtils.stringHash and stores the result, so later
     * calls skip the hash. For example, an empty linkcode and linkid 42 give a string ending in
     * "042". Changing linkcode, linkid or the map later does not update the stored id. Other plan
     * types return the field unchanged, including 0.
     */
    public long getId() {
        if (id == 0 && "s".equals(plantype)) {
            id = PlanTodoUtils.stringHash(specialCache + (TextUtils.isEmpty(linkcode) ? "0" : linkcode) + linkid);
        }
        return id;
    }

    /**
     * Setting 0 on a special plan makes the next getId derive the id again from the current
     * linkcode, linkid and special cache.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlanicon() {
        return planicon;
    }

    public void setPlanicon(String planicon) {
        this.planicon = planicon;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getTodoclassifyid() {
        return todoclassifyid;
    }

    public void setTodoclassifyid(int todoclassifyid) {
        this.todoclassifyid = todoclassifyid;
    }

    public String getPlantype() {
        return plantype;
    }

    public void setPlantype(String plantype) {
        this.plantype = plantype;
    }

    public String getPlansubtype() {
        return plansubtype;
    }

    public void setPlansubtype(String plansubtype) {
        this.plansubtype = plansubtype;
    }

    public int getFinishstate() {
        return finishstate;
    }

    public void setFinishstate(int finishstate) {
        this.finishstate = finishstate;
    }

    public long getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(long finishtime) {
        this.finishtime = finishtime;
    }

    public int getDelstate() {
        return delstate;
    }

    public void setDelstate(int delstate) {
        this.delstate = delstate;
    }

    public String getTodotype() {
        return todotype;
    }

    public void setTodotype(String todotype) {
        this.todotype = todotype;
    }

    public int getCustomized() {
        return customized;
    }

    public void setCustomized(int customized) {
        this.customized = customized;
    }

    public String getTododate() {
        return tododate;
    }

    public void setTododate(String tododate) {
        this.tododate = tododate;
    }

    public long getTodotime() {
        return todotime;
    }

    public void setTodotime(long todotime) {
        this.todotime = todotime;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public int getFilterholiday() {
        return filterholiday;
    }

    public void setFilterholiday(int filterholiday) {
        this.filterholiday = filterholiday;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getPlansubtask() {
        return plansubtask;
    }

    public void setPlansubtask(String plansubtask) {
        this.plansubtask = plansubtask;
    }

    public String getPlancustomized() {
        return plancustomized;
    }

    public void setPlancustomized(String plancustomized) {
        this.plancustomized = plancustomized;
    }

    public String getPlandateblock() {
        return plandateblock;
    }

    public void setPlandateblock(String plandateblock) {
        this.plandateblock = plandateblock;
    }

    public String getPlanweekblock() {
        return planweekblock;
    }

    public void setPlanweekblock(String planweekblock) {
        this.planweekblock = planweekblock;
    }

    public String getPlanmonthblock() {
        return planmonthblock;
    }

    public void setPlanmonthblock(String planmonthblock) {
        this.planmonthblock = planmonthblock;
    }

    public int getIsforever() {
        return isforever;
    }

    public void setIsforever(int isforever) {
        this.isforever = isforever;
    }

    public String getBlockid() {
        return blockid;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    public String getSpecialtype() {
        return specialtype;
    }

    public void setSpecialtype(String specialtype) {
        this.specialtype = specialtype;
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

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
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

    public String getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(String aheadtype) {
        this.aheadtype = aheadtype;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public String getPicinfo() {
        return picinfo;
    }

    public void setPicinfo(String picinfo) {
        this.picinfo = picinfo;
    }

    public String getRecordtype() {
        return recordtype;
    }

    public void setRecordtype(String recordtype) {
        this.recordtype = recordtype;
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

    public String getLatertype() {
        return latertype;
    }

    public void setLatertype(String latertype) {
        this.latertype = latertype;
    }

    public String getPlanimpression() {
        return planimpression;
    }

    public void setPlanimpression(String planimpression) {
        this.planimpression = planimpression;
    }

    public String getTempBlockValue() {
        return tempBlockValue;
    }

    public void setTempBlockValue(String tempBlockValue) {
        this.tempBlockValue = tempBlockValue;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this plan's children
     * and what gets parcelled.
     */
    public List<PlanBasicData> getSonlist() {
        return sonlist;
    }

    public void setSonlist(List<PlanBasicData> sonlist) {
        this.sonlist = sonlist;
    }

    public List<AheadTypeData> getAheadlist() {
        return aheadlist;
    }

    public void setAheadlist(List<AheadTypeData> aheadlist) {
        this.aheadlist = aheadlist;
    }

    public HashMap<String, AheadTypeData> getAheadtypeCache() {
        return aheadtypeCache;
    }

    public void setAheadtypeCache(HashMap<String, AheadTypeData> aheadtypeCache) {
        this.aheadtypeCache = aheadtypeCache;
    }

    public List<PlanExtraData> getExtralist() {
        return extralist;
    }

    public void setExtralist(List<PlanExtraData> extralist) {
        this.extralist = extralist;
    }

    public List<PlanStateData> getStatelist() {
        return statelist;
    }

    public void setStatelist(List<PlanStateData> statelist) {
        this.statelist = statelist;
    }

    public List<PlanDateBlock> getCustomizedBlocks() {
        return customizedBlocks;
    }

    public void setCustomizedBlocks(List<PlanDateBlock> customizedBlocks) {
        this.customizedBlocks = customizedBlocks;
    }

    public List<PlanDateBlock> getDateBlocks() {
        return dateBlocks;
    }

    public void setDateBlocks(List<PlanDateBlock> dateBlocks) {
        this.dateBlocks = dateBlocks;
    }

    public List<PlanDateBlock> getWeekBlocks() {
        return weekBlocks;
    }

    public void setWeekBlocks(List<PlanDateBlock> weekBlocks) {
        this.weekBlocks = weekBlocks;
    }

    public List<PlanDateBlock> getMonthBlocks() {
        return monthBlocks;
    }

    public void setMonthBlocks(List<PlanDateBlock> monthBlocks) {
        this.monthBlocks = monthBlocks;
    }

    /**
     * Returns the map itself, so entries that callers add are parcelled with this object.
     */
    public HashMap<String, PlanExtraData> getExtraCache() {
        return extraCache;
    }

    public void setExtraCache(HashMap<String, PlanExtraData> extraCache) {
        this.extraCache = extraCache;
    }

    public HashMap<String, PlanStateData> getStateCache() {
        return stateCache;
    }

    public void setStateCache(HashMap<String, PlanStateData> stateCache) {
        this.stateCache = stateCache;
    }

    public HashMap<String, List<PlanDateBlock>> getWeekCache() {
        return weekCache;
    }

    public void setWeekCache(HashMap<String, List<PlanDateBlock>> weekCache) {
        this.weekCache = weekCache;
    }

    public HashMap<String, List<PlanDateBlock>> getMonthCache() {
        return monthCache;
    }

    public void setMonthCache(HashMap<String, List<PlanDateBlock>> monthCache) {
        this.monthCache = monthCache;
    }

    public HashMap<String, List<PlanDateBlock>> getDeleteCache() {
        return deleteCache;
    }

    public void setDeleteCache(HashMap<String, List<PlanDateBlock>> deleteCache) {
        this.deleteCache = deleteCache;
    }

    public HashMap<String, List<PlanDateBlock>> getSpecialCache() {
        return specialCache;
    }

    public void setSpecialCache(HashMap<String, List<PlanDateBlock>> specialCache) {
        this.specialCache = specialCache;
    }

    public String getNewtododate() {
        return newtododate;
    }

    public void setNewtododate(String newtododate) {
        this.newtododate = newtododate;
    }

    public long getNewtodotime() {
        return newtodotime;
    }

    public void setNewtodotime(long newtodotime) {
        this.newtodotime = newtodotime;
    }

    public int getBosrt() {
        return bosrt;
    }

    public void setBosrt(int bosrt) {
        this.bosrt = bosrt;
    }

    public float getTotalProgressCount() {
        return totalProgressCount;
    }

    public void setTotalProgressCount(float totalProgressCount) {
        this.totalProgressCount = totalProgressCount;
    }

    public float getFinishProgressCount() {
        return finishProgressCount;
    }

    public void setFinishProgressCount(float finishProgressCount) {
        this.finishProgressCount = finishProgressCount;
    }

    public int getFinishProgressPersent() {
        return finishProgressPersent;
    }

    public void setFinishProgressPersent(int finishProgressPersent) {
        this.finishProgressPersent = finishProgressPersent;
    }

    public long getTodoid() {
        return todoid;
    }

    public void setTodoid(long todoid) {
        this.todoid = todoid;
    }

    public HashMap<String, List<PlanDateBlock>> getCustomizedDeleteCache() {
        return customizedDeleteCache;
    }

    public void setCustomizedDeleteCache(HashMap<String, List<PlanDateBlock>> customizedDeleteCache) {
        this.customizedDeleteCache = customizedDeleteCache;
    }

    public HashMap<String, List<PlanDateBlock>> getDateDeleteCache() {
        return dateDeleteCache;
    }

    public void setDateDeleteCache(HashMap<String, List<PlanDateBlock>> dateDeleteCache) {
        this.dateDeleteCache = dateDeleteCache;
    }

    public HashMap<String, List<PlanDateBlock>> getWeekDeleteCache() {
        return weekDeleteCache;
    }

    public void setWeekDeleteCache(HashMap<String, List<PlanDateBlock>> weekDeleteCache) {
        this.weekDeleteCache = weekDeleteCache;
    }

    public HashMap<String, List<PlanDateBlock>> getMonthDeleteCache() {
        return monthDeleteCache;
    }

    public void setMonthDeleteCache(HashMap<String, List<PlanDateBlock>> monthDeleteCache) {
        this.monthDeleteCache = monthDeleteCache;
    }

    public HashMap<String, List<PlanDateBlock>> getCustomizedSpecialCache() {
        return customizedSpecialCache;
    }

    public void setCustomizedSpecialCache(HashMap<String, List<PlanDateBlock>> customizedSpecialCache) {
        this.customizedSpecialCache = customizedSpecialCache;
    }

    public HashMap<String, List<PlanDateBlock>> getDateSpecialCache() {
        return dateSpecialCache;
    }

    public void setDateSpecialCache(HashMap<String, List<PlanDateBlock>> dateSpecialCache) {
        this.dateSpecialCache = dateSpecialCache;
    }

    public HashMap<String, List<PlanDateBlock>> getWeekSpecialCache() {
        return weekSpecialCache;
    }

    public void setWeekSpecialCache(HashMap<String, List<PlanDateBlock>> weekSpecialCache) {
        this.weekSpecialCache = weekSpecialCache;
    }

    public HashMap<String, List<PlanDateBlock>> getMonthSpecialCache() {
        return monthSpecialCache;
    }

    public void setMonthSpecialCache(HashMap<String, List<PlanDateBlock>> monthSpecialCache) {
        this.monthSpecialCache = monthSpecialCache;
    }

    public TodoData getTodo() {
        return todo;
    }

    public void setTodo(TodoData todo) {
        this.todo = todo;
    }

    @Override
    public String toString() {
        return "PlanBasicData{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", planicon='" + planicon + '\'' +
                ", shorttitle='" + shorttitle + '\'' +
                ", importance=" + importance +
                ", todoclassifyid=" + todoclassifyid +
                ", plantype='" + plantype + '\'' +
                ", plansubtype='" + plansubtype + '\'' +
                ", finishstate=" + finishstate +
                ", finishtime=" + finishtime +
                ", delstate=" + delstate +
                ", todotype='" + todotype + '\'' +
                ", customized=" + customized +
                ", tododate='" + tododate + '\'' +
                ", todotime=" + todotime +
                ", startdate=" + startdate +
                ", enddate=" + enddate +
                ", filterholiday=" + filterholiday +
                ", remark='" + remark + '\'' +
                ", createtime=" + createtime +
                ", updatetime=" + updatetime +
                ", plansubtask='" + plansubtask + '\'' +
                ", plancustomized='" + plancustomized + '\'' +
                ", plandateblock='" + plandateblock + '\'' +
                ", planweekblock='" + planweekblock + '\'' +
                ", planmonthblock='" + planmonthblock + '\'' +
                ", isforever=" + isforever +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", blockid='" + blockid + '\'' +
                ", linkid=" + linkid +
                ", linkcode='" + linkcode + '\'' +
                ", specialtype='" + specialtype + '\'' +
                ", subid='" + subid + '\'' +
                ", address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", aheadtype='" + aheadtype + '\'' +
                ", latertype='" + latertype + '\'' +
                ", calltype='" + calltype + '\'' +
                ", picinfo='" + picinfo + '\'' +
                ", recordtype='" + recordtype + '\'' +
                ", newtododate='" + newtododate + '\'' +
                ", newtodotime=" + newtodotime +
                ", planimpression='" + planimpression + '\'' +
                ", tempBlockValue='" + tempBlockValue + '\'' +
                ", bosrt=" + bosrt +
                ", totalProgressCount=" + totalProgressCount +
                ", finishProgressCount=" + finishProgressCount +
                ", finishProgressPersent=" + finishProgressPersent +
                ", sonlist=" + sonlist +
                ", aheadlist=" + aheadlist +
                ", extralist=" + extralist +
                ", statelist=" + statelist +
                ", customizedBlocks=" + customizedBlocks +
                ", dateBlocks=" + dateBlocks +
                ", weekBlocks=" + weekBlocks +
                ", monthBlocks=" + monthBlocks +
                ", extraCache=" + extraCache +
                ", stateCache=" + stateCache +
                ", weekCache=" + weekCache +
                ", monthCache=" + monthCache +
                ", deleteCache=" + deleteCache +
                ", specialCache=" + specialCache +
                ", customizedDeleteCache=" + customizedDeleteCache +
                ", dateDeleteCache=" + dateDeleteCache +
                ", weekDeleteCache=" + weekDeleteCache +
                ", monthDeleteCache=" + monthDeleteCache +
                ", customizedSpecialCache=" + customizedSpecialCache +
                ", dateSpecialCache=" + dateSpecialCache +
                ", weekSpecialCache=" + weekSpecialCache +
                ", monthSpecialCache=" + monthSpecialCache +
                ", aheadtypeCache=" + aheadtypeCache +
                '}';
    }

    protected PlanBasicData(Parcel in) {
        id = in.readLong();
        title = in.readString();
        planicon = in.readString();
        shorttitle = in.readString();
        importance = in.readInt();
        todoclassifyid = in.readInt();
        plantype = in.readString();
        plansubtype = in.readString();
        finishstate = in.readInt();
        finishtime = in.readLong();
        delstate = in.readInt();
        todotype = in.readString();
        customized = in.readInt();
        tododate = in.readString();
        todotime = in.readLong();
        startdate = in.readLong();
        enddate = in.readLong();
        filterholiday = in.readInt();
        remark = in.readString();
        createtime = in.readLong();
        updatetime = in.readLong();
        plansubtask = in.readString();
        plancustomized = in.readString();
        plandateblock = in.readString();
        planweekblock = in.readString();
        planmonthblock = in.readString();
        isforever = in.readInt();
        lng = in.readString();
        lat = in.readString();
        blockid = in.readString();
        linkid = in.readLong();
        linkcode = in.readString();
        specialtype = in.readString();
        subid = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        aheadtype = in.readString();
        latertype = in.readString();
        calltype = in.readString();
        picinfo = in.readString();
        recordtype = in.readString();
        newtododate = in.readString();
        newtodotime = in.readLong();
        planimpression = in.readString();
        tempBlockValue = in.readString();
        // Rebuilds children through this class's own CREATOR, so nested plans are restored
        // recursively. A list that was written as null comes back as null, not empty.
        sonlist=in.createTypedArrayList(CREATOR);
        aheadlist=in.createTypedArrayList(AheadTypeData.CREATOR);
        extralist=in.createTypedArrayList(PlanExtraData.CREATOR);
        statelist=in.createTypedArrayList(PlanStateData.CREATOR);;
        customizedBlocks=in.createTypedArrayList(PlanDateBlock.CREATOR);;
        dateBlocks=in.createTypedArrayList(PlanDateBlock.CREATOR);;
        weekBlocks=in.createTypedArrayList(PlanDateBlock.CREATOR);;
        monthBlocks=in.createTypedArrayList(PlanDateBlock.CREATOR);;

        // The maps come back through Java deserialization with unchecked casts. The cast does not
        // check the generic types, so a mismatch in key or value types shows up later as a
        // ClassCastException when elements are used.
        extraCache= (HashMap<String,PlanExtraData>)in.readSerializable();
        stateCache= (HashMap<String,PlanStateData>)in.readSerializable();
        weekCache= (HashMap<String, List<PlanDateBlock>>)in.readSerializable();
        monthCache= (HashMap<String, List<PlanDateBlock>>)in.readSerializable();;
        deleteCache= (HashMap<String, List<PlanDateBlock>>)in.readSerializable();;
        specialCache= (HashMap<String, List<PlanDateBlock>>)in.readSerializable();;
        aheadtypeCache= (HashMap<String,AheadTypeData>)in.readSerializable();
        // These trailing primitive values come after the maps in the same order as at the end of
        // writeToParcel; reading one as the wrong type corrupts the values that follow it.
        bosrt=in.readInt();
        totalProgressCount=in.readFloat();
        finishProgressCount=in.readFloat();
        finishProgressPersent=in.readInt();
        todoid=in.readLong();

    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(planicon);
        dest.writeString(shorttitle);
        dest.writeInt(importance);
        dest.writeInt(todoclassifyid);
        dest.writeString(plantype);
        dest.writeString(plansubtype);
        dest.writeInt(finishstate);
        dest.writeLong(finishtime);
        dest.writeInt(delstate);
        dest.writeString(todotype);
        dest.writeInt(customized);
        dest.writeString(tododate);
        dest.writeLong(todotime);
        dest.writeLong(startdate);
        dest.writeLong(enddate);
        dest.writeInt(filterholiday);
        dest.writeString(remark);
        dest.writeLong(createtime);
        dest.writeLong(updatetime);
        dest.writeString(plansubtask);
        dest.writeString(plancustomized);
        dest.writeString(plandateblock);
        dest.writeString(planweekblock);
        dest.writeString(planmonthblock);
        dest.writeInt(isforever);
        dest.writeString(lng);
        dest.writeString(lat);
        dest.writeString(blockid);
        dest.writeLong(linkid);
        dest.writeString(linkcode);
        dest.writeString(specialtype);
        dest.writeString(subid);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(aheadtype);
        dest.writeString(latertype);
        dest.writeString(calltype);
        dest.writeString(picinfo);
        dest.writeString(recordtype);
        dest.writeString(newtododate);
        dest.writeLong(newtodotime);
        dest.writeString(planimpression);
        dest.writeString(tempBlockValue);
        // writeTypedList calls writeToParcel on each child, so the child tree is flattened into
        // this parcel; a null list is written as a marker that reads back as null.
        dest.writeTypedList(sonlist);
        dest.writeTypedList(aheadlist);
        dest.writeTypedList(extralist);
        dest.writeTypedList(statelist);
        dest.writeTypedList(customizedBlocks);
        dest.writeTypedList(dateBlocks);
        dest.writeTypedList(weekBlocks);
        dest.writeTypedList(monthBlocks);

        // writeSerializable runs Java serialization on each map, so each key and value inside must
        // be Serializable, or the write fails with a RuntimeException.
        dest.writeSerializable(extraCache);
        dest.writeSerializable(stateCache);
        dest.writeSerializable(weekCache);
        dest.writeSerializable(monthCache);
        dest.writeSerializable(deleteCache);
        dest.writeSerializable(specialCache);
        dest.writeSerializable(aheadtypeCache);
        dest.writeInt(bosrt);
        dest.writeFloat(totalProgressCount);
        dest.writeFloat(finishProgressCount);
        dest.writeInt(finishProgressPersent);
        dest.writeLong(todoid);


    }

    /**
     * Android looks up this static field to rebuild instances from a parcel, and the Parcel
     * constructor also passes it to createTypedArrayList for sonlist. newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Creator<PlanBasicData> CREATOR = new Creator<PlanBasicData>() {
        @Override
        public PlanBasicData createFromParcel(Parcel in) {
            return new PlanBasicData(in);
        }

        @Override
        public PlanBasicData[] newArray(int size) {
            return new PlanBasicData[size];
        }
    };

}
