/*
 * Holds three integer totals and a list of StaticsBean entries, each with a getter and setter,
 * plus a toString that prints all four. The nested static FoucesListBean is a separate row holder
 * for multi-type adapter lists. The outer class has no field of that type, so the two are filled
 * independently.
 */
package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class FoucesALLStaticBean {


    /**
     * No code here ties checkcount or allcount to list.size(), so a list of 3 entries can sit
     * beside any counts the setters were given.
     */
    private int checkcount;
    private int allcount;
    private int sumtime;
    private List<StaticsBean> list;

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

    public List<StaticsBean> getList() {
        return list;
    }

    public void setList(List<StaticsBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "FoucesALLStaticBean{" +
                "checkcount=" + checkcount +
                ", allcount=" + allcount +
                ", sumtime=" + sumtime +
                ", list=" + list +
                '}';
    }

    /**
     * Static nested class, so instances need no outer FoucesALLStaticBean. getItemType is fixed at
     * 0, so an adapter places every instance under the same view type.
     */
    public static class FoucesListBean implements MultiItemEntity {

        /**
         * starttime and endtime are long while fulltime and usetime are int, so copying a long
         * value into fulltime or usetime needs a narrowing cast.
         */
        private long endtime;
        private int fulltime;
        private int id;
        private long starttime;
        private String title;
        /**
         * usercheck is a String while usercode is an int; until set they stay at their defaults,
         * null and 0.
         */
        private String usercheck;
        private int usercode;
        private int usetime;

        @Override
        public int getItemType() {
            return 0;
        }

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
    }
}
