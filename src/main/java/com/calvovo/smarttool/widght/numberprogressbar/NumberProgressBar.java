/*
 * Draws a horizontal progress bar as a reached segment, a percentage label and an unreached
 * segment, with colors, sizes, max and progress read from styled attributes and changeable through
 * setters. Setters only store values or update a Paint, and most of them call invalidate(). Each
 * onDraw recomputes the rectangles and label position and then paints rounded paths and the text.
 * It uses updateLayoutWithText when the label is shown and updateBarRects when it is not.
 * Appearance, range, prefix, suffix and label visibility are written to a Bundle on save and read
 * back on restore, which rebuilds the paints.
 */
package com.calvovo.smarttool.widght.numberprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.calvovo.smarttool.R;

/**
 * This is a progress bar which can show a progress value as {@link android.widget.ProgressBar}.
 * <p>
 * The bar is drawn in up to three parts: the reached part, the progress text and the unreached
 * part. When the progress text is invisible, only the two bar parts are drawn.
 */
public class NumberProgressBar extends View {

    /**
     * for savedState
     **/
    private static final String KEY_SUFFIX = "suffix";
    private static final String KEY_PREFIX = "prefix";
    private static final String KEY_TEXT_VISIBILITY = "text_visibility";
    /**
     * Value of the text-visibility attribute that keeps the label shown; the constructor hides the
     * label for any other value.
     */
    private static final int DEFAULT_INT = 0;
    /**
     * Holds the View superclass state nested inside this view's Bundle, handed back to super on
     * restore.
     */
    private static final String KEY_SAVED_INSTANCE = "saved_instance";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_TEXT_SIZE = "text_size";

    private static final String KEY_REACHED_BAR_HEIGHT = "reached_bar_height";
    private static final String KEY_REACHED_BAR_COLOR = "reached_bar_color";

    private static final String KEY_UNREACHED_BAR_HEIGHT = "unreached_bar_height";
    private static final String KEY_UNREACHED_BAR_COLOR = "unreached_bar_color";

    private static final String KEY_MAX = "max";
    private static final String KEY_PROGRESS = "progress";

    public static enum TextVisibility {
        Visible, Invisible
    }

    /**
     * Reused by every draw: the layout methods overwrite these fields in place instead of
     * allocating rectangles in onDraw.
     */
    private RectF unreachedRect = new RectF(0, 0, 0, 0);
    private RectF reachedRect = new RectF(0, 0, 0, 0);

    private int reachedBarColor;
    private int unreachedBarColor;
    private int textColor;
    private float textSize;

    private float reachedBarHeight;
    private float unreachedBarHeight;

    /**
     * max stays above zero because setMax drops non-positive values, which keeps the divisions by
     * getMax() defined; progress is checked against 0..max only when setProgress accepts it.
     */
    private int max = 100;
    private int progress = 0;
    private String suffix = "%";
    private String prefix = "";

    /**
     * Both flags are set only by updateLayoutWithText; while the label is hidden, updateBarRects
     * leaves them at the values from the last layout that had a label.
     */
    private boolean showReachedBar = true;

    private boolean showUnreachedBar = true;
    private boolean progressTextVisible = true;
    /**
     * textX is the label's right edge, and onDraw subtracts textWidth to find its start; textY is
     * the baseline before onDraw adds the unreached bar's bottom.
     */
    private float textWidth;
    private float textGap;
    private float textX;
    private float textY;

    private String progressText;

    private final int DEFAULT_TEXT_COLOR = Color.rgb(66, 145, 241);
    private final int DEFAULT_REACHED_BAR_COLOR = Color.rgb(66, 145, 241);
    private final int DEFAULT_UNREACHED_BAR_COLOR = Color.rgb(204, 204, 204);
    /**
     * Field initializers run after View's constructor returns, so dp() and sp() can already read
     * the display metrics here.
     */
    private final float DEFAULT_REACHED_BAR_HEIGHT = dp(1.5f);
    private final float DEFAULT_UNREACHED_BAR_HEIGHT = dp(1f);
    private final float DEFAULT_TEXT_SIZE = sp(10f);
    private final float baseOffset = 0;

