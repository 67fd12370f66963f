/*
 * Wraps one natural-language request and its results. It holds an application id, an error number
 * kept as text, the raw and parsed input text, and a list of NluInnerBean results. getRawText and
 * getRaw_text both return the same raw_text field. results stays null until it is set.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NluOutterBean implements Serializable {

    private String appid;
    /**
     * An error code stored as a String; callers compare text values, not numbers.
     */
    private String err_no;
    private String raw_text;
    private String parsed_text;
    private ArrayList<NluInnerBean> results;

    /**
     * Same value as getRaw_text(); there is no matching setter under this name.
     */
    public String getRawText() {
        return raw_text;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getErr_no() {
        return err_no;
    }

    public void setErr_no(String err_no) {
        this.err_no = err_no;
    }

    public String getRaw_text() {
        return raw_text;
    }

    public void setRaw_text(String raw_text) {
        this.raw_text = raw_text;
    }

    public String getParsed_text() {
        return parsed_text;
    }

    public void setParsed_text(String parsed_text) {
        this.parsed_text = parsed_text;
    }

    public ArrayList<NluInnerBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<NluInnerBean> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return "NluOutterBean{" +
                "appid='" + appid + '\'' +
                ", err_no='" + err_no + '\'' +
                ", raw_text='" + raw_text + '\'' +
                ", parsed_text='" + parsed_text + '\'' +
                ", results=" + results +
                '}';
    }
}
