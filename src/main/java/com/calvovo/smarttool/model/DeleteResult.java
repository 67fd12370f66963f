/*
 * Carries the choice from a delete step as one int type; the constants count up from 0, so
 * TYPE_COMMON is 6.
 */
package com.calvovo.smarttool.model;

public class DeleteResult {
    public static final int TYPE_REPEAT_DELETE_SINGLE = 0;
    public static final int TYPE_REPEAT_DELETE_ALL = TYPE_REPEAT_DELETE_SINGLE + 1;
    public static final int TYPE_PARENT_DELETE = TYPE_REPEAT_DELETE_ALL + 1;
    public static final int TYPE_SON_DELETE_FINISH_PARENT = TYPE_PARENT_DELETE + 1;
    public static final int TYPE_SON_DELETE_PARENT_COMMON = TYPE_SON_DELETE_FINISH_PARENT + 1;
    public static final int TYPE_CANCEL = TYPE_SON_DELETE_PARENT_COMMON + 1;
    public static final int TYPE_COMMON = TYPE_CANCEL + 1;
    private int type;

    /**
     * The no-argument constructor leaves type at 0, which equals TYPE_REPEAT_DELETE_SINGLE.
     */
    public DeleteResult() {
    }

    public DeleteResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
