/*
 * Holds seven string settings as a plain mutable bean with matching getters and setters and a
 * toString that prints every one; nothing is parsed, validated or defaulted.
 */
package com.calvovo.smarttool.model;

public class WeixinSetting {
    private String publicno;
    private String wxconcerns;
    private String nickname;
    /**
     * Even enable, pushswitchwx and msgcount are Strings, so any check on them is a string
     * comparison left to the caller, and null comes back until the setter runs.
     */
    private String enable;
    private String wxbind;
    private String pushswitchwx;
    private String msgcount;

    public String getPublicno() {
        return publicno;
    }

    public void setPublicno(String publicno) {
        this.publicno = publicno;
    }

    public String getWxconcerns() {
        return wxconcerns;
    }

    public void setWxconcerns(String wxconcerns) {
        this.wxconcerns = wxconcerns;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getWxbind() {
        return wxbind;
    }

    public void setWxbind(String wxbind) {
        this.wxbind = wxbind;
    }

    public String getPushswitchwx() {
        return pushswitchwx;
    }

    public void setPushswitchwx(String pushswitchwx) {
        this.pushswitchwx = pushswitchwx;
    }

    public String getMsgcount() {
        return msgcount;
    }

    public void setMsgcount(String msgcount) {
        this.msgcount = msgcount;
    }

    @Override
    public String toString() {
        // Each value is quoted, so a null field appears as 'null' and cannot be told apart from
        // the text null in the output.
        return "WeixinSetting{" +
                "publicno='" + publicno + '\'' +
                ", wxconcerns='" + wxconcerns + '\'' +
                ", nickname='" + nickname + '\'' +
                ", enable='" + enable + '\'' +
                ", wxbind='" + wxbind + '\'' +
                ", pushswitchwx='" + pushswitchwx + '\'' +
                ", msgcount='" + msgcount + '\'' +
                '}';
    }
}
