/*
 * Describes one alarm or reminder entry through plain getters and setters: time of day, repeat
 * days, ring and volume, snooze settings, titles and check dates. Instances cross Android
 * component boundaries as Parcels. writeToParcel flattens the fields in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence. That
 * sequence in the two methods, not the declaration order, is the wire format, so a new field must
 * be added at matching positions in both.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 闹钟
 */
public class AlarmClockBean implements Parcelable {

    /**
     * Separate from clockId; both go through the Parcel, but the long constructor sets neither, so
     * they stay 0 until a setter runs.
     */
    private int id;

    private int clockId;
    /**
     * 小时
     */
    private int hour;

    /**
     * 0上午(AM), 1下午(PM)
     */
    private int am_pm;

    /**
     * 分钟
     */
    private int minute;

    /**
     * 检查时间
     */
    private String checktime;

    /**
     * 游戏类型
     */
    private String gametype;

    /**
     * 星期0-6
     */
    private String weeks;

    private String tag;

    /**
     * One string flag per weekday, day0 to day6, each starting as "0" on a new instance; after
     * unparceling they hold whatever was written, which is null if a setter stored null.
     */
    private String day0 = "0";
    private String day1 = "0";
    private String day2 = "0";
    private String day3 = "0";
    private String day4 = "0";
    private String day5 = "0";
    private String day6 = "0";

    /**
     * 铃声名称
     */
    private String ringName;

    /**
     * 铃声路径
     */
    private String soundpath;
    /**
     * 铃声页数
     */
    private int ringPager;

    /**
     * 音量
     */
    private int volume = 8;

    /**
     * 是否开启小睡
     */
    private boolean nap;

    /**
     * 小睡间隔(分)
     */
    private int napInterval;

    /**
     * 小睡次数
     */
    private int napTimes;

    /**
     * 推送天气提醒
     */
    private boolean weaPrompt;

    /**
     * 开关
     */
    private String onoff;

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public int getClockId() {
        return clockId;
    }

    public void setClockId(int clockId) {
        this.clockId = clockId;
    }

    public int getAm_pm() {
        return am_pm;
    }

    public void setAm_pm(int am_pm) {
        this.am_pm = am_pm;
    }

    /**
     * 是否最后一次闹钟(0否，1是)
     */
    private String islast;

    private String sorttitle;

    public String getIslast() {
        return islast;
    }

    public void setIslast(String islast) {
        this.islast = islast;
    }

    /**
     * Leaves every field at its initializer: ints and longs 0, booleans false, strings and
     * checkDate null, except day0 to day6 at "0" and volume at 8.
     */
    public AlarmClockBean() {
    }

    /**
     * Fills the display, ring and snooze settings in one call, and the passed volume replaces the
     * default of 8. id, clockId, am_pm, checktime, gametype, the sound and shake modes, dates and
     * titles keep their defaults.
     */
    public AlarmClockBean(int hour, int minute, String isloop, String weeks, String tag, String ringName,
                          String soundpath, int ringPager, int volume, boolean nap, int napInterval, int napTimes,
                          boolean weaPrompt, String onoff) {
        this.hour = hour;
        this.minute = minute;
        this.weeks = weeks;
        this.tag = tag;
        // isloop arrives as the third parameter, between minute and weeks, so callers passing
        // several strings in a row must keep that position.
        this.isloop = isloop;
        this.ringName = ringName;
        this.soundpath = soundpath;
        this.ringPager = ringPager;
        this.volume = volume;
        this.nap = nap;
        this.napInterval = napInterval;
        this.napTimes = napTimes;
        this.weaPrompt = weaPrompt;
        this.onoff = onoff;
    }

    public int getId() {
        return id;
    }

    public int getNapInterval() {
        return napInterval;
    }

    public void setNapInterval(int napInterval) {
        this.napInterval = napInterval;
    }

