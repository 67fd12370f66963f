package com.calvovo.smarttool.model;

import com.calvovo.library.practicalrecyclerview.ItemType;

import java.io.Serializable;
import java.util.List;

/**
 * The schedule categories.
 */
public class ScheduleTypeBean {
    private List<TaglistBean> taglist;

    public List<TaglistBean> getTaglist() {
        return taglist;
    }

    /**
     * A category, shown as one row of the category list and handed back to the editor.
     */
    public static class TaglistBean implements ItemType, Serializable {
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

        @Override
        public int itemType() {
            return 0;
        }
    }
}
