package com.calvovo.smarttool.model;

import java.util.ArrayList;
import java.util.List;

public class CountdownBean {
    private long currentTime;//当前日期时间戳

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public CountdownData getCountDown() {
        return countDown;
    }

    public void setCountDown(CountdownData countDown) {
        this.countDown = countDown;
    }

    private CountdownData countDown;//计数功能的数据
    private ArrayList<CountdownData> list;//指定当天的计时器列表,不包括计数功能的数据,不包括过期倒计时,包括重复
    private ArrayList<CountdownData> finishList;//指定当天的过期倒计时,包括重复
    private List<TodoData> todolist;//指定当天计划

    public ArrayList<CountdownData> getList() {
        return list;
    }

    public void setList(ArrayList<CountdownData> list) {
        this.list = list;
    }

    public ArrayList<CountdownData> getFinishList() {
        return finishList;
    }

    public void setFinishList(ArrayList<CountdownData> finishList) {
        this.finishList = finishList;
    }

    public List<TodoData> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<TodoData> todolist) {
        this.todolist = todolist;
    }

    @Override
    public String toString() {
        // Prints the three lists and the counter entry, but leaves out currentTime.
        return "CountdownBean{" +
                "list=" + list +
                ", finishList=" + finishList +
                ", countDown=" + countDown +
                ", todolist=" + todolist +
                '}';
    }
}
