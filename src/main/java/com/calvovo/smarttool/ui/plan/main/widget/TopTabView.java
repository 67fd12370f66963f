/*
 * Provides a two-tab switch built as a RadioGroup holding a left and a right RadioButton, created
 * in code from the leftText, rightText and tabSide attributes. The checked tab gets a highlight
 * text color and, where tabSide allows, a down-arrow drawable. It reports two events:
 * onTabCheckChanged when the checked tab changes, and onTabSelectClick when the user taps the tab
 * that is already checked. The suppressCallback flag keeps a tap that changes the tab from
 * producing both events. The check methods lower the flag again when no tap follows.
 */
package com.calvovo.smarttool.ui.plan.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class TopTabView extends RadioGroup {

    /**
     * Receives taps on the tab that is already checked, with index 0 for left and 1 for right.
     */
    private OnTabSelectClickListener onTabSelectClickListener;
    /**
     * Receives every change of the checked tab, whether it comes from a tap or from checkLeft or
     * checkRight.
     */
    private OnTabCheckChangeListener onTabCheckChangeListener;

    private String leftText;
    private String rightText;

    private RadioButton leftButton;
    private RadioButton rightButton;

    /**
     * Decides which side may show the down arrow: left, right or both.
     */
    private TabSide tabSide;

    /**
     * Initialized before the constructor body runs, so setupButtons already sees these pixel
     * values.
     */
    private int verticalPadding = (int) dpToPx(1);
    private int horizontalPadding = (int) dpToPx(4);
    private String tag = getClass().getSimpleName();
    /**
     * Raised by the group listener on each check change. It is lowered again by a click handler
     * that finds it raised while a select listener is set, or right after the check calls. While
     * it is raised, a click is treated as the tail of that change rather than as a re-tap.
     */
    private boolean suppressCallback = false;

    public TopTabView(Context context) {
        this(context, null);
    }

    public TopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // The TypedArray is recycled right after reading, so all values are copied out first. An
        // absent or unknown tabSide falls back to left.
        TypedArray tta = getContext().obtainStyledAttributes(attrs, R.styleable.TopTabView);
        leftText = tta.getString(R.styleable.TopTabView_leftText);
        rightText = tta.getString(R.styleable.TopTabView_rightText);
        tabSide = TabSide.fromKey(tta.getInt(R.styleable.TopTabView_tabSide, TabSide.left.getKey()));
        tta.recycle();
        setupButtons();
    }

    private void setupButtons() {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without them it would draw at zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.plan_down_ic);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 添加左侧RadioButton
        leftButton = new RadioButton(getContext());
        leftButton.setButtonDrawable(0); // 去掉单选按钮的圆点
        leftButton.setBackgroundResource(R.drawable.top_left_radio_selector);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        leftButton.setText(leftText);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 gives each button half the row.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(leftButton, params);

        // 添加右侧RadioButton
        rightButton = new RadioButton(getContext());
        rightButton.setButtonDrawable(0); // 去掉单选按钮的圆点
        rightButton.setBackgroundResource(R.drawable.top_right_radio_selector);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        rightButton.setText(rightText);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams attr = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(rightButton, attr);

        // Sets only the initial arrow placement; highlightLeft and highlightRight then move it as
        // the check changes.
        switch (tabSide) {
            case left:
                leftButton.setCompoundDrawables(null, null, drawable, null);
                break;
            case right:
                rightButton.setCompoundDrawables(null, null, drawable, null);
                break;
            case all:
                leftButton.setCompoundDrawables(null, null, drawable, null);
                rightButton.setCompoundDrawables(null, null, drawable, null);
                break;
            default:
                leftButton.setCompoundDrawables(null, null, drawable, null);
                break;
        }

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always leaves the tapped RadioButton checked, since a checked RadioButton
                // does not uncheck itself. For a tap that switched tabs, the check-change listener
                // has already run and raised the flag. So only a tap on the tab that was already
                // checked reaches the callback.
                if (((RadioButton) v).isChecked()) {
                    if (onTabSelectClickListener != null) {
                        if (suppressCallback) {
                            suppressCallback = false;
                        } else {
                            onTabSelectClickListener.onTabSelectClick(0, v);
                        }
                    }
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((RadioButton) v).isChecked()) {
                    if (onTabSelectClickListener != null) {
                        if (suppressCallback) {
                            suppressCallback = false;
                        } else {
                            onTabSelectClickListener.onTabSelectClick(1, v);
                        }
                    }
                }

            }
        });
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This runs on every check change, including check() and setChecked calls that
                // come with no tap; those lower the flag again.
                suppressCallback = true;
                if (checkedId == leftButton.getId()) {
                    highlightLeft();
                    // Index 0 always means the left button and 1 the right, for both listener
                    // kinds.
                    if (onTabCheckChangeListener != null) {
                        onTabCheckChangeListener.onTabCheckChanged(0, leftButton);
                    }
                } else if (checkedId == rightButton.getId()) {
                    highlightRight();
                    if (onTabCheckChangeListener != null) {
                        onTabCheckChangeListener.onTabCheckChanged(1, rightButton);
                    }
                }
            }
        });
        // This runs after the group listener is attached, so the initial highlight is applied. The
        // suppressCallback it raises is lowered, as no tap follows. No outside listener can be
        // registered yet, so onTabCheckChanged is not reported for this initial check.
        leftButton.setChecked(true);
        suppressCallback = false;
    }

    public void setLeftText(String leftHint) {
        leftButton.setText(leftHint);
    }

    public void setLeftTag(Object tag) {
        leftButton.setTag(tag);
    }

    /**
     * Returns whatever object setLeftTag stored, or null if none was set.
     */
    public Object getLeftTag() {
        return leftButton.getTag();
    }

    public void setRightText(String rightHint) {
        rightButton.setText(rightHint);
    }

    private float dpToPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }


    public void setOnTabSelectClickListener(OnTabSelectClickListener onTabSelectClickListener) {
        this.onTabSelectClickListener = onTabSelectClickListener;
    }

    public void setOnTabCheckChangeListener(OnTabCheckChangeListener onTabCheckChangeListener) {
        this.onTabCheckChangeListener = onTabCheckChangeListener;
    }

    public interface OnTabSelectClickListener {
        void onTabSelectClick(int index, View v);
    }


    public interface OnTabCheckChangeListener {
        void onTabCheckChanged(int index, View v);
    }


    /**
     * Loads a fresh drawable on each call and sizes it the same way setupButtons does. Passing
     * down as false removes every compound drawable from the view.
     */
    private void setDrawableIndicator(TextView textView, boolean down) {
        if (down) {
            Drawable drawable = getResources().getDrawable(R.drawable.plan_down_ic);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The arrow ends up only on the checked button, and only on a side that tabSide allows. For
     * example, with tabSide right, checking left removes the right arrow and leaves left without
     * one.
     */
    private void highlightLeft() {
        leftButton.setTextColor(getResources().getColor(R.color._4e8bff));
        rightButton.setTextColor(Color.WHITE);
        if (tabSide == TabSide.left) {
            setDrawableIndicator(leftButton, true);
        } else if (tabSide == TabSide.right) {
            setDrawableIndicator(rightButton, false);
        } else {
            setDrawableIndicator(leftButton, true);
            setDrawableIndicator(rightButton, false);
        }
    }

    /**
     * Mirror of highlightLeft. With tabSide left, checking right removes the left arrow; with all,
     * the arrow moves from left to right.
     */
    private void highlightRight() {
        rightButton.setTextColor(getResources().getColor(R.color._4e8bff));
        leftButton.setTextColor(Color.WHITE);
        if (tabSide == TabSide.left) {
            setDrawableIndicator(leftButton, false);
        } else if (tabSide == TabSide.right) {
            setDrawableIndicator(rightButton, true);
        } else {
            setDrawableIndicator(leftButton, false);
            setDrawableIndicator(rightButton, true);
        }
    }

    /**
     * No-op when the left tab is already checked. Otherwise this goes through the group listener
     * like a tap, so it fires onTabCheckChanged; the suppressCallback it raises is lowered, as no
     * tap follows.
     */
    public void checkLeft() {
        if (!leftButton.isChecked()) {
            check(leftButton.getId());
            suppressCallback = false;
        }
    }

    /**
     * Same contract as checkLeft, for the right tab with index 1.
     */
    public void checkRight() {
        if (!rightButton.isChecked()) {
            check(rightButton.getId());
            suppressCallback = false;
        }
    }


    public enum TabSide {
        left(0), right(1), all(2);
        private int key;

        TabSide(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Maps the tabSide attribute integer back to a constant; any value other than 0, 1 or 2
         * gives left.
         */
        public static TabSide fromKey(int key) {
            for (TabSide tabSide : TabSide.values()) {
                if (tabSide.key == key) {
                    return tabSide;
                }
            }
            return left;
        }
    }


}
