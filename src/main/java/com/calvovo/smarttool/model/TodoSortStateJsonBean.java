package com.calvovo.smarttool.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and objects serialized earlier then fail to deserialize.
 */
public class TodoSortStateJsonBean implements Serializable{


    private String config;
    private String keyid;
    private String linkid;
    private String linkcode;
    private String type;


    private String planid;
    private String blockid;
    private String blocktype;
    /**
     * Kept as a String here, so any date parsing or comparison has to happen in the caller.
     */
    private String todotime;
   /**
    * A primitive long, so an unset value reads as 0 rather than null.
    */
   private long updatetime;


    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }


    public String getLinkcode() {
        return linkcode;
    }

    public void setLinkcode(String linkcode) {
        this.linkcode = linkcode;
    }

    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public String getBlockid() {
        return blockid;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    public String getBlocktype() {
        return blocktype;
    }

    public void setBlocktype(String blocktype) {
        this.blocktype = blocktype;
    }

    public String getTodotime() {
        return todotime;
    }

    public void setTodotime(String todotime) {
        this.todotime = todotime;
    }

    @Override
    public String toString() {
        // config is printed without the quotes the other string fields get. A null config
        // therefore shows as null, while a null keyid shows as 'null'.
        return "TodoSortStateJsonBean{" +
                "config=" + config +
                ", keyid='" + keyid + '\'' +
                ", linkid='" + linkid + '\'' +
                ", linkcode='" + linkcode + '\'' +
                ", type='" + type + '\'' +

                ", planid='" + planid + '\'' +
                ", blockid='" + blockid + '\'' +
                ", blocktype='" + blocktype + '\'' +
                ", todotime='" + todotime + '\'' +

                ", updatetime=" + updatetime +
                '}';
    }
}
