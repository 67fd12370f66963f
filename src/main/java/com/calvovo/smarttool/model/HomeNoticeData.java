/*
 * Wraps a List of HomeNotice under msglist; the getter returns the stored list itself.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class HomeNoticeData {

    private List<HomeNotice> msglist;

    public List<HomeNotice> getMsglist() {
        return msglist;
    }

    public void setMsglist(List<HomeNotice> msglist) {
        this.msglist = msglist;
    }
}
