/*
 * Holds one month of bills as received: the date, income, expend and surplus totals, a day value,
 * and a list of BillDailyBean entries. The outer fields have only getters, while each daily entry
 * can be edited through its setters.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * A month of bills: totals and the bills by day.
 */
public class BillMonthlyBean {
    private String date;
    /**
     * Amounts are kept as strings and nothing here computes with them, so surplus is never checked
     * against income minus expend.
     */
    private String income;
    private String expend;
    private String surplus;
    private String day;
    /**
     * Stays null when the source data has no day list, because no empty default list is created.
     */
    private List<BillDailyBean> daylist;

    public String getDate() {
        return date;
    }
    public String getIncome() {
        return income;
    }
    public String getExpend() {
        return expend;
    }
    public String getSurplus() {
        return surplus;
    }
    public String getDay() {
        return day;
    }
    public List<BillDailyBean> getDaylist() {
        return daylist;
    }
    /**
     * One bill within the month. Every field except id has a setter, so an entry's title, amount,
     * day and totals can be changed in place after it is loaded.
     */
    public static class BillDailyBean {
        private String id;
        private String title;
        private String symbol;
        private String money;
        private String day;
        private String income;
        private String expend;
        /**
         * Kept as a string, and the class applies no time format or parsing to it.
         */
        private String usetime;

        public String getId() {
            return id;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getSymbol() {
            return symbol;
        }
        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
        public String getMoney() {
            return money;
        }
        public void setMoney(String money) {
            this.money = money;
        }
        public String getDay() {
            return day;
        }
        public void setDay(String day) {
            this.day = day;
        }
        public String getIncome() {
            return income;
        }
        public void setIncome(String income) {
            this.income = income;
        }
        public String getExpend() {
            return expend;
        }
        public void setExpend(String expend) {
            this.expend = expend;
        }
        public String getUsetime() {
            return usetime;
        }
        public void setUsetime(String usetime) {
            this.usetime = usetime;
        }
    }
}
