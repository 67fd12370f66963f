/*
 * A selectable label with a name, id, link type and summary type, usable as a list item and as a
 * Serializable value. Equality and hashing cover all five fields, isSelected included. So toggling
 * selection on a label already stored in a HashSet or used as a HashMap key changes its hash and
 * strands it. The inner MyLabelList wraps a list of these labels.
 */
package com.calvovo.smarttool.model;

import com.calvovo.library.practicalrecyclerview.ItemType;

import java.io.Serializable;
import java.util.List;

public class MyLabelBean implements ItemType, Serializable {

    private String tagname;
    private String id;
    private String linktype;
    private String summarytype;
    private boolean isSelected;

    public String getSummarytype() {
        return summarytype;
    }

    public void setSummarytype(String summarytype) {
        this.summarytype = summarytype;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Always 0, so every label is shown with the same item layout.
     */
    @Override
    public int itemType() {
        return 0;
    }

    public String getLinktype() {
        return linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    @Override
    public String toString() {
        return "MyLabelBean{" +
                "tagname='" + tagname + '\'' +
                ", id='" + id + '\'' +
                ", linktype='" + linktype + '\'' +
                ", summarytype='" + summarytype + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Compares all five fields, with null-safe string checks: two labels with the same id but
     * different isSelected are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyLabelBean that = (MyLabelBean) o;

        if (isSelected != that.isSelected) return false;
        if (tagname != null ? !tagname.equals(that.tagname) : that.tagname != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (linktype != null ? !linktype.equals(that.linktype) : that.linktype != null)
            return false;
        return summarytype != null ? summarytype.equals(that.summarytype) : that.summarytype == null;
    }

    /**
     * Standard 31-multiplier hash over the same fields as equals, with null strings counted as 0.
     * Example: all strings null and isSelected true gives 0 at each step, then 31*0+1 = 1.
     */
    @Override
    public int hashCode() {
        int result = tagname != null ? tagname.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (linktype != null ? linktype.hashCode() : 0);
        result = 31 * result + (summarytype != null ? summarytype.hashCode() : 0);
        result = 31 * result + (isSelected ? 1 : 0);
        return result;
    }

    /**
     * A non-static inner class, so creating one in Java code needs an existing MyLabelBean
     * instance as its outer object.
     */
    public class MyLabelList {
        private List<MyLabelBean> tagrecordlist;

        public List<MyLabelBean> getTagrecordlist() {
            return tagrecordlist;
        }

        public void setTagrecordlist(List<MyLabelBean> tagrecordlist) {
            this.tagrecordlist = tagrecordlist;
        }

        @Override
        public String toString() {
            return "MyLabelList{" +
                    "tagrecordlist=" + tagrecordlist +
                    '}';
        }
    }
}
