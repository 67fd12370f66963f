package com.calvovo.smarttool.model;

/**
 * An answer of a care question, leading to the next question or none.
 */
public class Option {
    private String text;
    private Question question;

    public Question getQuestion() {
        return question;
    }

    public String getText() {
        return text;
    }
}
