/*
 * Reuses the parent's drawing for the text before the first '#', then draws the rest
 * right-aligned, padding in from the right edge, on the same baseline. Grouping still compares the
 * whole "left#right" string, so two items whose right parts differ start separate groups.
 */
package com.calvovo.smarttool.widght.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Date headers whose text is "left#right": the part before '#' at the left, the rest at the
 * right.
 */
public class SectionDecoration extends DateHeaderDecoration {

    public static class Builder {
        private final SectionDecoration decoration;

        private Builder(SectionDecoration decoration) {
            this.decoration = decoration;
        }

        public static Builder init(Context context, DateTextFormatter formatter) {
            return new Builder(new SectionDecoration(context, formatter));
        }

        public SectionDecoration build() {
            return decoration;
        }
    }

    private SectionDecoration(Context context, DateTextFormatter formatter) {
        super(context, formatter);
    }

    @Override
    protected void drawHeader(Canvas canvas, int left, int top, int right, int bottom, String text) {
        // Only the first '#' splits: "Mon#3#x" puts "3#x" at the right. With no '#', the whole
        // text goes left and nothing goes right.
        int split = text.indexOf('#');
        super.drawHeader(canvas, left, top, right, bottom, split < 0 ? text : text.substring(0, split));
        if (split >= 0) {
            // Right alignment is left set on the shared paint; the parent's drawHeader resets it
            // to left before the next header's text.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text.substring(split + 1), right - padding, bottom - (bottom - top - textPaint.getTextSize()) / 2 - textPaint.descent() / 2, textPaint);
        }
    }
}
