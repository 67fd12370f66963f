package com.calvovo.smarttool.model;

import java.io.Serializable;
import java.util.List;

public class AppWidgetByDayBean implements Serializable{

    /**
     * Either list is null until set, and the getters return the stored reference as is, so callers
     * have to check for null before iterating.
     */
    private List<TodolistBean> todolist;
    private List<TodolistBean> tklist;

    public List<TodolistBean> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<TodolistBean> todolist) {
        this.todolist = todolist;
    }

    public List<TodolistBean> getTklist() {
        return tklist;
    }

    public void setTklist(List<TodolistBean> tklist) {
        this.tklist = tklist;
    }

    /**
     * Static nested, so it can be created and serialized without an outer instance;
     * AppWidgetByWeekBean reuses it for each day's list.
     */
    public static class TodolistBean implements Serializable {

        public String getBlocktype() {
            return blocktype;
        }

        public void setBlocktype(String blocktype) {
            this.blocktype = blocktype;
        }

        private String blocktype;//节次类型 特殊时段 A事件 B备忘 时段 普通时段

        private String color;
        private String delstate;
        private String exttype;//扩展类型TY是团约
        /**
         * Stays 0 until set, which is neither of the two codes noted beside it, so an unset entry
         * reads as neither finished nor unfinished.
         */
        private int finishstate;//7待办完成 8待办未完成
        /**
         * id, linkid, planid and blockid are separate long keys, and each defaults to 0 when not
         * set.
         */
        private long id;
        private long linkid;
        private String linkcode;//外链id
        private String remark;
        private String shorttitle;
        private String specialtype;//特殊类型(n普通item id固定)
        private String tagname;
        private String title;
        /**
         * An int that defaults to 0 when not set.
         */
        private int todoclassifyid;//时段分类类型值
        private String tododate;//实际日期
        private long todotime;//待办时长
        private String todotimeHHmm;//待办时间
        private String todotype;
        private String todosubtype;
        private long planid;//notice类型
        private String importance;//notice类型
        private long blockid;//时段

        public long getLinkid() {
            return linkid;
        }

        public void setLinkid(long linkid) {
            this.linkid = linkid;
        }

        public long getBlockid() {
            return blockid;
        }

        public void setBlockid(long blockid) {
            this.blockid = blockid;
        }

        public String getImportance() {
            return importance;
        }

        public void setImportance(String importance) {
            this.importance = importance;
        }

        public long getPlanid() {
            return planid;
        }

        public void setPlanid(long planid) {
            this.planid = planid;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getDelstate() {
            return delstate;
        }

        public void setDelstate(String delstate) {
            this.delstate = delstate;
        }

        public String getExttype() {
            return exttype;
        }

        public void setExttype(String exttype) {
            this.exttype = exttype;
        }

        public int getFinishstate() {
            return finishstate;
        }

        public void setFinishstate(int finishstate) {
            this.finishstate = finishstate;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getLinkcode() {
            return linkcode;
        }

        public void setLinkcode(String linkcode) {
            this.linkcode = linkcode;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShorttitle() {
            return shorttitle;
        }

        public void setShorttitle(String shorttitle) {
            this.shorttitle = shorttitle;
        }

        public String getSpecialtype() {
            return specialtype;
        }

        public void setSpecialtype(String specialtype) {
            this.specialtype = specialtype;
        }

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTodoclassifyid() {
            return todoclassifyid;
        }

        public void setTodoclassifyid(int todoclassifyid) {
            this.todoclassifyid = todoclassifyid;
        }

        public String getTododate() {
            return tododate;
        }

        public void setTododate(String tododate) {
            this.tododate = tododate;
        }

        public String getTodosubtype() {
            return todosubtype;
        }

        public void setTodosubtype(String todosubtype) {
            this.todosubtype = todosubtype;
        }

        public long getTodotime() {
            return todotime;
        }

        public void setTodotime(long todotime) {
            this.todotime = todotime;
        }

        public String getTodotimeHHmm() {
            return todotimeHHmm;
        }

        public void setTodotimeHHmm(String todotimeHHmm) {
            this.todotimeHHmm = todotimeHHmm;
        }

        public String getTodotype() {
            return todotype;
        }

        public void setTodotype(String todotype) {
            this.todotype = todotype;
        }
    }
}
