/*
 * Read-only dialog listing a plan's weekly times as a vertical list with dividers between rows.
 * The adapter is created empty in onCreate, so setWeeks must be called after the dialog is shown.
 * The close icon only dismisses.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanWeekShowBean;

import java.util.List;

public class WeekShowDialog extends Dialog {

    private ImageView closeButton;
    private RecyclerView recyclerView;
    private WeekShowAdapter adapter;
    private Context context;

    public WeekShowDialog(Context context) {
        super(context, R.style.loadDialog);
        // The context is kept because the layout manager and divider are built later, in onCreate.
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_edit_week_show);
        closeButton = (ImageView) findViewById(R.id.im_closedialog);
        recyclerView = (RecyclerView) findViewById(R.id.rc_week_show);
        adapter=new WeekShowAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the whole list at once rather than appending to it.
     */
    public void setWeeks(List<PlanWeekShowBean> beans){
        adapter.setNewData(beans);
    }
}
