// Stand-in for HighLight: the base light shape (shrunk c.a_2), not served by any registry. Holds
// the horizontal and vertical insets (a, b) and the blur radius (c) a shape draws with.
package zhy.com.highlight.c;

import android.graphics.Bitmap;
import android.graphics.RectF;

import zhy.com.highlight.b_2;

public abstract class a_2 {
    protected float a;
    protected float b;
    protected float c;

    public a_2() {
    }

    public a_2(float dx, float dy) {
        this.a = dx;
        this.b = dy;
    }

    public a_2(float dx, float dy, float blurRadius) {
        this(dx, dy);
        this.c = blurRadius;
    }

    /** Draws the shape around the view's rectangle into the mask bitmap. */
    protected abstract void a(Bitmap bitmap, b_2.e viewPosInfo);

    /** Resizes the view's rectangle for the shape. */
    protected abstract void a(RectF rectF, float dx, float dy);
}
