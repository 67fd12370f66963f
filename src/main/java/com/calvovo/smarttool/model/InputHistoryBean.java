/*
 * Immutable pair of a previously typed text and its creation time, set once by the constructor and
 * only read afterwards.
 */
package com.calvovo.smarttool.model;

/**
 * A text typed before, offered again.
 */
public class InputHistoryBean {
    private String text;
    private long createtime;

    public InputHistoryBean(String text, long createtime) {
        this.text = text;
        this.createtime = createtime;
    }

    public String getText() {
        return text;
    }
    public long getCreatetime() {
        return createtime;
    }
}
