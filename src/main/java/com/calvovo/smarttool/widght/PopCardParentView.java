package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card that pops up over the screen: open shows it, close hides it and tells the listener.
 */
public class PopCardParentView extends FrameLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;

    public PopCardParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void open() {
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }
}
