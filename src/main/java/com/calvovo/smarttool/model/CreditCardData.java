/*
 * Holds one bank card's reminder settings: the bank, account name, last card digits, bill and
 * repayment days, reminder type and time, colors and logo. A new instance counts as default until
 * any data setter runs, because every one of those setters clears isDefault; isExample is a
 * separate flag that the data setters leave alone. clone gives a separate shallow copy, and
 * isModify compares the six user-editable fields against another card to decide whether this one
 * counts as changed.
 */
package com.calvovo.smarttool.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CreditCardData implements Serializable,Cloneable{
    /**
     * Card ID stored as text.
     */
    private String id;//信用卡ID

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // This setter and every other data setter clear isDefault, which marks the object as
        // holding real data once anything is assigned; setDefault and setExample are the only ways
        // to set the two flags directly.
        isDefault = false;
        this.id = id;
    }

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        isDefault = false;
        this.bankid = bankid;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        isDefault = false;
        this.accountname = accountname;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        isDefault = false;
        this.cardno = cardno;
    }

    public String getRepaymentday() {
        return repaymentday;
    }

    public void setRepaymentday(String repaymentday) {
        isDefault = false;
        this.repaymentday = repaymentday;
    }

    public String getAheadtype() {
        return aheadtype;
    }

    public void setAheadtype(String aheadtype) {
        isDefault = false;
        this.aheadtype = aheadtype;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        isDefault = false;
        this.bankname = bankname;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        isDefault = false;
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        isDefault = false;
        this.color2 = color2;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        isDefault = false;
        this.logo = logo;
    }

    public String getBetweenday() {
        return betweenday;
    }

    public void setBetweenday(String betweenday) {
        isDefault = false;
        this.betweenday = betweenday;
    }

    public long getAheadtime() {
        return aheadtime;
    }

    public void setAheadtime(long aheadtime) {
        isDefault = false;
        this.aheadtime = aheadtime;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        isDefault = false;
        this.cardtype = cardtype;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        isDefault = false;
        this.createtime = createtime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        isDefault = false;
        this.state = state;
    }

    public int getUsercode() {
        return usercode;
    }

    public void setUsercode(int usercode) {
        isDefault = false;
        this.usercode = usercode;
    }

    public String getBillday() {
        return billday;
    }

    public void setBillday(String billday) {
        isDefault = false;
        this.billday = billday;
    }

    private String bankid;//银行ID
    private String accountname;//账单名称
    private String cardno;    //卡号后4位
    private String repaymentday;//还款日
    private String aheadtype;//提醒方式  1：微信  2：短信   3：微信+短信
    private String bankname;//银行名
    private String color1;//颜色值1
    private String color2;//颜色值2
    private String logo;    //logo
    private String betweenday;//出账日: 期限（用于计算出账日）当天 前一天 前两天...
    private long aheadtime;//提醒时间
    private String cardtype;//卡片类型  1：信用卡  2：储蓄卡
    private long createtime;//创建时间
    private String state;//是否有效
    private int usercode;
    private String billday;//账单日

    /**
     * Both flags are plain fields, so clone copies them along with the data.
     */
    private boolean isExample = false;
    /**
     * Starts true so that an object that is built but never filled reads as default.
     */
    private boolean isDefault = true;

    public boolean isExample() {
        return isExample;
    }

    public void setExample(boolean example) {
        isExample = example;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public CreditCardData clone() {
        CreditCardData stu = null;
        try {
            // The class implements Cloneable, so this call does not throw and the catch that
            // returns null is not reached; the copy shares the same String instances as the
            // source.
            stu = (CreditCardData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

    /**
     * Returns true when any of accountname, cardno, bankname, billday, repaymentday or aheadtype
     * is empty on this card or differs from the argument's value; the other fields are not
     * compared. For example, if two cards match in all six fields but this card's billday is an
     * empty string, this card still counts as modified. A null argument throws
     * NullPointerException unless this card's accountname is empty, because that check
     * short-circuits first.
     */
    public boolean isModify(CreditCardData creditCardData){
        if (TextUtils.isEmpty(accountname) || !accountname.equals(creditCardData.getAccountname())
                || TextUtils.isEmpty(cardno) || !cardno.equals(creditCardData.getCardno())
                || TextUtils.isEmpty(bankname) || !bankname.equals(creditCardData.getBankname())
                || TextUtils.isEmpty(billday) || !billday.equals(creditCardData.getBillday())
                || TextUtils.isEmpty(repaymentday) || !repaymentday.equals(creditCardData.getRepaymentday())
                || TextUtils.isEmpty(aheadtype) || !aheadtype.equals(creditCardData.getAheadtype())){
            return true;
        }
        return false;
    }
}
