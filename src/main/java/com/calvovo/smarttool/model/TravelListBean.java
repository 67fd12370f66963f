package com.calvovo.smarttool.model;

public class TravelListBean {

    private String id;
    private String title;
    private long todotime;
    /**
     * Defaults to "0" for any newly created instance, so an unset flag reads "0" rather than null.
     * setUsercheck(null) still stores null.
     */
    private String usercheck="0";
    private String spectitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTodotime() {
        return todotime;
    }

    public void setTodotime(long todotime) {
        this.todotime = todotime;
    }

    public String getUsercheck() {
        return usercheck;
    }

    public void setUsercheck(String usercheck) {
        this.usercheck = usercheck;
    }

    public String getSpectitle() {
        return spectitle;
    }

    public void setSpectitle(String spectitle) {
        this.spectitle = spectitle;
    }


    @Override
    public String toString() {
        return "TravelListBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", todotime=" + todotime +
                ", usercheck='" + usercheck + '\'' +
                ", spectitle='" + spectitle + '\'' +
                '}';
    }
}
