/*
 * Holds settings for phone and SMS notices: a message count, four numbered importance configs and
 * a share-code path. Every field is a String with a plain getter and setter. There is no parsing
 * or validation here, so callers interpret each value themselves, and unset fields read as null.
 */
package com.calvovo.smarttool.model;

public class PhoneOrSmsNotice {

    /**
     * The count is kept as text; callers must parse it, and handle null or non-numeric values,
     * before using it as a number.
     */
    private String msgcount;
    /**
     * The four importance configs are independent strings, declared in the order 3, 2, 0, 1 but
     * not linked to one another.
     */
    private String important3config;
    private String important2config;
    private String important0config;
    private String important1config;
    private String friend_sharecode_path;

    public String getImportant3config() {
        return important3config;
    }

    public void setImportant3config(String important3config) {
        this.important3config = important3config;
    }

    public String getImportant2config() {
        return important2config;
    }

    public void setImportant2config(String important2config) {
        this.important2config = important2config;
    }

    public String getImportant0config() {
        return important0config;
    }

    public void setImportant0config(String important0config) {
        this.important0config = important0config;
    }

    public String getImportant1config() {
        return important1config;
    }

    public void setImportant1config(String important1config) {
        this.important1config = important1config;
    }

    public String getFriend_sharecode_path() {
        return friend_sharecode_path;
    }

    public void setFriend_sharecode_path(String friend_sharecode_path) {
        this.friend_sharecode_path = friend_sharecode_path;
    }

    public String getMsgcount() {
        return msgcount;
    }

    public void setMsgcount(String msgcount) {
        this.msgcount = msgcount;
    }

    /**
     * Leaves msgcount out, so logged output shows only the configs and the path.
     */
    @Override
    public String toString() {
        return "PhoneOrSmsNotice{" +
                "important3config='" + important3config + '\'' +
                ", important2config='" + important2config + '\'' +
                ", important0config='" + important0config + '\'' +
                ", important1config='" + important1config + '\'' +
                ", friend_sharecode_path='" + friend_sharecode_path + '\'' +
                '}';
    }
}
