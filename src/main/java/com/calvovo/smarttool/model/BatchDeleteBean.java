/*
 * Bundles the three target lists of a batch delete. Two lists hold BatchDeletePlanTodoReq.Item,
 * one for plain entries and one for repeating entries per their inline notes, and a third holds
 * DeletePlanScheduleBean.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class BatchDeleteBean {
    private List<BatchDeletePlanTodoReq.Item> todolist;//普通日程代办匹配
    private List<BatchDeletePlanTodoReq.Item> parentlist;//重复日程代办匹配
    private List<DeletePlanScheduleBean> planlist;//重复日程匹配

    /**
     * Getters and setters pass list references through unchanged, and an unset list stays null.
     */
    public List<BatchDeletePlanTodoReq.Item> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<BatchDeletePlanTodoReq.Item> todolist) {
        this.todolist = todolist;
    }

    public List<BatchDeletePlanTodoReq.Item> getParentlist() {
        return parentlist;
    }

    public void setParentlist(List<BatchDeletePlanTodoReq.Item> parentlist) {
        this.parentlist = parentlist;
    }

    public List<DeletePlanScheduleBean> getPlanlist() {
        return planlist;
    }

    public void setPlanlist(List<DeletePlanScheduleBean> planlist) {
        this.planlist = planlist;
    }
}
