package com.calvovo.smarttool.model;

public class PlanEditAddBean {

    private String blockvalue;
    private String todotime;
    private int bsrot;

    public String getBlockvalue() {
        return blockvalue;
    }

    public void setBlockvalue(String blockvalue) {
        this.blockvalue = blockvalue;
    }

    public String getTodotime() {
        return todotime;
    }

    public void setTodotime(String todotime) {
        this.todotime = todotime;
    }

    public int getBsrot() {
        return bsrot;
    }

    public void setBsrot(int bsrot) {
        this.bsrot = bsrot;
    }

    @Override
    public String toString() {
        return "PlanEditAddBean{" +
                "blockvalue='" + blockvalue + '\'' +
                ", todotime='" + todotime + '\'' +
                ", bsrot=" + bsrot +
                '}';
    }
}
