/*
 * One node of a question tree: each Option can link to a further Question, so following
 * getQuestion() until null walks a path. It holds a multipleSelection flag and a width string.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * A care question with its options.
 */
public class Question {
    private String title;
    private boolean multipleSelection;
    private List<Option> options;
    private String width;

    public String getTitle() {
        return title;
    }
    public boolean isMultipleSelection() {
        return multipleSelection;
    }
    public List<Option> getOptions() {
        return options;
    }
    public String getWidth() {
        return width;
    }
}
