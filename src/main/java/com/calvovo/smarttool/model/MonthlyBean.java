/*
 * Holds one month of calendar data as plain getters and setters with no logic of its own. Rest
 * days, holidays, birthdays and to-do entries are each kept twice: as a list and as a String-keyed
 * map. A fifth map holds MensesDay entries and has no list. Every setter stores the reference it
 * is given without copying it. So a caller that changes a list or map afterwards changes what this
 * bean returns, and any field never set reads as null.
 */
package com.calvovo.smarttool.model;

import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.necer.ncalendar.model.festival.BirthdayBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;

import java.util.HashMap;
import java.util.List;

public class MonthlyBean {
    /**
     * Raw list of rest days; restdayMap is a separate field, so setting one does not fill or
     * update the other.
     */
    private List<RestdayBean> restdaylist;
    private List<HolidayBean> holidaylist;
    private List<BirthdayBean> birthlist;
    private List<TodoBean> todolist;

    /**
     * The list and map pairs are set independently, so nothing here keeps a map's keys consistent
     * with its list's entries.
     */
    private HashMap<String, RestdayBean> restdayMap;
    private HashMap<String, HolidayBean> holidayMap;
    private HashMap<String, BirthdayBean> birthdayMap;
    private HashMap<String, TodoBean> todoMap;
    /**
     * The only category with a map and no matching list, so callers can reach these entries only
     * through their keys.
     */
    private HashMap<String, MensesDay> mensesDayMap;

    public List<RestdayBean> getRestdaylist() {
        return restdaylist;
    }

    public void setRestdaylist(List<RestdayBean> restdaylist) {
        this.restdaylist = restdaylist;
    }

    public List<HolidayBean> getHolidaylist() {
        return holidaylist;
    }

    public void setHolidaylist(List<HolidayBean> holidaylist) {
        this.holidaylist = holidaylist;
    }

    public List<BirthdayBean> getBirthlist() {
        return birthlist;
    }

    public void setBirthlist(List<BirthdayBean> birthlist) {
        this.birthlist = birthlist;
    }

    public List<TodoBean> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<TodoBean> todolist) {
        this.todolist = todolist;
    }

    public HashMap<String, RestdayBean> getRestdayMap() {
        return restdayMap;
    }

    public void setRestdayMap(HashMap<String, RestdayBean> restdayMap) {
        this.restdayMap = restdayMap;
    }

    public HashMap<String, HolidayBean> getHolidayMap() {
        return holidayMap;
    }

    public void setHolidayMap(HashMap<String, HolidayBean> holidayMap) {
        this.holidayMap = holidayMap;
    }

    public HashMap<String, BirthdayBean> getBirthdayMap() {
        return birthdayMap;
    }

    public void setBirthdayMap(HashMap<String, BirthdayBean> birthdayMap) {
        this.birthdayMap = birthdayMap;
    }

    public HashMap<String, TodoBean> getTodoMap() {
        return todoMap;
    }

    public void setTodoMap(HashMap<String, TodoBean> todoMap) {
        this.todoMap = todoMap;
    }

    public HashMap<String, MensesDay> getMensesDayMap() {
        return mensesDayMap;
    }

    public void setMensesDayMap(HashMap<String, MensesDay> mensesDayMap) {
        this.mensesDayMap = mensesDayMap;
    }

    /**
     * Groups the to-do units of a single day, identified by the day String. Nested static, so it
     * can be built without an enclosing MonthlyBean.
     */
    public static class TodoBean {
        private String day;
        private List<TodoUnitData> todo;

        public TodoBean(String day, List<TodoUnitData> todo) {
            this.day = day;
            this.todo = todo;
        }

        public TodoBean() {
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public List<TodoUnitData> getTodo() {
            return todo;
        }

        public void setTodo(List<TodoUnitData> todo) {
            this.todo = todo;
        }
    }
}
