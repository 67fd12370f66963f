package com.calvovo.smarttool.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class TodoSortState extends BaseModel implements Serializable {
    public static final String TABTYPE_T_UNFINISHEDTASK="t-unfinishedtask";
    public static final String TABTYPE_T_FINISHEDTASK="t-finishedtask";
    /**
     * Fixed so Java serialization stays compatible while the fields change; altering it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -7674775596594384591L;
    private long id;
    private String sortjson;
    private String sortday;
    private String tabtype;


    private long sortdate;
    private long updatetime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSortjson() {
        return sortjson;
    }

    public void setSortjson(String sortjson) {
        this.sortjson = sortjson;
    }

    public long getSortdate() {
        return sortdate;
    }

    public void setSortdate(long sortdate) {
        this.sortdate = sortdate;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getSortday() {
        return sortday;
    }

    public void setSortday(String sortday) {
        this.sortday = sortday;
    }

    public String getTabtype() {
        return tabtype;
    }

    public void setTabtype(String tabtype) {
        this.tabtype = tabtype;
    }


    @Override
    public String toString() {
        return "TodoSortState{" +
                "id=" + id +
                ", sortjson='" + sortjson + '\'' +
                ", sortday='" + sortday + '\'' +
                ", tabtype='" + tabtype + '\'' +
                ", sortdate=" + sortdate +
                ", updatetime=" + updatetime +
                '}';
    }

    public class Sortinfo{

        TodoSortState sortinfo;

        public TodoSortState getSortinfo() {
            return sortinfo;
        }

        public void setSortinfo(TodoSortState sortinfo) {
            this.sortinfo = sortinfo;
        }

    }
}
