/*
 * Describes a plan template entry for a multi-type list adapter and passes it between components
 * as a Parcel or through serialization. getItemType tells the adapter whether the entry is a
 * normal content row or a footer, and a selected flag is carried along with the data. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and CREATOR uses
 * it to rebuild instances.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * desc :   计划模板实体类
 *
 */

public class PlanTempletData implements Parcelable, MultiItemEntity, Serializable {
    private int type;
    private int todoclassifyid;
    /**
     * 重要不重要
     */
    private String importance;
    /**
     * 计划图标
     */
    private String planicon;
    /**
     * 计划id
     */
    private int id;
    /**
     *计划名称
     */
    private String title;
    /**
     * 自己定义的字段
     */
    private boolean selected = false;
    /**
     * Defaults to CONTENT_ITEM, so only entries explicitly given FOOTER_ITEM through setItemType
     * are reported as footers.
     */
    private int itemType = CONTENT_ITEM;

    /**
     * Item type codes returned by getItemType: content is 0 and footer is -1.
     */
    public final static int CONTENT_ITEM = 0;
    public final static int FOOTER_ITEM = -1;

    public PlanTempletData() {
    }

    protected PlanTempletData(Parcel in) {
        todoclassifyid = in.readInt();
        importance = in.readString();
        planicon = in.readString();
        id = in.readInt();
        title = in.readString();
        type = in.readInt();
        // selected travels as one byte, and any nonzero value reads back as true.
        selected = in.readByte() != 0;
        itemType = in.readInt();
    }

    public int getTodoclassifyid() {
        return todoclassifyid;
    }

    public void setTodoclassifyid(int todoclassifyid) {
        this.todoclassifyid = todoclassifyid;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getPlanicon() {
        return planicon;
    }

    public void setPlanicon(String planicon) {
        this.planicon = planicon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(todoclassifyid);
        dest.writeString(importance);
        dest.writeString(planicon);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(type);
        // Writes 1 for true and 0 for false, which the constructor turns back into a boolean.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(itemType);
    }

    public static final Creator<PlanTempletData> CREATOR = new Creator<PlanTempletData>() {
        @Override
        public PlanTempletData createFromParcel(Parcel in) {
            return new PlanTempletData(in);
        }

        @Override
        public PlanTempletData[] newArray(int size) {
            return new PlanTempletData[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return "PlanTempletData{" +
                "todoclassifyid=" + todoclassifyid +
                ", importance='" + importance + '\'' +
                ", planicon='" + planicon + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", selected=" + selected +
                ", itemType=" + itemType +
                '}';
    }

    /**
     * Implements the list entity interface by returning itemType, which is CONTENT_ITEM unless
     * setItemType changed it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
