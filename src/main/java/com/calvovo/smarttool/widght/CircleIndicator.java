/*
 * Draws a row of page dots centred in the view for a ViewPager and slides a filled white dot along
 * it as the pager scrolls. setViewPager reads the current page and registers a scroll listener
 * that feeds setCurrentPosition, which stores the page and fraction and redraws. onDraw reads the
 * dot count from the pager's adapter on every draw. In SOLO mode the translucent dots are skipped
 * and only the moving dot is drawn.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. In SOLO mode only the current
 * dot shows; in OUTSIDE mode every dot shows.
 */
public class CircleIndicator extends View {

    public enum IndicatorMode {
        OUTSIDE, SOLO
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndicatorMode indicatorMode = IndicatorMode.OUTSIDE;
    private ViewPager viewPager;
    private int position;
    /**
     * Fraction of the way from position to the next page, as reported by onPageScrolled.
     */
    private float offset;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        this.indicatorMode = indicatorMode;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Read before any scroll happens, so the filled dot starts on the page being shown rather
        // than on page 0.
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setCurrentPosition(position, positionOffset);
            }
        });
        invalidate();
    }

    public void setCurrentPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // All sizes follow the height. A 40px tall view gets radius 10 and centres 40 apart,
        // leaving 20px between dots. startX centres the row: with 3 dots in a 200px wide view,
        // startX = 100 - 40 = 60, giving centres at 60, 100 and 140.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float startX = getWidth() / 2f - gap * (count - 1) / 2;
        paint.setColor(Color.parseColor("#80FFFFFF"));
        for (int i = 0; indicatorMode == IndicatorMode.OUTSIDE && i < count; i++) {
            canvas.drawCircle(startX + gap * i, getHeight() / 2f, radius, paint);
        }
        if (count > 0) {
            paint.setColor(Color.WHITE);
            // position + offset puts the dot between two centres mid-swipe; for example, page 1 at
            // offset 0.5 draws at startX + 1.5 * gap.
            canvas.drawCircle(startX + gap * (position + offset), getHeight() / 2f, radius, paint);
        }
    }
}
