/*
 * Represents an entry with a section name, a type and a time. It implements the adapter library's
 * MultiItemEntity and defines value equality over all three fields.
 */
package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BaseAddBean implements MultiItemEntity {

    private String sectionName;
    private String type;
    private long time;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseAddBean bean = (BaseAddBean) o;

        // Compares the primitive time first, then the two strings with null-safe checks, so two
        // beans whose names are both null still count as equal.
        if (time != bean.time) return false;
        if (sectionName != null ? !sectionName.equals(bean.sectionName) : bean.sectionName != null)
            return false;
        return type != null ? type.equals(bean.type) : bean.type == null;
    }

    @Override
    public int hashCode() {
        int result = sectionName != null ? sectionName.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        // Folds the 64-bit time into an int by XORing its high and low halves, as Long.hashCode
        // does, so equal beans always produce equal hashes.
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public int getItemType() {
        // Always 1, so every instance uses the same adapter view type whatever its type field
        // holds.
        return 1;
    }
}
