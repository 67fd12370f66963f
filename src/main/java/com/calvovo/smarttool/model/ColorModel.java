/*
 * Wraps the list of offered category colours, where each entry has a colour string, a count and a
 * selection flag.
 */
package com.calvovo.smarttool.model;

import java.util.List;

/**
 * The colours offered for categories.
 */
public class ColorModel {
    private List<ColorlistBean> colorlist;

    public List<ColorlistBean> getColorlist() {
        return colorlist;
    }
    public static class ColorlistBean {
        private String color;
        private int count;
        private boolean selected;

        public String getColor() {
            return color;
        }
        public int getCount() {
            return count;
        }
        public boolean isSelected() {
            return selected;
        }
        /**
         * The selection flag is the only value that can be changed after loading, so the colour
         * and count stay read-only.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
