package com.calvovo.smarttool.utils.keyboard.helper;

import android.view.View;

import com.calvovo.smarttool.utils.keyboard.widget.KPSwitchPanelFrameLayout;

/**
 * Lets pickers take the keyboard's place: each binder's switch view opens its picker in the panel
 * (and hides the keyboard), or, when that picker is already open, goes back to the keyboard.
 */
public class KeyboardPanelHelper {

    public static void attach(final KPSwitchPanelFrameLayout panel, final View focusView,
                              final KeyboardFocusListener listener, final PanelBinder... binders) {
        for (final PanelBinder binder : binders) {
            binder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean open = panel.getVisibility() == View.VISIBLE
                            && binder.panelView.getVisibility() == View.VISIBLE;
                    if (open) {
                        showKeyboard(panel, focusView);
                    } else {
                        KeyboardHelper.hideKeyboard(focusView);
                        for (PanelBinder other : binders) {
                            other.panelView.setVisibility(other == binder ? View.VISIBLE : View.GONE);
                        }
                        panel.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onFocusChange(v, !open);
                        listener.onClickSwitch(v, !open);
                        listener.onPanelSwitch(v, !open);
                    }
                }
            });
        }
    }

    public static void bindPickers(KPSwitchPanelFrameLayout panel, View focusView,
                                   KeyboardFocusListener listener, PanelBinder... binders) {
        attach(panel, focusView, listener, binders);
    }

    public static void hidePanel(KPSwitchPanelFrameLayout panel, View focusView) {
        panel.setVisibility(View.GONE);
    }

    /**
     * Closes the panel and brings the keyboard back to focusView.
     */
    public static void showKeyboard(KPSwitchPanelFrameLayout panel, View focusView) {
        hidePanel(panel, focusView);
        KeyboardHelper.showKeyboard(focusView);
    }

    /**
     * A picker (panelView) and the icon that opens it (switchView).
     */
    public static class PanelBinder {
        final View panelView;
        final View switchView;

        public PanelBinder(View panelView, View switchView) {
            this.panelView = panelView;
            this.switchView = switchView;
        }
    }

    public static class PickerKeyboardBinder extends PanelBinder {
        public PickerKeyboardBinder(View panelView, View switchView) {
            super(panelView, switchView);
        }
    }

    /**
     * Told which switch view was tapped and whether its picker is now open.
     */
    public interface KeyboardFocusListener {
        default void onFocusChange(View view, boolean open) {
        }

        default void onClickSwitch(View view, boolean open) {
        }

        default void onPanelSwitch(View view, boolean open) {
        }
    }
}
