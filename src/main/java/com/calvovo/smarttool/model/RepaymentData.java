/*
 * Holds one repayment-day entry for a bank or loan account: names, card number, bill and repayment
 * days, display colours, logo and remaining days. It is a Serializable holder with getters and
 * setters only, plus two constants that name the allowed type values.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;

/**
 * *
 * 还款日数据
 * */

public class RepaymentData implements Serializable {
    private String aheadtype; //提前
    private String accountname; //账号户名
    /**
     * Kept as an int set by the caller; nothing here recomputes it from billday or repaymentday.
     */
    private int betweenday; //剩余天数
    /**
     * billday and repaymentday are stored as strings, not dates, so any day arithmetic must parse
     * them first.
     */
    private String billday; // 账单日
    private String cardno;
    private String color1; //色值1
    private String color2; //色值2
    private String devicetagapp;
    private String logo; // 图标
    private long  id; //还款日id
    private String name; //账号名称
    private String repaymentday; //还款日
    private String type; // 数据类型 有两种    "BANK"   "LOAN"
    /**
     * Defaults to false, so an entry counts as an example only after setExample(true) is called.
     */
    private boolean isExample = false;


    public String getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(String aheadtype) {
        this.aheadtype = aheadtype;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public int getBetweenday() {
        return betweenday;
    }

    public void setBetweenday(int betweenday) {
        this.betweenday = betweenday;
    }

    public String getBillday() {
        return billday;
    }

    public void setBillday(String billday) {
        this.billday = billday;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getDevicetagapp() {
        return devicetagapp;
    }

    public void setDevicetagapp(String devicetagapp) {
        this.devicetagapp = devicetagapp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRepaymentday() {
        return repaymentday;
    }

    public void setRepaymentday(String repaymentday) {
        this.repaymentday = repaymentday;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isExample() {
        return isExample;
    }

    public void setExample(boolean example) {
        isExample = example;
    }

    /**
     * The two values that the type field's comment lists. type is a plain String, so compare it
     * against these with equals, not by reference.
     */
    public static final String TYPE_LOAN="LOAN";
    public static final String TYPE_BANK="BANK";



}
