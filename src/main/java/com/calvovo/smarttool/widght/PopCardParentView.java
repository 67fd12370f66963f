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

        /** Told when open shows the card; most listeners only care about closing. */
        default void onOpen() {
        }

        /** Told when the card is left without saving. */
        default void onCancel() {
        }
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
        if (onCloseListener != null) {
            onCloseListener.onOpen();
        }
    }

    /** The card (the first child) grows to the full height, as while it is being edited. */
    public void expand() {
        if (getChildCount() > 0) {
            getChildAt(0).getLayoutParams().height = LayoutParams.MATCH_PARENT;
            getChildAt(0).requestLayout();
        }
    }

    public void close() {
        setVisibility(GONE);
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }
}
