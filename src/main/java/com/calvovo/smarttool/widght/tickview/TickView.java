package com.calvovo.smarttool.widght.tickview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round finish mark: unchecked it shows the item's icon on a disc, checked a tick on a disc
 * of the item's colour.
 */
public class TickView extends View {

    /** The colours of the mark: the unchecked disc, the checked disc and the tick. */
    public static class Config {
        int uncheckedColor = Color.parseColor("#F4F5F7");
        int checkedColor = Color.parseColor("#4E8BFF");
        int tickColor = Color.WHITE;

        public void setColors(int uncheckedColor, int checkedColor, int tickColor) {
            this.uncheckedColor = uncheckedColor;
            this.checkedColor = checkedColor;
            this.tickColor = tickColor;
        }
    }

    private final Config config = new Config();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap currentBitmap;
    private boolean checked;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Config getConfig() {
        return config;
    }

    public void setCurrentBitmap(int drawableRes) {
        currentBitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        invalidate();
    }

    /** Checks or unchecks the mark; animate is accepted for the callers and the mark changes at once. */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? config.checkedColor : config.uncheckedColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 5);
            paint.setColor(config.tickColor);
            Path tick = new Path();
            tick.moveTo(cx - radius / 2, cy);
            tick.lineTo(cx - radius / 8, cy + radius / 3);
            tick.lineTo(cx + radius / 2, cy - radius / 3);
            canvas.drawPath(tick, paint);
        } else if (currentBitmap != null) {
            int half = (int) (radius / 2);
            canvas.drawBitmap(currentBitmap, null, new Rect((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half), null);
        }
    }
}
