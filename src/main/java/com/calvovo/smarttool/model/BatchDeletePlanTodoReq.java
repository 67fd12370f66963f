/*
 * Builds a batch-delete request body: the caller fills each Item through its setters and passes
 * the whole list to setItems. Only type and id can be read back, so the other Item fields are set
 * for output only.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * Items (to-dos or plan days) deleted in one request.
 */
public class BatchDeletePlanTodoReq {
    private List<Item> items;

    public void setItems(List<Item> items) {
        this.items = items;
    }
    /**
     * One entry to delete. Any long or int field left unset stays 0, and any String left unset
     * stays null.
     */
    public static class Item {
        private String type;
        private long id;
        private long planid;
        private String blockid;
        private String tododate;
        private String todotime;
        private int isconfirm;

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
        public void setPlanid(long planid) {
            this.planid = planid;
        }
        public void setBlockid(String blockid) {
            this.blockid = blockid;
        }
        public void setTododate(String tododate) {
            this.tododate = tododate;
        }
        public void setTodotime(String todotime) {
            this.todotime = todotime;
        }
        public void setIsconfirm(int isconfirm) {
            this.isconfirm = isconfirm;
        }
    }
}
