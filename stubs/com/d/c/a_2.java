// Stand-in for NineOldAndroids' ViewHelper under its shrunk name com.d.c.a_2: hands on to the real
// com.nineoldandroids.view.ViewHelper.
package com.d.c;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public final class a_2 {
    private a_2() {
    }

    /** setAlpha */
    public static void a(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }

    /** setPivotX */
    public static void b(View view, float pivotX) {
        ViewHelper.setPivotX(view, pivotX);
    }

    /** setPivotY */
    public static void c(View view, float pivotY) {
        ViewHelper.setPivotY(view, pivotY);
    }

    /** setTranslationX */
    public static void i(View view, float translationX) {
        ViewHelper.setTranslationX(view, translationX);
    }
}
