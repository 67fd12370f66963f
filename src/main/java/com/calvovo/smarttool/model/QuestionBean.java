/*
 * Read-only title and content pair. The nested static QuestionData holds an option and answer
 * pair, does not depend on any outer instance, and is not referenced by it.
 */
package com.calvovo.smarttool.model;

/**
 * A care question.
 */
public class QuestionBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }
    public String getContent() {
        return content;
    }
    public static class QuestionData {
        private String option;
        private String answer;

        public String getOption() {
            return option;
        }
        public String getAnswer() {
            return answer;
        }
    }
}
