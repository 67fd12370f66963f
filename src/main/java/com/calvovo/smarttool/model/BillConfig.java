/*
 * Stores the bill settings as five strings: record time, day or weekday value, frequency, switch
 * and repeat kind. Plain accessors read and write them with no parsing or validation.
 */
package com.calvovo.smarttool.model;

/**
 * 账单设置
 */

public class BillConfig {
    private String todotime;  // 记账时间
    /**
     * Kept as text, so the 0-31 or 1-7 range in the note is not enforced here; callers must parse
     * and check it.
     */
    private String configstr; //天(0-31)  星期（1-7）
    private String repeatconfig; //记账频率
    private String onoff; //开关
    private String repeattype; //重复类型（月，周，天）


    public String getTodotime() {
        return todotime;
    }

    public void setTodotime(String todotime) {
        this.todotime = todotime;
    }

    public String getConfigstr() {
        return configstr;
    }

    public void setConfigstr(String configstr) {
        this.configstr = configstr;
    }

    public String getRepeatconfig() {
        return repeatconfig;
    }

    public void setRepeatconfig(String repeatconfig) {
        this.repeatconfig = repeatconfig;
    }

    public String getOnoff() {
        return onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getRepeattype() {
        return repeattype;
    }

    public void setRepeattype(String repeattype) {
        this.repeattype = repeattype;
    }

    @Override
    public String toString() {
        return "BillConfig{" +
                "todotime=" + todotime +
                ", configstr='" + configstr + '\'' +
                ", repeatconfig='" + repeatconfig + '\'' +
                ", onoff='" + onoff + '\'' +
                ", repeattype='" + repeattype + '\'' +
                '}';
    }
}
