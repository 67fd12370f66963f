/*
 * Detects the soft keyboard opening and closing on every global layout pass by comparing a view's
 * root height with its visible window frame, and stores the measured height in UserPrefs. The
 * attach methods install one layout listener on a fragment's view, an activity's content view or
 * any given view. The matching detach method removes it from that same view and must run while the
 * view still exists. An optional KeyboardStateListener hears only the transitions between shown
 * and hidden.
 */
package com.calvovo.smarttool.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calvovo.smarttool.prefs.UserPrefs;

import java.lang.reflect.Field;

/**
 * 监听软键盘的显示与隐藏，并记录软键盘高度。
 * 宿主(activity/fragment)销毁视图时调用对应的detach方法移除监听，避免内存泄漏。
 */

public class KeyboardHeightWatcher {
    /**
     * Only the most recently attached listener is kept, and detach removes that one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardShown = false;
    /**
     * A difference in pixels at or below this value counts as no keyboard, so a small gap alone is
     * not reported as one.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 120;
    private KeyboardStateListener keyboardStateListener;

    public KeyboardHeightWatcher attachToFragment(Fragment fragment) {
        return attachToView(fragment.getView());
    }

    public void detachFromFragment(Fragment fragment) {
        if (layoutListener != null)
            fragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }


    public KeyboardHeightWatcher attachToActivity(Activity activity) {
        return attachToView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public void detachFromActivity(Activity activity) {
        final View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public KeyboardHeightWatcher attachToView(final View view) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                // Example: a root height of 1920 and a visible frame from 60 to 1100 give 1920 -
                // 1040 = 880. That is above 120, so the keyboard counts as shown, and the 60-pixel
                // status bar area is still inside the figure.
                int keyHeight = screenHeight - (rect.bottom - rect.top);
                if (keyHeight > MIN_KEYBOARD_HEIGHT) {
                    // Acting only on a change of state means the height is saved once per opening
                    // and the listener fires once per transition.
                    if (!keyboardShown) {
                        saveKeyboardHeight(keyHeight, view);
                        keyboardShown = true;
                        if (keyboardStateListener != null)
                            keyboardStateListener.onKeyboardStateChanged(true);
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        if (keyboardStateListener != null)
                            keyboardStateListener.onKeyboardStateChanged(false);
                    }
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return this;
    }

    private void saveKeyboardHeight(int keyboardHeight, View view) {
        int statusBarHeight = 0;
        try {

            // Reads the internal status_bar_height resource id by reflection. If any step fails,
            // the catch leaves statusBarHeight at 0 and the full difference is stored.
            Class<?> c = Class.forName("com.android.internal.R$dimen");

            Object obj = c.newInstance();

            Field field = c.getField("status_bar_height");

            int x = Integer.parseInt(field.get(obj).toString());

            statusBarHeight = view.getContext().getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {

            e1.printStackTrace();

        }
        float userSoftKeyboardHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();
        // Continuing the example, 880 - 60 = 820 is saved; the write is skipped when the stored
        // value already equals it.
        int realHeight = keyboardHeight - statusBarHeight;
        if (userSoftKeyboardHeight == 0 || realHeight != userSoftKeyboardHeight) {
            UserPrefs.getDefaultInstance().setUserSoftKeyboardHeight(realHeight);
        }
    }

    public KeyboardHeightWatcher setKeyboardStateListener(KeyboardStateListener listener) {
        this.keyboardStateListener = listener;
        return this;
    }

    public interface KeyboardStateListener {
        public void onKeyboardStateChanged(boolean shown);
    }
}
