/*
 * Carries the fields of one plan edit as a plain object. buildBasic fills the scalar plan fields
 * from a PlanBasicData, while the added items and the delete description are attached separately
 * through setAddlist and setDeletelist. The id, importance and classify id are held as strings,
 * while the dates stay as longs and isforever and filterholiday stay as ints. toString prints the
 * state for logging.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class PlanEditBean {
    /**
     * Items to add in this edit; buildBasic leaves it untouched, so it stays null until setAddlist
     * is called.
     */
    private List<PlanEditAddBean> addlist;
    /**
     * A single PlanEditDeleteBean rather than a list, despite the name; that object carries its
     * delete data as strings.
     */
    private PlanEditDeleteBean deletelist;
    private String id;
    private String title;
    private String planicon;
    private String importance;
    private String todoclassifyid;
    private String plantype;
    private String plansubtype;
    private String todotype;
    private long startdate;
    private long enddate;
    private int isforever;
    private int filterholiday;
    private String shorttitle;

    /**
     * Copies every plan field except addlist and deletelist from basicData, so calling it after
     * setAddlist or setDeletelist keeps those two values. Fields already set are overwritten, and
     * a null basicData throws NullPointerException at the first getter call.
     */
    public void buildBasic(PlanBasicData basicData){
        this.id = basicData.getId()+"";
        this.title = basicData.getTitle();
        this.shorttitle = basicData.getShorttitle();
        this.planicon = basicData.getPlanicon();
        this.importance = basicData.getImportance()+"";
        this.todoclassifyid = basicData.getTodoclassifyid()+"";
        this.plantype = basicData.getPlantype();
        this.plansubtype = basicData.getPlansubtype();
        this.todotype = basicData.getTodotype();
        // Dates are copied as raw longs, with no check here that enddate comes after startdate.
        this.startdate = basicData.getStartdate();
        this.enddate = basicData.getEnddate();
        this.isforever = basicData.getIsforever();
        this.filterholiday = basicData.getFilterholiday();
    }

    public List<PlanEditAddBean> getAddlist() {
        return addlist;
    }

    public void setAddlist(List<PlanEditAddBean> addlist) {
        this.addlist = addlist;
    }

    public PlanEditDeleteBean getDeletelist() {
        return deletelist;
    }

    public void setDeletelist(PlanEditDeleteBean deletelist) {
        this.deletelist = deletelist;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getTodoclassifyid() {
        return todoclassifyid;
    }

    public void setTodoclassifyid(String todoclassifyid) {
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

    public String getTodotype() {
        return todotype;
    }

    public void setTodotype(String todotype) {
        this.todotype = todotype;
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

    public int getIsforever() {
        return isforever;
    }

    public void setIsforever(int isforever) {
        this.isforever = isforever;
    }

    public int getFilterholiday() {
        return filterholiday;
    }

    public void setFilterholiday(int filterholiday) {
        this.filterholiday = filterholiday;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    /**
     * Nested beans are rendered through their own toString, so deletelist appears as a
     * PlanEditDeleteBean{...} block and addlist through the list's toString.
     */
    @Override
    public String toString() {
        return "PlanEditBean{" +
                "addlist=" + addlist +
                ", deletelist=" + deletelist +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", planicon='" + planicon + '\'' +
                ", importance='" + importance + '\'' +
                ", todoclassifyid='" + todoclassifyid + '\'' +
                ", plantype='" + plantype + '\'' +
                ", plansubtype='" + plansubtype + '\'' +
                ", todotype='" + todotype + '\'' +
                ", startdate=" + startdate +
                ", enddate=" + enddate +
                ", isforever=" + isforever +
                ", filterholiday=" + filterholiday +
                '}';
    }
}
