package com.calvovo.smarttool.model;

import java.util.List;

public class MensesDayResult {
    private List<MensesDay> monthData;

    public List<TodoData> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<TodoData> todolist) {
        this.todolist = todolist;
    }

    private List<TodoData> todolist;

    public List<MensesDay> getMonthData() {
        return monthData;
    }

    public void setMonthData(List<MensesDay> monthData) {
        this.monthData = monthData;
    }
}
