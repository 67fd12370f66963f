package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wide on/off switch of the settings rows.
 */
public class SwitchButtonLong extends SwitchButton {

    public SwitchButtonLong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener form its callers implement: it is told about this switch itself. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButtonLong button, boolean isChecked);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                listener.onCheckedChanged(SwitchButtonLong.this, isChecked);
            }
        });
    }
}
