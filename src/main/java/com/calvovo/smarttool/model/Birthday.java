/*
 * Models one birthday record with Gregorian and lunar date parts plus contact and display fields.
 * Android can pass it between components because it is Parcelable, and it implements ItemType from
 * the practicalrecyclerview package. writeToParcel and the Parcel constructor move all 33 fields
 * in one fixed order that differs from the declaration order, and CREATOR calls that constructor
 * to rebuild an object. No member computes age, dates or countdowns; every value is stored exactly
 * as set. isleapmonth() turns the textual leap-month flag into a boolean.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovo.library.practicalrecyclerview.ItemType;

/**
 * 生日实体类
 */

public class Birthday implements Parcelable, ItemType {
    private int age;
    private int betweenDay;
    /**
     * createtime, engbirth and pushdate are longs and must go through writeLong and readLong;
     * changing one to int would shift every later parcel read.
     */
    private long createtime;
    private long engbirth;
    private int engday;
    private int engmonth;
    private int engyear;
    private int id;
    private String isleapmonth;//闰月标识
    private String nickname;
    private int presetday;
    private long pushdate;
    private int usercode;
    private String yinyang;
    private String imgurl;
    /**
     * Lunar date parts are separate ints, independent of engyear, engmonth and engday; nothing
     * here converts between the two calendars.
     */
    private int lunarmonth;
    private int lunaryear;
    private int lunarday;
    private String lunarword;
    private String img;
    /**
     * relation and relationstr are two independent strings, and setting one does not update the
     * other.
     */
    private String relation;
    private String relationstr;
    private String phone;
    private String remark;
    private String animal;
    private String starplace;
    private String color;
    /**
     * sortword, birthdayStr, longword and titleword are texts held as given; this class never
     * builds them from the date fields.
     */
    private String sortword;
    private String birthdayStr;
    private String longword;
    private String textcolor;
    /**
     * Declared near the end, but parceled right after imgurl and before lunarmonth; if it moves,
     * keep both parcel methods in step.
     */
    private int aheadday;
    private String titleword;

    /**
     * The no-argument constructor leaves ints and longs at 0 and strings at null.
     */
    public Birthday() {

    }

    /**
     * Android looks up this public static CREATOR field to rebuild Birthday objects; newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<Birthday> CREATOR = new Creator<Birthday>() {
        @Override
        public Birthday createFromParcel(Parcel source) {
            return new Birthday(source);
        }

        @Override
        public Birthday[] newArray(int size) {
            return new Birthday[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch in order or type
     * makes the later fields read the wrong values.
     */
    protected Birthday(Parcel in) {
        this.age = in.readInt();
        this.betweenDay = in.readInt();
        this.createtime = in.readLong();
        this.engbirth = in.readLong();
        this.engday = in.readInt();
        this.engmonth = in.readInt();
        this.engyear = in.readInt();
        this.id = in.readInt();
        this.isleapmonth = in.readString();
        this.nickname = in.readString();
        this.presetday = in.readInt();
        this.pushdate = in.readLong();
        this.usercode = in.readInt();
        this.yinyang = in.readString();
        this.imgurl = in.readString();
        this.aheadday = in.readInt();
        this.lunarmonth = in.readInt();
        this.lunaryear = in.readInt();
        this.lunarday = in.readInt();
        this.lunarword = in.readString();
        this.img = in.readString();
        this.relation = in.readString();
        this.relationstr = in.readString();
        this.phone = in.readString();
        this.remark = in.readString();
        this.animal=in.readString();
        this.starplace=in.readString();
        this.color=in.readString();
        this.sortword=in.readString();
        this.birthdayStr=in.readString();
        this.longword=in.readString();
        this.textcolor=in.readString();
        this.titleword=in.readString();
    }

    /**
     * Lists every field except titleword; strings are wrapped in single quotes, so a null string
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "Birthday{" +
                "age=" + age +
                ", betweenDay=" + betweenDay +
                ", createtime=" + createtime +
                ", engbirth=" + engbirth +
                ", engday=" + engday +
                ", engmonth=" + engmonth +
                ", engyear=" + engyear +
                ", id=" + id +
                ", isleapmonth='" + isleapmonth + '\'' +
                ", nickname='" + nickname + '\'' +
                ", presetday=" + presetday +
                ", pushdate=" + pushdate +
                ", usercode=" + usercode +
                ", yinyang='" + yinyang + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", aheadday=" + aheadday +
                ", lunarmonth=" + lunarmonth +
                ", lunaryear=" + lunaryear +
                ", lunarday=" + lunarday +
                ", lunarword='" + lunarword + '\'' +
                ", img='" + img + '\'' +
                ", relation='" + relation + '\'' +
                ", relationstr='" + relationstr + '\'' +
                ", phone='" + phone + '\'' +
                ", remark='" + remark + '\'' +
                ", animal='"+ animal +'\'' +
                ", starplace='"+ starplace +'\'' +
                ", color='"+ color +'\'' +
                ", sortword='"+ sortword +'\'' +
                ", birthdayStr='"+ birthdayStr +'\'' +
                ", longword='"+ longword +'\'' +
                ", textcolor='"+ textcolor +'\'' +
                '}';
    }

    /**
     * age is only stored, and nothing in this class derives it from the birth date.
     */
    public int getAge() {
        return age;
    }

    public int getBetweenDay() {
        return betweenDay;
    }

