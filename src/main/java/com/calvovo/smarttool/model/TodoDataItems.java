package com.calvovo.smarttool.model;

import java.util.List;

public class TodoDataItems {

    private List<TodoData> todolist;
    private List<TodoToday> items;

    public List<TodoData> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<TodoData> todolist) {
        this.todolist = todolist;
    }

    public List<TodoToday> getItems() {
        return items;
    }

    public void setItems(List<TodoToday> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "TodoDataItems{" +
                "todolist=" + todolist +
                ", items=" + items +
                '}';
    }

    public class TodoToday {

        private long id;
        private long todotime;
        /**
         * The same type as its owner, so each entry can carry a list of further entries; the list
         * stays null until set.
         */
        private List<TodoToday> parentlist;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getTodotime() {
            return todotime;
        }

        public void setTodotime(long todotime) {
            this.todotime = todotime;
        }

        public List<TodoToday> getParentlist() {
            return parentlist;
        }

        public void setParentlist(List<TodoToday> parentlist) {
            this.parentlist = parentlist;
        }
    }
}
