/*
 * Offers four priority choices in a popup and reports the tapped one to a level listener as a
 * number from 3 down to 0. A Builder collects the listeners and the outside-touch and dim flags,
 * and build passes itself to the constructor, which inflates the four text views, sizes the window
 * to its content and applies the touch flags at once. Clicks do not close the popup; dismiss, from
 * whatever path, forwards to the dismiss listener if one is set.
 */
package com.calvovo.smarttool.widght;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class ImportantLevelPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Read on every click and dismiss, so replacing it through setBuilder changes which listeners
     * are called from then on.
     */
    private Builder builder;
    private TextView importantOneView;
    private TextView importantTwoView;
    private TextView importantThreeView;
    private TextView importantFourView;

    public ImportantLevelPopup(Context context, Builder builder) {
        super(context);
        this.context = context;
        this.builder = builder;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_important_level, null);
        importantOneView = (TextView) view.findViewById(R.id.tv_important_one);
        importantTwoView = (TextView) view.findViewById(R.id.tv_important_two);
        importantThreeView = (TextView) view.findViewById(R.id.tv_important_three);
        importantFourView = (TextView) view.findViewById(R.id.tv_important_four);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        importantOneView.setOnClickListener(this);
        importantTwoView.setOnClickListener(this);
        importantThreeView.setOnClickListener(this);
        importantFourView.setOnClickListener(this);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Whether outside touches reach the window and whether they are then swallowed are set by
        // two separate builder flags.
        setOutsideTouchable(builder.outsideTouchable);
        setOutsideTouchDismiss(builder.touchInterceptEnabled);
    }

    /**
     * With true, ACTION_OUTSIDE events are consumed without dismissing, so outside taps neither
     * close the popup nor reach the views beneath; other events pass on. False removes the
     * interceptor.
     */
    public void setOutsideTouchDismiss(boolean outsideTouchDismiss) {
        if (outsideTouchDismiss) {
            setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
        } else {
            setTouchInterceptor(null);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Dims only when the builder asked for it; dimBackground itself can be called directly
     * regardless of the flag.
     */
    private void applyDimIfEnabled() {
        if (builder.dimEnabled) {
            dimBackground();
        }
    }

    /**
     * Lowers the host activity's window alpha to 0.85, so the context must be an Activity.
     */
    public void dimBackground() {
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = 0.85f;
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the popup has closed; a null dismiss listener is skipped.
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss();
        }
    }

    public static class Builder {
        public interface OnDismissListener {
            void onDismiss();
        }

        public interface OnLevelSelectListener {
            void onLevelSelected(int level);
        }

        private OnLevelSelectListener levelListener;
        private OnDismissListener dismissListener;
        /**
         * All three flags default to false, so without the setters the popup is not
         * outside-touchable, has no interceptor and is not dimmed.
         */
        private boolean dimEnabled;
        private boolean outsideTouchable;
        private boolean touchInterceptEnabled;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDimBackground(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setTouchInterceptEnabled(boolean touchInterceptEnabled) {
            this.touchInterceptEnabled = touchInterceptEnabled;
            return this;
        }

        public Builder setLevelListener(OnLevelSelectListener levelListener) {
            this.levelListener = levelListener;
            return this;
        }

        public Builder setDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Makes a new popup on each call with the builder's context; every popup keeps this
         * builder, so later listener or dim changes on it reach popups already built.
         */
        public ImportantLevelPopup build() {
            return new ImportantLevelPopup(context, this);
        }
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (v == importantOneView) {
            // Views map to levels in reverse: the first view gives 3 and the fourth gives 0, so
            // tapping tv_important_two reports 2. The level listener must be set, as it is called
            // without a null check.
            builder.levelListener.onLevelSelected(3);
        } else if (v == importantTwoView) {
            builder.levelListener.onLevelSelected(2);
        } else if (v == importantThreeView) {
            builder.levelListener.onLevelSelected(1);
        } else if (v == importantFourView) {
            builder.levelListener.onLevelSelected(0);
        }
    }
}
