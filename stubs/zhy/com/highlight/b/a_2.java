// Stand-in for HighLight: the tip-position callback (shrunk b.a_2), not served by any registry.
// a(width, height, target rect, margins) fills in the tip's margins; a is the offset.
package zhy.com.highlight.b;

import android.graphics.RectF;

import zhy.com.highlight.b_2;

public abstract class a_2 {
    protected float a;

    public abstract void a(float width, float height, RectF rectF, b_2.c marginInfo);
}
