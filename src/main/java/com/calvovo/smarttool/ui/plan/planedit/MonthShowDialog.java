/*
 * Read-only dialog showing which days of the month a plan fires on and at what time. onCreate
 * builds a seven-column grid backed by MonthDateAdapter. setBlocks or setDates then replaces its
 * data, so either must be called after the dialog is shown, when the adapter exists. The close
 * icon only dismisses.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class MonthShowDialog extends Dialog {

    private ImageView closeButton;
    private RecyclerView recyclerView;
    private MonthDateAdapter adapter;
    private Context context;

    public MonthShowDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_edit_month_show);
        closeButton = (ImageView) findViewById(R.id.im_closedialog);
        recyclerView = (RecyclerView) findViewById(R.id.rc_month_show);
        adapter=new MonthDateAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(context,7));
        recyclerView.setAdapter(adapter);
        //最后一项("最后一天")占两格
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Position 31 is the 32nd item, the last-day cell. The 31 single cells fill four
                // rows of 7 plus three more, so this cell starts in the fifth row's fourth column
                // and spans two.
                if(position>30){
                    return 2;
                }else{
                    return 1;
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setBlocks(List<PlanDateBlock> blocks){
        ArrayList<DatePickerBean> datePickList = new ArrayList<>();
        for (int i = 1; i <= 32; i++) {
            DatePickerBean mDatePickBean = new DatePickerBean();
            mDatePickBean.setDay(i);
            mDatePickBean.setIntValue(i);
            mDatePickBean.setSelected(false);
            mDatePickBean.setTimeStr("");
            mDatePickBean.setStrValue(i == 32 ? "最后一天" : i + "日");
            datePickList.add(mDatePickBean);
        }
        if(blocks!=null&&blocks.size()>0){
            //然后修改初始日期
            for (PlanDateBlock block:blocks){
                String tododate = block.getTododate();
                if (!TextUtils.isEmpty(tododate)) {
                    int day = Integer.parseInt(tododate);
                    if (day <= 32) {
                        DatePickerBean datePickerBean = datePickList.get(day - 1);
                        datePickerBean.setSelected(true);
                        datePickerBean.setTimeStr(TextHelper.insertColon(block.getTodotime()));
                    }
                }
            }
        }
        adapter.setNewData(datePickList);
    }

    /**
     * Replaces the grid data exactly as given, skipping the 32-cell build done by setBlocks.
     */
    public void setDates(ArrayList<DatePickerBean> dates){
        adapter.setNewData(dates);
    }
}
