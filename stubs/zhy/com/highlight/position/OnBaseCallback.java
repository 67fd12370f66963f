// Stand-in for HighLight's tip-position callback (zhy.com.highlight.position.OnBaseCallback), not
// served by any registry: getPosition(width, height, target rect, margins) fills in the tip's
// margins.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback {
    protected float offset;

    public abstract void getPosition(float width, float height, RectF rectF, HighLight.MarginInfo marginInfo);
}
