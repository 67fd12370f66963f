package com.calvovo.smarttool.model;

/**
 * A text typed before, offered again.
 */
public class InputHistoryBean {
    private String text;
    private long createtime;

    public String getText() {
        return text;
    }
    public long getCreatetime() {
        return createtime;
    }
}
