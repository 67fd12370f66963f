/*
 * List item holding a plan name for a multi-type adapter from BaseRecyclerViewAdapterHelper.
 * getItemType reports a footer or content row from the isFooter flag, while isSelected holds the
 * row's selection state. The object can be passed in a Parcel, with each boolean written as a
 * single byte.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class PlanLibraryBean implements Parcelable, MultiItemEntity,Serializable {

    /**
     * content item
     */
    public static final int CONTENT_ITEM = 0;
    /**
     * footer item
     */
    public static final int FOOTER_ITEM = -1;

    private String planName;
    private boolean isSelected;
    private boolean isFooter;

    /**
     * Leaves planName null and both flags false.
     */
    public PlanLibraryBean() {
        
    }
    
    public PlanLibraryBean(String planName, boolean isSelected, boolean isFooter) {
        this.planName = planName;
        this.isSelected = isSelected;
        this.isFooter = isFooter;
    }

    protected PlanLibraryBean(Parcel in) {
        planName = in.readString();
        // Any nonzero byte reads back as true; writeToParcel only writes 1 or 0, in the same
        // planName, isSelected, isFooter order.
        isSelected = in.readByte() != 0;
        isFooter = in.readByte() != 0;
    }

    public static final Creator<PlanLibraryBean> CREATOR = new Creator<PlanLibraryBean>() {
        @Override
        public PlanLibraryBean createFromParcel(Parcel in) {
            return new PlanLibraryBean(in);
        }

        @Override
        public PlanLibraryBean[] newArray(int size) {
            return new PlanLibraryBean[size];
        }
    };

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    /**
     * The adapter picks the row layout from this value: -1 (FOOTER_ITEM) when isFooter is set,
     * otherwise 0 (CONTENT_ITEM), so isSelected never affects the type.
     */
    @Override
    public int getItemType() {
        if (isFooter) {
            return FOOTER_ITEM;
        }else {
            return CONTENT_ITEM;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planName);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isFooter ? 1 : 0));
    }
}
