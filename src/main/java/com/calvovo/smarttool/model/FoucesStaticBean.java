/*
 * Holds a summary for one day with the list of entries behind it. The outer class keeps three int
 * totals and a day stamp, and the nested FoucesListBean keeps each entry's id, title, start and
 * end times, two int durations and two user fields. Nothing here computes the totals from the
 * list, so whoever fills the bean must keep them in step. The nested class implements
 * MultiItemEntity so its items can go straight into a BaseRecyclerViewAdapterHelper list.
 */
package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class FoucesStaticBean {

    /**
     * Set to the current time in milliseconds when the bean is built; setDaydate replaces it.
     */
    private long daydate = System.currentTimeMillis();

    private int checkcount;
    private int allcount;
    private int sumtime;

    public int getCheckcount() {
        return checkcount;
    }

    public void setCheckcount(int checkcount) {
        this.checkcount = checkcount;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public int getSumtime() {
        return sumtime;
    }

    public void setSumtime(int sumtime) {
        this.sumtime = sumtime;
    }

    public List<FoucesListBean> getList() {
        return list;
    }

    public void setList(List<FoucesListBean> list) {
        this.list = list;
    }

    public long getDaydate() {
        return daydate;
    }

    public void setDaydate(long daydate) {
        this.daydate = daydate;
    }

    /**
     * Declared after its accessors but read and written only by getList and setList; stays null
     * until set.
     */
    private List<FoucesListBean> list;

    public static class FoucesListBean implements MultiItemEntity {

        private int id;
        private String title;
        /**
         * Start and end are long while fulltime and usetime are int; no code here converts between
         * the two pairs or derives one from the other.
         */
        private long starttime;
        private long endtime;
        private int fulltime;
        private int usetime;
        private String usercheck;
        private int usercode;

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public int getFulltime() {
            return fulltime;
        }

        public void setFulltime(int fulltime) {
            this.fulltime = fulltime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUsercheck() {
            return usercheck;
        }

        public void setUsercheck(String usercheck) {
            this.usercheck = usercheck;
        }

        public int getUsercode() {
            return usercode;
        }

        public void setUsercode(int usercode) {
            this.usercode = usercode;
        }

        public int getUsetime() {
            return usetime;
        }

        public void setUsetime(int usetime) {
            this.usetime = usetime;
        }

        /**
         * Always 0, so every entry uses the same view type in an adapter.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
