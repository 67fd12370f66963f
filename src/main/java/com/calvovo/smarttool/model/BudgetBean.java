package com.calvovo.smarttool.model;

/**
 * A month's budget and its signed remainder.
 */
public class BudgetBean {
    private String budget;
    private String symbol;
    private String money;

    public String getBudget() {
        return budget;
    }
    public String getSymbol() {
        return symbol;
    }
    public String getMoney() {
        return money;
    }
}
