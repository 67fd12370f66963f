package com.calvovo.smarttool.model;

import java.util.ArrayList;
import java.util.List;

public class MemorialBean {

    /**
     * Typed as ArrayList rather than List, so the setter only accepts that concrete class.
     */
    private ArrayList<MemorialData> list;

    private MemorialData anniversary;

    public void setList(ArrayList<MemorialData> list) {
        this.list = list;
    }

    public ArrayList<MemorialData> getList() {
        return list;
    }

    public MemorialData getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(MemorialData anniversary) {
        this.anniversary = anniversary;
    }

    public List<TodoData> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<TodoData> todolist) {
        this.todolist = todolist;
    }

    private List<TodoData> todolist;

    @Override
    public String toString() {
        return "MemorialBean{" +
                "list=" + list +
                ", anniversary=" + anniversary +
                ", todolist=" + todolist +
                '}';
    }
}
