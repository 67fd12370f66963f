package com.calvovo.smarttool.model;

/**
 * A bank the server knows, with its logo.
 */
public class BankBean {
    private String id;
    private String bankname;
    private String logo;

    public String getId() {
        return id;
    }
    public String getBankname() {
        return bankname;
    }
    public String getLogo() {
        return logo;
    }
}
