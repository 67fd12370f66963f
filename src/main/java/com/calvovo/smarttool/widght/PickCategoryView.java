package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.ArrayList;

public class PickCategoryView extends FrameLayout implements View.OnClickListener {

    private CategoryClickListener categoryClickListener;

    private LinearLayout otherLayout;
    private LinearLayout workLayout;
    private LinearLayout thingLayout;
    private LinearLayout healthLayout;
    private LinearLayout anniversaryLayout;

    //icon
    private ArrayList<ImageView> iconViews;

    /**
     * One instance is reused for every pick, so a reference the listener keeps changes on later
     * clicks.
     */
    private OptionMenuBean selectedOption = new OptionMenuBean();

    public PickCategoryView(Context context) {
        // The shorter constructors chain to the three-argument one, so every path creates
        // iconViews before init fills it.
        this(context, null);
    }

    public PickCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconViews = new ArrayList<>();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_category_pick, this);
        // The order of adding sets each icon's index: other 0, work 1, thing 2, health 3,
        // anniversary 4.
        iconViews.add((ImageView) this.findViewById(R.id.imv_category_other_icon));
        iconViews.add((ImageView) this.findViewById(R.id.imv_category_work_icon));
        iconViews.add((ImageView) this.findViewById(R.id.imv_category_thing_icon));
        iconViews.add((ImageView) this.findViewById(R.id.imv_category_health_icon));
        iconViews.add((ImageView) this.findViewById(R.id.imv_category_anniversary_icon));

        otherLayout = (LinearLayout) this.findViewById(R.id.ll_category_other);
        workLayout = (LinearLayout) this.findViewById(R.id.ll_category_work);
        thingLayout = (LinearLayout) this.findViewById(R.id.ll_category_thing);
        healthLayout = (LinearLayout) this.findViewById(R.id.ll_category_health);
        anniversaryLayout = (LinearLayout) this.findViewById(R.id.ll_category_anniversary);

        otherLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);
        thingLayout.setOnClickListener(this);
        healthLayout.setOnClickListener(this);
        anniversaryLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == otherLayout) {
            selectedOption.setCode("7");
            selectedOption.setValue("默认");
            selectedOption.setRemark("默认");
            updateSelection(0);
        } else if (view == workLayout) {
            selectedOption.setCode("1");
            selectedOption.setValue("工作");
            selectedOption.setRemark("工作");
            updateSelection(1);
        } else if (view == thingLayout) {
            selectedOption.setCode("5");
            selectedOption.setValue("私事");
            selectedOption.setRemark("私事");
            updateSelection(2);
        } else if (view == healthLayout) {
            selectedOption.setCode("3");
            selectedOption.setValue("健康");
            selectedOption.setRemark("健康");
            updateSelection(3);
        } else if (view == anniversaryLayout) {
            selectedOption.setCode("6");
            selectedOption.setValue("纪念日");
            selectedOption.setRemark("纪念日");
            updateSelection(4);
        }
    }

    /**
     * Every icon is cleared before one is selected, so one icon shows selected after a click. The
     * category must be 0 to 4, the positions filled in init.
     */
    private void updateSelection(int category) {
        for (ImageView iconView : iconViews) {
            iconView.setSelected(false);
        }
        iconViews.get(category).setSelected(true);
        if (categoryClickListener != null) {
            categoryClickListener.onCategoryPicked(selectedOption);
        }
    }


    public void setDefaultCategory(OptionMenuBean option) {
        if (option != null) {
            // Integer.parseInt throws NumberFormatException for a code that is not a whole number,
            // such as null or "abc".
            int type = Integer.parseInt(option.getCode());//将分类id 转成int
            Integer[] iconKeys = TodoIconHelper.getTypeIdKeys();
            for (int i = 0; i < iconKeys.length; i++) {
                // The match position i in the key array is used directly as the icon index. With
                // no match nothing is selected, and icons selected earlier stay selected, since
                // none are cleared here.
                if (type == iconKeys[i]) {
                    iconViews.get(i).setSelected(true);//设为选中
                    break;
                }
            }
        }


    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public interface CategoryClickListener {
        void onCategoryPicked(OptionMenuBean option);
    }
}
