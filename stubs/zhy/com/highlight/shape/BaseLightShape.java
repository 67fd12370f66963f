// Stand-in for HighLight's base light shape (zhy.com.highlight.shape.BaseLightShape), not served
// by any registry. Holds the horizontal and vertical insets and the blur radius a shape draws with.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class BaseLightShape {
    protected float dx;
    protected float dy;
    protected float blurRadius;

    public BaseLightShape() {
    }

    public BaseLightShape(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public BaseLightShape(float dx, float dy, float blurRadius) {
        this(dx, dy);
        this.blurRadius = blurRadius;
    }

    /** Draws the shape around the view's rectangle into the mask bitmap. */
    protected abstract void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo);

    /** Resizes the view's rectangle for the shape. */
    protected abstract void resetRectF4Shape(RectF rectF, float dx, float dy);
}
