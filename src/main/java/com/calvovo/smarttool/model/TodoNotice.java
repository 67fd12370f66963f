package com.calvovo.smarttool.model;

import java.io.Serializable;

/**
 * 待办通知信息
 */

public class TodoNotice implements Serializable {
    private static final long serialVersionUID = -2992218966797525539L;
    private int id;
    private long todotime;
    private String title;
    /**
     * Kept as text, not a boolean, and no set of allowed values is enforced here.
     */
    private String isimportant;
    private String remindtype;
    private String specremark;
    private String remark;
    private String img1;
    private String city;
    private String todotype;
    private String address;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTodotime() {
        return todotime;
    }

    public void setTodotime(long todotime) {
        this.todotime = todotime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsimportant() {
        return isimportant;
    }

    public void setIsimportant(String isimportant) {
        this.isimportant = isimportant;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    public String getSpecremark() {
        return specremark;
    }

    public void setSpecremark(String specremark) {
        this.specremark = specremark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTodotype() {
        return todotype;
    }

    public void setTodotype(String todotype) {
        this.todotype = todotype;
    }

    @Override
    public String toString() {
        return "TodoNotice{" +
                "id=" + id +
                ", todotime=" + todotime +
                ", title='" + title + '\'' +
                ", isimportant='" + isimportant + '\'' +
                ", remindtype='" + remindtype + '\'' +
                ", specremark='" + specremark + '\'' +
                ", remark='" + remark + '\'' +
                ", img1='" + img1 + '\'' +
                ", city='" + city + '\'' +
                ", todotype='" + todotype + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
