package com.calvovo.smarttool.model;

import java.util.List;

public class MensesScheduleResult {
    private List<ScheduleBean> todoList;

    public List<ScheduleBean> getTodoList() {
        return todoList;
    }

    public void setTodoList(List<ScheduleBean> todoList) {
        this.todoList = todoList;
    }
}
