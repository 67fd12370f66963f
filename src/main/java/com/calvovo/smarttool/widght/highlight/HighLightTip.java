/*
 * Holds where one tip image goes: the highlighted rect it is attached to, a drawable resource id,
 * the side given by Direction, an alignment and a margin. Fields are public and also reachable
 * through getters and setters. HighLight.show() overwrites rect with the region's measured rect.
 * The defaults are CENTER alignment and a margin of 10.
 */
package com.calvovo.smarttool.widght.highlight;

import android.graphics.RectF;

public class HighLightTip {
    public RectF rect;
    public int resId;
    public Direction direction;
    public Alignment align = Alignment.CENTER;
    public int margin = 10;

    public  HighLightTip(){}

    public HighLightTip(RectF rect, int resId, Direction direction, Alignment align) {
        this.rect = rect;
        this.resId = resId;
        this.direction = direction;
        this.align = align;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Alignment getAlign() {
        return align;
    }

    public void setAlign(Alignment align) {
        this.align = align;
    }
}
