package com.calvovo.smarttool.utils.keyboard.util;

import android.view.View;

import com.calvovo.smarttool.utils.keyboard.widget.KPSwitchPanelFrameLayout;

/**
 * The keyboard panel helper under the name that some screens import.
 */
public class KeyboardPanelHelper extends com.calvovo.smarttool.utils.keyboard.helper.KeyboardPanelHelper {

    public static void hideKeyboardPanel(KPSwitchPanelFrameLayout panel, View focusView) {
        hidePanel(panel, focusView);
    }
}
