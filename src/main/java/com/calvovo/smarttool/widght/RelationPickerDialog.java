/*
 * Bottom wheel picker over a list of relations. The wheel shows each relation's value and starts
 * at the one marked as default. Confirm dismisses the dialog and reports the relation at the
 * wheel's current index, because values and relations share indices. The setters reach views
 * created in onCreate, so they need the dialog created or shown first.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.utils.PickerDataProvider;

import java.util.ArrayList;
import java.util.List;

public class RelationPickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView cancelButton;
    private TextView tipsText;
    private TextView confirmButton;
    private WheelView wheelView;
    private LinearLayout pageLabelLayout;
    private LinearLayout dateLayout;
    /**
     * initViews turns cyclic scrolling on regardless of this field. Only a later setCyclic call
     * changes the wheel.
     */
    private boolean cyclic = true;
    private PickerDataProvider helper = new PickerDataProvider();
    /**
     * Stays 0 when no relation is marked default. When several are marked, the last one wins, e.g.
     * defaults at 1 and 3 select 3.
     */
    private int selectedIndex = 0;
    private ArrayList<String> values;
    /**
     * Index i here matches index i of values, which lets confirm map the wheel position back to a
     * relation.
     */
    private List<RelationResult> relations;
    private OnRelationSelectedListener listener;

    public interface OnRelationSelectedListener {
        void onRelationSelected(RelationResult result);
    }

    public RelationPickerDialog(Context context, List<RelationResult> relations) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.relations = relations;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_relation_choose);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        pageLabelLayout = (LinearLayout) findViewById(R.id.llyt_page_label);
        dateLayout = (LinearLayout) findViewById(R.id.date_linear);
        wheelView = (WheelView) findViewById(R.id.wv_relation);

        values = new ArrayList<>();
        // Builds the wheel's labels in list order while noting the default's index.
        for (int index = 0; index < relations.size(); index++) {
            RelationResult relationResult = relations.get(index);
            if (relationResult.isDefault()) {
                selectedIndex = index;
            }
            values.add(relationResult.getValue());
        }

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(values);
        wheelView.setAdapter(adapter);//设置内容
        wheelView.setCurrentItem(selectedIndex);
        wheelView.setCyclic(true);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closing. With no listener, confirm just closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onRelationSelected(relations.get(wheelView.getCurrentItem()));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 设置是否支持循环滚动
     */
    public RelationPickerDialog setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        wheelView.setCyclic(this.cyclic);
        return this;
    }

    /**
     * 设置选中项
     */
    public void setCurrentItem(int index) {
        // The index counts into the relation list passed to the constructor.
        wheelView.setCurrentItem(index);
    }

    /**
     * 设置提示文字
     */
    public RelationPickerDialog setTips(String tips) {
        tipsText.setText(tips);
        return this;
    }

    /**
     * 标签文字
     */
    public RelationPickerDialog showTextHints() {
        findViewById(R.id.tv_text_front).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_text_behind).setVisibility(View.VISIBLE);
        return this;
    }

    public RelationPickerDialog setOnRelationSelectedListener(OnRelationSelectedListener listener) {
        this.listener = listener;
        return this;
    }
}
