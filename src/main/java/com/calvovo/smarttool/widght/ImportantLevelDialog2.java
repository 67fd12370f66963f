package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.adapter.ImportantLevelAdapter;

/**
 * Dialog for choosing a priority level from 0 (none) to 3 (high). onCreate inflates the layout,
 * shows its four option rows in place of the list and listens to them.
 */
public class ImportantLevelDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Level codes written into the bean; the high row writes the literal "3", which equals
     * LEVEL_HIGH.
     */
    private static int LEVEL_HIGH = 3;
    private static int LEVEL_MEDIUM = 2;
    private static int LEVEL_LOW = 1;
    private static int LEVEL_NONE = 0;

    private RecyclerView recyclerView;
    private ImageView highIcon, mediumIcon, lowIcon, noneIcon;
    private LinearLayout highOption, mediumOption, lowOption, noneOption;
    private ImportantLevelAdapter adapter;
    private OnLevelSelectedListener listener;
    private OptionMenuBean selectedOption;

    public ImportantLevelDialog2(Context context, OnLevelSelectedListener listener) {
        super(context, R.style.loadDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_important_level);
        recyclerView = findViewById(R.id.rv_important);
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.ll_important_options).setVisibility(View.VISIBLE);
        // Rows one to four are, in order, high, medium, low and none, and the icons follow the
        // same order; onClick and setLevel both rely on this pairing.
        highOption = findViewById(R.id.ll_important_one);
        mediumOption = findViewById(R.id.ll_important_two);
        lowOption = findViewById(R.id.ll_important_three);
        noneOption = findViewById(R.id.ll_important_four);
        highIcon = findViewById(R.id.imv_important_one);
        mediumIcon = findViewById(R.id.imv_important_two);
        lowIcon = findViewById(R.id.imv_important_three);
        noneIcon = findViewById(R.id.imv_important_four);
        highOption.setOnClickListener(this);
        mediumOption.setOnClickListener(this);
        lowOption.setOnClickListener(this);
        noneOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap does nothing at all: the icons stay as they are and the dialog
        // stays open, because dismiss sits inside this check.
        if (listener != null) {
           if (v == highOption) {
               selectedOption = new OptionMenuBean();
               selectedOption.setCode("3");
               selectedOption.setValue(TodoIconHelper.getPriorityName("3"));
               // Remark repeats the display name, so a consumer reading either field gets the same
               // text.
               selectedOption.setRemark(selectedOption.getValue());
               // The listener runs before the icons change and before dismiss, so it gets the bean
               // while the dialog is still showing.
               listener.onOptionSelected(selectedOption);
               highIcon.setVisibility(View.VISIBLE);
               mediumIcon.setVisibility(View.INVISIBLE);
               lowIcon.setVisibility(View.INVISIBLE);
               noneIcon.setVisibility(View.INVISIBLE);
           } else if (v == mediumOption) {
               selectedOption = new OptionMenuBean();
               selectedOption.setCode(String.valueOf(LEVEL_MEDIUM));
               selectedOption.setValue(TodoIconHelper.getPriorityName(String.valueOf(LEVEL_MEDIUM)));
               selectedOption.setRemark(selectedOption.getValue());
               listener.onOptionSelected(selectedOption);
               highIcon.setVisibility(View.INVISIBLE);
               mediumIcon.setVisibility(View.VISIBLE);
               lowIcon.setVisibility(View.INVISIBLE);
               noneIcon.setVisibility(View.INVISIBLE);
           } else if (v == lowOption) {
               selectedOption = new OptionMenuBean();
               selectedOption.setCode(String.valueOf(LEVEL_LOW));
               selectedOption.setValue(TodoIconHelper.getPriorityName(String.valueOf(LEVEL_LOW)));
               selectedOption.setRemark(selectedOption.getValue());
               listener.onOptionSelected(selectedOption);
               highIcon.setVisibility(View.INVISIBLE);
               mediumIcon.setVisibility(View.INVISIBLE);
               lowIcon.setVisibility(View.VISIBLE);
               noneIcon.setVisibility(View.INVISIBLE);
           } else if (v == noneOption) {
               selectedOption = new OptionMenuBean();
               selectedOption.setCode(String.valueOf(LEVEL_NONE));
               selectedOption.setValue(TodoIconHelper.getPriorityName(String.valueOf(LEVEL_NONE)));
               selectedOption.setRemark(selectedOption.getValue());
               listener.onOptionSelected(selectedOption);
               highIcon.setVisibility(View.INVISIBLE);
               mediumIcon.setVisibility(View.INVISIBLE);
               lowIcon.setVisibility(View.INVISIBLE);
               noneIcon.setVisibility(View.VISIBLE);
           }

           // Only the four rows are registered with this handler, so each dismiss here follows a
           // selection.
           dismiss();
        }
    }

    /**
     * Call only after onCreate, which finds the icon views; before that the icon fields are null.
     * Example: setLevel(2) shows only mediumIcon, and values outside 0 to 3 fall to the default
     * and change nothing.
     */
    public void setLevel(int level){
        switch (level) {
            case 0: {
                highIcon.setVisibility(View.INVISIBLE);
                mediumIcon.setVisibility(View.INVISIBLE);
                lowIcon.setVisibility(View.INVISIBLE);
                noneIcon.setVisibility(View.VISIBLE);
                break;
            } case 1: {
                highIcon.setVisibility(View.INVISIBLE);
                mediumIcon.setVisibility(View.INVISIBLE);
                lowIcon.setVisibility(View.VISIBLE);
                noneIcon.setVisibility(View.INVISIBLE);
                break;
            } case 2: {
                highIcon.setVisibility(View.INVISIBLE);
                mediumIcon.setVisibility(View.VISIBLE);
                lowIcon.setVisibility(View.INVISIBLE);
                noneIcon.setVisibility(View.INVISIBLE);
                break;
            } case 3: {
                highIcon.setVisibility(View.VISIBLE);
                mediumIcon.setVisibility(View.INVISIBLE);
                lowIcon.setVisibility(View.INVISIBLE);
                noneIcon.setVisibility(View.INVISIBLE);
                break;
            } default: {
                break;
            }
        }
    }

    public interface OnLevelSelectedListener {
        void onOptionSelected(OptionMenuBean option);
    }
}
