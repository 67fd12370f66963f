/*
 * Carries a bill list summary: income, expense and surplus as strings, a monthly budget object and
 * a list of per-month entries, all set and read through plain accessors.
 */
package com.calvovo.smarttool.model;

import java.util.ArrayList;

/**
 * 账单列表
 */

public class BillListBean {
    private String income;
    private String expend;
    /**
     * surplus is stored as given and is not computed from income and expend, so the three can
     * disagree if set separately.
     */
    private String surplus;
    private BudgetBean monthbudget;
    /**
     * Typed as ArrayList rather than List, so setMonthlist accepts only that class or its
     * subclasses.
     */
    private ArrayList<BillMonthlyBean> monthlist;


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

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public BudgetBean getMonthbudget() {
        return monthbudget;
    }

    public void setMonthbudget(BudgetBean monthbudget) {
        this.monthbudget = monthbudget;
    }

    public ArrayList<BillMonthlyBean> getMonthlist() {
        return monthlist;
    }

    public void setMonthlist(ArrayList<BillMonthlyBean> monthlist) {
        this.monthlist = monthlist;
    }

    @Override
    public String toString() {
        return "BillListBean{" +
                "income='" + income + '\'' +
                ", expend='" + expend + '\'' +
                ", surplus='" + surplus + '\'' +
                ", monthbudget=" + monthbudget +
                ", monthlist=" + monthlist +
                '}';
    }
}
