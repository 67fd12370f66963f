/*
 * Pairs one change type, given as a string code, with the list of ScheduleBean items it applies
 * to; both are stored and returned exactly as set and start as null.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class UploadParent {
    /**
     * 变动 1新增 2编辑 3删除 4可复原删除
     */
    private String changetype;
    private List<ScheduleBean> parentlist;

    public String getChangetype() {
        return changetype;
    }

    public void setChangetype(String changetype) {
        this.changetype = changetype;
    }

    public List<ScheduleBean> getParentlist() {
        return parentlist;
    }

    public void setParentlist(List<ScheduleBean> parentlist) {
        this.parentlist = parentlist;
    }
}
