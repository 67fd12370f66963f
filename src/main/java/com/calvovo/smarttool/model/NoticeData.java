/*
 * Pairs a notice count with a list of TimeHelperNotice messages. The count is set separately and
 * is not derived from the list size, so the two can disagree.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class NoticeData {

    private int count;
    private List<TimeHelperNotice> msglist;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TimeHelperNotice> getMsglist() {
        return msglist;
    }

    public void setMsglist(List<TimeHelperNotice> msglist) {
        this.msglist = msglist;
    }

    /**
     * Leaves count out, so only the messages appear in logs.
     */
    @Override
    public String toString() {
        return "NoticeData{" +
                "msglist=" + msglist +
                '}';
    }
}