    public int getNapTimes() {
        return napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getSorttitle() {
        return sorttitle;
    }

    public void setSorttitle(String sorttitle) {
        this.sorttitle = sorttitle;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }

    public String getSoundpath() {
        return soundpath;
    }

    public void setSoundpath(String soundpath) {
        this.soundpath = soundpath;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isNap() {
        return nap;
    }

    public void setNap(boolean nap) {
        this.nap = nap;
    }

    public boolean isWeaPrompt() {
        return weaPrompt;
    }

    public void setWeaPrompt(boolean weaPrompt) {
        this.weaPrompt = weaPrompt;
    }

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stored as plain strings; this class does no parsing or format check on them.
     */
    private String sleeptime;
    private String wakeuptime;

    public String getSleeptime() {
        return sleeptime;
    }

    public void setSleeptime(String sleeptime) {
        this.sleeptime = sleeptime;
    }

    public String getWakeuptime() {
        return wakeuptime;
    }

    public void setWakeuptime(String wakeuptime) {
        this.wakeuptime = wakeuptime;
    }

    public String getDay0() {
        return day0;
    }

    public void setDay0(String day0) {
        this.day0 = day0;
    }

    public String getDay1() {
        return day1;
    }

    public void setDay1(String day1) {
        this.day1 = day1;
    }

    public String getDay2() {
        return day2;
    }

    public void setDay2(String day2) {
        this.day2 = day2;
    }

    public String getDay3() {
        return day3;
    }

    public void setDay3(String day3) {
        this.day3 = day3;
    }

    public String getDay4() {
        return day4;
    }

    public void setDay4(String day4) {
        this.day4 = day4;
    }

    public String getDay5() {
        return day5;
    }

    public void setDay5(String day5) {
        this.day5 = day5;
    }

    public String getDay6() {
        return day6;
    }

    public void setDay6(String day6) {
        this.day6 = day6;
    }

    public String getSoundtype() {
        return soundtype;
    }

    public void setSoundtype(String soundtype) {
        this.soundtype = soundtype;
    }

    public String getSoundmode() {
        return soundmode;
    }

    public void setSoundmode(String soundmode) {
        this.soundmode = soundmode;
    }

    public String getShakemode() {
        return shakemode;
    }

    public void setShakemode(String shakemode) {
        this.shakemode = shakemode;
    }

    public String getIsloop() {
        return isloop;
    }

    public void setIsloop(String isloop) {
        this.isloop = isloop;
    }

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    /**
     * Free-form strings with no allowed values enforced here; they are only carried through
     * getters, setters and the Parcel.
     */
    private String soundtype;

    private String soundmode;

    private String shakemode;

    /**
     * 是否循环
     * (0：否，1：是)
     */
    private String isloop;

    private String title;
    private String isimportant;
    /**
     * remindTime is 0 when never set, and it travels through the Parcel as a long placed right
     * after isimportant.
     */
    private long remindTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsimportant() {
        return isimportant;
    }

    public void setIsimportant(String isimportant) {
        this.isimportant = isimportant;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    /**
     * May be null: writeLongArray and createLongArray carry a null array through the Parcel as
     * null, and a non-null array arrives as a new array of the same length.
     */
    private long[] checkDate;

    private String daysStr;
    private String type;

    public long[] getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(long[] checkDate) {
        this.checkDate = checkDate;
    }

    public String getDaysStr() {
        return daysStr;
    }

    public void setDaysStr(String daysStr) {
        this.daysStr = daysStr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    //Parcelable================
    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same sequence the Parcel constructor reads. For example, id, clockId,
        // hour, am_pm and minute are five ints followed by the isloop string, so moving any line
        // here without moving its partner shifts every later field.
        dest.writeInt(this.id);
        dest.writeInt(this.clockId);
        dest.writeInt(this.hour);
        dest.writeInt(this.am_pm);
        dest.writeInt(this.minute);
        dest.writeString(this.isloop);
        dest.writeString(this.weeks);
        dest.writeString(this.sorttitle);
        dest.writeString(this.tag);
        dest.writeString(this.ringName);
        dest.writeInt(this.ringPager);
        dest.writeInt(this.volume);
        // nap is written as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.nap ? (byte) 1 : (byte) 0);
        dest.writeInt(this.napInterval);
        dest.writeInt(this.napTimes);
        dest.writeByte(this.weaPrompt ? (byte) 1 : (byte) 0);
        dest.writeString(this.onoff);
        dest.writeString(this.sleeptime);
        dest.writeString(this.wakeuptime);
        dest.writeString(this.title);
        dest.writeString(this.isimportant);
        dest.writeLong(this.remindTime);
        dest.writeString(this.day0);
        dest.writeString(this.day1);
        dest.writeString(this.day2);
        dest.writeString(this.day3);
        dest.writeString(this.day4);
        dest.writeString(this.day5);
        dest.writeString(this.day6);
        dest.writeString(this.soundtype);
        dest.writeString(this.soundmode);
        dest.writeString(this.shakemode);
        dest.writeString(this.soundpath);
        dest.writeLongArray(this.checkDate);
        dest.writeString(this.checktime);
        dest.writeString(this.gametype);
        dest.writeString(this.islast);
        dest.writeString(this.daysStr);
        // type is the last value written, so a field appended after it must also be read after
        // type in the constructor.
        dest.writeString(this.type);
    }

    /**
     * Reads the exact sequence writeToParcel wrote; a mismatch in type or position can fill later
     * fields with misread data rather than throwing.
     */
    protected AlarmClockBean(Parcel in) {
        this.id = in.readInt();
        this.clockId = in.readInt();
        this.hour = in.readInt();
        this.am_pm = in.readInt();
        this.minute = in.readInt();
        this.isloop = in.readString();
        this.weeks = in.readString();
        this.sorttitle = in.readString();
        this.tag = in.readString();
        this.ringName = in.readString();
        this.ringPager = in.readInt();
        this.volume = in.readInt();
        this.nap = in.readByte() != 0;
        this.napInterval = in.readInt();
        this.napTimes = in.readInt();
        this.weaPrompt = in.readByte() != 0;
        this.onoff = in.readString();
        this.sleeptime = in.readString();
        this.wakeuptime = in.readString();
        this.title = in.readString();
        this.isimportant = in.readString();
        this.remindTime = in.readLong();
        // Overwrites the "0" initializers with the parcelled values, so a day written as null
        // comes back null rather than "0".
        this.day0 = in.readString();
        this.day1 = in.readString();
        this.day2 = in.readString();
        this.day3 = in.readString();
        this.day4 = in.readString();
        this.day5 = in.readString();
        this.day6 = in.readString();
        this.soundtype = in.readString();
        this.soundmode = in.readString();
        this.shakemode = in.readString();
        this.soundpath = in.readString();
        this.checkDate = in.createLongArray();
        this.checktime = in.readString();
        this.gametype = in.readString();
        this.islast = in.readString();
        this.daysStr = in.readString();
        this.type = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field to rebuild instances.
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an array of nulls.
     */
    public static final Creator<AlarmClockBean> CREATOR = new Creator<AlarmClockBean>() {
        @Override
        public AlarmClockBean createFromParcel(Parcel source) {
            return new AlarmClockBean(source);
        }

        @Override
        public AlarmClockBean[] newArray(int size) {
            return new AlarmClockBean[size];
        }
    };
}
