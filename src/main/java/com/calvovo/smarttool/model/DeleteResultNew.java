/*
 * Carries the outcome of a delete or finish action on to-do items: an int type chosen from the
 * TYPE_ constants, the item acted on, its parent and the affected children. The fields are filled
 * through setters. Nothing here checks that type is one of the eight listed codes or that the
 * items agree with it.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class DeleteResultNew {
    //删除重复
    public static final int TYPE_REPEAT_DELETE_SINGLE = 0;
    public static final int TYPE_REPEAT_DELETE_ALL = 1;
    //操作父级别的优先
    public static final int TYPE_PARENT_DELETE = 2;
    //操作子级别，但是完成后父级别完成
    public static final int TYPE_SON_DELETE_FINISH_PARENT = 3;
    //操作子级别的， 但是影响了父级别 包括：1.删除子级别   2.取消完成子级别
    public static final int TYPE_SON_DELETE_PARENT_COMMON = 4;
    //操作子级别的，但是取消完成的是非子级别的  还有一个就是普通取消完成
    public static final int TYPE_CANCEL = 5;
    //普通的
    public static final int TYPE_COMMON = 6;
    //普通的没有serviceid
    public static final int TYPE_COMMON_NO_SERVICEID = 7;
    //删除类型
    private int type;


    /**
     * The no-argument constructor leaves type at 0, which equals TYPE_REPEAT_DELETE_SINGLE, so
     * call setType afterwards unless that code is meant.
     */
    public DeleteResultNew() {
    }

    public DeleteResultNew(int type) {
        this.type = type;
    }


    //删除的事项
    private TodoData deleteTodo;
    //所有操作的子类型
    private List<TodoData> childList;
    //父级事项
    private TodoData parentTodo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TodoData getDeleteTodo() {
        return deleteTodo;
    }

    public void setDeleteTodo(TodoData deleteTodo) {
        this.deleteTodo = deleteTodo;
    }

    public List<TodoData> getChildList() {
        return childList;
    }

    public void setChildList(List<TodoData> childList) {
        this.childList = childList;
    }

    public TodoData getParentTodo() {
        return parentTodo;
    }

    public void setParentTodo(TodoData parentTodo) {
        this.parentTodo = parentTodo;
    }
}
