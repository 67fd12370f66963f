/*
 * Reveals printText one more character every 150 ms by reposting printNext on the view's handler,
 * and tells the listener once the whole text is shown. startPrint restarts from an empty text.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Types its text out one character at a time, then tells the listener.
 */
public class PrinterTextView extends TextView {

    public interface OnPrintTextListener {
        void onPrintFinished();
    }

    private static final long CHAR_DELAY_MILLIS = 150;
    private String printText = "";
    private int printed;
    private OnPrintTextListener listener;

    private final Runnable printNext = new Runnable() {
        @Override
        public void run() {
            // Grows the shown prefix by one character: a 3-character text shows 1, 2 and 3
            // characters at 150, 300 and 450 ms after startPrint.
            printed++;
            setText(printText.substring(0, printed));
            if (printed < printText.length()) {
                // Reposts itself until the text is complete, then stops and reports.
                postDelayed(this, CHAR_DELAY_MILLIS);
            } else if (listener != null) {
                listener.onPrintFinished();
            }
        }
    };

    public PrinterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrintText(String printText) {
        this.printText = printText;
    }

    public void setOnPrintTextListenner(OnPrintTextListener listener) {
        this.listener = listener;
    }

    public void startPrint() {
        // Cancels a print in progress so two runs never interleave.
        removeCallbacks(printNext);
        printed = 0;
        setText("");
        // An empty text starts nothing, and the listener is never told.
        if (!printText.isEmpty()) {
            postDelayed(printNext, CHAR_DELAY_MILLIS);
        }
    }
}
