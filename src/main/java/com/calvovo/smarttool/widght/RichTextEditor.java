package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A note editor made of text boxes (and pictures) in a column.
 */
public class RichTextEditor extends LinearLayout {

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Gives every text box of the editor this text colour. */
    public void setAllEditTextTextColor(String color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(android.graphics.Color.parseColor(color));
            }
        }
    }
}
