/*
 * Uses reflection to clear three private InputMethodManager fields that hold views from the given
 * context. Afterwards the manager no longer references that context's views.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtils {

    public static void clearInputMethodViewRefs(Context ctx) {
        if (ctx == null)
            return;
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        // Fields are checked in this order. A view from another context stops the loop and leaves
        // later fields unchanged. Any reflection failure, such as a field absent on this platform,
        // is printed and the next field is tried.
        String[] arr = new String[] { "mCurRootView", "mServedView",
                "mNextServedView" };
        for (String name : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(name);
                if (!f.isAccessible())
                    f.setAccessible(true);
                Object obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == ctx) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
