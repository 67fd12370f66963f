/*
 * Holds three independent lists of SortSchedule entries. The to-do, spec and event lists each have
 * a plain getter and setter, and any list never set reads as null.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class NetSort {

    private List<SortSchedule> todoqdlist;

    private List<SortSchedule> speclist;

    private List<SortSchedule> eventlist;

    public List<SortSchedule> getTodoqdlist() {
        return todoqdlist;
    }

    public void setTodoqdlist(List<SortSchedule> todoqdlist) {
        this.todoqdlist = todoqdlist;
    }

    public List<SortSchedule> getSpeclist() {
        return speclist;
    }

    public void setSpeclist(List<SortSchedule> speclist) {
        this.speclist = speclist;
    }

    public List<SortSchedule> getEventlist() {
        return eventlist;
    }

    public void setEventlist(List<SortSchedule> eventlist) {
        this.eventlist = eventlist;
    }
}