    /**
     * betweenDay is likewise set from outside and never recalculated here.
     */
    public void setBetweenDay(int betweenDay) {
        this.betweenDay = betweenDay;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    /**
     * engbirth is a long kept beside the separate engyear, engmonth and engday ints; setting one
     * does not update the others.
     */
    public long getEngbirth() {
        return engbirth;
    }

    public void setEngbirth(long engbirth) {
        this.engbirth = engbirth;
    }

    public int getEngday() {
        return engday;
    }

    public void setEngday(int engday) {
        this.engday = engday;
    }

    public int getEngmonth() {
        return engmonth;
    }

    public void setEngmonth(int engmonth) {
        this.engmonth = engmonth;
    }

    public int getEngyear() {
        return engyear;
    }

    public void setEngyear(int engyear) {
        this.engyear = engyear;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the raw flag text; use isleapmonth() for the boolean reading.
     */
    public String getIsleapmonth() {
        return isleapmonth;
    }

    /**
     * Accepts any string, but only "1" and "true" later read as a leap month through
     * isleapmonth().
     */
    public void setIsleapmonth(String isleapmonth) {
        this.isleapmonth = isleapmonth;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPresetday() {
        return presetday;
    }

    public void setPresetday(int presetday) {
        this.presetday = presetday;
    }

    public long getPushdate() {
        return pushdate;
    }

    public void setPushdate(long pushdate) {
        this.pushdate = pushdate;
    }

    public int getUsercode() {
        return usercode;
    }

    public void setUsercode(int usercode) {
        this.usercode = usercode;
    }

    public String getYinyang() {
        return yinyang;
    }

    public void setYinyang(String yinyang) {
        this.yinyang = yinyang;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getLunarmonth() {
        return lunarmonth;
    }

    public void setLunarmonth(int lunarmonth) {
        this.lunarmonth = lunarmonth;
    }

    public int getLunaryear() {
        return lunaryear;
    }

    public void setLunaryear(int lunaryear) {
        this.lunaryear = lunaryear;
    }

    public int getLunarday() {
        return lunarday;
    }

    public void setLunarday(int lunarday) {
        this.lunarday = lunarday;
    }

    public String getLunarword() {
        return lunarword;
    }

    public void setLunarword(String lunarword) {
        this.lunarword = lunarword;
    }

    /**
     * img and imgurl are separate fields, both parceled, and neither getter falls back to the
     * other.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationstr() {
        return relationstr;
    }

    public void setRelationstr(String relationstr) {
        this.relationstr = relationstr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAnimal() {
        return animal;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public String getStarplace() {
        return starplace;
    }

    public void setStarplace(String starplace) {
        this.starplace = starplace;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSortword() {
        return sortword;
    }

    public void setSortword(String sortword) {
        this.sortword = sortword;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getLongword() {
        return longword;
    }

    public void setLongword(String longword) {
        this.longword = longword;
    }

    /**
     * textcolor and color are plain strings, and no format is checked when they are set.
     */
    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    /**
     * aheadday and presetday are separate ints with no link enforced between them.
     */
    public int getAheadday() {
        return aheadday;
    }

    public void setAheadday(int aheadday) {
        this.aheadday = aheadday;
    }

    public String getTitleword() {
        return titleword;
    }

    public void setTitleword(String titleword) {
        this.titleword = titleword;
    }

    /**
     * True only for the exact strings "1" or "true"; null, "0", "TRUE" or "yes" all give false,
     * and calling equals on the literal avoids a NullPointerException when the flag is null.
     */
    public boolean isleapmonth(){
        return "1".equals(isleapmonth) || "true".equals(isleapmonth);
    }

    /**
     * Always returns 0, so every Birthday reports the same item type to code that uses ItemType.
     */
    @Override
    public int itemType() {
        return 0;
    }

    /**
     * Returns 0 because the parcel holds only primitives and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 33 fields in the same sequence the Parcel constructor reads them; any new field
     * must be added to both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.age);
        dest.writeInt(this.betweenDay);
        dest.writeLong(this.createtime);
        dest.writeLong(this.engbirth);
        dest.writeInt(this.engday);
        dest.writeInt(this.engmonth);
        dest.writeInt(this.engyear);
        dest.writeInt(this.id);
        dest.writeString(this.isleapmonth);
        dest.writeString(this.nickname);
        dest.writeInt(this.presetday);
        dest.writeLong(this.pushdate);
        dest.writeInt(this.usercode);
        dest.writeString(this.yinyang);
        dest.writeString(this.imgurl);
        // aheadday is written here, between imgurl and lunarmonth, to match the read at the same
        // point in the constructor.
        dest.writeInt(this.aheadday);
        dest.writeInt(this.lunarmonth);
        dest.writeInt(this.lunaryear);
        dest.writeInt(this.lunarday);
        dest.writeString(this.lunarword);
        dest.writeString(this.img);
        dest.writeString(this.relation);
        dest.writeString(this.relationstr);
        dest.writeString(this.phone);
        dest.writeString(this.remark);
        dest.writeString(this.animal);
        dest.writeString(this.starplace);
        dest.writeString(this.color);
        dest.writeString(this.sortword);
        dest.writeString(this.birthdayStr);
        dest.writeString(this.longword);
        dest.writeString(this.textcolor);
        // titleword is written last and read last, and it is the one field toString leaves out.
        dest.writeString(this.titleword);
    }
}
