/*
 * Collects ScheduleBean items into separate add, update and delete lists for one upload.
 */
package com.calvovo.smarttool.model;

import java.util.ArrayList;
import java.util.List;

public class UploadScheduleBean {
    private List<ScheduleBean> addlist;
    private List<ScheduleBean> updatelist;
    private List<ScheduleBean> deletelist;

    /**
     * All three lists are created here and there are no setters, so the getters never return null.
     */
    public UploadScheduleBean() {
        addlist = new ArrayList<>();
        updatelist = new ArrayList<>();
        deletelist = new ArrayList<>();
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this object.
     */
    public List<ScheduleBean> getAddlist() {
        return addlist;
    }

    public List<ScheduleBean> getUpdatelist() {
        return updatelist;
    }

    public List<ScheduleBean> getDeletelist() {
        return deletelist;
    }

    /**
     * Null items are skipped silently; duplicates are kept.
     */
    public void insert2AddList(ScheduleBean addBean) {
        if (addBean != null) {
            addlist.add(addBean);
        }
    }

    public void insert2UpdateList(ScheduleBean updateBean) {
        if (updateBean != null) {
            updatelist.add(updateBean);
        }
    }

    public void insert2DeleteList(ScheduleBean deleteBean) {
        if (deleteBean != null) {
            deletelist.add(deleteBean);
        }
    }
}
