package com.calvovo.smarttool.model;

import java.util.List;

/**
 * 代办查询出的实体类，数据包含 birthday 和 todo
 */
public class BirthOutBean {
    private Birthday birth;
    /**
     * Stays null until set, and the getter returns the stored list, not a copy.
     */
    private List<TodoData> todolist;

    public Birthday getBirth() {
        return birth;
    }

    public void setBirth(Birthday birth) {
        this.birth = birth;
    }

    public List<TodoData> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<TodoData> todolist) {
        this.todolist = todolist;
    }

    @Override
    public String toString() {
        return "BirthOutBean{" +
                "birth=" + birth +
                ", todolist=" + todolist +
                '}';
    }
}
