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

public class PickImportantView extends FrameLayout implements View.OnClickListener {

    private ImportantClickListener importantClickListener;
    private LinearLayout oneLayout;
    private LinearLayout twoLayout;
    private LinearLayout threeLayout;
    private LinearLayout fourLayout;

    //icon
    private ArrayList<ImageView> iconViews;

    /**
     * Shared across picks, so a listener that keeps it sees it overwritten by the next click.
     */
    private OptionMenuBean selectedOption = new OptionMenuBean();

    public PickImportantView(Context context) {
        this(context, null);
    }

    public PickImportantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickImportantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconViews = new ArrayList<>();
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.layout_important_level_pick, this);

        // Icon indexes follow this order, 0 to 3, and the updateSelection calls in onClick use the
        // same positions.
        iconViews.add((ImageView) this.findViewById(R.id.imv_important_one));
        iconViews.add((ImageView) this.findViewById(R.id.imv_important_two));
        iconViews.add((ImageView) this.findViewById(R.id.imv_important_three));
        iconViews.add((ImageView) this.findViewById(R.id.imv_important_four));

        oneLayout = (LinearLayout) this.findViewById(R.id.ll_important_one);
        twoLayout = (LinearLayout) this.findViewById(R.id.ll_important_two);
        threeLayout = (LinearLayout) this.findViewById(R.id.ll_important_three);
        fourLayout = (LinearLayout) this.findViewById(R.id.ll_important_four);

        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        fourLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The rows map to codes 3, 2, 1 and 0 in that order, so the top row carries the highest
        // code.
        if (view == oneLayout) {
            selectedOption.setCode("3");
            selectedOption.setValue("重要且紧急");
            selectedOption.setRemark("重要且紧急");
            updateSelection(0);
        } else if (view == twoLayout) {
            selectedOption.setCode("2");
            selectedOption.setValue("重要不紧急");
            selectedOption.setRemark("重要不紧急");
            updateSelection(1);
        } else if (view == threeLayout) {
            selectedOption.setCode("1");
            selectedOption.setValue("紧急不重要");
            selectedOption.setRemark("紧急不重要");
            updateSelection(2);
        } else if (view == fourLayout) {
            selectedOption.setCode("0");
            selectedOption.setValue("不重要不紧急");
            selectedOption.setRemark("不重要不紧急");
            updateSelection(3);
        }
    }

    /**
     * Every icon is cleared before one is set, so after a click exactly one icon is selected.
     */
    private void updateSelection(int important) {
        for (ImageView iconView : iconViews) {
            iconView.setSelected(false);
        }
        iconViews.get(important).setSelected(true);
        if (importantClickListener != null) {
            importantClickListener.onImportantPicked(selectedOption);
        }
    }

    public void setImportantClickListener(ImportantClickListener importantClickListener) {
        this.importantClickListener = importantClickListener;
    }

    public void setDefaultImportant(OptionMenuBean option){

        if (option != null) {
            // A code that is not a whole number, including null, makes Integer.parseInt throw
            // NumberFormatException.
            int type = Integer.parseInt(option.getCode());//将重要程度 code 转成int
            Integer[] iconKeys = TodoIconHelper.getPriorityKeys();
            for (int i = 0;i<iconKeys.length;i++){
                // A match at position i selects iconViews i. Earlier selections are not cleared,
                // and selectedOption and the listener are untouched, so the bean changes only on a
                // click.
                if (type == iconKeys[i]){
                    iconViews.get(i).setSelected(true);//设为选中
                    break;
                }
            }
        }

    }

    public interface ImportantClickListener {
        void onImportantPicked(OptionMenuBean option);
    }
}
