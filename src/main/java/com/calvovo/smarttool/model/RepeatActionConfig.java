package com.calvovo.smarttool.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class RepeatActionConfig extends BaseModel implements Serializable, Cloneable {

    private String config;

    private String id;

    /**
     * A new instance starts with isend as "0" and state as 1; both setters store any value as
     * given, without checks.
     */
    private String isend = "0";
    private String todoid;
    private String todoLocalId ;

    private String type ;
    private String repeattype;
    private long startdate ;
    private long enddate ;
    private long aheadtime ;
    private String localId;
    /**
     * A boxed Integer, so an unset user code is null, and unboxing it into an int would throw
     * NullPointerException.
     */
    private Integer usercode;
    private int state = 1;


    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public Integer getUsercode() {
        return usercode;
    }

    public void setUsercode(Integer usercode) {
        this.usercode = usercode;
    }

    public String getTodoid() {
        return todoid;
    }

    public void setTodoid(String todoid) {
        this.todoid = todoid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRepeattype() {
        return repeattype;
    }

    public void setRepeattype(String repeattype) {
        this.repeattype = repeattype;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public long getAheadtime() {
        return aheadtime;
    }

    public void setAheadtime(long aheadtime) {
        this.aheadtime = aheadtime;
    }

    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public String getTodoLocalId() {
        return todoLocalId;
    }

    public void setTodoLocalId(String todoLocalId) {
        this.todoLocalId = todoLocalId;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public RepeatActionConfig clone() {
        RepeatActionConfig config = null;
        try {
            config = (RepeatActionConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return config;
    }
}
