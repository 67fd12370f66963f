/*
 * Holds one gesture-lock point. Its code and centre x, y are fixed at construction, while state is
 * the only value that can change later.
 */
package com.calvovo.smarttool.model;

/**
 * A point of the gesture lock: its number, centre and state.
 */
public class CircleRect {
    private int code;
    private int x;
    private int y;
    private int state;

    public CircleRect(int code, int x, int y, int state) {
        this.code = code;
        this.x = x;
        this.y = y;
        this.state = state;
    }

    public int getCode() {
        return code;
    }
    public int getX() {
        return x;
    }
    public int getY() {
        return y;
    }
    public int getState() {
        return state;
    }
    /**
     * Holds whatever value it is given, because no range check is made.
     */
    public void setState(int state) {
        this.state = state;
    }
}
