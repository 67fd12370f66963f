/*
 * Carries a list of ItemsBean entries, each pairing a type and id with a new importance value, so
 * that several importance changes travel in one request.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * To-dos whose importance (quadrant) changes in one request.
 */
public class BatchUpdateImportanceBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }
    /**
     * One entry with a full getter and setter for each field; an unset importance stays 0.
     */
    public static class ItemsBean {
        private String type;
        private long id;
        private int importance;

        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public long getId() {
            return id;
        }
        public void setId(long id) {
            this.id = id;
        }
        public int getImportance() {
            return importance;
        }
        public void setImportance(int importance) {
            this.importance = importance;
        }
    }
}
