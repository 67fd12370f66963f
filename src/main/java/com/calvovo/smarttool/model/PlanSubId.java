package com.calvovo.smarttool.model;

/**
 * The sub id of a plan occurrence.
 */
public class PlanSubId {
    private String subid;

    public void setSubid(String subid) {
        this.subid = subid;
    }
}
