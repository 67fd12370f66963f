/*
 * Reports the TextView's width to an optional listener after every measure and every layout pass,
 * and logs each value. The listener can therefore be called several times per frame. It receives
 * the measured width first and then the laid-out width (right minus left), and the two may differ.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvovo.library.util.LogUtils;

/**
 * @功能简述 :自定义TextView
 */
public class CustomTextViewBg extends TextView {
    private TextLengthListener lengthListener;

    public CustomTextViewBg(Context context) {
        this(context, null);
    }

    public CustomTextViewBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextViewBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextLengthListener getOnTextLenghCallBackListenner() {
        return lengthListener;
    }

    public void setOnTextLenghCallBackListenner(TextLengthListener lengthListener) {
        this.lengthListener = lengthListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Logged even when no listener is set, unlike the measure path.
        LogUtils.log("Okhttp", "文字的宽度：" + (right - left));
        if (lengthListener != null) {
            lengthListener.onWidthChanged(right - left);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (lengthListener != null) {
            LogUtils.log("Okhttp", "文字的宽度：onMeasure" + getMeasuredWidth());
            lengthListener.onWidthChanged(getMeasuredWidth());
        }
    }

    public interface TextLengthListener {
        void onWidthChanged(int width);
    }
}
