/*
 * TextView subclass that, below API 14, ellipsizes at the end itself. It tracks the line limit and
 * a needsEllipsis flag that text, size, spacing and padding changes reset. The next onDraw cuts
 * the text so the last allowed line plus ELLIPSIS fits, then draws. From API 14, needsEllipsis
 * always ends true before onDraw checks it, and onDraw truncates only below 14, so drawing is left
 * to TextView. Once text has been cut, getText returns the saved full text.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Descption:修改省略号位移
 */
public class TextViewEllipseEndFixed extends TextView {
    /**
     * Parses the string SDK field of Build.VERSION.
     */
    private static final boolean SDK_BELOW_14
            = (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH);

    private static final String ELLIPSIS = "\u00a1\u00ad";
    private int maxLines;
    private boolean singleLine;
    private CharSequence fullText;
    private int ellipsisWidth;

    /**
     * False means onDraw still has to truncate; the flag can only be false below API 14 when
     * onDraw checks it.
     */
    private boolean needsEllipsis = !SDK_BELOW_14;

    public TextViewEllipseEndFixed(Context context) {
        super(context);
    }

    public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewEllipseEndFixed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;

        super.setSingleLine(singleLine);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // With at most one line, the flag is set so onDraw skips manual truncation.
        this.needsEllipsis = maxLines <= 1 || !SDK_BELOW_14;

        super.setMaxLines(maxLines);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        needsEllipsis = !SDK_BELOW_14;

        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        needsEllipsis = !SDK_BELOW_14;

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        needsEllipsis = !SDK_BELOW_14;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        needsEllipsis = false;

        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Below API 14, END is not passed to TextView; instead the flag is cleared and single-line
        // mode is turned off, so the text wraps and onDraw truncates it. Any other case goes to
        // TextView and marks the flag done.
        if (SDK_BELOW_14 && where == TextUtils.TruncateAt.END) {
            needsEllipsis = !SDK_BELOW_14;
            if (singleLine) {
                setSingleLine(false);
            }
        } else {
            super.setEllipsize(where);

            needsEllipsis = true;
        }
    }

    @Override
    public CharSequence getText() {
        // After a truncation, returns the text as it was before ELLIPSIS was added.
        if (fullText != null) {
            return fullText;
        }
        return super.getText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (SDK_BELOW_14 && !needsEllipsis) {
            // Set before setText below, so this pass runs once for the current text.
            needsEllipsis = true;

            final Layout layout = super.getLayout();

            // A maxLines of 0, the unset value, is treated as one line.
            final int limit = maxLines > 0 ? maxLines : 1;

            if (layout.getLineCount() > limit) {
                if (ellipsisWidth == 0) {
                    ellipsisWidth = (int) getPaint().measureText(ELLIPSIS);
                }
                fullText = super.getText();

                final int layoutWidth = layout.getWidth();
                final int maxLineWidth = (int) layout.getLineWidth(limit - 1);
                int lineEnd = layout.getLineEnd(limit - 1);
                if (maxLineWidth + ellipsisWidth > layoutWidth) {
                    final float letterWidth = super.getTextSize();
                    final int diff = (int) (((maxLineWidth + ellipsisWidth) - layoutWidth) / letterWidth);
                    final float rem = Math.abs(((maxLineWidth + ellipsisWidth) - layoutWidth) % letterWidth);
                    final int dec = diff + (rem != 0f ? 1 : 0);
                    lineEnd -= dec;
                }
                // Replaces the shown text with the cut prefix plus ELLIPSIS, keeping the original
                // in fullText.
                super.setText(fullText.subSequence(0, lineEnd) + ELLIPSIS);
            }
        }
        super.onDraw(canvas);
    }
}
