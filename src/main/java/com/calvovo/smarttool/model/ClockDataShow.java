/*
 * Bundles the data for a clock screen: a wake-up alarm, a sleep alarm, a list of sounds to choose
 * from, plan and completion lists, an evaluation and an isnew flag. It implements Parcelable so
 * the whole bundle can be passed between Android components, and writeToParcel and the Parcel
 * constructor must handle the fields in the same order. The nested Evaluate and SoundtypelistBean
 * classes follow the same pattern with their own CREATOR fields. Nested objects and lists are
 * rebuilt through their own classes' CREATOR or class loader, so each of those types must stay
 * Parcelable.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClockDataShow implements Parcelable {

    private AlarmClockBean clockwakeup;// 唤醒闹钟
    private AlarmClockBean clocksleep;// 睡眠闹钟
    private List<SoundtypelistBean> soundtypelist;// 播放音乐选择列表
    /**
     * Plan entries; when unparceled they are rebuilt with PlanBasicData.CREATOR.
     */
    private List<PlanBasicData> planlist;
    /**
     * Completion records; when unparceled they are rebuilt with SpecialTodoState.CREATOR.
     */
    private List<SpecialTodoState> appfinisheds;
    private Evaluate evaluate;

    public List<PlanBasicData> getPlanlist() {
        return planlist;
    }

    public void setPlanlist(List<PlanBasicData> planlist) {
        this.planlist = planlist;
    }

    public AlarmClockBean getClockwakeup() {
        return clockwakeup;
    }

    public void setClockwakeup(AlarmClockBean clockwakeup) {
        this.clockwakeup = clockwakeup;
    }

    public AlarmClockBean getClocksleep() {
        return clocksleep;
    }

    public void setClocksleep(AlarmClockBean clocksleep) {
        this.clocksleep = clocksleep;
    }

    public List<SoundtypelistBean> getSoundtypelist() {
        return soundtypelist;
    }

    public void setSoundtypelist(List<SoundtypelistBean> soundtypelist) {
        this.soundtypelist = soundtypelist;
    }

    public List<SpecialTodoState> getAppfinisheds() {
        return appfinisheds;
    }

    public void setAppfinisheds(List<SpecialTodoState> appfinisheds) {
        this.appfinisheds = appfinisheds;
    }

    public Evaluate getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(Evaluate evaluate) {
        this.evaluate = evaluate;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    /**
     * Declared after its accessors, but written last to the parcel and read last in the Parcel
     * constructor.
     */
    private String isnew;

    @Override
    public String toString() {
        // Prints only the two alarms, the sound list and the evaluation; the plan list, the
        // completion list and isnew do not appear.
        return "ClockDataShow{" +
                "clockwakeup=" + clockwakeup +
                ", clocksleep=" + clocksleep +
                ", soundtypelist=" + soundtypelist +
                ", evaluate=" + evaluate +
                '}';
    }

    /**
     * Evaluation shown with the clocks: an hour and minute pair, a message and an int type,
     * parcelled in the order minute, hour, msg, type.
     */
    public static class Evaluate implements Parcelable {

        private int minute;
        private int hour;
        private String msg;
        private int type;

        /**
         * Public no-argument constructor for building an instance by hand; the protected Parcel
         * constructor is only for CREATOR.
         */
        public Evaluate() {
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Evaluate{" +
                    "minute=" + minute +
                    ", hour=" + hour +
                    ", msg='" + msg + '\'' +
                    ", type=" + type +
                    '}';
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.minute);
            dest.writeInt(this.hour);
            dest.writeString(this.msg);
            dest.writeInt(this.type);
        }

        /**
         * Reads back in exactly the order writeToParcel wrote; swapping the first two int reads
         * would quietly exchange minute and hour rather than fail.
         */
        protected Evaluate(Parcel in) {
            this.minute = in.readInt();
            this.hour = in.readInt();
            this.msg = in.readString();
            this.type = in.readInt();
        }

        /**
         * Android looks up this static field by the name CREATOR to rebuild Evaluate from a parcel
         * and to size arrays of it.
         */
        public static final Creator<Evaluate> CREATOR = new Creator<Evaluate>() {
            @Override
            public Evaluate createFromParcel(Parcel source) {
                return new Evaluate(source);
            }

            @Override
            public Evaluate[] newArray(int size) {
                return new Evaluate[size];
            }
        };

    }

    /**
     * One selectable sound entry; its parcel layout is code, createtime, id, remark, type, value.
     */
    public static class SoundtypelistBean implements Parcelable {
        /**
         * code : 10000006
         * createtime : 1521705357030
         * id : 1
         * remark : 睡姿不对
         * type : position
         * value : value
         */

        private String code;
        private long createtime;
        private int id;
        private String remark;
        private String type;
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeLong(this.createtime);
            dest.writeInt(this.id);
            dest.writeString(this.remark);
            dest.writeString(this.type);
            dest.writeString(this.value);
        }

        public SoundtypelistBean() {
        }

        /**
         * Must mirror writeToParcel: a String, a long, an int, then three Strings; reading them in
         * another order would misread the data.
         */
        protected SoundtypelistBean(Parcel in) {
            this.code = in.readString();
            this.createtime = in.readLong();
            this.id = in.readInt();
            this.remark = in.readString();
            this.type = in.readString();
            this.value = in.readString();
        }

        public static final Creator<SoundtypelistBean> CREATOR = new Creator<SoundtypelistBean>() {
            @Override
            public SoundtypelistBean createFromParcel(Parcel source) {
                return new SoundtypelistBean(source);
            }

            @Override
            public SoundtypelistBean[] newArray(int size) {
                return new SoundtypelistBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are written with their class name so readParcelable can find their
        // CREATOR; a null alarm or evaluation is written as null and comes back null.
        dest.writeParcelable(this.clockwakeup, flags);
        dest.writeParcelable(this.clocksleep, flags);
        // writeTypedList writes a length and then each element; a null list is written with length
        // -1 and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.soundtypelist);
        dest.writeTypedList(this.planlist);
        dest.writeTypedList(this.appfinisheds);
        dest.writeParcelable(this.evaluate, flags);
        dest.writeString(this.isnew);
    }

    public ClockDataShow() {
    }

    protected ClockDataShow(Parcel in) {
        // Each read matches one write in writeToParcel, in the same order; the class loader passed
        // in lets the parcel find the alarm class by name.
        this.clockwakeup = in.readParcelable(AlarmClockBean.class.getClassLoader());
        this.clocksleep = in.readParcelable(AlarmClockBean.class.getClassLoader());
        this.soundtypelist = in.createTypedArrayList(SoundtypelistBean.CREATOR);
        this.planlist = in.createTypedArrayList(PlanBasicData.CREATOR);
        this.appfinisheds = in.createTypedArrayList(SpecialTodoState.CREATOR);
        this.evaluate = in.readParcelable(Evaluate.class.getClassLoader());
        this.isnew = in.readString();
    }

    public static final Creator<ClockDataShow> CREATOR = new Creator<ClockDataShow>() {
        @Override
        public ClockDataShow createFromParcel(Parcel source) {
            return new ClockDataShow(source);
        }

        @Override
        public ClockDataShow[] newArray(int size) {
            return new ClockDataShow[size];
        }
    };
}
