/*
 * Pairs a list of category strings with a list of Birthday entries; both stay null until filled.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * The birthdays of one category.
 */
public class BirthdayList {
    private List<String> cat;
    private List<Birthday> birthlist;

    public List<String> getCat() {
        return cat;
    }
    public List<Birthday> getBirthlist() {
        return birthlist;
    }
}
