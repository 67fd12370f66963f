/*
 * Holds two lists of OptionMenuBean and carries them through an Android Parcel. The lists are
 * written and read in a fixed order: list2 first, then list1. Its only constructor takes a Parcel,
 * so instances are normally built through CREATOR, and each element is rebuilt through
 * OptionMenuBean.CREATOR.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 选项菜单数据
 */
public class OptionMenuList implements Parcelable {
    private List<OptionMenuBean> list2;
    private List<OptionMenuBean> list1;

    public static final Creator<OptionMenuList> CREATOR = new Creator<OptionMenuList>() {
        @Override
        public OptionMenuList createFromParcel(Parcel in) {
            return new OptionMenuList(in);
        }

        @Override
        public OptionMenuList[] newArray(int size) {
            return new OptionMenuList[size];
        }
    };

    /**
     * Must read list2 before list1 because writeToParcel writes them in that order; swapping one
     * side swaps the lists' contents.
     */
    protected OptionMenuList(Parcel in) {
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        list2 = in.createTypedArrayList(OptionMenuBean.CREATOR);
        list1 = in.createTypedArrayList(OptionMenuBean.CREATOR);
    }

    public List<OptionMenuBean> getList2() {
        return list2;
    }

    public void setList2(List<OptionMenuBean> list2) {
        this.list2 = list2;
    }

    public List<OptionMenuBean> getList1() {
        return list1;
    }

    public void setList1(List<OptionMenuBean> list1) {
        this.list1 = list1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each element is written through OptionMenuBean.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list2);
        dest.writeTypedList(list1);
    }
}
