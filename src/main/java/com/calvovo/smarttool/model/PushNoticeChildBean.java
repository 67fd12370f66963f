package com.calvovo.smarttool.model;

import java.util.List;

/**
 * A reminder with its subtasks.
 */
public class PushNoticeChildBean {
    private List<ChildBean> sublist;

    /**
     * Returns the stored list itself, not a copy; it stays null if the data had none.
     */
    public List<ChildBean> getSublist() {
        return sublist;
    }
    public static class ChildBean {
        private long id;
        private String title;
        private long todotime;
        private int finishstate;

        public long getId() {
            return id;
        }
        public String getTitle() {
            return title;
        }
        public long getTodotime() {
            return todotime;
        }
        public int getFinishstate() {
            return finishstate;
        }
        public void setFinishstate(int finishstate) {
            this.finishstate = finishstate;
        }
    }
}
