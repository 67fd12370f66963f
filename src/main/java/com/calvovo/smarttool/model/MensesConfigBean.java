/*
 * Holds one set of configuration values as plain fields with getters and setters and no logic.
 */
package com.calvovo.smarttool.model;

public class MensesConfigBean {

    private String monthview;
    /**
     * Flags such as isfirsttime, push1 and push2 are Strings, not booleans.
     */
    private String isfirsttime;
    private String push1;
    /**
     * length and cycle are ints that read as 0 when unset.
     */
    private int length;
    private String push2;
    private int cycle;
    /**
     * Typed as Object, so callers must check the runtime type before casting.
     */
    private Object age;

    public String getMonthview() {
        return monthview;
    }

    public void setMonthview(String monthview) {
        this.monthview = monthview;
    }

    public String getIsfirsttime() {
        return isfirsttime;
    }

    public void setIsfirsttime(String isfirsttime) {
        this.isfirsttime = isfirsttime;
    }

    public String getPush1() {
        return push1;
    }

    public void setPush1(String push1) {
        this.push1 = push1;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getPush2() {
        return push2;
    }

    public void setPush2(String push2) {
        this.push2 = push2;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public Object getAge() {
        return age;
    }

    public void setAge(Object age) {
        this.age = age;
    }
}