    private Paint textPaint;
    private Paint reachedBarPaint;
    private Paint unreachedBarPaint;
    /**
     * Notified only by incrementProgress; setProgress and setMax do not call it.
     */
    private OnProgressBarListener listener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.NumberProgressBar, defStyleAttr, 0);
        // indices into R.styleable.NumberProgressBar
        reachedBarColor = attributes.getColor(R.styleable.NumberProgressBar_progress_reached_color, DEFAULT_REACHED_BAR_COLOR);
        unreachedBarColor = attributes.getColor(R.styleable.NumberProgressBar_progress_unreached_color, DEFAULT_UNREACHED_BAR_COLOR);
        textColor = attributes.getColor(R.styleable.NumberProgressBar_progress_text_color, DEFAULT_TEXT_COLOR);
        textSize = attributes.getDimension(R.styleable.NumberProgressBar_progress_text_size, DEFAULT_TEXT_SIZE);

        reachedBarHeight = attributes.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, DEFAULT_REACHED_BAR_HEIGHT);
        unreachedBarHeight = attributes.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, DEFAULT_UNREACHED_BAR_HEIGHT);

        int textVisible = attributes.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0);
        if (textVisible != DEFAULT_INT) {
            progressTextVisible = false;
        }

        // setMax runs before setProgress, so the XML progress is checked against the XML max.
        setMax(attributes.getInt(R.styleable.NumberProgressBar_progress_max, 100));
        // Goes through setProgress, so a negative XML value or one above the XML max is dropped
        // and progress stays 0.
        setProgress(attributes.getInt(R.styleable.NumberProgressBar_progress_current, 0));
        attributes.recycle();

        // Paints are built after every color and size has been read, because each Paint takes its
        // color and text size when it is created.
        initPaints();
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) textSize;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // The thicker bar plus 100 px; bar heights of 4.5 and 3.5 px truncate to give max(4, 3) +
        // 100 = 104.
        return Math.max((int) reachedBarHeight, (int) unreachedBarHeight) + 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec, true),
                measureSize(heightMeasureSpec, false));
    }

    /**
     * EXACTLY returns the spec size unchanged; otherwise the suggested minimum plus padding is
     * used. Under AT_MOST the width grows to the offered size while the height is capped by it.
     * Example: AT_MOST 720 wide with a minimum of 30 gives 720, and AT_MOST 200 tall with a
     * minimum of 104 and no padding gives 104.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Geometry is recomputed on every draw from the current size, padding, max and progress,
        // so setters only need to call invalidate().
        if (progressTextVisible) {
            updateLayoutWithText();
        } else {
            updateBarRects();
        }

        if (showReachedBar) {
            // Eight values as x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so the reached bar rounds only its left end by 4 dp.
            float reachedRadii[] = {dp(4), dp(4), 0, 0, 0, 0, dp(4), dp(4)};
            Path path = new Path();
            path.addRoundRect(reachedRect, reachedRadii, Path.Direction.CW);
            canvas.drawPath(path, reachedBarPaint);
        }
        if (showUnreachedBar) {
            float unreachedRadii[] = {0, 0, dp(4), dp(4), dp(4), dp(4), 0, 0};
            // With no progress there is no reached bar to the left, so all four corners are
            // rounded.
            if (progress == 0) {
                unreachedRadii = new float[]{dp(4), dp(4), dp(4), dp(4), dp(4), dp(4), dp(4), dp(4)};
            }
            Path path = new Path();
            path.addRoundRect(unreachedRect, unreachedRadii, Path.Direction.CW);
            canvas.drawPath(path, unreachedBarPaint);
        }
        if (progressTextVisible) {
            // Adding unreachedRect.bottom puts the baseline below the bar, using whatever bottom
            // that rectangle last stored.
            canvas.drawText(progressText, textX - textWidth, textY + unreachedRect.bottom, textPaint);
        }
    }


    /**
     * Replaces all three paints from the current fields; the constructor and the restore path both
     * call it, so restored colors and text size reach the paints.
     */
    private void initPaints() {
        reachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedBarPaint.setColor(reachedBarColor);

        unreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedBarPaint.setColor(unreachedBarColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * The reached bar runs from the left padding to progress/max of the content width, and the
     * unreached bar fills the rest. Example: width 400, padding 20 per side, max 100 and progress
     * 25 give 360 / 100 * 25 + 20 = 110, so the bars span 20..110 and 110..380.
     */
    private void updateBarRects() {
        reachedRect.left = getPaddingLeft();
        reachedRect.top = getHeight() / 2.0f - reachedBarHeight / 2.0f;
        // Multiplying by 1.0f makes the division floating point; with ints, 360 / 100 would
        // truncate to 3.
        reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f)
                * getProgress() + getPaddingLeft();
        reachedRect.bottom = getHeight() / 2.0f + reachedBarHeight / 2.0f;

        unreachedRect.left = reachedRect.right;
        unreachedRect.right = getWidth() - getPaddingRight();
        unreachedRect.top = getHeight() / 2.0f + -unreachedBarHeight / 2.0f;
        unreachedRect.bottom = getHeight() / 2.0f + unreachedBarHeight / 2.0f;
    }

    /**
     * update rect bounds
     */
    private void updateLayoutWithText() {
        // Integer percentage, truncated: progress 1 of max 3 gives 100 / 3 = 33, and with max 100
        // the number equals progress.
        progressText = String.format("%d", getProgress() * 100 / getMax());
        progressText = prefix + progressText + suffix;

        textWidth = textPaint.measureText(progressText);

        // rect of reached bar
        if (getProgress() == 0) {
            // With no progress the reached bar is hidden; the text and the unreached bar start at
            // the left padding.
            showReachedBar = false;
            // Because textX is the right edge, adding the width makes onDraw start the text
            // exactly at the left padding.
            textX = getPaddingLeft() + textWidth;
        } else {
            showReachedBar = true;
            reachedRect.left = getPaddingLeft();
            reachedRect.top = getHeight() / 2.0f - reachedBarHeight / 2.0f;
            reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f)
                    * getProgress() - textGap + getPaddingLeft();
            reachedRect.bottom = getHeight() / 2.0f + reachedBarHeight / 2.0f;

            // The label ends textGap to the right of the reached bar's end.
            textX = reachedRect.right + textGap;
        }

        // recalculate the baseline of text
        textY = (int) (getHeight() / 2.0f) + (textPaint.descent() + textPaint.ascent());

        // With a reached bar, the unreached bar starts at the label's right edge; at zero progress
        // it starts at the left padding and shares its x range with the label.
        float unreachedBarStart = showReachedBar ? textX : getPaddingLeft();

        // When that start reaches the right content edge, for example near max progress, the
        // unreached bar is hidden and its rectangle keeps its previous bounds.
        if (unreachedBarStart >= getWidth() - getPaddingRight()) {
            showUnreachedBar = false;
        } else {
            showUnreachedBar = true;
            unreachedRect.left = unreachedBarStart;
            unreachedRect.right = getWidth() - getPaddingRight();
            unreachedRect.top = getHeight() / 2.0f + -unreachedBarHeight / 2.0f;
            unreachedRect.bottom = getHeight() / 2.0f + unreachedBarHeight / 2.0f;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public float getProgressTextSize() {
        return textSize;
    }

    public int getUnreachedBarColor() {
        return unreachedBarColor;
    }

    public int getReachedBarColor() {
        return reachedBarColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public float getReachedBarHeight() {
        return reachedBarHeight;
    }

    public float getUnreachedBarHeight() {
        return unreachedBarHeight;
    }

    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(this.textSize);
        invalidate();
    }

    public void setProgressTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    public void setUnreachedBarColor(int barColor) {
        this.unreachedBarColor = barColor;
        unreachedBarPaint.setColor(this.unreachedBarColor);
        invalidate();
    }

    public void setReachedBarColor(int progressColor) {
        this.reachedBarColor = progressColor;
        reachedBarPaint.setColor(this.reachedBarColor);
        invalidate();
    }

    /**
     * Both bar-height setters only store the value and request no redraw.
     */
    public void setReachedBarHeight(float height) {
        this.reachedBarHeight = height;
    }

    public void setUnreachedBarHeight(float height) {
        this.unreachedBarHeight = height;
    }

    /**
     * Progress is not rechecked here, so progress 80 followed by setMax(50) keeps 80 and the label
     * reads 160%.
     */
    public void setMax(int maxProgress) {
        if (maxProgress > 0) {
            this.max = maxProgress;
            invalidate();
        }
    }

    /**
     * Null becomes "", so the concatenation in updateLayoutWithText never prints "null"; like
     * setPrefix, it requests no redraw.
     */
    public void setSuffix(String suffix) {
        if (suffix == null) {
            this.suffix = "";
        } else {
            this.suffix = suffix;
        }
    }

    public String getSuffix() {
        return suffix;
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            this.prefix = "";
        } else {
            this.prefix = prefix;
        }
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * A sum above max is rejected by setProgress, yet the listener still gets the unchanged value:
     * progress 95, max 100 and increment 10 report (95, 100).
     */
    public void incrementProgress(int increment) {
        if (increment > 0) {
            setProgress(getProgress() + increment);
        }
        if (listener != null) {
            listener.onProgressChanged(getProgress(), getMax());
        }
    }

    /**
     * Accepts 0..max inclusive; other values are dropped silently and the listener is not called.
     */
    public void setProgress(int progress) {
        if (progress <= getMax() && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SAVED_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(KEY_TEXT_COLOR, getTextColor());
        bundle.putFloat(KEY_TEXT_SIZE, getProgressTextSize());

        bundle.putFloat(KEY_REACHED_BAR_HEIGHT, getReachedBarHeight());
        bundle.putFloat(KEY_UNREACHED_BAR_HEIGHT, getUnreachedBarHeight());

        bundle.putInt(KEY_REACHED_BAR_COLOR, getReachedBarColor());
        bundle.putInt(KEY_UNREACHED_BAR_COLOR, getUnreachedBarColor());

        bundle.putInt(KEY_MAX, getMax());
        bundle.putInt(KEY_PROGRESS, getProgress());

        bundle.putString(KEY_SUFFIX, getSuffix());
        bundle.putString(KEY_PREFIX, getPrefix());
        bundle.putBoolean(KEY_TEXT_VISIBILITY, getProgressTextVisibility());

        return bundle;
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            textColor = bundle.getInt(KEY_TEXT_COLOR);
            textSize = bundle.getFloat(KEY_TEXT_SIZE);

            reachedBarHeight = bundle.getFloat(KEY_REACHED_BAR_HEIGHT);
            unreachedBarHeight = bundle.getFloat(KEY_UNREACHED_BAR_HEIGHT);

            reachedBarColor = bundle.getInt(KEY_REACHED_BAR_COLOR);
            unreachedBarColor = bundle.getInt(KEY_UNREACHED_BAR_COLOR);
            initPaints();

            // setMax runs before setProgress, so the restored progress is checked against the
            // restored max.
            setMax(bundle.getInt(KEY_MAX));
            setProgress(bundle.getInt(KEY_PROGRESS));
            setPrefix(bundle.getString(KEY_PREFIX));
            setSuffix(bundle.getString(KEY_SUFFIX));
            setProgressTextVisibility(bundle.getBoolean(KEY_TEXT_VISIBILITY) ? TextVisibility.Visible
                    : TextVisibility.Invisible);
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SAVED_INSTANCE));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * dp 2 px
     */
    public float dp(float dpVal) {
        // Returns density * dp + 0.5 as a float without rounding, so density 2.0 and 1.5 dp give
        // 3.5 px.
        return getResources().getDisplayMetrics().density * dpVal + 0.5f;
    }

    /**
     * sp 2 px
     */
    public float sp(float spVal) {
        // Uses scaledDensity, so the result follows the user's font scale as well as screen
        // density.
        return getResources().getDisplayMetrics().scaledDensity * spVal;
    }

    public void setProgressTextVisibility(TextVisibility visibility) {
        progressTextVisible = visibility == TextVisibility.Visible;
        invalidate();
    }

    public boolean getProgressTextVisibility() {
        return progressTextVisible;
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }
}
