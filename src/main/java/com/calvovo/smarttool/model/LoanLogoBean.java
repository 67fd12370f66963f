package com.calvovo.smarttool.model;

/**
 * A logo for a loan.
 */
public class LoanLogoBean {
    private int id;
    private String logo;

    public int getId() {
        return id;
    }
    public String getLogo() {
        return logo;
    }
}
