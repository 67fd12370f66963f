/*
 * Pairs two lists of the same SapplistBean type, hidelist and sapplist, with plain accessors and a
 * toString that prints both through each bean's own toString.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class LittleProgramList {

    /**
     * Package-private fields, so code in this package can read them without the getters; either
     * list may be null until set.
     */
    List<LittleProgram.SapplistBean> hidelist;
    List<LittleProgram.SapplistBean> sapplist;

    public List<LittleProgram.SapplistBean> getHidelist() {
        return hidelist;
    }

    public void setHidelist(List<LittleProgram.SapplistBean> hidelist) {
        this.hidelist = hidelist;
    }

    public List<LittleProgram.SapplistBean> getSapplist() {
        return sapplist;
    }

    public void setSapplist(List<LittleProgram.SapplistBean> sapplist) {
        this.sapplist = sapplist;
    }

    @Override
    public String toString() {
        return "LittleProgramList{" +
                "hidelist=" + hidelist +
                ", sapplist=" + sapplist +
                '}';
    }
}
