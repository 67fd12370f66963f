package com.calvovo.smarttool.model.plan;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.TodoData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter library's IExpandable and MultiItemEntity contracts, with recycleItemType
 * serving as both item type and level and mSubItems as the children shown on expansion.
 */
public class TodoUnitData
	implements IExpandable<TodoUnitData>, MultiItemEntity, Serializable, Cloneable{

	private long id;
	private long todotime;

	private String title;
	private String shorttitle;
	private int todoclassifyid;
	private String todotype;
	private int importance;
	private int finishstate;
	private int delstate;
	private long finishtime;
	private long starttime;
	private long endtime;
	private String lng;
	private String lat;
	private String address;
	private String province;
	private String city;
	private String area;
	private String picinfo;
	private String remark;
	private String aheadtype;
	private String latertype;
	/**
	 * Defaults to p, but both source constructors overwrite it with the source's call type, so
	 * only the no-argument constructor keeps the default.
	 */
	private String callType = "p";
	/**
	 * Starts as an empty list and is replaced only when the source has a non-null son list, so it
	 * is non-null right after construction.
	 */
	private List<TodoUnitData> sonlist = new ArrayList<>();
	private List<TodoUnitData> deletesonlist = new ArrayList<>();
	/**
	 * Owned by this wrapper: the plan constructor copies the source's elements into it rather than
	 * sharing the source list, and the to-do constructor leaves it empty.
	 */
	private List<AheadTypeData> aheadlist = new ArrayList<>();
	private String planimpression;
	private long parenttodoid;
	private long linkid;
	private long sortNum;
	/**
	 * Unlike the other lists this starts null and is filled only through setRepeatList.
	 */
	private List<TodoUnitData> repeatList;

	/*计划*/
	private int todosort;
	private String planicon;
	private String plantype;
	private String plansubtype;
	private int customized;
	private String tododate;
	private int filterholiday;
	private long createtime;
	private long updatetime;
	private String plansubtask;
	private String plancustomized;
	private String plandateblock;
	private String planweekblock;
	private String planmonthblock;
	private int isforever;
	private String blockid;
	private String subid;
	private String recordtype;

	/*于todo计划中*/
	private long localid;
	private String todosubtype;
	private String linkcode;
	private int spectodotag;
	private long taskfolderid;
	private String taskfoldername;
	private String taskfolderlogo;
	private String exttype;
	private String systemEventId;

	private String aheadttypeStr;//aheadtype 的String形式
	/**
	 * Starts empty and is not derived from picinfo here; only setPicInfos changes it.
	 */
	private List<String> picInfos = new ArrayList<>();
	//adaptertype
	private int recycleItemType = 0;
	/**
	 * Backs both isExpanded/setExpanded and ismExpandable/setmExpandable, so either pair changes
	 * the same flag.
	 */
	protected boolean mExpandable = false;
	/**
	 * Holds 0 unless a constructor finds a special type; see the two constructors for how it is
	 * derived.
	 */
	private String specialtype = "0";

	private TodoData parentScheduleBean;
	/**
	 * These flags, like picNum, are never copied from or written to the sources.
	 */
	private boolean isSelect =false;
	private int picNum = 0;
	private boolean isShow = true;

	/**
	 * At most one source is set, matching dataType. The no-argument constructor leaves both
	 * sources and dataType null, so the write-through setters then change only the wrapper.
	 */
	private TodoData originTodoData;
	private PlanBasicData originPlanBasicData;
	private TodoDataType dataType;
	/**
	 * Children returned to the adapter. The to-do constructor points it at the same list as
	 * sonlist; the plan constructor leaves it null, so plans report no sub-items unless
	 * setmSubItems is called.
	 */
	protected List<TodoUnitData> mSubItems;
	/**
	 * Leaves both sources and dataType null; every field keeps its declared default.
	 */
	public TodoUnitData(){
	}
	public TodoUnitData(PlanBasicData originPlanBasicData){
		this.originPlanBasicData = originPlanBasicData;
		this.dataType = TodoDataType.TYPE_PLAN;
		id = originPlanBasicData.getId();
		todotime = originPlanBasicData.getTodotime();
		title = originPlanBasicData.getTitle();
		shorttitle = originPlanBasicData.getShorttitle();
		todoclassifyid = originPlanBasicData.getTodoclassifyid();
		todotype = originPlanBasicData.getTodotype();
		importance = originPlanBasicData.getImportance();
		finishstate = originPlanBasicData.getFinishstate();
		delstate = originPlanBasicData.getDelstate();
		finishtime = originPlanBasicData.getFinishtime();
		lng = originPlanBasicData.getLng();
		linkid = originPlanBasicData.getLinkid();
		lat = originPlanBasicData.getLat();
		address = originPlanBasicData.getAddress();
		province = originPlanBasicData.getProvince();
		city = originPlanBasicData.getCity();
		planimpression = originPlanBasicData.getPlanimpression();
		area = originPlanBasicData.getArea();
		picinfo = originPlanBasicData.getPicinfo();
		remark = originPlanBasicData.getRemark();
		aheadtype = originPlanBasicData.getAheadtype();
		latertype = originPlanBasicData.getLatertype();
		callType = originPlanBasicData.getCalltype();
		// specialtype takes the plan's subtype only when plantype is s, compared ignoring case.
		// For example, plantype S with subtype p0 gives p0, and any other plantype gives 0.
		if("s".equalsIgnoreCase(originPlanBasicData.getPlantype())){
			specialtype =  originPlanBasicData.getPlansubtype();
		}else{
			specialtype = "0";
		}

		// Each child plan is wrapped by this same constructor, so the whole tree is converted;
		// mSubItems is not set here.
		if(originPlanBasicData.getSonlist() != null){
			List<TodoUnitData> planBasicData = new ArrayList<>();
			for (PlanBasicData data : originPlanBasicData.getSonlist()) {
				planBasicData.add(new TodoUnitData(data));
			}
			sonlist = planBasicData;
		}
		if(originPlanBasicData.getAheadlist() != null){
			// Copies the alert entries into this wrapper's own list, so adding to or removing from
			// either list leaves the other alone, though the entries themselves are shared.
			aheadlist.clear();
			aheadlist.addAll(originPlanBasicData.getAheadlist());
		}
		todosort = originPlanBasicData.getBosrt();
		planicon = originPlanBasicData.getPlanicon();
		plantype = originPlanBasicData.getPlantype();
		plansubtype = originPlanBasicData.getPlansubtype();
		customized = originPlanBasicData.getCustomized();
		tododate = originPlanBasicData.getTododate();
		starttime = originPlanBasicData.getStartdate();
		endtime = originPlanBasicData.getEnddate();
		filterholiday = originPlanBasicData.getFilterholiday();
		createtime = originPlanBasicData.getCreatetime();
		updatetime = originPlanBasicData.getUpdatetime();
		plansubtask = originPlanBasicData.getPlansubtask();
		plancustomized = originPlanBasicData.getPlancustomized();
		plandateblock = originPlanBasicData.getPlandateblock();
		planweekblock = originPlanBasicData.getPlanweekblock();
		planmonthblock = originPlanBasicData.getPlanmonthblock();
		isforever = originPlanBasicData.getIsforever();
		blockid = originPlanBasicData.getBlockid();
		subid = originPlanBasicData.getSubid();
		recordtype = originPlanBasicData.getRecordtype();
	}

	/**
	 * Builds a TYPE_TODO wrapper. Unlike the plan path, it copies localid, parenttodoid, linkcode,
	 * the task-folder fields, recycleItemType and the system event id, but not the alert list or
	 * any plan-only field.
	 */
	public TodoUnitData(TodoData originTodoData){
		this.originTodoData = originTodoData;
		this.dataType = TodoDataType.TYPE_TODO;
		id = originTodoData.getId();
		localid = originTodoData.getLocalid();
		parenttodoid = originTodoData.getParenttodoid();
		todotime = originTodoData.getTodotime();
		title = originTodoData.getTitle();
		shorttitle = originTodoData.getShorttitle();
		todoclassifyid = originTodoData.getTodoclassifyid();
		todotype = originTodoData.getTodotype();
		todosubtype = originTodoData.getTodosubtype();
		importance = originTodoData.getImportance();
		finishstate = originTodoData.getFinishstate();
		delstate = originTodoData.getDelstate();
		finishtime = originTodoData.getFinishtime();
		starttime = originTodoData.getStarttime();
		endtime = originTodoData.getEndtime();
		linkid = originTodoData.getLinkid();
		lng = originTodoData.getLng();
		lat = originTodoData.getLat();
		linkcode = originTodoData.getLinkcode();
		address = originTodoData.getAddress();
		province = originTodoData.getProvince();
		city = originTodoData.getCity();
		recycleItemType = originTodoData.getRecycleItemType();
		area = originTodoData.getArea();
		picinfo = originTodoData.getPicinfo();
		remark = originTodoData.getRemark();
		aheadtype = originTodoData.getAheadtype();
		latertype = originTodoData.getLatertype();
		callType = originTodoData.getCallType();
		spectodotag = originTodoData.getSpectodotag();
		todosort = originTodoData.getTodosort();
		taskfolderid = originTodoData.getTaskfolderid();
		taskfoldername = originTodoData.getTaskfoldername();
		taskfolderlogo = originTodoData.getTaskfolderlogo();
		createtime = originTodoData.getCreatetime();
		specialtype = originTodoData.getTodotype();
		if("t".equals(specialtype) || "s".equals(specialtype) || "p0".equals(specialtype) || "p1".equals(specialtype)){
			specialtype = "0";
		}
		// Children are wrapped recursively, and the same list object becomes both sonlist and
		// mSubItems, so the two stay in step until a setter replaces one of them.
		if(originTodoData.getSonlist() != null){
			List<TodoUnitData> todoData = new ArrayList<>();
			for (TodoData data : originTodoData.getSonlist()) {
				todoData.add(new TodoUnitData(data));
			}
			sonlist = todoData;
			mSubItems = todoData;
		}
		exttype = originTodoData.getExttype();
		systemEventId = originTodoData.getSystemEventId();
	}

	public boolean isChild(){
		return "p1".equals(getTodotype());
	}

	public boolean isParent(){
		return "p0".equals(getTodotype());
	}

	public TodoDataType getDataType() {
		return dataType;
	}

	public void setDataType(TodoDataType dataType) {
		this.dataType = dataType;
	}

	public String getLinkcode() {
		return linkcode;
	}

	public void setLinkcode(String linkcode) {
		this.linkcode = linkcode;
	}

	public long getLocalid() {
		return localid;
	}

	public long getLinkid() {
		return linkid;
	}

	public void setLinkid(long linkid) {
		this.linkid = linkid;
	}

	public void setLocalid(long localid) {
		this.localid = localid;
	}

	public long getId() {
		return id;
	}

	/**
	 * Updates the wrapper and the held source through the dataType dispatch shared by the other
	 * write-through setters. Any dataType other than TYPE_TODO, including null, takes the plan
	 * branch, which does nothing when no plan is held.
	 */
	public void setId(long id) {
		this.id = id;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setId(id);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setId(id);
			}
		}
	}
	public String getSubid() {
		return subid;
	}

	public void setSubid(String subid) {
		this.subid = subid;
	}

	public String getPlanimpression() {
		return planimpression;
	}

	public void setPlanimpression(String planimpression) {
		this.planimpression = planimpression;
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
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTodotime(todotime);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setTodotime(todotime);
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTitle(title);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setTitle(title);
			}
		}
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setShorttitle(shorttitle);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setShorttitle(shorttitle);
			}
		}
	}

	public int getTodoclassifyid() {
		return todoclassifyid;
	}

	public void setTodoclassifyid(int todoclassifyid) {
		this.todoclassifyid = todoclassifyid;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTodoclassifyid(todoclassifyid);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setTodoclassifyid(todoclassifyid);
			}
		}
	}

	public String getTodotype() {
		return todotype;
	}

	/**
	 * For plans the value goes to the source's plantype. This wrapper's own plantype field is left
	 * unchanged, so getPlantype and getTodotype can then differ.
	 */
	public void setTodotype(String todotype) {
		this.todotype = todotype;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTodotype(todotype);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setPlantype(todotype);
			}
		}
	}

	public String getTodosubtype() {
		return todosubtype;
	}

	/**
	 * For plans this is written to the source's plansubtype, while the wrapper's plansubtype field
	 * stays as it was.
	 */
	public void setTodosubtype(String todosubtype) {
		this.todosubtype = todosubtype;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTodosubtype(todosubtype);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setPlansubtype(todosubtype);
			}
		}
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setImportance(importance);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setImportance(importance);
			}
		}
	}

	public int getFinishstate() {
		return finishstate;
	}

	public void setFinishstate(int finishstate) {
		this.finishstate = finishstate;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setFinishstate(finishstate);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setFinishstate(finishstate);
			}
		}
	}

	public int getDelstate() {
		return delstate;
	}

	public void setDelstate(int delstate) {
		this.delstate = delstate;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setDelstate(delstate);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setDelstate(delstate);
			}
		}
	}

	public long getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(long finishtime) {
		this.finishtime = finishtime;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setFinishtime(finishtime);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setFinishtime(finishtime);
			}
		}
	}

	public long getStarttime() {
		return starttime;
	}

	/**
	 * Only the wrapper changes; the source keeps its old start time. The same holds for endtime,
	 * province, city, area, latertype, callType and the plan-only fields below.
	 */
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
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setLng(lng);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setLng(lng);
			}
		}
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setLat(lat);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setLat(lat);
			}
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setAddress(address);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setAddress(address);
			}
		}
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
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setPicinfo(picinfo);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setPicinfo(picinfo);
			}
		}
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setRemark(remark);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setRemark(remark);
			}
		}
	}

	public String getAheadtype() {
		return aheadtype;
	}

	public void setAheadtype(String aheadtype) {
		this.aheadtype = aheadtype;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setAheadtype(aheadtype);
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.setAheadtype(aheadtype);
			}
		}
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

	/**
	 * Task-folder fields are written back only to a to-do source, so for plans only the wrapper is
	 * updated; spectodotag works the same way.
	 */
	public void setTaskfolderid(long taskfolderid) {
		this.taskfolderid = taskfolderid;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTaskfolderid(taskfolderid);
			}
		}
	}

	public String getTaskfoldername() {
		return taskfoldername;
	}

	public void setTaskfoldername(String taskfoldername) {
		this.taskfoldername = taskfoldername;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTaskfoldername(taskfoldername);
			}
		}
	}

	public String getTaskfolderlogo() {
		return taskfolderlogo;
	}

	public void setTaskfolderlogo(String taskfolderlogo) {
		this.taskfolderlogo = taskfolderlogo;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTaskfolderlogo(taskfolderlogo);
			}
		}
	}

	public List<TodoUnitData> getSonlist() {
		return sonlist;
	}

	/**
	 * Replaces only the wrapper's list; mSubItems and the source's son list are not touched. Call
	 * resetOriginDataSonlist to push the change to the source.
	 */
	public void setSonlist(List<TodoUnitData> sonlist) {
		this.sonlist = sonlist;
	}

	/**
	 * Rebuilds the source's son list in place by clearing it and adding each given wrapper's own
	 * source object, so the order follows the argument. The source's list must be non-null. Each
	 * element should wrap the same kind of record as this one, because getTodoData or
	 * getPlanBasicData returns null for the other kind, and that null would be added.
	 */
	public void resetOriginDataSonlist(List<TodoUnitData> sonlist) {
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.getSonlist().clear();
				for (TodoUnitData sonlist1 : sonlist) {
					originTodoData.getSonlist().add(sonlist1.getTodoData());
				}
			}
		}else{
			if(originPlanBasicData != null){
				originPlanBasicData.getSonlist().clear();
				for (TodoUnitData sonlist1 : sonlist) {
					originPlanBasicData.getSonlist().add(sonlist1.getPlanBasicData());
				}
			}
		}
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

	public int getRecycleItemType() {
		return recycleItemType;
	}

	public void setRecycleItemType(int recycleItemType) {
		this.recycleItemType = recycleItemType;
	}

	public TodoData getParentScheduleBean() {
		return parentScheduleBean;
	}

	public void setParentScheduleBean(TodoData parentScheduleBean) {
		this.parentScheduleBean = parentScheduleBean;
	}

	public List<TodoUnitData> getmSubItems() {
		return mSubItems;
	}

	public void setmSubItems(List<TodoUnitData> mSubItems) {
		this.mSubItems = mSubItems;
	}

	public boolean ismExpandable() {
		return mExpandable;
	}

	public void setmExpandable(boolean mExpandable) {
		this.mExpandable = mExpandable;
	}

	public int getSpectodotag() {
		return spectodotag;
	}

	public void setSpectodotag(int spectodotag) {
		this.spectodotag = spectodotag;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setSpectodotag(spectodotag);
			}
		}
	}

	public int getTodosort() {
		return todosort;
	}

	/**
	 * Plans store this as the source's bosrt. Unlike the other setters, the plan branch requires
	 * dataType to be TYPE_PLAN, so with a null dataType only the wrapper changes.
	 */
	public void setTodosort(int todosort) {
		this.todosort = todosort;
		if(TodoDataType.TYPE_TODO.equals(dataType)){
			if(originTodoData != null){
				originTodoData.setTodosort(todosort);
			}
		}else if(TodoDataType.TYPE_PLAN.equals(dataType)){
			if(originPlanBasicData != null){
				originPlanBasicData.setBosrt(todosort);
			}
		}
	}

	public String getPlanicon() {
		return planicon;
	}

	public void setPlanicon(String planicon) {
		this.planicon = planicon;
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

	public int getFilterholiday() {
		return filterholiday;
	}

	public void setFilterholiday(int filterholiday) {
		this.filterholiday = filterholiday;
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

	public String getRecordtype() {
		return recordtype;
	}

	public void setRecordtype(String recordtype) {
		this.recordtype = recordtype;
	}

	public String getAheadttypeStr() {
		return aheadttypeStr;
	}

	public void setAheadttypeStr(String aheadttypeStr) {
		this.aheadttypeStr = aheadttypeStr;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public List<TodoUnitData> getRepeatList() {
		return repeatList;
	}

	public void setRepeatList(List<TodoUnitData> repeatList) {
		this.repeatList = repeatList;
	}

	/**
	 * Returns the held to-do source; it is null for plan wrappers and for the no-argument
	 * constructor.
	 */
	public TodoData getTodoData() {
		return originTodoData;
	}

	public PlanBasicData getPlanBasicData(){
		return originPlanBasicData;
	}

	public String getSpecialtype() {
		return specialtype;
	}

	public void setSpecialtype(String specialtype) {
		this.specialtype = specialtype;
	}

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean show) {
		isShow = show;
	}

	public String getSystemEventId() {
		return systemEventId;
	}

	public void setSystemEventId(String systemEventId) {
		this.systemEventId = systemEventId;
	}

	public long getSortNum() {
		return sortNum;
	}

	public void setSortNum(long sortNum) {
		this.sortNum = sortNum;
	}

	/**
	 * Reads the source, not the wrapper fields: true for a to-do whose type is s, or whose type is
	 * p0 with subtype s. Plan wrappers always give false.
	 */
	public boolean isSchedule(){
		return ((getTodoData() != null && "s".equals(getTodoData().getTodotype())) ||
			(getTodoData() != null && "p0".equals(getTodoData().getTodotype()) && "s".equals(getTodoData().getTodosubtype())));
	}
	/**
	 * Returns sonlist only when wrapping a to-do whose source son list is non-null. Plans and
	 * empty wrappers get null even if sonlist has items.
	 */
	public List<TodoUnitData> getTodoDataChild() {
		return (getTodoData() != null && ((getTodoData()).getSonlist())!= null) ? sonlist : null;
	}
	
	@Override
	public boolean isExpanded() {
		return mExpandable;
	}
	
	@Override
	public void setExpanded(boolean expanded) {
		mExpandable = expanded;
	}
	
	@Override
	public List<TodoUnitData> getSubItems() {
		return mSubItems;
	}
	
	/**
	 * Reuses the item type as the expansion level, so an item's nesting level equals its view
	 * type.
	 */
	@Override
	public int getLevel() {
		return recycleItemType;
	}
	
	@Override
	public int getItemType() {
		return recycleItemType;
	}

	public String getExttype() {
		return exttype;
	}

	public void setExttype(String exttype) {
		this.exttype = exttype;
	}

	/**
	 * True when systemEventId is neither null nor empty; only the to-do constructor and
	 * setSystemEventId set it.
	 */
	public boolean isSystem(){
		return !TextUtils.isEmpty(systemEventId);
	}

	/**
	 * Set only from outside through its setter; nothing in this class reads it.
	 */
	private AdapterItemType notFinishAdapterItemType;

	public AdapterItemType getNotFinishAdapterItemType() {
		return notFinishAdapterItemType;
	}

	public void setNotFinishAdapterItemType(AdapterItemType notFinishAdapterItemType) {
		this.notFinishAdapterItemType = notFinishAdapterItemType;
	}

	/**
	 * A master task is a to-do whose type is p0 or a plan whose subtype is p0. This reads the
	 * sources, so for a plan it follows setTodosubtype, which writes plansubtype, and not
	 * setPlansubtype, which changes only the wrapper.
	 */
	public boolean isMasterTask(){
		return (originTodoData !=null && "p0".equals(originTodoData.getTodotype())) || (originPlanBasicData !=null && "p0".equals(originPlanBasicData.getPlansubtype()));
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the lists and the source objects. A
	 * write-through setter on the clone therefore also changes the original's source, and list
	 * edits show in both. The catch cannot fire because the class implements Cloneable; if it did,
	 * null would be returned.
	 */
	@Override
	public Object clone() {
		TodoUnitData o = null;
		try{
			o = (TodoUnitData)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}
}
