/*
 * A menu option that can be sent through an Android Parcel and shown as an adapter item. Its
 * fields are text codes, two image references, ids, values and two flags. Parcel writing and
 * reading go through writeToParcel and the protected Parcel constructor, and both must use the
 * same field order and types. The item type is worked out from code alone: "add" marks the add
 * entry.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OptionMenuBean implements Parcelable, MultiItemEntity {

    private String code;
    private String colorimg;
    private long createtime;
    private String grayimg;
    private int id;
    private String remark;
    private String type;
    private String value;
    private String defvalue;
    private String extraData;
    /**
     * A numeric value kept next to the String value; the two are set separately.
     */
    private long longValue;
    private boolean isSelected;

    /**
     * A second flag separate from isSelected; both are written to the Parcel and read back.
     */
    private boolean checked = false;

    public OptionMenuBean() {
        checked = false;
    }

    /**
     * Sets only these four fields; the image, time, id, type, defvalue, extraData and longValue
     * fields keep their defaults (null or 0).
     */
    public OptionMenuBean(String code,String remark,String value,boolean isSelected) {
        checked = false;
        this.code = code;
        this.remark = remark;
        this.value = value;
        this.isSelected = isSelected;
    }

    /**
     * Returns 3 when code is exactly "add", otherwise 0. A null code gives 0 because
     * "add".equals(null) is false.
     */
    @Override
    public int getItemType() {
        return "add".equals(code)?3:0;
    }

    /**
     * Used by Parcel readers, such as OptionMenuList, to rebuild instances through the protected
     * constructor.
     */
    public static final Creator<OptionMenuBean> CREATOR = new Creator<OptionMenuBean>() {
        @Override
        public OptionMenuBean createFromParcel(Parcel in) {
            return new OptionMenuBean(in);
        }

        @Override
        public OptionMenuBean[] newArray(int size) {
            return new OptionMenuBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: strings, the long createtime,
     * then the int id, and so on. Reordering either side makes every later field read the wrong
     * bytes.
     */
    protected OptionMenuBean(Parcel in) {
        checked = false;
        code = in.readString();
        colorimg = in.readString();
        createtime = in.readLong();
        grayimg = in.readString();
        id = in.readInt();
        remark = in.readString();
        type = in.readString();
        value = in.readString();
        defvalue = in.readString();
        extraData = in.readString();
        longValue = in.readLong();
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        isSelected = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    /**
     * 0 means the bean carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(colorimg);
        dest.writeLong(createtime);
        dest.writeString(grayimg);
        dest.writeInt(id);
        dest.writeString(remark);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(defvalue);
        dest.writeString(extraData);
        dest.writeLong(longValue);
        // Writes isSelected before checked; the constructor reads them in the same order.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getColorimg() {
        return colorimg;
    }

    public void setColorimg(String colorimg) {
        this.colorimg = colorimg;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getGrayimg() {
        return grayimg;
    }

    public void setGrayimg(String grayimg) {
        this.grayimg = grayimg;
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

    public String getDefvalue() {
        return defvalue;
    }

    public void setDefvalue(String defvalue) {
        this.defvalue = defvalue;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "OptionMenuBean{" +
                "code='" + code + '\'' +
                ", colorimg='" + colorimg + '\'' +
                ", createtime=" + createtime +
                ", grayimg='" + grayimg + '\'' +
                ", id=" + id +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", defvalue='" + defvalue + '\'' +
                ", extraData='" + extraData + '\'' +
                ", longValue=" + longValue +
                ", isSelected=" + isSelected +
                ", checked=" + checked +
                '}';
    }
}
