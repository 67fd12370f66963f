/*
 * Detects and drives the soft keyboard for an activity. The one-shot isKeyboardShowing and the
 * layout listener both measure height the same way: the gap between the root view's bottom and the
 * visible display frame. Listeners are kept in a WeakHashMap keyed by activity, so the map does
 * not keep an activity reachable. setKeyboardListener removes any earlier listener first, so each
 * activity has at most one.
 */
package com.calvovo.smarttool.ui.miniprogram.menses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.WeakHashMap;

/**
 * Soft keyboard helpers. The keyboard counts as shown when the window's visible frame leaves more
 * than MIN_KEYBOARD_HEIGHT pixels of the root view uncovered at the bottom.
 */
public class KeyboardUtil {
    private static final int MIN_KEYBOARD_HEIGHT = 120;
    /**
     * Holds the exact listener instance per activity so removeKeyboardListener can detach that
     * same object from the observer.
     */
    private static final WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener> listeners = new WeakHashMap<>();

    public interface OnKeyboardChangeListener {
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    /** Height the keyboard covers, or 0 when it is hidden. */
    private static int keyboardHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // Example: a root 1920 px tall with a visible frame bottom of 1100 gives 820, which counts
        // as the keyboard. A 100 px gap is below the floor and reads as 0.
        int height = decor.getRootView().getHeight() - rect.bottom;
        return height > MIN_KEYBOARD_HEIGHT ? height : 0;
    }

    public static boolean isKeyboardShowing(Activity activity) {
        return keyboardHeight(activity) > 0;
    }

    public static void showKeyboard(Activity activity) {
        // Needs a focused view; with none, nothing is shown.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Focuses view and opens the keyboard on it; a null view is ignored. */
    public static void showKeyboard(View view) {
        if (view != null) {
            // Focus is requested first so the view passed to showSoftInput is the one that will
            // receive input.
            view.requestFocus();
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context) {
        // Nothing happens when context is not an Activity or nothing has focus, because the window
        // token comes from the focused view.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /** Replaces the activity's earlier listener; it is told each time the covered height changes. */
    public static void setKeyboardListener(final Activity activity, final OnKeyboardChangeListener listener) {
        removeKeyboardListener(activity);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // -1 never equals a measured height, so the first layout pass always reports, even
            // when the keyboard is hidden and the height is 0.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                int height = keyboardHeight(activity);
                // Global layout fires on every layout pass. Comparing with lastHeight turns that
                // stream into one callback per change in covered height.
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyboardHeightChanged(height);
                }
            }
        };
        listeners.put(activity, layoutListener);
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void removeKeyboardListener(Activity activity) {
        // Removing from the map both fetches the listener and drops the entry, so a second call
        // finds nothing and does nothing.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = listeners.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
