/*
 * Wraps the keyboard's input connection so that a single backspace from a soft keyboard arrives as
 * DEL key events, which key listeners on the field can observe. All other calls pass straight to
 * the wrapped connection.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * @功能简述 :可删除的EditText
 */
public class DeletableEditText extends EditText {
 
    public DeletableEditText(Context context, AttributeSet attrs,
                             int defStyle) {
 
        super(context, attrs, defStyle);
    }
 
    public DeletableEditText(Context context, AttributeSet attrs) {
 
        super(context, attrs);
    }
 
    public DeletableEditText(Context context) {
 
        super(context);
    }
 
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
 
        // mutable is true, so the wrapper's target can be replaced later with setTarget.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs),
                true);
    }
 
    private class DeleteInputConnection extends InputConnectionWrapper {
 
        public DeleteInputConnection(InputConnection target, boolean mutable) {

            super(target, mutable);

        }
 
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
 
            return super.sendKeyEvent(event);

        }
 
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
 
            boolean res = false;
            // Only a one-character delete before the cursor, with nothing after it, becomes key
            // events. Longer deletes and forward deletes go through unchanged.
            if (beforeLength == 1 && afterLength == 0) {
                // Sends a DEL down and then a DEL up. The result is true only if both succeed, and
                // the up is not sent if the down fails.
                res = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL))
                        &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_DEL));
            } else {
                res = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return res;
        }
    }
}
