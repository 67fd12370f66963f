/*
 * Dialog that wraps a CustomFrequencyView for picking dates and uses the loadDialog style. The
 * caller supplies the initial selection at construction, then sets the range, changes and save
 * listener, and reads back the selected, inserted and deleted dates after saving. Every setter and
 * getter forwards to views that exist only after onCreate, so they must be called after the dialog
 * is shown or created. Any calendar tap enables the save text.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.plan.CustomFrequencyView;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * description：自定义弹出dialog
 */
public class CustomFrequencyDialog extends Dialog {

    private Context context;

    private ImageView closeButton;
    private CustomFrequencyView frequencyView;
    private TextView saveText;
    private ArrayList<String> initialDates;
    public CustomFrequencyDialog(Context context,ArrayList<String> initialDates) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.initialDates = initialDates;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_edit_cusom);
        closeButton = (ImageView) findViewById(R.id.im_closedialog);
        frequencyView = (CustomFrequencyView) findViewById(R.id.cf_setting_view);
        saveText = (TextView) findViewById(R.id.tv_save);
        frequencyView.setUpNoticeTipsVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        frequencyView.setCustomFrequencyCalenderClick(new CustomFrequencyView.CalendarClickListener() {
            @Override
            public void onCalendarClick(boolean isOutMinDate) {
                saveText.setEnabled(true);
            }
        });
        // The initial selection is applied 300 ms later on the current thread's looper, so calls
        // the caller makes right after show(), such as setCalendarRange, run before it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelectedData(initialDates);
            }
        },300);
    }

    /**
     * 设置有效日期范围
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    public void setCalendarRange(DateTime startDate, DateTime endDate) {
        // Both outer bounds are snapped to the first day of their month at midnight, so only the
        // month of startDate and of endDate matters.
        DateTime minDate = startDate.withDayOfMonth(1).withTimeAtStartOfDay();
        // If now falls in month M, this is the first of M plus six months minus one millisecond,
        // which is the last millisecond of month M+5.
        DateTime selectMinDate = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(6).plusMillis(-1);
        DateTime maxDate = endDate.withDayOfMonth(1).withTimeAtStartOfDay();
        frequencyView.setDates(minDate, selectMinDate, maxDate);
    }

    public void setSaveListener(View.OnClickListener listener){
        saveText.setOnClickListener(listener);
    }

    public void setChangedDatas(ArrayList<String> insertData, ArrayList<String> deleteData){
        frequencyView.setCalendarData(insertData,deleteData);
    }

    public void setSelectedData(ArrayList<String> selctedData){
        frequencyView.setSelectData(selctedData);
    }

    public ArrayList<String> getDeleteDatas(){
       return frequencyView.getDeleteDatas();
    }

    public ArrayList<String> getInsertDatas(){
        return frequencyView.getInsertDatas();
    }

    public ArrayList<String> getSelectList(){
       return frequencyView.getSelectList();
    }
}
