package com.calvovo.smarttool.model;

/**
 * The schedule categories.
 */
public class ScheduleTypeBean {

    public static class TaglistBean {
        private String id;
        private String tagname;
        private String color;
        private String type;

        public String getId() {
            return id;
        }
        public String getTagname() {
            return tagname;
        }
        public String getColor() {
            return color;
        }
        public String getType() {
            return type;
        }
    }
}
