/*
 * Abstract dialog base whose constructors record the given Activity as owner, so subclasses can
 * later read it through getOwnerActivity().
 */
package com.calvovo.library.widght;

import android.app.Activity;
import android.app.Dialog;

/**
 * activity对话框
 *
 */
public abstract class ActivityDialog extends Dialog {
    public ActivityDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    public ActivityDialog(Activity activity, int theme) {
        super(activity, theme);
        setOwnerActivity(activity);
    }
}
