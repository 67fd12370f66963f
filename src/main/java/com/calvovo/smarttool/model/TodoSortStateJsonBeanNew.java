package com.calvovo.smarttool.model;

/**
 * One entry of a day's sort JSON (TodoSortState.sortjson): the item id, its position (config) and
 * whether it sits among the unfinished or finished items.
 */
public class TodoSortStateJsonBeanNew {
    private String id;
    private String config;
    private String type;
    private String updatetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
