/*
 * Holds one loan bill entry and tracks, through isDefault, whether any of its fields has been
 * changed since creation. Every field setter first clears isDefault. The flag therefore stays
 * false after the first set call, even one that stores the same value, until setDefault(true) is
 * called. clone gives a field-by-field copy that can be edited without touching the source.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;

public class LoanBillData implements Serializable, Cloneable {

    private int aheadtype;
    private int betweenday;
    private String color1;
    private String color2;
    private int delstate;
    private String devicetagapp;
    private int id;
    /**
     * Starts at 1 rather than 0 when no value is set.
     */
    private int loanclassifyid = 1;
    private String loanname;
    private String logo;
    private int repaymentday;
    private String type;

    private boolean isDefault = true; // 默认都是未修改的状态

    public int getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(int aheadtype) {
        // Clearing the flag before storing applies to every setter below as well; none compares
        // old and new values.
        setDefault(false);
        this.aheadtype = aheadtype;
    }

    public int getBetweenday() {
        return betweenday;
    }

    public void setBetweenday(int betweenday) {
        setDefault(false);
        this.betweenday = betweenday;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        setDefault(false);
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        setDefault(false);
        this.color2 = color2;
    }

    public int getDelstate() {
        return delstate;
    }

    public void setDelstate(int delstate) {
        setDefault(false);
        this.delstate = delstate;
    }

    public String getDevicetagapp() {
        return devicetagapp;
    }

    public void setDevicetagapp(String devicetagapp) {
        setDefault(false);
        this.devicetagapp = devicetagapp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        setDefault(false);
        this.id = id;
    }

    public int getLoanclassifyid() {
        return loanclassifyid;
    }

    public void setLoanclassifyid(int loanclassifyid) {
        setDefault(false);
        this.loanclassifyid = loanclassifyid;
    }

    public String getLoanname() {
        return loanname;
    }

    public void setLoanname(String loanname) {
        setDefault(false);
        this.loanname = loanname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        setDefault(false);
        this.logo = logo;
    }

    public int getRepaymentday() {
        return repaymentday;
    }

    public void setRepaymentday(int repaymentday) {
        setDefault(false);
        this.repaymentday = repaymentday;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        setDefault(false);
        this.type = type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The only way to set the flag back to true; it changes no other field.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public LoanBillData clone() {
        LoanBillData loanBillData = null;
        try {
            // Object.clone copies every field, including isDefault; since the fields are
            // primitives or immutable Strings, the copy shares nothing changeable with the source.
            loanBillData = (LoanBillData) super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return loanBillData;
    }
}
