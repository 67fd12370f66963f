/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager and follow its
 * visibility through KeyboardHeightWatcher. Each attach call creates its own watcher, which hides
 * the panel when the keyboard appears and forwards every change to the listener.
 * bindKeyboardStateListener is the same call.
 */
package com.calvovo.smarttool.utils.keyboard.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.keyboard.widget.KPSwitchPanelFrameLayout;

/**
 * Shows and hides the soft keyboard, and reports it coming and going.
 */
public class KeyboardHelper {

    public static void showKeyboard(View view) {
        // Focus comes first, because showSoftInput acts on the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view attached to the window works, focused or not.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Tells the listener when the keyboard shows or hides; a showing keyboard takes the place of
     * the panel.
     */
    public static void attach(Activity activity, final KPSwitchPanelFrameLayout panel, final KeyboardStateListener listener) {
        new KeyboardHeightWatcher().attachToActivity(activity)
                .setKeyboardStateListener(new KeyboardHeightWatcher.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean shown) {
                        // Hiding the panel keeps it from sharing the bottom space with the
                        // keyboard. When the keyboard hides, the panel is left as it is.
                        if (shown) {
                            panel.setVisibility(View.GONE);
                        }
                        // Both listener methods get every change, in this order.
                        listener.onKeyboardShowing(shown);
                        listener.onKeyboardStateChanged(shown);
                    }
                });
    }

    public static void bindKeyboardStateListener(Activity activity, KPSwitchPanelFrameLayout panel, KeyboardStateListener listener) {
        attach(activity, panel, listener);
    }

    public interface KeyboardStateListener {
        /**
         * The empty defaults let callers override only the method they need.
         */
        default void onKeyboardShowing(boolean shown) {
        }

        default void onKeyboardStateChanged(boolean shown) {
        }
    }
}
