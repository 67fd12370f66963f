/*
 * Turns a view's window position and measured size into a RectF relative to the top of the
 * activity's content view, which is where the highlight overlay is attached. getViewRect finds
 * that vertical offset and delegates to measureViewRect. Any failure there is printed and turned
 * into a null result, which HighLight.show() checks for.
 */
package com.calvovo.smarttool.widght.highlight;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ViewRectUtils {
    /**
     * Always false, so the reflective status-bar lookup is skipped and the content view's own
     * window top is used as the offset.
     */
    private static boolean adjustForStatusBar = false;

    /**
     * Returns null instead of throwing when measuring fails, for example for a null view.
     */
    public static RectF getViewRect(Activity act, View v) {

        RectF rect = null;

        try {
            // Used to auto adjust according to the top statusBar.
            ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
            int[] pt = new int[2];
            content.getLocationInWindow(pt);
            int rootTop = pt[1];

            // Used only when the content view reports a top of 0. The platform's internal
            // status_bar_height dimension is then read by reflection, and if that lookup fails,
            // rootTop stays 0.
            if (adjustForStatusBar && rootTop == 0) {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int id = Integer.parseInt(field.get(obj).toString());
                    rootTop = act.getResources().getDimensionPixelSize(id);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
            // The x offset is 0, so only the vertical position is shifted into content
            // coordinates.
            rect = measureViewRect(v, 0, rootTop);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return rect;
    }

    /**
     * Take an existing RectF and inflate it by a certain number of pixels.
     */
    public static void inflateRect(RectF pRect, int pInflateBy) {
        // Mutates the given rect; a negative amount shrinks it. For example, (10,10,20,20)
        // inflated by 5 becomes (5,5,25,25).
        pRect.left -= pInflateBy;
        pRect.top -= pInflateBy;
        pRect.right += pInflateBy;
        pRect.bottom += pInflateBy;
    }

    /**
     * Uses measured sizes, which are 0 before the view is measured. For example, a view at window
     * position (30,200) that is 100 by 40, with an offset of (0,75), gives (30,125,130,165).
     */
    static RectF measureViewRect(View pView, int pOffsetX, int pOffsetY) {
        int[] loc = new int[2];
        pView.getLocationInWindow(loc);
        RectF result = new RectF();
        result.set(loc[0], loc[1], loc[0] + pView.getMeasuredWidth(),
                loc[1] + pView.getMeasuredHeight());
        result.offset(-pOffsetX, -pOffsetY);
        return result;
    }
}
