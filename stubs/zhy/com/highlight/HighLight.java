// Stand-in for HighLight (zhy.com.highlight.HighLight), not served by any registry. The app only
// declares fields of this type and subclasses the position and shape callbacks (OnBaseCallback,
// BaseLightShape); nothing shows a highlight, so this holds just the types those use.
package zhy.com.highlight;

import android.graphics.RectF;

public class HighLight {
    /** Where the tip view goes. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** A highlighted view and its rectangle. */
    public static class ViewPosInfo {
        public RectF rectF;
    }
}
