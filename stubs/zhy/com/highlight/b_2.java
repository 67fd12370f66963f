// Stand-in for HighLight (zhy.com.highlight.HighLight, shrunk b_2), not served by any registry.
// The app only declares fields of this type and subclasses the position and shape callbacks
// (b.a_2, c.a_2); nothing shows a highlight, so this holds just the types those use.
package zhy.com.highlight;

import android.graphics.RectF;

public class b_2 {
    /** Where the tip view goes: a = top, b = left, c = right, d = bottom margin. */
    public static class c {
        public float a;
        public float b;
        public float c;
        public float d;
    }

    /** A highlighted view: b = its rectangle. */
    public static class e {
        public RectF b;
    }
}
