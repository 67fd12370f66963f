/*
 * Holds one config string and two ArrayLists of OptionMenuBean, each exposed through a plain
 * getter and setter with no checks.
 */
package com.calvovo.smarttool.model;

import java.util.ArrayList;

public class HandWriteSettingBean {

    private String forexampleconfig;
    private ArrayList<OptionMenuBean> list0;
    private ArrayList<OptionMenuBean> listtk;

    public String getForexampleconfig() {
        return forexampleconfig;
    }

    public void setForexampleconfig(String forexampleconfig) {
        this.forexampleconfig = forexampleconfig;
    }

    public ArrayList<OptionMenuBean> getList0() {
        return list0;
    }

    public void setList0(ArrayList<OptionMenuBean> list0) {
        this.list0 = list0;
    }

    public ArrayList<OptionMenuBean> getListtk() {
        return listtk;
    }

    public void setListtk(ArrayList<OptionMenuBean> listtk) {
        this.listtk = listtk;
    }

    /**
     * Prints both lists through their own toString, so each OptionMenuBean appears as that class
     * formats it, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "HandWriteSettingBean{" +
                "forexampleconfig='" + forexampleconfig + '\'' +
                ", list0=" + list0 +
                ", listtk=" + listtk +
                '}';
    }
}
