/*
 * Carries a user's profile as a serializable mutable bean: sixteen String fields and three int
 * fields for the birth date, each with a plain getter and setter and no checks. Because it
 * implements Serializable with a fixed serialVersionUID, instances can be written with Java
 * serialization and read back after compatible changes to the class, and toString dumps every
 * field for debugging.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;

public class UserMessage implements Serializable {
    /**
     * Fixing the ID keeps previously serialized instances readable when fields are added or
     * removed; changing it makes Java serialization reject old data with an InvalidClassException.
     */
    private static final long serialVersionUID = 2949938487853163653L;
    private String userimage;
    private String username;
    private String gender;
    private String signature;
    private String mobile;
    private String oldmobile;
    private String wxbind;
    private String wxconcerns;
    private String extnickname;
    private String extuserimage;
    private String job;
    private String lunar;
    private String email;//邮箱
    /**
     * The getter and setter keep the underscore, so JavaBeans introspection exposes this property
     * as friend_sharecode_path.
     */
    private String friend_sharecode_path;
    /**
     * Kept as a String rather than a number or boolean, so its encoding is up to the code that
     * fills it, and null means unset.
     */
    private String leapmonth;//农历生日闰月
    private String wxnickname;//绑定微信作出的昵称
    /**
     * The three birth fields are primitive ints, so an unset date reads as 0/0/0 and cannot be
     * told apart from an explicit zero; no range check keeps month 13 or day 0 from being stored.
     */
    private int birthyear;//出生年月日
    private int birthmonth;
    private int birthday;

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOldmobile() {
        return oldmobile;
    }

    public void setOldmobile(String oldmobile) {
        this.oldmobile = oldmobile;
    }

    public String getWxbind() {
        return wxbind;
    }

    public void setWxbind(String wxbind) {
        this.wxbind = wxbind;
    }

    public String getWxconcerns() {
        return wxconcerns;
    }

    public void setWxconcerns(String wxconcerns) {
        this.wxconcerns = wxconcerns;
    }

    public String getExtnickname() {
        return extnickname;
    }

    public void setExtnickname(String extnickname) {
        this.extnickname = extnickname;
    }

    public String getExtuserimage() {
        return extuserimage;
    }

    public void setExtuserimage(String extuserimage) {
        this.extuserimage = extuserimage;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFriend_sharecode_path() {
        return friend_sharecode_path;
    }

    public void setFriend_sharecode_path(String friend_sharecode_path) {
        this.friend_sharecode_path = friend_sharecode_path;
    }

    public String getLeapmonth() {
        return leapmonth;
    }

    public void setLeapmonth(String leapmonth) {
        this.leapmonth = leapmonth;
    }

    public String getWxnickname() {
        return wxnickname;
    }

    public void setWxnickname(String wxnickname) {
        this.wxnickname = wxnickname;
    }

    public int getBirthyear() {
        return birthyear;
    }

    /**
     * Accepts any int, including negatives, so checking the year, month and day together is up to
     * callers; for example, month 2 with day 30 is stored as given.
     */
    public void setBirthyear(int birthyear) {
        this.birthyear = birthyear;
    }

    public int getBirthmonth() {
        return birthmonth;
    }

    public void setBirthmonth(int birthmonth) {
        this.birthmonth = birthmonth;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    @Override
    public String toString() {
        // Strings are quoted and nulls appear as 'null', while the three ints print bare, so an
        // unset birth date shows as birthyear=0, birthmonth=0, birthday=0.
        return "UserMessage{" +
                "userimage='" + userimage + '\'' +
                ", username='" + username + '\'' +
                ", gender='" + gender + '\'' +
                ", signature='" + signature + '\'' +
                ", mobile='" + mobile + '\'' +
                ", oldmobile='" + oldmobile + '\'' +
                ", wxbind='" + wxbind + '\'' +
                ", wxconcerns='" + wxconcerns + '\'' +
                ", extnickname='" + extnickname + '\'' +
                ", extuserimage='" + extuserimage + '\'' +
                ", job='" + job + '\'' +
                ", lunar='" + lunar + '\'' +
                ", email='" + email + '\'' +
                ", friend_sharecode_path='" + friend_sharecode_path + '\'' +
                ", leapmonth='" + leapmonth + '\'' +
                ", wxnickname='" + wxnickname + '\'' +
                ", birthyear=" + birthyear +
                ", birthmonth=" + birthmonth +
                ", birthday=" + birthday +
                '}';
    }
}
