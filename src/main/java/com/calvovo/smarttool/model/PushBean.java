/*
 * Carries one push or reminder item between Android components as a Parcelable: its title,
 * content, timing values, and sound and shake mode settings. The parcel constructor and
 * writeToParcel handle every field in one fixed order, with automaticPull last as a single byte,
 * and CREATOR rebuilds instances from that stream. Most fields are strings, including flag-like
 * ones such as isimportant and islast, while the time fields are longs.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushBean implements Parcelable {

    private String type;
    private String remindtype;
    private String title;
    private String isimportant;
    private long todotime;
    private String islast;
    private String image;
    private String sorttitle;
    /**
     * id is an int, while blockid and subid are strings, so this is the one field the parcel
     * handles with writeInt and readInt.
     */
    private int id;
    private String createtime;
    private String wisdom;
    private String content;
    private String soundmode;
    private String shakemode;
    /**
     * Defaults to false and crosses a parcel as its final byte.
     */
    private boolean automaticPull = false;//是否自主化拉取类型
    private long pushtime;
    private long aheadtime;
    private String isparent;
    private String subtype;
    private String todotype;
    private String blockid;
    private String subid;
    private String otododate;
    private String otodotime;
    private long showtime;
    private long subtodotime;

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getOtododate() {
        return otododate;
    }

    public void setOtododate(String otododate) {
        this.otododate = otododate;
    }

    public String getOtodotime() {
        return otodotime;
    }

    public void setOtodotime(String otodotime) {
        this.otodotime = otodotime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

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

    public long getTodotime() {
        return todotime;
    }

    public void setTodotime(long todotime) {
        this.todotime = todotime;
    }

    public String getIslast() {
        return islast;
    }

    public void setIslast(String islast) {
        this.islast = islast;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getSorttitle() {
        return sorttitle;
    }

    public void setSorttitle(String sorttitle) {
        this.sorttitle = sorttitle;
    }

    public String getWisdom() {
        return wisdom;
    }

    public void setWisdom(String wisdom) {
        this.wisdom = wisdom;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public boolean isAutomaticPull() {
        return automaticPull;
    }

    /**
     * The parcel reader sets this only from its final byte, so a value set here survives a parcel
     * round trip.
     */
    public void setAutomaticPull(boolean automaticPull) {
        this.automaticPull = automaticPull;
    }

    public long getPushtime() {
        return pushtime;
    }

    public void setPushtime(long pushtime) {
        this.pushtime = pushtime;
    }

    public long getAheadtime() {
        return aheadtime;
    }

    public void setAheadtime(long aheadtime) {
        this.aheadtime = aheadtime;
    }

    public String getIsparent() {
        return isparent;
    }

    public void setIsparent(String isparent) {
        this.isparent = isparent;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getTodotype() {
        return todotype;
    }

    public void setTodotype(String todotype) {
        this.todotype = todotype;
    }

    public String getBlockid() {
        return blockid;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    public long getSubtodotime() {
        return subtodotime;
    }

    public void setSubtodotime(long subtodotime) {
        this.subtodotime = subtodotime;
    }

    public long getShowtime() {
        return showtime;
    }

    public void setShowtime(long showtime) {
        this.showtime = showtime;
    }

    /**
     * Leaves strings null, numbers at 0 and automaticPull false, for callers to fill in through
     * setters.
     */
    public PushBean() {
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them, which is not
     * declaration order, so both methods must change together.
     */
    protected PushBean(Parcel in) {
        automaticPull = false;
        type = in.readString();
        remindtype = in.readString();
        title = in.readString();
        isimportant = in.readString();
        todotime = in.readLong();
        subtodotime = in.readLong();
        islast = in.readString();
        image = in.readString();
        sorttitle = in.readString();
        // id is the only int in the stream, so reading it as any other type would misalign all
        // later fields.
        id = in.readInt();
        createtime = in.readString();
        wisdom = in.readString();
        content = in.readString();
        soundmode = in.readString();
        shakemode = in.readString();
        pushtime = in.readLong();
        aheadtime = in.readLong();
        isparent = in.readString();
        subtype = in.readString();
        todotype = in.readString();
        blockid = in.readString();
        subid = in.readString();
        otododate = in.readString();
        otodotime = in.readString();
        showtime = in.readLong();
        // Any nonzero byte reads back as true, and writeToParcel writes only 1 or 0.
        automaticPull = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 26 values in the order the constructor reads them: 19 strings, 5 longs, the int
        // id and a trailing byte for automaticPull. A null string is written so that readString
        // returns null.
        dest.writeString(type);
        dest.writeString(remindtype);
        dest.writeString(title);
        dest.writeString(isimportant);
        dest.writeLong(todotime);
        dest.writeLong(subtodotime);
        dest.writeString(islast);
        dest.writeString(image);
        dest.writeString(sorttitle);
        dest.writeInt(id);
        dest.writeString(createtime);
        dest.writeString(wisdom);
        dest.writeString(content);
        dest.writeString(soundmode);
        dest.writeString(shakemode);
        dest.writeLong(pushtime);
        dest.writeLong(aheadtime);
        dest.writeString(isparent);
        dest.writeString(subtype);
        dest.writeString(todotype);
        dest.writeString(blockid);
        dest.writeString(subid);
        dest.writeString(otododate);
        dest.writeString(otodotime);
        dest.writeLong(showtime);
        // Encodes true as 1 and false as 0.
        dest.writeByte((byte) (automaticPull ? 1 : 0));
    }

    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel in) {
            // Rebuilds a PushBean through the protected parcel constructor, so Parcel readers can
            // recreate it.
            return new PushBean(in);
        }

        @Override
        public PushBean[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable.Creator expects.
            return new PushBean[size];
        }
    };
}
