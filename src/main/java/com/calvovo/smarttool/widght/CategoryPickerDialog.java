/*
 * Full-screen picker for one of five categories, built only through Builder, which stores the
 * background, default category, outside-tap setting and listener. onCreate reads those options
 * from the builder, so changes made to the builder before the dialog is shown still take effect.
 * Each category frame has a selector mark at the same list index. Selecting a frame shows only its
 * mark and reports a numeric code. The codes map as: 5 for mr (index 0), 1 for work, 2 for ss, 3
 * for health and 4 for jnr.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.calvovo.smarttool.R;

import java.util.ArrayList;

public class CategoryPickerDialog extends Dialog implements View.OnClickListener {

    private FrameLayout containerLayout;
    private FrameLayout mrLayout;
    private FrameLayout workLayout;
    private FrameLayout ssLayout;
    private FrameLayout healthLayout;
    private FrameLayout jnrLayout;
    /**
     * Filled in the same order as selectorViews, so index i of both lists refers to the same
     * category, and onClick depends on that pairing.
     */
    private ArrayList<FrameLayout> categoryLayouts = new ArrayList<>();
    private ArrayList<View> selectorViews = new ArrayList<>();
    /**
     * Set only by Builder.build, since the constructor is private. onCreate dereferences it, so a
     * dialog without a builder would throw NullPointerException.
     */
    private Builder builder;

    public interface OnCategorySelectedListener {
        void onCategorySelected(int category);
    }

    private CategoryPickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_category_pikcer);
        initViews();
        bindClicks();
    }

    /**
     * A null bitmap leaves the layout's own background. containerLayout exists only after
     * onCreate, so calling this earlier throws NullPointerException.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            containerLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Hides every mark and then shows the one for the code, with code 5 mapping to index 0. Any
     * other value, including the builder's default of 0, leaves all marks hidden.
     */
    public void selectCategory(int category) {
        //动态刷新ui
        for (View view : selectorViews) {
            view.setVisibility(View.INVISIBLE);
        }
        switch (category) {
            case 1:
                selectorViews.get(1).setVisibility(View.VISIBLE);
                break;
            case 2:
                selectorViews.get(2).setVisibility(View.VISIBLE);
                break;
            case 3:
                selectorViews.get(3).setVisibility(View.VISIBLE);
                break;
            case 4:
                selectorViews.get(4).setVisibility(View.VISIBLE);
                break;
            case 5:
                selectorViews.get(0).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        Window dialogWindow = getWindow();
        // The window fills the screen so containerLayout can act as the outside-tap area.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setWindowAnimations(R.style.AlphaAnimation);
        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        mrLayout = (FrameLayout) findViewById(R.id.fl_category_mr);
        workLayout = (FrameLayout) findViewById(R.id.fl_category_work);
        ssLayout = (FrameLayout) findViewById(R.id.fl_category_ss);
        healthLayout = (FrameLayout) findViewById(R.id.fl_category_health);
        jnrLayout = (FrameLayout) findViewById(R.id.fl_category_jnr);
        // bindClicks runs again from onCreate after this. setOnClickListener replaces the earlier
        // listener, so the second call adds nothing.
        bindClicks();

        categoryLayouts.add(mrLayout);
        categoryLayouts.add(workLayout);
        categoryLayouts.add(ssLayout);
        categoryLayouts.add(healthLayout);
        categoryLayouts.add(jnrLayout);
        selectorViews.add(findViewById(R.id.v_selector_mr));
        selectorViews.add(findViewById(R.id.v_selector_work));
        selectorViews.add(findViewById(R.id.v_selector_ss));
        selectorViews.add(findViewById(R.id.v_selector_health));
        selectorViews.add(findViewById(R.id.v_selector_jnr));

        // Applied only after both lists are filled, because selectCategory indexes selectorViews.
        setBackgroundBitmap(builder.backgroundBitmap);
        selectCategory(builder.defaultCategory);
    }

    private void bindClicks() {
        mrLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);
        ssLayout.setOnClickListener(this);
        healthLayout.setOnClickListener(this);
        jnrLayout.setOnClickListener(this);
        // Only with this option is the backdrop clickable. Taps on a category frame go to that
        // frame's own listener, so they never reach the backdrop.
        if (builder.cancelableOnTouchOutside) {
            containerLayout.setOnClickListener(this);
        }
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {

        // A backdrop tap closes the dialog without calling the listener.
        if (view == containerLayout) {
            dismiss();
        } else {
            //动态刷新ui
            for (int index = 0; index < 5; index++) {
                FrameLayout categoryLayout = categoryLayouts.get(index);
                View selectorView = selectorViews.get(index);
                if (view == categoryLayout) {
                    selectorView.setVisibility(View.VISIBLE);
                } else {
                    selectorView.setVisibility(View.INVISIBLE);
                }
            }

            // The listener is optional, and the dialog stays open after a selection, so the caller
            // decides when to dismiss it.
            if (null != builder.listener) {
                //回调接口
                switch (view.getId()) {
                    case R.id.fl_category_mr:
                        builder.listener.onCategorySelected(5);
                        break;
                    case R.id.fl_category_work:
                        builder.listener.onCategorySelected(1);
                        break;
                    case R.id.fl_category_health:
                        builder.listener.onCategorySelected(3);
                        break;
                    case R.id.fl_category_ss:
                        builder.listener.onCategorySelected(2);
                        break;
                    case R.id.fl_category_jnr:
                        builder.listener.onCategorySelected(4);
                        break;

                }
            }
        }
    }


    /**
     * Collects the options and hands itself to the new dialog instead of copying the values.
     */
    public static class Builder {
        private Context context;
        private Bitmap backgroundBitmap;
        private OnCategorySelectedListener listener;
        /**
         * Left at 0 unless set, which selectCategory treats as no selection.
         */
        private int defaultCategory;
        private boolean cancelableOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDefaultCategory(int category) {
            this.defaultCategory = category;
            return this;
        }

        public Builder setBackgroundBitmap(Bitmap bitmap) {
            this.backgroundBitmap = bitmap;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancel) {
            this.cancelableOnTouchOutside = cancel;
            return this;
        }

        public Builder setListener(OnCategorySelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public CategoryPickerDialog build() {
            CategoryPickerDialog dialog = new CategoryPickerDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }
}
